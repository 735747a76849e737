/*
 * Turns outgoing record bodies into their protected form: it appends an SSL 3.0 MAC, pads to the
 * cipher's block size and encrypts, with a sequence number counting records. initCipher installs
 * the client-side key, IV and MAC secret and restarts the count. writeRecord then runs encrypt on
 * each record and updates msg.length. The MAC and padding layout mirror what Decrypt checks and
 * strips.
 */
package br.com.jalvalor.ssl;

import strings.StringDecoder;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Encrypt {

    final int maxMsgSize = 18432;

    protected Cipher cipher;

    protected CipherSpec cipherSpec;

    protected int macSize;

    protected MessageDigest hash;

    protected byte[] macSecret;

    protected byte[] pad_1;

    protected byte[] pad_2;

    protected long sequenceNumber;

    protected final SSLProviderConfiguration providerConf;

    Encrypt(SSLProviderConfiguration providerConf) {
        this.cipher = null;
        this.providerConf = providerConf;
        this.hash = null;
        // Both names match the value that initCipher treats as unset, so records go out unchanged
        // until keys are set.
        this.cipherSpec = new CipherSpec((byte) 1,
                StringDecoder.decode(101589), StringDecoder.decode(101589),
                true, 0, 0, 0, 0, 0, 0, 0);
        this.macSecret = null;
        this.pad_1 = null;
        this.pad_2 = null;
        this.sequenceNumber = 0;
        this.macSize = 0;
    }

    void initCipher(KeyBlock keyBlock, CipherSpec cipherSpec)
            throws RecordException {

        String key = null;
        SecretKey secretKey = null;
        SecureRandom random = null;
        int i = 0;

        if (!cipherSpec.getCipherAlgorithm().equals(StringDecoder.decode(101589))) {
            this.cipherSpec = cipherSpec;
            try {
                cipher = providerConf.getSymmetricCipher().createCipher(
                        cipherSpec.getCipherAlgorithm());
                SecretKeySpec keyByte = new SecretKeySpec(keyBlock.clientWriteKey,
                        cipherSpec.getCipherAlgorithm());

                key = cipherSpec.getCipherAlgorithm();
                // As in Decrypt, the key factory gets the name cut before the first occurrence of
                // the decoded separator, but only when that occurrence is after index 0.
                if ((i = key.indexOf(StringDecoder.decode(2337))) > 0) {
                    key = key.substring(0, i);
                }

                SecretKeyFactory keyFactory = providerConf
                        .getSecretKeyFactoryRecord().createSecretKeyFactory(
                                key);
                secretKey = keyFactory.generateSecret(keyByte);

                random = new SecureRandom();

                // The key block's IV is used only when the spec gives a nonzero IV size.
                if (cipherSpec.getIVSize() > 0) {
                    IvParameterSpec ivSpec = new IvParameterSpec(keyBlock.clientIv);
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec, random);
                } else {
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
                }
            } catch (Exception e) {
                throw new RecordException(e.getMessage());
            }
        } else {
            this.cipher = null;
        }

        if (!cipherSpec.getMacAlgorithm().equals(StringDecoder.decode(101589))) {
            macSize = cipherSpec.getHashSize();
            macSecret = new byte[keyBlock.clientMacSecret.length];
            System.arraycopy(keyBlock.clientMacSecret, 0, macSecret, 0, macSecret.length);
            try {
                this.hash = providerConf.getCipherSpecHash()
                        .createMessageDigest(cipherSpec.getMacAlgorithm());
            } catch (Exception e) {
                throw new RecordException(
                        new StringBuffer(StringDecoder.decode(104939))
                                .append(e.getMessage()).toString());
            }
        } else {
            this.hash = null;
        }

        sequenceNumber = 0;
        // The pads are 0x36 and 0x5c bytes, the SSL 3.0 inner and outer MAC pads, sized by the
        // spec's hash padding size.
        pad_1 = new byte[cipherSpec.getHashPaddingSize()];
        pad_2 = new byte[cipherSpec.getHashPaddingSize()];
        for (i = 0; i < cipherSpec.getHashPaddingSize(); i++) {
            pad_1[i] = 0x36;
            pad_2[i] = 0x5c;
        }

    }

    /**
     * Eight big-endian bytes of the sequence number, matching Decrypt's encoding.
     */
    private byte[] getSequenceBytes() {

        int i = 0;
        byte[] sequenceBytes = new byte[8];

        for (i = 0; i < 8; i++) {
            sequenceBytes[i] = (byte) ((sequenceNumber >>> ((7 - i) * 8)) & 0xFFL);
        }
        return sequenceBytes;
    }

    /**
     * Appends genMAC's output to the body, then, for block ciphers, pads and encrypts. The
     * sequence number advances once per call, whether or not a cipher is set.
     */
    protected void encrypt(RecordMsg msg) {

        byte[] plainBuff = null;
        byte[] encodedMsg = null;
        int i = 0;

        if (hash != null) {
            plainBuff = new byte[msg.body.length + this.macSize];
            System.arraycopy(msg.body, 0, plainBuff, 0, msg.body.length);
            System.arraycopy(genMAC(msg), 0, plainBuff, msg.body.length,
                    macSize);
            encodedMsg = plainBuff;
        }
        if (cipher != null) {
            if (cipherSpec.getCipherType() == CipherSpec.CIPHERTYPE_BLOCK) {
                // pad to the block size; the last byte holds the padding length
                i = (cipherSpec.getBlockSize()
                        - ((plainBuff.length + 1) % cipherSpec.getBlockSize()))
                        % cipherSpec.getBlockSize();
                // With an 8-byte block, 45 bytes give i = (8 - 46 % 8) % 8 = 2, so 45 bytes plus 2
                // zero bytes plus a final 2 make 48, a whole number of blocks.
                encodedMsg = new byte[plainBuff.length + i + 1];
                System.arraycopy(plainBuff, 0, encodedMsg, 0, plainBuff.length);
                encodedMsg[encodedMsg.length - 1] = (byte) i;
                plainBuff = encodedMsg;
            }
            try {
                // update carries cipher state across records, so records must be encrypted in the
                // order they are sent.
                encodedMsg = cipher.update(plainBuff);
            } catch (Exception e) {
                Log.println(Log.EXCEPTION, e.getMessage());
            }
        }

        if (encodedMsg != null) {
            msg.body = new byte[encodedMsg.length];
            System.arraycopy(encodedMsg, 0, msg.body, 0, encodedMsg.length);
        }
        // Counted even when neither MAC nor cipher is set, which keeps the count in step with
        // Decrypt, since it also counts unprotected records.
        sequenceNumber++;
    }

    /**
     * Computes hash(secret, pad_2, hash(secret, pad_1, sequence, type, length, body)). msg.length
     * must equal the plaintext body length on entry, since Decrypt hashes the received body's
     * length.
     */
    protected byte[] genMAC(RecordMsg msg) {

        byte[] buff = null;

        hash.update(macSecret);
        hash.update(pad_1);
        hash.update(getSequenceBytes());
        hash.update(msg.type);
        hash.update((byte) ((msg.length >>> 8) & 0xFF));
        hash.update((byte) ((msg.length >>> 0) & 0xFF));
        buff = hash.digest(msg.body);

        hash.update(macSecret);
        hash.update(pad_2);
        return hash.digest(buff);
    }

    /**
     * Encrypts the record in place, then sets msg.length to the encrypted length and logs the
     * result when the log level has every MSG_LL_DT bit set.
     */
    void writeRecord(RecordMsg msg) throws IOException {

        encrypt(msg);
        msg.length = msg.body.length;

        if ((Log.getLevel() & Log.MSG_LL_DT) == Log.MSG_LL_DT) {
            Log.println(Log.MSG_LL_DT,
                    new StringBuffer(StringDecoder.decode(104593)).append(
                            msg.length).toString());
            Log.println(Log.MSG_LL_DT, StringDecoder.decode(104619));
            Log.printHexasln(Log.MSG_LL_DT, msg.body);
        }
    }
}
