/*
 * Wraps a digest in a DER-encoded DigestInfo for the configured hash OID with NULL algorithm
 * parameters and returns the encoded bytes as a new buffer. No padding is added, and ASN.1
 * encoding failures become a TransformException.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestInfo;

public class PKCS1DigestDataTransformStrategy implements DataTransformStrategy {
	private final String hashOid;

	public PKCS1DigestDataTransformStrategy(String hashOid) {
		this.hashOid = hashOid;
	}

	public ByteBufferRef transform(ByteBufferRef buf) throws TransformException {

		DigestInfo di = new DigestInfo();
		DigestAlgorithmIdentifier dai = new DigestAlgorithmIdentifier();
		dai.setAlgorithm(hashOid);
		try {
			dai.setParameters(new ASN1Any(new ASN1Null()));
		} catch (EncodingException e) {
			throw new TransformException("Error encoding ASN1Null", e);
		}
		di.setDigestAlgorithm(dai);

		// The whole input content is taken as the digest value; its length is not checked against
		// the hash algorithm.
		di.setDigest(buf.extractContents());

		byte[] msg;
		try {
			msg = di.getBytes();
		} catch (EncodingException e) {
			throw new TransformException("Error encoding digest info", e);
		}

		ByteBufferRef bufRef = new ByteBufferRef(msg);
		return bufRef;
	}

}
