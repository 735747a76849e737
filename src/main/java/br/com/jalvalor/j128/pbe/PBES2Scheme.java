/*
 * Builds a Cipher for PBES2 from a PBKDF2Scheme that names both the cipher engine and the
 * pseudo-random function MAC. The password and salt are stretched by PBKDF2 with that MAC to the
 * required key size. The key passes through the provider's key factory when one is available. The
 * cipher is then initialised with the engine spec carried by the PBKDF2Parameters, or with no spec
 * when no parameters are given.
 */
package br.com.jalvalor.j128.pbe;

import br.com.jalvalor.jca.CryptoFactory;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

class PBES2Scheme implements PBEScheme {
    private static final Category cat = Category.getInstance(PBES2Scheme.class.getName());

    private PBKDF2Scheme scheme;
	
    public PBES2Scheme(PBKDF2Scheme scheme) {
		this.scheme = scheme;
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
	    // params may be null and every later use checks for that; a non-null value of any other
	    // type fails here with ClassCastException.
	    PBKDF2Parameters algParams = (PBKDF2Parameters)params;

	    String cipherAlg = scheme.getEngineScheme().getAlgName();
		Cipher cipher;
		try {
			// Unlike PBES1, no mode or padding is appended; the engine scheme's name is requested
			// exactly as given.
			cipher = CryptoFactory.getFactory().createCipher(cipherAlg, "J128");
		} catch (NoSuchAlgorithmException e) {
			throw new PBEException("Could not find underlying cipher algorithm: " + cipherAlg, e);
		} catch (NoSuchPaddingException e) {
			throw new PBEException("Underlying cipher does not support the specified padding (" + cipherAlg + ")", e);
		} catch (NoSuchProviderException e) {
			throw new PBEException("J128 Provider not configured", e);
		}

	    String macName = scheme.getPrfScheme().getAlgName();
		Mac mac;
		try {
			mac = CryptoFactory.getFactory().createMac(macName, "J128");
		} catch (NoSuchAlgorithmException e) {
			throw new PBEException("Underlying Mac algorithm could not be created (" + macName + ")");
		} catch (NoSuchProviderException e) {
			throw new PBEException("J128 Provider not configured", e);
		}
	
		AlgorithmParameterSpec spec = null;
		if (algParams != null) {
		    spec = algParams.getEngineSpec();
		}

		int keySize;
		// A positive key size in the parameters wins. Zero, a negative value or null parameters
		// fall back to the engine's calculator, which is given the engine spec and so may receive
		// null.
		if (algParams != null && algParams.getKeySize() > 0) {
		    keySize = algParams.getKeySize();
		} else {
		    keySize = scheme.getEngineScheme().getKeySizeCalculator().getKeySize(spec);
		}
		
		byte[] keyArray;
	    
		try {
		    keyArray = PBKDF2.generateKey(mac, password, salt, iterationCount, keySize);
		} catch (GeneralSecurityException e) {
		    throw new PBEException("Error deriving PBKDF2 key", e);
		}
		
		// The derived bytes are labelled with the cipher algorithm name so that the key factory
		// and the cipher accept them.
		SecretKeySpec kspec = new SecretKeySpec(keyArray, cipherAlg);
		SecretKey sk;
		// A missing key factory is tolerated with a warning and the raw SecretKeySpec is used; the
		// other failures stop cipher creation.
		try {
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
		
		try {
		    // Without an engine spec the cipher is initialised with the key alone, leaving any
		    // algorithm parameters to the provider.
		    if (spec == null) {
			    cipher.init(mode, sk);
		    } else {
			    cipher.init(mode, sk, spec);
		    }
		} catch (InvalidKeyException e) {
			throw new PBEException("Underlying cipher (" + cipherAlg + ") did not accept key", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new PBEException("Underlying cipher (" + cipherAlg + ") did not accept parameter spec:" + spec, e);
		}
		return cipher;		
	}

	public byte[] extractPassword(Key key) {
		return key.getEncoded();
	}
}
