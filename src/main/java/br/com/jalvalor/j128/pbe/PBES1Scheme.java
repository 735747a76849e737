/*
 * Builds a Cipher initialised for the DES-or-RC2 and digest pairing held in its
 * PBES1SchemeAlgSpec. The password and salt go through PBKDF1 with the spec's digest to give 16
 * bytes, which are split into an 8-byte key and an 8-byte IV. The key is normalised through the
 * provider's key factory when one exists. The IV is wrapped by the algSpec's spec factory before
 * the cipher is initialised in the requested mode.
 */
package br.com.jalvalor.j128.pbe;

import br.com.jalvalor.jca.CryptoFactory;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

class PBES1Scheme implements PBEScheme {
    private static final Category cat = Category.getInstance(PBES1Scheme.class.getName());
	public final static String PBES1_ALG_PREFIX = "PBES1";

    private PBES1SchemeAlgSpec algSpec;
	
    public PBES1Scheme(PBES1SchemeAlgSpec algSpec) {
		this.algSpec = algSpec;
	}

    public Cipher createCipher(
		int mode, 
		byte[] password, 
		byte[] salt, 
		int iterationCount,
		String blockMode,
		String pad,
		PBESchemeParameters params)
		throws PBEException {


		String cipherAlg = algSpec.getCipherAlg();
		Cipher cipher;
		try {
			// The mode and padding are fixed to CBC with PKCS#5 whatever the blockMode and pad
			// arguments say.
			cipher = CryptoFactory.getFactory().createCipher(cipherAlg + "/CBC/PKCS#5", "J128");
		} catch (NoSuchAlgorithmException e) {
			throw new PBEException("Could not find underlying cipher algorithm: " + cipherAlg + "/CBC", e);
		} catch (NoSuchPaddingException e) {
			throw new PBEException("Underlying cipher does not support the specified padding (" + cipherAlg + "/CBC)", e);
		} catch (NoSuchProviderException e) {
			throw new PBEException("J128 Provider not configured", e);
		}

		MessageDigest md;
		try {
			md = CryptoFactory.getFactory().createMessageDigest(algSpec.getDigestAlg());
		} catch (NoSuchAlgorithmException e) {
			throw new PBEException("Underlying message digest algorithm could not be created (" + algSpec.getDigestAlg() + ")");
		}
		
		// Exactly 16 bytes are derived: bytes 0-7 become the key and bytes 8-15 the IV, so each is
		// 8 bytes long.
		byte[] dk = PBKDF1.generateKey(md, password, salt, iterationCount, 16);
		byte[] keyArray = new byte[8];
		byte[] ivArray = new byte[8];
		System.arraycopy(dk, 0, keyArray, 0, 8);
		System.arraycopy(dk, 8, ivArray, 0, 8);
		
		SecretKeySpec kspec = new SecretKeySpec(keyArray, cipherAlg);
		SecretKey sk;
		try {
			// If no key factory exists for the cipher, a warning is logged and the raw
			// SecretKeySpec is used as the key. An unconfigured provider or a rejected key spec
			// still ends cipher creation.
			SecretKeyFactory kf = CryptoFactory.getFactory().createSecretKeyFactory(cipherAlg, "J128");
			sk = kf.generateSecret(kspec);
		} catch (NoSuchAlgorithmException e) {
		    cat.warn("Could not create key factory for underlying cipher algorithm (" + cipherAlg + ")", e);
			// Let's trust the SecretKeySpec then
			sk = kspec;
		} catch (InvalidKeySpecException e) {
			throw new PBEException("Underlying cipher algorithm key factory does not support generating key from SecretKeySpec (" + cipherAlg + ")", e);
		} catch (NoSuchProviderException e) {
			throw new PBEException("J128 Provider not configured", e);
		}
		
		// For the specs registered by PBES1SchemeFactory this gives a plain IvParameterSpec for
		// DES and an RC2ParameterSpec for RC2-64.
		AlgorithmParameterSpec spec = algSpec.getSpecFactory().createSpec(ivArray);
		
		try {
			cipher.init(mode, sk, spec);
		} catch (InvalidKeyException e) {
			throw new PBEException("Underlying cipher (" + cipherAlg + ") did not accept key", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new PBEException("Underlying cipher (" + cipherAlg + ") did not accept parameter spec:" + spec, e);
		}
		return cipher;		
	}
	

	/**
	 * The key's encoded bytes are used unchanged as the password.
	 */
	public byte[] extractPassword(Key key) {
		return key.getEncoded();
	}
}
