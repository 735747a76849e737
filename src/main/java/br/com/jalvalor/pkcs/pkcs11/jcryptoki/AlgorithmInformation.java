package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.util.HashMap;
import java.util.Map;

/**
 * What the cipher and signature operations need to know of a mechanism's algorithm: its Java
 * name, whether it only works in one part, and its block sizes (in bits) for a key. Only the RSA
 * mechanisms are known.
 */
public abstract class AlgorithmInformation {

	/**
	 * Maps each MechanismType to its factory; the map is built once on first use.
	 */
	private static Map factories;

	/**
	 * Synchronized so concurrent first calls build the map only once. After that it is only read.
	 */
	private static synchronized Map getFactories() {
		if (factories == null) {
			Map m = new HashMap();
			// A mechanism missing from this list makes getInstance return null for it.
			MechanismType[] rsa = { MechanismType.RSA_PKCS, MechanismType.RSA_X_509, MechanismType.MD5_RSA_PKCS,
					MechanismType.SHA1_RSA_PKCS, MechanismType.SHA256_RSA_PKCS, MechanismType.SHA384_RSA_PKCS,
					MechanismType.SHA512_RSA_PKCS };
			for (int i = 0; i < rsa.length; i++) {
				m.put(rsa[i], RSAAlgorithmInformation.FACTORY);
			}
			factories = m;
		}
		return factories;
	}

	/**
	 * @return the information of the mechanism, or null when its algorithm is not known
	 */
	public static AlgorithmInformation getInstance(MechanismType m) {
		AlgorithmInformationFactory factory = (AlgorithmInformationFactory) getFactories().get(m);
		// Builds a new object on every call.
		return factory == null ? null : factory.createAlgorithmInformation(m);
	}

	public abstract String getJavaName();

	/**
	 * @return true when the mechanism takes its whole input in one call
	 */
	public abstract boolean isSingleOperation();

	public abstract int getBlockSize(PrivateKeyObject key) throws CryptokiException;

	public abstract int getBlockSize(PublicKeyObject key) throws CryptokiException;

	public abstract int getSignatureInputBlockSize(KeyObject key) throws CryptokiException;

	public abstract int getSignatureOutputBlockSize(KeyObject key) throws CryptokiException;
}
