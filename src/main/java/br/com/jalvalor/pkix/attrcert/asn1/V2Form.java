/*
 * Holds a SEQUENCE of three optional fields: a GeneralNames, then an IssuerSerial and an
 * ObjectDigestInfo, each of the last two carrying a replacement tag. recalculateContentSize sums
 * the child sizes and encodeContent writes the present fields in order. decodeContent reads them
 * back, recognising the first field by its prototype's tags and the other two by exact tag match.
 * Every setter accepts null, so any field, or all three, may be absent.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

public class V2Form extends ASN1Sequence {
	/**
	 * Passed with false to recalculateSize, encode and decode alike. The same tag and flag must be
	 * used in all three so that the computed size, the bytes written and the decoder's match
	 * agree.
	 */
	public static final Tag BASE_CERTIFICATE_ID_TAG = new Tag(2, 0);
	public static final Tag OBJECT_DIGEST_INFO_TAG = new Tag(2, 1);
	public static final GeneralNames ISSUER_NAME_PROTO = new GeneralNames();
	private GeneralNames issuerName;
	private IssuerSerial baseCertificateID;
	private ObjectDigestInfo objectDigestInfo;
	
	protected void recalculateContentSize(Encoder enc) {
		int tmp_contentSize = 0;
		if (issuerName != null) {
			synchronized (issuerName) {
				issuerName._recalculateSize(enc);
				tmp_contentSize += issuerName.get_Size();
			}
		}
		// The size is computed with the replacement tag, matching what encodeContent writes for
		// this field.
		if (baseCertificateID != null) {
			synchronized (baseCertificateID) {
				baseCertificateID.recalculateSize(enc, false, BASE_CERTIFICATE_ID_TAG);
				tmp_contentSize += baseCertificateID.get_Size();
			}
		}
		if (objectDigestInfo != null) {
			synchronized (objectDigestInfo) {
				objectDigestInfo.recalculateSize(enc, false, OBJECT_DIGEST_INFO_TAG);
				tmp_contentSize += objectDigestInfo.get_Size();
			}
		}
		set_ContentSize(tmp_contentSize);
	}
	
	public V2Form setIssuerName(GeneralNames value) {
		this.issuerName = value;
		return this;
	}
	
	public GeneralNames getIssuerName() {
		return issuerName;
	}
	
	public boolean hasIssuerName() {
		return issuerName != null;
	}
	
	public V2Form removeIssuerName() {
		this.issuerName = null;
		return this;
	}
	
	public V2Form setBaseCertificateID(IssuerSerial value) {
		this.baseCertificateID = value;
		return this;
	}
	
	public IssuerSerial getBaseCertificateID() {
		return baseCertificateID;
	}
	
	public boolean hasBaseCertificateID() {
		return baseCertificateID != null;
	}
	
	public V2Form removeBaseCertificateID() {
		this.baseCertificateID = null;
		return this;
	}
	
	public V2Form setObjectDigestInfo(ObjectDigestInfo value) {
		this.objectDigestInfo = value;
		return this;
	}
	
	public ObjectDigestInfo getObjectDigestInfo() {
		return objectDigestInfo;
	}
	
	public boolean hasObjectDigestInfo() {
		return objectDigestInfo != null;
	}
	
	public V2Form removeObjectDigestInfo() {
		this.objectDigestInfo = null;
		return this;
	}
	
	/**
	 * decodeContent looks for the fields only in this order and inspects just the next tag each
	 * time, so fields written in another order would not be read back.
	 */
	protected void encodeContent(Encoder enc)
	throws EncodingException {
		if (issuerName != null) {
			issuerName._encode(enc);
		}
		if (baseCertificateID != null) {
			baseCertificateID.encode(enc, false, BASE_CERTIFICATE_ID_TAG);
		}
		if (objectDigestInfo != null) {
			objectDigestInfo.encode(enc, false, OBJECT_DIGEST_INFO_TAG);
		}
	}
	
	protected void decodeContent(Decoder dec, int contentLength)
	throws DecodingException {
		// With a negative contentLength the posEnd test is skipped, and only an end-of-content tag
		// ends the content.
		int posEnd = dec.getPosition() + contentLength;
		// Empty content is valid, since every field is optional. For example, a content length of
		// 0 makes posEnd equal the current position, so the method returns with all three fields
		// null.
		if ((contentLength >= 0 && dec.getPosition() >= posEnd) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			issuerName = null;
			baseCertificateID = null;
			objectDigestInfo = null;
			return;
		}
		if (ISSUER_NAME_PROTO.hasTag(dec.peekTag())) {
			if (issuerName == null) {
				issuerName = new GeneralNames();
			}
			issuerName._decode(dec);
		} else {
			issuerName = null;
		}
		if ((contentLength >= 0 && dec.getPosition() >= posEnd) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			baseCertificateID = null;
			objectDigestInfo = null;
			return;
		}
		// This field is matched by exact equality with the replacement tag, whereas issuerName
		// defers to its prototype's hasTag.
		if (dec.peekTag().equals(BASE_CERTIFICATE_ID_TAG)) {
			if (baseCertificateID == null) {
				baseCertificateID = new IssuerSerial();
			}
			baseCertificateID.decode(dec, false, BASE_CERTIFICATE_ID_TAG);
		} else {
			// Clearing an absent field removes any value left from an earlier decode into this
			// object.
			baseCertificateID = null;
		}
		if ((contentLength >= 0 && dec.getPosition() >= posEnd) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			objectDigestInfo = null;
			return;
		}
		if (dec.peekTag().equals(OBJECT_DIGEST_INFO_TAG)) {
			if (objectDigestInfo == null) {
				objectDigestInfo = new ObjectDigestInfo();
			}
			objectDigestInfo.decode(dec, false, OBJECT_DIGEST_INFO_TAG);
		} else {
			objectDigestInfo = null;
		}
	}
	
	/**
	 * Writes a header line, then each field indented by an extra prefix, or a placeholder line
	 * when that field is null.
	 */
	public void toString(String linePrefix, StringBuffer buffer) {
		buffer.append(linePrefix + StringTable.get(29763));
		if (issuerName != null) {
			buffer.append(linePrefix + StringTable.get(29779));
			issuerName.toString(linePrefix + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(linePrefix + StringTable.get(29794));
		}
		if (baseCertificateID != null) {
			buffer.append(linePrefix + StringTable.get(29816));
			baseCertificateID.toString(linePrefix + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(linePrefix + StringTable.get(29838));
		}
		if (objectDigestInfo != null) {
			buffer.append(linePrefix + StringTable.get(29867));
			objectDigestInfo.toString(linePrefix + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(linePrefix + StringTable.get(29888));
		}
	}
	
	public void accept(PKIXAttributeCertificateVisitor visitor)
	throws VisitorException {
		visitor.visit(this);
	}
}
