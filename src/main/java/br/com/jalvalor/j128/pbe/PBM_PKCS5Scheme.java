/*
 * Builds a Mac keyed with PBKDF2. The PBKDF2 scheme supplies two algorithm names: the engine Mac
 * that is returned and the PRF Mac that drives the derivation. createMac creates both from the
 * J128 provider, takes the key length from the params or from the engine's default, and derives
 * the key with PBKDF2.generateKey. It converts the key through a key factory when one exists and
 * initialises the engine Mac with it. Failures become PBEException, except a missing key factory,
 * which logs a warning and uses the raw key spec.
 */
package br.com.jalvalor.j128.pbe;

import br.com.jalvalor.jca.CryptoFactory;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

class PBM_PKCS5Scheme implements PBMScheme {
    /** A log4j category */
    private static final Category cat = Category.getInstance (PBM_PKCS5Scheme.class.getName ());

    public static final String PBM_PKCS5_ALG_PREFIX = "PBM_PKCS5";
    /**
     * The PBKDF2 configuration looked up by alias in the factory; set once.
     */
    private PBKDF2Scheme scheme;

    public PBM_PKCS5Scheme (PBKDF2Scheme scheme) {
        this.scheme = scheme;
    }

    public Mac createMac (byte [] password, byte [] salt, int iterationCount, PBMSchemeParameters params) throws PBEException {
        // params must be PBKDF2Parameters or null; null selects the default key size below.
        PBKDF2Parameters algParams = (PBKDF2Parameters) params;
        String macAlg = scheme.getEngineScheme().getAlgName();

        Mac mac;
        try {
            mac = CryptoFactory.getFactory ().createMac (macAlg, "J128");
        } catch (NoSuchAlgorithmException e) {
            throw new PBEException ("Could not find underlying mac algorithm: " + macAlg, e);
        } catch (NoSuchProviderException e) {
            throw new PBEException ("J128 Provider not configured", e);
        }

        String kdfMacAlg = scheme.getPrfScheme().getAlgName();
        // A Mac instance separate from the returned one, passed only to PBKDF2.generateKey as its
        // PRF.
        Mac kdfMac;
        // In the case of PBKDF2, a KDF Mac is used.

        try {
            kdfMac = CryptoFactory.getFactory().createMac (kdfMacAlg, "J128");
        } catch (NoSuchAlgorithmException e) {
            throw new PBEException ("Key derivation Mac algorithm could not be created (" + kdfMacAlg + ")");
        } catch (NoSuchProviderException e) {
            throw new PBEException ("J128 Provider not configured", e);
        }

        int keySize = 0;
        // An explicit positive size wins: params asking for 16 give 16, while null params or a
        // size of 0 or less fall back to the engine's calculator.
        if (algParams != null && algParams.getKeySize() > 0) {
            keySize = algParams.getKeySize();
        } else {
            // The calculator is called with null as its argument to obtain the size.
            keySize = scheme.getEngineScheme().getKeySizeCalculator().getKeySize (null);
        }

        byte[] keyArray;
        try {
            keyArray = PBKDF2.generateKey (kdfMac, password, salt, iterationCount, keySize);
        } catch (GeneralSecurityException e) {
            // Derivation errors are wrapped with their cause kept.
            throw new PBEException ("Error deriving PBKDF2 key", e);
        }
        SecretKeySpec kspec = new SecretKeySpec (keyArray, macAlg);
        SecretKey sk;
        try {
            SecretKeyFactory kf = CryptoFactory.getFactory().createSecretKeyFactory (macAlg, "J128");
            sk = kf.generateSecret (kspec);
        } catch (NoSuchAlgorithmException e) {
            cat.warn ("Could not create key factory for underlying mac algorithm (" + macAlg + ")", e);
            // Without a key factory, the derived bytes go to init as the SecretKeySpec itself.
            sk = kspec;
        } catch (InvalidKeySpecException e) {
            throw new PBEException ("Underlying mac algorithm key factory does not support generating key from SecretKeySpec (" + macAlg + ")", e);
        } catch (NoSuchProviderException e) {
            throw new PBEException ("J128 Provider not configured", e);
        }

        try {
            mac.init (sk);
        } catch (InvalidKeyException e) {
            throw new PBEException ("Underlying mac (" + macAlg + ") did not accept key", e);
        }
        return mac;
    }

    /**
     * Here the raw encoded bytes are the password, with no re-encoding.
     */
    public byte [] extractPassword (Key key) {
        return key.getEncoded();
    }
}
