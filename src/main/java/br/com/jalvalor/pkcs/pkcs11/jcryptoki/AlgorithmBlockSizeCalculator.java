package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;

/**
 * The block size (in bits) a mechanism works on with a given key.
 */
public interface AlgorithmBlockSizeCalculator {

	/**
	 * One overload per key class, so the static type of the key picks the method. Sizes are in
	 * bits.
	 */
	int getBlockSize(MechanismType mt, PrivateKeyObject key) throws CryptokiException;

	int getBlockSize(MechanismType mt, PublicKeyObject key) throws CryptokiException;

	int getBlockSize(MechanismType mt, SecretKeyObject key) throws CryptokiException;
}
