/*
 * Models a sequence with a required certificate hash followed by an optional issuer-serial
 * element, and supplies the sizing, encoding, decoding and printing steps that the base sequence
 * class calls. Sizing and encoding both fail if no hash has been set, and both handle the children
 * in the same order: hash first, then issuer serial. Decoding always reads a hash. It then reads
 * an issuer serial only if content remains and the next tag matches that type. Setters return this
 * so calls can be chained.
 */
package br.com.jalvalor.pkix.ess.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * EssCertID.
 *
 * <pre>
 *
 * ESSCertID ::= SEQUENCE {
 *      certHash Hash,                   -- Hash of signing certificate
 *      issuerSerial IssuerSerial OPTIONAL
 * }
 *
 * </pre>
 */
public class ESSCertID extends ASN1Sequence {
	/**
	 * Only a tag template: decodeContent asks it whether the next tag starts an IssuerSerial, and
	 * it never holds decoded data.
	 */
	public static final IssuerSerial ISSUER_SERIAL_PROTO = new IssuerSerial();

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		// Content size is the sum of the children's full element sizes, each recalculated first;
		// for example, a 22-byte hash element plus a 30-byte issuer serial gives 52.
		int sz = 0;
		// This override cannot throw EncodingException, so a missing required hash surfaces as an
		// unchecked exception here.
		if (certHash == null) throw new RuntimeException(StringTable.get(74718));
		// The lock keeps each child's recalculate-then-read pair together, so the size read is the
		// one just computed.
		synchronized (certHash) {
			certHash._recalculateSize(encoder);
			sz += certHash.get_Size();
		}

		if (issuerSerial != null) {
			synchronized (issuerSerial) {
				issuerSerial._recalculateSize(encoder);
				sz += issuerSerial.get_Size();
			}
		}

		set_ContentSize(sz);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		// Same required-hash check as in sizing, but reported as a checked EncodingException.
		if (certHash == null) throw new EncodingException(StringTable.get(74718));
		certHash._encode(encoder);
		if (issuerSerial != null) {
			issuerSerial._encode(encoder);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentLength)
			throws DecodingException {
		// Absolute end offset of this sequence's content; it is only consulted when contentLength
		// is non-negative.
		int sz = decoder.getPosition() + contentLength;

		// certHash
		if (certHash == null) certHash = new Hash();
		// An existing Hash instance is reused and overwritten rather than replaced.
		certHash._decode(decoder);

		// The issuer serial counts as absent once definite-length content is used up, or when an
		// end-of-content tag follows in indefinite-length form.
		if ((contentLength >= 0 && decoder.getPosition() >= sz)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			// issuerSerial
			issuerSerial = null;
			return;
		}

		// issuerSerial
		if (ISSUER_SERIAL_PROTO.hasTag(decoder.peekTag())) {
			if (issuerSerial == null) issuerSerial = new IssuerSerial();
			issuerSerial._decode(decoder);
		} else {
			// A non-matching tag is left unconsumed for the enclosing decoder, and the optional
			// field reads as absent.
			issuerSerial = null;
		}
	}

	@Override
	public void toString(String indent, StringBuffer buffer) {
		// Prints a header, then each field with its nested value indented one level deeper; absent
		// fields print a placeholder line.
		buffer.append(indent + StringTable.get(74625));
		if (certHash != null) {
			buffer.append(indent + StringTable.get(74644));
			certHash.toString(indent + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.get(74657));
		}
		if (issuerSerial != null) {
			buffer.append(indent + StringTable.get(74677));
			issuerSerial.toString(indent + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.get(74694));
		}
	}

	/**
	 * Required: sizing and encoding throw while this is null.
	 */
	private Hash certHash = null; // Hash of signing certificate

	/**
	 * Optional; null means the element is omitted from the encoding.
	 */
	private IssuerSerial issuerSerial = null;

	/**
	 * Creates a new ESSCertID object.
	 */
	public ESSCertID() {
	}

	/**
	 * Null is rejected because the hash is required; there is no remove method for it.
	 */
	public ESSCertID setCertHash(Hash certHash) {
		if (certHash == null) throw new IllegalArgumentException(StringTable.get(74591));
		this.certHash = certHash;
		return this;
	}

	/**
	 * Wraps the raw bytes in a new Hash.
	 */
	public ESSCertID setCertHash(byte[] certHash) {
		if (certHash == null) throw new IllegalArgumentException(StringTable.get(74591));
		this.certHash = new Hash(certHash);
		return this;
	}

	public ESSCertID setCertHash(ASN1Object certHash)
			throws EncodingException {
		if (certHash == null) throw new IllegalArgumentException(StringTable.get(74591));
		this.certHash = new Hash(certHash);
		return this;
	}

	public ESSCertID setCertHash(ByteSource certHash) {
		if (certHash == null) throw new IllegalArgumentException(StringTable.get(74591));
		this.certHash = new Hash(certHash);
		return this;
	}

	public Hash getCertHash() {
		return certHash;
	}

	/**
	 * Null is accepted and has the same effect as removeIssuerSerial.
	 */
	public ESSCertID setIssuerSerial(IssuerSerial issuerSerial) {

		this.issuerSerial = issuerSerial;
		return this;
	}

	public IssuerSerial getIssuerSerial() {
		return issuerSerial;
	}

	public boolean hasIssuerSerial() {
		return issuerSerial != null;
	}

	public ESSCertID removeIssuerSerial() {
		this.issuerSerial = null;
		return this;
	}

	/**
	 * Double dispatch: the visitor's overload for this type handles the object.
	 */
	public void accept(ExtendedSecurityServicesVisitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
