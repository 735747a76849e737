/*
 * Default block-size calculator with one overload per key kind: private, public and secret. Each
 * overload throws a CryptokiException naming the concrete class and the mechanism. A subclass
 * overrides only the key kinds it supports, and any overload it leaves alone reports that
 * combination as unsupported.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;

public class AbstractAlgorithmBlockSizeCalculator implements
		AlgorithmBlockSizeCalculator {

	public int getBlockSize(MechanismType mt, PrivateKeyObject key)
			throws CryptokiException {
		throw new CryptokiException(getClass().getName()+StringTable.get(248667)+mt+StringTable.get(248733));
	}

	public int getBlockSize(MechanismType mt, PublicKeyObject key)
			throws CryptokiException {
		throw new CryptokiException(getClass().getName()+StringTable.get(248667)+mt+StringTable.get(248720));
	}

	public int getBlockSize(MechanismType mt, SecretKeyObject key)
			throws CryptokiException {
		throw new CryptokiException(getClass().getName()+StringTable.get(248667)+mt+StringTable.get(248707));
	}

}
