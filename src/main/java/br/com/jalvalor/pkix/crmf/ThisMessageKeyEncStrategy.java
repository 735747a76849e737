/*
 * Proves possession of a private key by carrying that key, encrypted, inside the request. The
 * sending side builds the instance from a private key and a public encryption key, and
 * fillPOPOPrivKey encrypts the key's encoding into encryptedMessageKey and the POPOPrivKey. The
 * receiving side builds it from the ciphertext alone. There, verify calls extractPrivateKey, which
 * decrypts with the CA private key, rebuilds the key and caches it in privateKey. verify then
 * round-trips random bytes through the template's public key and that private key.
 */
package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.crmf.asn1.POPOPrivKey;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * This strategy works by sending the encrypted private key to the ca
 */
public class ThisMessageKeyEncStrategy
    extends KeyEnciphermentPOPStrategy {
    
    /**
     * Set by the protected constructor on the receiving side, or written by fillPOPOPrivKey; it
     * stays null on a sender instance until that method runs.
     */
    private byte[] encryptedMessageKey;
    /**
     * Once non-null, extractPrivateKey returns it without decrypting anything.
     */
    private PrivateKey privateKey;
    private PublicKey encryptionKey;
    
    /**
     * Leaves privateKey and encryptionKey null, and fillPOPOPrivKey dereferences both, so only
     * verify and toStringValue suit instances built here.
     */
    protected ThisMessageKeyEncStrategy(byte[] encrypted) {
        super(KeyEnciphermentPOPStrategy.THIS_MESSAGE);
        this.encryptedMessageKey=encrypted;
    }
    
    /**
     * @param toAdd The public key with which to encrypt the message.
     */
    public ThisMessageKeyEncStrategy(PrivateKey privKeyToAdd, PublicKey toAdd) {
        super(KeyEnciphermentPOPStrategy.THIS_MESSAGE);
        this.privateKey=privKeyToAdd;
        this.encryptionKey=toAdd;
    }

    /**
     * Returns a cached key first, so caPriv, config and algName are ignored when a key was passed
     * in or decrypted earlier. The cipher is picked by the CA key's algorithm, while algName picks
     * the factory that rebuilds the decrypted key; verify passes the template public key's
     * algorithm.
     */
    public PrivateKey extractPrivateKey(PrivateKey caPriv, CRMFProviderConfiguration config, String algName) throws CRMFException {
        if (privateKey!=null) {
            return privateKey;
        }
        Cipher ciph;
        try {
            ciph = config.getKeyEncCipherFactory().createCipher(caPriv.getAlgorithm());
        } catch (GeneralSecurityException e) {
            throw new CRMFException(StringTable.get(184978), e);
        }
        try {
			ciph.init(Cipher.DECRYPT_MODE, caPriv);
		} catch (InvalidKeyException e) {
			throw new CRMFException(StringTable.get(185015), e);
		}
        // The output of update is discarded, so the plaintext must all come from doFinal, as it
        // does for single-block asymmetric ciphers such as RSA.
        ciph.update(encryptedMessageKey);
        byte[] decrypted;
		try {
			decrypted = ciph.doFinal();
		} catch (GeneralSecurityException e) {
			throw new CRMFException(StringTable.get(185038), e);
		}
        // The plaintext is read as PKCS#8, the form produced by getEncoded in fillPOPOPrivKey for
        // keys encoded that way.
        PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(decrypted);
        KeyFactory kf;
		try {
			kf = config.getKeyEncKeyFactoryFactory().createKeyFactory(algName);
		} catch (GeneralSecurityException e) {
			throw new CRMFException(StringTable.get(183633), e);
		}
        try {
			// Cached so later calls, including repeated verify calls, skip decryption.
			privateKey = kf.generatePrivate(ks);
		} catch (InvalidKeySpecException e) {
			throw new CRMFException(StringTable.get(185067));
		}
        return privateKey;
    }
    
    /**
     * Uses the public key available in {@link CRMFCertificateRequest#getCertTemplate()} to encrypt a piece of random bytes and decrypts them with the extracted private key. If the two match, the proof is considered successful.
     */
    @Override
    public POPVerifyResult verify(CRMFCertificateRequest toVerify, CRMFProviderConfiguration config, POPVerificationParams params) throws CRMFException {
        PublicKey pubKey = toVerify.getCertTemplate().getPublicKey();
        // A template without a public key yields a WRONG result, not an exception.
        if (pubKey==null) {
            POPVerifyResult failed = new POPVerifyResult(POPVerifyResult.WRONG);
            failed.addMessage(StringTable.get(184748));
            return failed;
        }
        PrivateKey privKey = extractPrivateKey(params.getCaPrivateKey(), config, pubKey.getAlgorithm());
        // 32 random bytes must fit in one encryption of the chosen cipher; if the key is too
        // small, doFinal throws and that becomes a CRMFException, not a failed result.
        byte[] source = new byte[32];
        Random sr; 
        try {
            sr = config.getSecureRandomFactory().createSecureRandom();
        } catch (GeneralSecurityException e) {
            throw new CRMFException(StringTable.get(184767), e);
        }
        sr.nextBytes(source);
        Cipher ciph;
        try {
            // Comes from the client cipher factory, not the one used for extraction. The same
            // instance is re-initialised below for decryption.
            ciph = config.getKeyEncPOPClientCipherFactory().createCipher(pubKey.getAlgorithm());
        } catch (GeneralSecurityException e) {
            throw new CRMFException(StringTable.get(184795), e);
        }
        byte[] enc, dec;
        try {
            ciph.init(Cipher.ENCRYPT_MODE, pubKey);
            ciph.update(source);
            enc = ciph.doFinal();
        } catch (InvalidKeyException e) {
            throw new CRMFException(StringTable.get(184828), e);
        } catch (IllegalBlockSizeException e) {
            throw new CRMFException(StringTable.get(184854), e);
        } catch (BadPaddingException e) {
            throw new CRMFException(StringTable.get(184854), e);
        }
        try {
            // When the extracted key does not pair with the template key, decryption may throw,
            // giving a CRMFException, or may return other bytes, giving WRONG below.
            ciph.init(Cipher.DECRYPT_MODE, privKey);
            ciph.update(enc);
            dec = ciph.doFinal();
        } catch (InvalidKeyException e) {
            throw new CRMFException(StringTable.get(184882), e);
        } catch (IllegalBlockSizeException e) {
            throw new CRMFException(StringTable.get(184909), e);
        } catch (BadPaddingException e) {
            throw new CRMFException(StringTable.get(184909), e);
        }
        // Arrays.equals also compares lengths, so a result that is shorter or longer than the 32
        // source bytes fails.
        if (!Arrays.equals(source, dec)) {
            POPVerifyResult failed = new POPVerifyResult(POPVerifyResult.WRONG);
            failed.addMessage(StringTable.get(184937));
            return failed;
        }
        return new POPVerifyResult(POPVerifyResult.OK);
    }

    @Override
    public void toStringValue(StringBuffer buffer, String prefix) {
        // Only the ciphertext is printed. A sender instance before fillPOPOPrivKey, or any
        // instance holding just a plain key, takes the else branch.
        if (encryptedMessageKey!=null) {
            buffer.append(StringTable.get(2032) + prefix + StringTable.get(184680));
            buffer.append(prefix + StringTable.get(184694));
            Tools.toHex(buffer, prefix + StringTable.get(2060), encryptedMessageKey);
            buffer.append(StringTable.get(2032) + prefix + StringTable.get(2270));
        } else {
            buffer.append(StringTable.get(184718));
        }
    }

    @Override
    protected void fillPOPOPrivKey(POPOPrivKey _pk, CRMFCertificateRequest req, CRMFProviderConfiguration config) throws CRMFException {
        // The whole encoded private key must fit in one encryption by encryptionKey. Otherwise
        // doFinal throws IllegalBlockSizeException, which is turned into a CRMFException.
        byte[] encoded = privateKey.getEncoded();
        Cipher ciph;
        try {
            ciph = config.getKeyEncCipherFactory().createCipher(encryptionKey.getAlgorithm());
        } catch (GeneralSecurityException e) {
            throw new CRMFException(StringTable.get(184614), e);
        }
        
        try {
            ciph.init(Cipher.ENCRYPT_MODE, encryptionKey);
            ciph.update(encoded);
            // Kept in the field so toStringValue can show the same bytes that go into _pk.
            encryptedMessageKey = ciph.doFinal();
        } catch (InvalidKeyException e) {
            throw new CRMFException(StringTable.get(184658), e);
        } catch (BadPaddingException e) {
            throw new CRMFException(StringTable.get(-29352), e);
        } catch (IllegalBlockSizeException e) {
            throw new CRMFException(StringTable.get(-29352), e);
        }
        _pk.setThisMessage(new CommomBitString(encryptedMessageKey));
    }
    
    
}
