package br.com.jalvalor.ssl;

import strings.StringDecoder;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * The ClientKeyExchange message of the RSA key exchange: a 48-byte pre-master secret (version
 * 3.0 and 46 random bytes) encrypted with the server's RSA public key. As in SSL 3.0 the
 * encrypted secret fills the whole body, without a length prefix.
 */
final class RSAPreMasterSecretMsg extends ClientKeyExchangeMsg {

    private byte[] preMasterSecret;

    private byte[] encryptedSecret;

    /** Client side: makes the secret and encrypts it for the server. */
    RSAPreMasterSecretMsg(PublicKey serverKey, SSLProviderConfiguration pConf) throws HandshakeMsgException {
        super(pConf);
        preMasterSecret = new byte[48];
        preMasterSecret[0] = 3;
        preMasterSecret[1] = 0;
        System.arraycopy(new Random(46, false).getNumber(), 0, preMasterSecret, 2, 46);
        try {
            // the package's name of the RSA cipher, as used for the key exchange signatures
            Cipher cipher = providerConf.getRSAEncryptOnClient().createCipher(StringDecoder.decode(101665));
            cipher.init(Cipher.ENCRYPT_MODE, serverKey, new SecureRandom());
            encryptedSecret = cipher.doFinal(preMasterSecret);
        } catch (Exception e) {
            throw new HandshakeMsgException("Cannot encrypt the pre-master secret: " + e.getMessage(), (byte) 34);
        }
        length = encryptedSecret.length;
    }

    /** Server side: reads the encrypted secret and decrypts it with the server's private key. */
    RSAPreMasterSecretMsg(Messages message, PrivateKey serverKey, byte[] clientVersion, SSLProviderConfiguration pConf)
            throws HandshakeMsgException {
        super(message, pConf);
        try {
            encryptedSecret = message.readBytes(0, length);
            Cipher cipher = providerConf.getRSADecryptOnServer().createCipher(StringDecoder.decode(101665));
            cipher.init(Cipher.DECRYPT_MODE, serverKey);
            byte[] fallback = new byte[48];
            new SecureRandom().nextBytes(fallback);
            fallback[0] = 3;
            fallback[1] = 0;
            byte[] decrypted;
            try {
                decrypted = cipher.doFinal(encryptedSecret);
            } catch (Exception ex) {
                decrypted = null;
            }
            boolean valid = decrypted != null && decrypted.length == 48
                    && decrypted[0] == clientVersion[0] && decrypted[1] == clientVersion[1];
            preMasterSecret = valid ? decrypted : fallback;
        } catch (Exception e) {
            throw new HandshakeMsgException("Cannot decrypt the pre-master secret: " + e.getMessage(), (byte) 34);
        }
    }

    byte[] getSharedSecret() {
        return preMasterSecret;
    }

    byte[] serialize() {
        byte[] result = new byte[length + 4];
        result[0] = 16;
        result[1] = (byte) ((length >>> 16) & 0xFF);
        result[2] = (byte) ((length >>> 8) & 0xFF);
        result[3] = (byte) (length & 0xFF);
        System.arraycopy(encryptedSecret, 0, result, 4, encryptedSecret.length);
        return result;
    }
}
