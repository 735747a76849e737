/*
 * Represents a signed version-1 attribute certificate: the info body, the signature algorithm and
 * the signature bit string, sized, encoded and decoded in that fixed order through the
 * ASN1Sequence hooks. All three members are required. Sizing throws RuntimeException and encoding
 * throws EncodingException when any member is null. Decoding reads the three members in turn and
 * reuses any member objects that already exist.
 */
package br.com.jalvalor.pkix.attrcert1.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * <code>
 *	AttributeCertificate ::= SEQUENCE {
 * 		acInfo					AttributeCertificateInfo,
 *		signatureAlgorithm		AlgorithmIdentifier,
 *		signature				BIT STRING  }
 * </code>
 */

public class AttributeCertificateV1 extends ASN1Sequence {

	/**
	 * The body's own recalculateContentSize and encodeContent run nested inside this sequence's,
	 * so its version rules also apply here.
	 */
	private AttributeCertificateInfoV1 acInfo;
	private AlgorithmIdentifier signatureAlgorithm;
	private CommomBitString signature;

	public AttributeCertificateV1() {
	}

	/**
	 * Each child is locked while its size is recomputed and read, so a concurrent resize of the
	 * same child cannot slip between the two calls.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;

		if (acInfo == null) {
			throw new RuntimeException(StringTable.decode(83456));
		}
		synchronized (acInfo) {
			// Recomputes the whole nested body from scratch, so any change made to the info since
			// the last sizing is picked up.
			acInfo._recalculateSize(encoder);
			size += acInfo.get_Size();
		}
		if (signatureAlgorithm == null) {
			throw new RuntimeException(StringTable.decode(19467));
		}
		synchronized (signatureAlgorithm) {
			signatureAlgorithm._recalculateSize(encoder);
			size += signatureAlgorithm.get_Size();
		}
		if (signature == null) {
			throw new RuntimeException(StringTable.decode(19081));
		}
		synchronized (signature) {
			signature._recalculateSize(encoder);
			size += signature.get_Size();
		}
		set_ContentSize(size);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (acInfo == null) {
			throw new EncodingException(StringTable.decode(83456));
		}
		acInfo._encode(encoder);
		if (signatureAlgorithm == null) {
			throw new EncodingException(StringTable.decode(19467));
		}
		signatureAlgorithm._encode(encoder);
		if (signature == null) {
			throw new EncodingException(StringTable.decode(19081));
		}
		signature._encode(encoder);
	}

	/**
	 * Reads exactly three members in order. Each member object is created only when null, so
	 * decoding into an existing instance overwrites its members in place.
	 */
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException {
		if (acInfo == null) {
			acInfo = new AttributeCertificateInfoV1();
		}
		acInfo._decode(decoder);
		if (signatureAlgorithm == null) {
			signatureAlgorithm = new AlgorithmIdentifier();
		}
		signatureAlgorithm._decode(decoder);
		if (signature == null) {
			signature = new CommomBitString();
		}
		signature._decode(decoder);
	}

	/**
	 * Appends a header and then each member indented by an extra table string, or a marker line
	 * for any member that is null.
	 */
	public void toString(String ident, StringBuffer buff) {
		buff.append(ident + StringTable.decode(83127));
		if (acInfo != null) {
			buff.append(ident + StringTable.decode(83159));
			acInfo.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(83170));
		}
		if (signatureAlgorithm != null) {
			buff.append(ident + StringTable.decode(19375));
			signatureAlgorithm.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(19398));
		}
		if (signature != null) {
			buff.append(ident + StringTable.decode(18428));
			signature.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(18442));
		}
	}

	/**
	 * Stores the caller's body object itself rather than a copy, so later edits to it change this
	 * certificate's encoding.
	 */
	public AttributeCertificateV1 setAcInfo(AttributeCertificateInfoV1 acInfo) {
		if (acInfo == null)
			throw new IllegalArgumentException(StringTable.decode(83095));
		this.acInfo = acInfo;
		return this;
	}

	public AttributeCertificateInfoV1 getAcInfo() {
		return acInfo;
	}

	public AttributeCertificateV1 setSignatureAlgorithm(
			AlgorithmIdentifier signatureAlgorithm) {
		if (signatureAlgorithm == null)
			throw new IllegalArgumentException(StringTable.decode(19225));
		this.signatureAlgorithm = signatureAlgorithm;
		return this;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public AttributeCertificateV1 setSignature(CommomBitString signature) {
		if (signature == null)
			throw new IllegalArgumentException(StringTable.decode(18305));
		this.signature = signature;
		return this;
	}

	public CommomBitString getSignature() {
		return signature;
	}

	/**
	 * Double dispatch into the visitor's overload for the whole certificate.
	 */
	public void accept(AttributeCertificateVersion1Visitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
