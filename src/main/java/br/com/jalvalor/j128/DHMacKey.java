/*
 * A secret key holding a Diffie-Hellman shared secret, reported as algorithm DHM in RAW format.
 * The secret is either computed from a private key and a peer public key or taken from given
 * bytes. Both constructors keep their own array, getEncoded hands out copies, and equality
 * compares bytes only with other DHMacKey instances.
 */
package br.com.jalvalor.j128;

import br.com.jalvalor.jca.CryptoFactory;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;

public class DHMacKey implements SecretKey {

	private byte[] encoded;

	public DHMacKey(javax.crypto.interfaces.DHPrivateKey k1, javax.crypto.interfaces.DHPublicKey k2) throws InvalidKeyException{
		KeyAgreement ka;
		try {
			// A missing DH provider is thrown unchecked, while unsuitable keys surface from init
			// or doPhase as InvalidKeyException.
			ka = CryptoFactory.getFactory().createKeyAgreement("DH");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Unexpected error: diffie-helman key agreement " +
					"algorithm no found :"+e.getMessage());
		}
		ka.init(k1);
		// A single phase with lastPhase true completes a two-party agreement, after which
		// generateSecret yields the shared bytes.
		ka.doPhase(k2,true);

		this.encoded = ka.generateSecret();
	}



	public DHMacKey(byte[] secret) {
		if (secret==null) throw new IllegalArgumentException("encoded cannot be null");
		// Copied so the caller cannot alter the secret afterwards.
		this.encoded = secret.clone();
	}

	public String getAlgorithm() {
		return "DHM";
	}


	public String getFormat() {
		return "RAW";
	}


	public byte[] getEncoded() {
    	return encoded.clone();
	}

	public boolean equals(Object o) {
		if (!(o instanceof DHMacKey)) return false;
		return Arrays.equals(encoded, ((DHMacKey)o).encoded);
	}

	/**
	 * Prints only the length of the secret, never its bytes.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("[DHMacKey : ");
		sb.append(encoded.length);
		sb.append(" bytes]");
		return sb.toString();
	}
}
