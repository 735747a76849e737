/*
 * Builds a password-based Mac using the PKCS#12 key derivation. createMac gets the Mac engine and
 * a digest named by the spec, then runs PKCS12KDF over the password, salt and iteration count with
 * the spec's key size and digest input size. It then initialises the Mac with the derived key.
 * extractPassword turns a key's bytes into big-endian two-byte chars followed by a two-byte zero
 * terminator. A missing key factory only logs a warning, while the other failures become
 * PBEException.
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

class PBM_PKCS12Scheme implements PBMScheme {
    /** A log4j category */
    private static final Category cat = Category.getInstance (PBM_PKCS12Scheme.class.getName ());

    public static final String PBM_PKCS12_ALG_PREFIX = "PBM-PKCS12";
    /**
     * Supplies the Mac and digest names, the key size and the digest input size; fixed at
     * construction.
     */
    private PBM_PKCS12SchemeAlgSpec algSpec;

    public PBM_PKCS12Scheme (PBM_PKCS12SchemeAlgSpec algSpec) {
        this.algSpec = algSpec;
    }

    /**
     * params is never read; the whole configuration comes from algSpec.
     */
    public Mac createMac (byte [] password, byte [] salt, int iterationCount, PBMSchemeParameters params) throws PBEException {

        String macAlg = algSpec.getMacAlg();

        Mac mac;
        try {
            mac = CryptoFactory.getFactory ().createMac (macAlg, "J128");
        } catch (NoSuchAlgorithmException e) {
            throw new PBEException ("Could not find underlying mac algorithm: " + macAlg + "/CBC", e);
        } catch (NoSuchProviderException e) {
            throw new PBEException ("J128 Provider not configured", e);
        }

        MessageDigest md;
        // In the PKCS12 definition, an MD used in the KDF is used; hence,
        // we have to create one now

        try {
            md = CryptoFactory.getFactory().createMessageDigest (algSpec.getDigestAlg());
        } catch (NoSuchAlgorithmException e) {
            throw new PBEException ("Underlying message digest algorithm could not be created (" + algSpec.getDigestAlg() + ")");
        }

        int keySize = algSpec.getKeySize();
        // Passed to the KDF; the default SHA1 registration sets it to 64, the SHA-1 block length
        // in bytes.
        int mdInputSize = algSpec.getMdInputSize();

        // ID 3 selects MAC key material in the PKCS#12 KDF
        byte[] keyArray = PKCS12KDF.generateKey (md, mdInputSize, iterationCount, password, salt, 3, keySize);
        SecretKeySpec kspec = new SecretKeySpec (keyArray, macAlg);
        SecretKey sk;
        try {
            SecretKeyFactory kf = CryptoFactory.getFactory().createSecretKeyFactory (macAlg, "J128");
            sk = kf.generateSecret (kspec);
        } catch (NoSuchAlgorithmException e) {
            cat.warn ("Could not create key factory for underlying mac algorithm (" + macAlg + ")", e);
            // Falls back to the SecretKeySpec itself, which is already a SecretKey.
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

    public byte [] extractPassword (Key key) {
        // The encoded bytes are decoded with the platform default charset before being split into
        // chars.
        String str = new String (key.getEncoded ());
        char [] chrs = str.toCharArray ();
        // Two bytes per char plus two for the terminator: a 3-char password gives 8 bytes, and an
        // empty one gives only the terminator {0, 0}.
        byte [] b = new byte [chrs.length * 2 + 2];

        for (int i = 0; i < chrs.length; i++) {
            int c = chrs [i];
            int p = 2 * i;
            // High byte first, then low byte: 'a' (0x0061) becomes 0x00, 0x61.
            b [p] = (byte)(c >> 8);
            b [p+1] = (byte) c;
        }

        // two-byte null terminator after the big-endian UTF-16 password
        b [b.length-1] = 0;
        b [b.length-2] = 0;
        return b;
    }
}
