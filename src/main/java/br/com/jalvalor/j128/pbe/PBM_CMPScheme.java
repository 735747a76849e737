/*
 * Builds a ready-to-use password-based Mac for the CMP scheme. createMac gets the Mac engine named
 * by the algorithm spec from the J128 provider and derives its key through CMPKDF, using the
 * password, salt, iteration count and a digest named by the same spec. It then wraps the derived
 * bytes as a key and initialises the Mac with it. A missing key factory only logs a warning and
 * falls back to the raw key spec, while the other failures become PBEException. The spec is fixed
 * at construction and used by every call.
 */
package br.com.jalvalor.j128.pbe;

import br.com.jalvalor.jca.CryptoFactory;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

class PBM_CMPScheme implements PBMScheme {
    /** A log4j category */
    private static final Category cat = Category.getInstance (PBM_CMPScheme.class.getName ());

    public static final String PBM_CMP_ALG_PREFIX = "PBM_CMP";
    /**
     * Names the Mac and digest algorithms and the Mac key size; set once by the constructor.
     */
    private PBM_CMPSchemeAlgSpec algSpec;

    public PBM_CMPScheme (PBM_CMPSchemeAlgSpec algSpec) {
        this.algSpec = algSpec;
    }

    public Mac createMac (byte [] password, byte [] salt, int iterationCount, PBMSchemeParameters params) throws PBEException {
        // The cast requires params to be PBM_CMPSchemeParams or null; any other type throws
        // ClassCastException.
        PBM_CMPSchemeParams algParams = (PBM_CMPSchemeParams) params;
        String macAlg = algSpec.getMacAlg();

        Mac mac;
        try {
            // Creating the Mac first makes an unsupported Mac algorithm fail before any key
            // derivation work is done.
            mac = CryptoFactory.getFactory ().createMac (macAlg, "J128");
        } catch (NoSuchAlgorithmException e) {
            throw new PBEException ("Could not find underlying mac algorithm: " + macAlg, e);
        } catch (NoSuchProviderException e) {
            throw new PBEException ("J128 Provider not configured", e);
        }

        MessageDigest kdfDigest;
        // In the case of CMP, an MD used in the KDF is used; hence,
        // we have to create one now

        try {
            kdfDigest = CryptoFactory.getFactory().createMessageDigest (algSpec.getDigestAlg());
        } catch (NoSuchAlgorithmException e) {
            throw new PBEException ("Key derivation digest algorithm could not be created (" + algSpec.getDigestAlg() + ")");
        }

        // The key length comes from the spec; the default HMACwithSHA1 registration sets it to 20.
        byte [] keyArray = CMPKDF.generateKey (password, salt, iterationCount, algSpec.getMacKeySize(), kdfDigest);
        SecretKeySpec kspec = new SecretKeySpec (keyArray, macAlg);
        SecretKey sk;
        try {
            SecretKeyFactory kf = CryptoFactory.getFactory().createSecretKeyFactory (macAlg, "J128");
            sk = kf.generateSecret (kspec);
        } catch (NoSuchAlgorithmException e) {
            cat.warn ("Could not create key factory for underlying mac algorithm (" + macAlg + ")", e);
            // Without a key factory, the SecretKeySpec, which is itself a SecretKey, goes to init
            // unconverted.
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
     * Returns the key's encoded bytes unchanged, unlike the PKCS#12 scheme, which re-encodes them.
     */
    public byte [] extractPassword (Key key) {
        return key.getEncoded();
    }
}
