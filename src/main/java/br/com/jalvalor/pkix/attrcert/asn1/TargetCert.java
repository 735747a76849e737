/*
 * Holds a SEQUENCE of a required IssuerSerial, followed by an optional GeneralName and an optional
 * ObjectDigestInfo. Size calculation, encoding, decoding and printing all handle the fields in
 * that order. recalculateContentSize sums the child sizes and encodeContent writes the children.
 * decodeContent reads them back, using the static prototypes to tell from the next tag whether an
 * optional field is present. Only the IssuerSerial setter rejects null; the optional fields are
 * cleared with null or with the remove methods.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

public class TargetCert extends ASN1Sequence {
	/**
	 * Used only for hasTag checks while decoding and never filled with data.
	 */
	public static final GeneralName TARGET_NAME_PROTO = new GeneralName();
	public static final ObjectDigestInfo CERT_DIGEST_INFO_PROTO = new ObjectDigestInfo();
	private IssuerSerial targetCertificate;
	private GeneralName targetName;
	private ObjectDigestInfo certDigestInfo;
	
	/**
	 * Throws before anything is summed when the required field is missing, so no partial content
	 * size is stored.
	 */
	protected void recalculateContentSize(Encoder enc) {
		int tmp_contentSize = 0;
		if (targetCertificate == null) {
			throw new RuntimeException(StringTable.get(23201));
		}
		// Holding the lock on the child keeps its recalculation and the get_Size read together, so
		// the size added is the one just computed.
		synchronized (targetCertificate) {
			targetCertificate._recalculateSize(enc);
			tmp_contentSize += targetCertificate.get_Size();
		}
		if (targetName != null) {
			synchronized (targetName) {
				targetName._recalculateSize(enc);
				tmp_contentSize += targetName.get_Size();
			}
		}
		if (certDigestInfo != null) {
			synchronized (certDigestInfo) {
				certDigestInfo._recalculateSize(enc);
				tmp_contentSize += certDigestInfo.get_Size();
			}
		}
		set_ContentSize(tmp_contentSize);
	}
	
	public TargetCert setTargetCertificate(IssuerSerial value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(22878));
		}
		this.targetCertificate = value;
		return this;
	}
	
	public IssuerSerial getTargetCertificate() {
		return targetCertificate;
	}
	
	public TargetCert setTargetName(GeneralName value) {
		this.targetName = value;
		return this;
	}
	
	public GeneralName getTargetName() {
		return targetName;
	}
	
	public boolean hasTargetName() {
		return targetName != null;
	}
	
	public TargetCert removeTargetName() {
		this.targetName = null;
		return this;
	}
	
	public TargetCert setCertDigestInfo(ObjectDigestInfo value) {
		this.certDigestInfo = value;
		return this;
	}
	
	public ObjectDigestInfo getCertDigestInfo() {
		return certDigestInfo;
	}
	
	public boolean hasCertDigestInfo() {
		return certDigestInfo != null;
	}
	
	public TargetCert removeCertDigestInfo() {
		this.certDigestInfo = null;
		return this;
	}
	
	protected void encodeContent(Encoder enc)
	throws EncodingException {
		if (targetCertificate == null) {
			throw new EncodingException(StringTable.get(23201));
		}
		targetCertificate._encode(enc);
		if (targetName != null) {
			targetName._encode(enc);
		}
		if (certDigestInfo != null) {
			certDigestInfo._encode(enc);
		}
	}
	
	/**
	 * A negative contentLength turns off the posEnd test, so only an end-of-content tag can end
	 * the sequence.
	 */
	protected void decodeContent(Decoder dec, int contentLength)
	throws DecodingException {
		int posEnd = dec.getPosition() + contentLength;
		if (targetCertificate == null) {
			// Existing child objects are reused and decoded into in place; only missing ones are
			// allocated.
			targetCertificate = new IssuerSerial();
		}
		targetCertificate._decode(dec);
		// If nothing follows the IssuerSerial, both optional fields are reset, so values from an
		// earlier decode into this object do not linger.
		if ((contentLength >= 0 && dec.getPosition() >= posEnd) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			targetName = null;
			certDigestInfo = null;
			return;
		}
		if (TARGET_NAME_PROTO.hasTag(dec.peekTag())) {
			if (targetName == null) {
				targetName = new GeneralName();
			}
			targetName._decode(dec);
		} else {
			// A following tag that GeneralName does not claim is left for the ObjectDigestInfo
			// check below.
			targetName = null;
		}
		if ((contentLength >= 0 && dec.getPosition() >= posEnd) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			certDigestInfo = null;
			return;
		}
		if (CERT_DIGEST_INFO_PROTO.hasTag(dec.peekTag())) {
			if (certDigestInfo == null) {
				certDigestInfo = new ObjectDigestInfo();
			}
			certDigestInfo._decode(dec);
		} else {
			certDigestInfo = null;
		}
	}
	
	/**
	 * Writes a header line, then each field under an extra prefix, or a placeholder line when that
	 * field is null.
	 */
	public void toString(String linePrefix, StringBuffer buffer) {
		buffer.append(linePrefix + StringTable.get(22921));
		if (targetCertificate != null) {
			buffer.append(linePrefix + StringTable.get(22941));
			targetCertificate.toString(linePrefix + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(linePrefix + StringTable.get(22963));
		}
		if (targetName != null) {
			buffer.append(linePrefix + StringTable.get(22992));
			targetName.toString(linePrefix + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(linePrefix + StringTable.get(23007));
		}
		if (certDigestInfo != null) {
			buffer.append(linePrefix + StringTable.get(23029));
			certDigestInfo.toString(linePrefix + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(linePrefix + StringTable.get(23048));
		}
	}
	
	public void accept(PKIXAttributeCertificateVisitor visitor)
	throws VisitorException {
		visitor.visit(this);
	}
}
