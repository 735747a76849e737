/*
 * Builds a Cipher for PKCS#12-style password encryption described by a PBE_PKCS12SchemeAlgSpec.
 * The key is derived with PKCS12KDF from the password, salt, digest and iteration count. When the
 * spec has a positive IV size, the IV is derived the same way in a separate call. The cipher is
 * requested in CBC/PKCS#5 form only when an IV is used. extractPassword turns a key's password
 * bytes into big-endian two-byte characters followed by two zero bytes.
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

class PBE_PKCS12Scheme implements PBEScheme {
    private static final Category cat = Category.getInstance(PBE_PKCS12Scheme.class.getName());

	public final static String PBE_PKCS12_ALG_PREFIX = "PBE-PKCS12";

    private PBE_PKCS12SchemeAlgSpec algSpec;
	
    public PBE_PKCS12Scheme(PBE_PKCS12SchemeAlgSpec algSpec) {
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
		int ivSize = algSpec.getIvSize();

		String reqCipherAlg;
		// A positive IV size gives a CBC cipher with PKCS#5 padding. An IV size of zero or less
		// requests the bare algorithm name, and the cipher is then initialised without a parameter
		// spec.
		if (ivSize > 0) {
			reqCipherAlg = cipherAlg + "/CBC/PKCS#5";
		} else {
			reqCipherAlg = cipherAlg;
		}

		Cipher cipher;
		try {
			cipher = CryptoFactory.getFactory().createCipher(reqCipherAlg, "J128");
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
		
		int keySize = algSpec.getKeySize();
		// keySize and ivSize are treated as byte counts, as the log below reports 8*keySize as the
		// key size; mdInputSize is handed to PKCS12KDF together with the digest.
		int mdInputSize = algSpec.getMdInputSize();
		// Purpose id 1 derives key material, id 2 derives the IV
		byte[] keyArray = PKCS12KDF.generateKey(md, mdInputSize, iterationCount, password, salt, 1, keySize);
		byte[] ivArray = null;
		if (ivSize > 0) {
			ivArray = PKCS12KDF.generateKey(md, mdInputSize, iterationCount, password, salt, 2, ivSize);
        }
    
        // Logs the key size in bits; for example, a keySize of 24 is reported as keySize=192.
        cat.info("keySize=" + (8*keySize));
		SecretKeySpec kspec = new SecretKeySpec(keyArray, cipherAlg);
		SecretKey sk;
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
		
		AlgorithmParameterSpec spec = null;
		if (ivArray != null) {
			spec = algSpec.getSpecFactory().createSpec(ivArray);
		}
		
		try {
			if (spec != null) {
				cipher.init(mode, sk, spec);
			} else {
				cipher.init(mode, sk);
			}
		} catch (InvalidKeyException e) {
			throw new PBEException("Underlying cipher (" + cipherAlg + ") did not accept key", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new PBEException("Underlying cipher (" + cipherAlg + ") did not accept parameter spec:" + spec, e);
		}
		return cipher;		
	}
	

	public byte[] extractPassword(Key key) {
		// Rebuilds the password as a String from the encoded bytes using the platform default
		// charset, then writes each char as two bytes, high byte first.
		String password = new String(key.getEncoded());
		char[] chars = password.toCharArray();
		// Two extra bytes hold the zero terminator; for example, "ab" becomes 00 61 00 62 00 00,
		// six bytes.
		byte[] bytes = new byte[chars.length*2+2];
		for (int i = 0; i < chars.length; ++i) {
			int ch = chars[i];
			int pos = 2*i;
			bytes[pos] = (byte)(ch >> 8);
			bytes[pos+1] = (byte)ch;
		}

		// The new array is already zero-filled, so these writes only make the terminator explicit.
		bytes[bytes.length-1] = 0; 
		bytes[bytes.length-2] = 0;

		cat.info("key converted, res length:" + bytes.length);

		return bytes;
	}
}
