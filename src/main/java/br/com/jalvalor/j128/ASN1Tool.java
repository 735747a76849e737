package br.com.jalvalor.j128;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs8.asn1.PrivateKeyInfo;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;

/**
 * Wraps the key structures of this package in PKCS #8 PrivateKeyInfo and X.509
 * SubjectPublicKeyInfo, and unwraps them. The algorithm is given as the text of its OID; without
 * parameters the algorithm identifier carries NULL.
 */
class ASN1Tool {

	/**
	 * Only static helpers; never instantiated.
	 */
	private ASN1Tool() {
	}

	private static AlgorithmIdentifier algorithm(String oid, ASN1Object params) throws EncodingException {
		AlgorithmIdentifier ai = new AlgorithmIdentifier();
		ai.setAlgorithm(oid);
		// Missing parameters are encoded as NULL rather than omitted, so the identifier always
		// carries a parameters field.
		ai.setParameters(new ASN1Any(params == null ? new ASN1Null() : params));
		return ai;
	}

	/**
	 * Decodes the parameters of the identifier into params, when both are present.
	 */
	private static void parameters(AlgorithmIdentifier ai, ASN1Object params) throws DecodingException {
		// With null params, any parameters in the encoding are ignored. If the encoding has none,
		// params keeps its prior state.
		if (params != null && ai.hasParameters())
			params.decode(ai.getParameters().getByteArray());
	}

	static byte[] buildPrivateKeyInfo(String oid, ASN1Object params, ASN1Object key)
			throws EncodingException {
		PrivateKeyInfo info = new PrivateKeyInfo();
		// Always version 0.
		info.setVersion(0);
		info.setPrivateKeyAlgorithm(algorithm(oid, params));
		info.setPrivateKey(key.getBytes());
		return info.getBytes();
	}

	/**
	 * @return false if the key is of another algorithm; otherwise params (if not null) and key
	 *         hold the decoded parameters and key
	 */
	static boolean decodePrivateKeyInfo(byte[] encoded, String oid, ASN1Object params, ASN1Object key)
			throws DecodingException {
		PrivateKeyInfo info = new PrivateKeyInfo();
		info.decode(encoded);
		// The OID is compared as text, so oid must match exactly the form toString gives.
		if (!info.getPrivateKeyAlgorithm().getAlgorithm().toString().equals(oid))
			return false;
		// Parameters are decoded before the key. If the key then fails, params is already filled.
		parameters(info.getPrivateKeyAlgorithm(), params);
		key.decode(info.getPrivateKey().getByteArray());
		return true;
	}

	static byte[] buildPublicKeyInfo(String oid, ASN1Object params, ASN1Object key)
			throws EncodingException {
		SubjectPublicKeyInfo info = new SubjectPublicKeyInfo();
		info.setAlgorithm(algorithm(oid, params));
		// The key encoding is wrapped in a bit string; decodeSubjectPublicKeyInfo reads its
		// content back.
		info.setSubjectPublicKey(new CommomBitString(key.getBytes()));
		return info.getBytes();
	}

	/**
	 * @return false if the key is of another algorithm; otherwise params (if not null) and key
	 *         hold the decoded parameters and key
	 */
	static boolean decodeSubjectPublicKeyInfo(byte[] encoded, String oid, ASN1Object params,
			ASN1Object key) throws DecodingException {
		SubjectPublicKeyInfo info = new SubjectPublicKeyInfo();
		info.decode(encoded);
		if (!info.getAlgorithm().getAlgorithm().toString().equals(oid))
			return false;
		parameters(info.getAlgorithm(), params);
		key.decode(info.getSubjectPublicKey().getContent());
		return true;
	}
}
