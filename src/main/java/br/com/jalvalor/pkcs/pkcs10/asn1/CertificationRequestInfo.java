/*
 * Models the signed body of a PKCS #10 request: version, subject name, subject public key info and
 * optional attributes. Sizing and encoding visit the fields in schema order and skip attributes
 * when they are unset. Decoding reads the three required fields, then takes attributes only when
 * the next element carries ATTRIBUTES_TAG. hasAttributes and removeAttributes let callers test and
 * clear that optional part.
 */
package br.com.jalvalor.pkcs.pkcs10.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.pkix.x509.exp.asn1.Attributes;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;

/**
 * <pre>
 * CertificationRequestInfo ::= SEQUENCE {
 *   version       INTEGER { v1(0) } (v1,...),
 *   subject       Name,
 *   subjectPKInfo SubjectPublicKeyInfo,
 *   attributes    [0] IMPLICIT Attributes }
 * </pre>
 * The attributes are optional on decoding, for requests written without them.
 */
public class CertificationRequestInfo extends ASN1Sequence {
	/**
	 * Tag passed with the attributes to recalculateSize, encode and decode, and compared against
	 * the next tag when decoding.
	 */
	public static final Tag ATTRIBUTES_TAG = new Tag(2, 0);
	private ASN1Integer version;
	private Name subject;
	private SubjectPublicKeyInfo subjectPKInfo;
	private Attributes attributes;

	/**
	 * Sums the sizes of the required fields, each recalculated under a lock on itself, and adds
	 * the attributes only when they are set. A missing required field throws a RuntimeException.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int contentSize = 0;
		if (version == null) {
			throw new RuntimeException("version must be set");
		}
		synchronized (version) {
			version._recalculateSize(encoder);
			contentSize += version.get_Size();
		}
		if (subject == null) {
			throw new RuntimeException("subject must be set");
		}
		synchronized (subject) {
			subject._recalculateSize(encoder);
			contentSize += subject.get_Size();
		}
		if (subjectPKInfo == null) {
			throw new RuntimeException("subjectPKInfo must be set");
		}
		synchronized (subjectPKInfo) {
			subjectPKInfo._recalculateSize(encoder);
			contentSize += subjectPKInfo.get_Size();
		}
		if (attributes != null) {
			synchronized (attributes) {
				// Attributes go through recalculateSize with false and ATTRIBUTES_TAG, the same
				// arguments encode uses below, so the counted size matches what is written.
				attributes.recalculateSize(encoder, false, ATTRIBUTES_TAG);
				contentSize += attributes.get_Size();
			}
		}
		set_ContentSize(contentSize);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (version == null) {
			throw new EncodingException("version must be set");
		}
		version._encode(encoder);
		if (subject == null) {
			throw new EncodingException("subject must be set");
		}
		subject._encode(encoder);
		if (subjectPKInfo == null) {
			throw new EncodingException("subjectPKInfo must be set");
		}
		subjectPKInfo._encode(encoder);
		if (attributes != null) {
			attributes.encode(encoder, false, ATTRIBUTES_TAG);
		}
	}

	/**
	 * limit is the content length, or negative for indefinite length; endPosition marks where
	 * definite content stops.
	 */
	protected void decodeContent(Decoder decoder, int limit) throws DecodingException {
		int endPosition = decoder.getPosition() + limit;
		if (version == null) {
			version = new ASN1Integer();
		}
		version._decode(decoder);
		if (subject == null) {
			subject = new Name();
		}
		subject._decode(decoder);
		if (subjectPKInfo == null) {
			subjectPKInfo = new SubjectPublicKeyInfo();
		}
		subjectPKInfo._decode(decoder);
		// Attributes are read only if content remains and the next tag is ATTRIBUTES_TAG. With
		// definite length the position test comes first, so once the content is used up no tag is
		// peeked past it. For example, a 60-byte body whose first three fields take all 60 bytes
		// goes straight to the else branch. With indefinite length, the end-of-content tag marks
		// the end.
		if (!(limit >= 0 && decoder.getPosition() >= endPosition
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
				&& decoder.peekTag().equals(ATTRIBUTES_TAG)) {
			if (attributes == null) {
				attributes = new Attributes();
			}
			attributes.decode(decoder, false, ATTRIBUTES_TAG);
		} else {
			// Clearing here keeps a previous decode's attributes from surviving when the new input
			// has none.
			attributes = null;
		}
	}

	public void toString(String prefix, StringBuffer buffer) {
		buffer.append(prefix + "CertificationRequestInfo {\n");
		if (version != null) {
			buffer.append(prefix + "  version = ");
			version.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + "  version = (not set)\n");
		}
		if (subject != null) {
			buffer.append(prefix + "  subject = ");
			subject.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + "  subject = (not set)\n");
		}
		if (subjectPKInfo != null) {
			buffer.append(prefix + "  subjectPKInfo = ");
			subjectPKInfo.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + "  subjectPKInfo = (not set)\n");
		}
		if (attributes != null) {
			buffer.append(prefix + "  attributes = ");
			attributes.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + "  attributes = (not set)\n");
		}
		buffer.append(prefix + "}");
	}

	public CertificationRequestInfo setVersion(ASN1Integer value) {
		if (value == null) {
			throw new IllegalArgumentException("version cannot be null");
		}
		this.version = value;
		return this;
	}

	public ASN1Integer getVersion() {
		return version;
	}

	public CertificationRequestInfo setSubject(Name value) {
		if (value == null) {
			throw new IllegalArgumentException("subject cannot be null");
		}
		this.subject = value;
		return this;
	}

	public Name getSubject() {
		return subject;
	}

	public CertificationRequestInfo setSubjectPKInfo(SubjectPublicKeyInfo value) {
		if (value == null) {
			throw new IllegalArgumentException("subjectPKInfo cannot be null");
		}
		this.subjectPKInfo = value;
		return this;
	}

	public SubjectPublicKeyInfo getSubjectPKInfo() {
		return subjectPKInfo;
	}

	/**
	 * Unlike setVersion(long), the other setters reject null; removeAttributes is the way to drop
	 * the optional field.
	 */
	public CertificationRequestInfo setAttributes(Attributes value) {
		if (value == null) {
			throw new IllegalArgumentException("attributes cannot be null");
		}
		this.attributes = value;
		return this;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public boolean hasAttributes() {
		return attributes != null;
	}

	public CertificationRequestInfo removeAttributes() {
		this.attributes = null;
		return this;
	}

	/**
	 * Wraps the number in a new ASN1Integer; per the schema above, 0 is v1.
	 */
	public CertificationRequestInfo setVersion(long value) {
		this.version = new ASN1Integer(value);
		return this;
	}

}
