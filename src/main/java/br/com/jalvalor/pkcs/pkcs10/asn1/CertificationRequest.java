/*
 * Models a PKCS #10 certification request as an ASN.1 sequence of the signed request info, the
 * signature algorithm and the signature bits. Sizing, encoding and decoding each walk the three
 * children in that order, and all three are required for sizing and encoding. The setters store
 * the caller's objects themselves, so later changes to those objects show up in this request's
 * encoding.
 */
package br.com.jalvalor.pkcs.pkcs10.asn1;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * <pre>
 * CertificationRequest ::= SEQUENCE {
 *   certificationRequestInfo CertificationRequestInfo,
 *   signatureAlgorithm       AlgorithmIdentifier,
 *   signature                BIT STRING }
 * </pre>
 */
public class CertificationRequest extends ASN1Sequence {
	/**
	 * These are shared references: neither the setters nor the getters take copies.
	 */
	private CertificationRequestInfo certificationRequestInfo;
	private AlgorithmIdentifier signatureAlgorithm;
	private CommomBitString signature;

	/**
	 * Each child is recalculated and its size read inside a lock on that child, so another thread
	 * recalculating the same child object cannot run between the two calls. The sum becomes this
	 * sequence's content size.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int contentSize = 0;
		if (certificationRequestInfo == null) {
			throw new RuntimeException("certificationRequestInfo must be set");
		}
		synchronized (certificationRequestInfo) {
			certificationRequestInfo._recalculateSize(encoder);
			contentSize += certificationRequestInfo.get_Size();
		}
		if (signatureAlgorithm == null) {
			throw new RuntimeException("signatureAlgorithm must be set");
		}
		synchronized (signatureAlgorithm) {
			signatureAlgorithm._recalculateSize(encoder);
			contentSize += signatureAlgorithm.get_Size();
		}
		if (signature == null) {
			throw new RuntimeException("signature must be set");
		}
		synchronized (signature) {
			signature._recalculateSize(encoder);
			contentSize += signature.get_Size();
		}
		set_ContentSize(contentSize);
	}

	/**
	 * Writes the children in the same order recalculateContentSize sums them, which keeps the
	 * bytes consistent with the computed length.
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (certificationRequestInfo == null) {
			throw new EncodingException("certificationRequestInfo must be set");
		}
		certificationRequestInfo._encode(encoder);
		if (signatureAlgorithm == null) {
			throw new EncodingException("signatureAlgorithm must be set");
		}
		signatureAlgorithm._encode(encoder);
		if (signature == null) {
			throw new EncodingException("signature must be set");
		}
		signature._encode(encoder);
	}

	/**
	 * Decodes the three children in schema order, creating each one only when absent, so decoding
	 * into an existing request overwrites its children in place. Since those may be objects handed
	 * in through the setters, their owners see the new values.
	 */
	protected void decodeContent(Decoder decoder, int limit) throws DecodingException {
		int endPosition = decoder.getPosition() + limit;
		if (certificationRequestInfo == null) {
			certificationRequestInfo = new CertificationRequestInfo();
		}
		certificationRequestInfo._decode(decoder);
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
	 * Appends a nested dump, indenting each child four spaces beyond prefix and marking unset
	 * children as (not set).
	 */
	public void toString(String prefix, StringBuffer buffer) {
		buffer.append(prefix + "CertificationRequest {\n");
		if (certificationRequestInfo != null) {
			buffer.append(prefix + "  certificationRequestInfo = ");
			certificationRequestInfo.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + "  certificationRequestInfo = (not set)\n");
		}
		if (signatureAlgorithm != null) {
			buffer.append(prefix + "  signatureAlgorithm = ");
			signatureAlgorithm.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + "  signatureAlgorithm = (not set)\n");
		}
		if (signature != null) {
			buffer.append(prefix + "  signature = ");
			signature.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + "  signature = (not set)\n");
		}
		buffer.append(prefix + "}");
	}

	/**
	 * Rejects null, so a child can only be unset if its setter was never called; the same object
	 * is kept, not a copy.
	 */
	public CertificationRequest setCertificationRequestInfo(CertificationRequestInfo value) {
		if (value == null) {
			throw new IllegalArgumentException("certificationRequestInfo cannot be null");
		}
		this.certificationRequestInfo = value;
		return this;
	}

	public CertificationRequestInfo getCertificationRequestInfo() {
		return certificationRequestInfo;
	}

	public CertificationRequest setSignatureAlgorithm(AlgorithmIdentifier value) {
		if (value == null) {
			throw new IllegalArgumentException("signatureAlgorithm cannot be null");
		}
		this.signatureAlgorithm = value;
		return this;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public CertificationRequest setSignature(CommomBitString value) {
		if (value == null) {
			throw new IllegalArgumentException("signature cannot be null");
		}
		this.signature = value;
		return this;
	}

	public CommomBitString getSignature() {
		return signature;
	}


}
