/*
 * Reads SSL 3.0 records from an input stream, decrypts them and checks their MAC, keeping keys and
 * a per-record sequence number between calls. readRecord calls fillHeader and then fillBody, which
 * subclasses supply and may route to fillSSL3Header and fillSSL3Body; the body path ends in
 * decrypt and verifyMAC. msg.padding counts the bytes already placed in msg.body, so an
 * interrupted read can continue where it stopped. Until initCipher runs, bodies pass through
 * unchanged.
 */
package br.com.jalvalor.ssl;

import strings.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

abstract class Decrypt {

    /**
     * Bodies longer than this are rejected, but only after they have been read in full.
     */
    protected final int MAX_MSG_SIZE = 18432;

    protected Cipher cipher;

    protected int macSize;

    protected MessageDigest hash;

    protected byte[] macSecret;

    protected byte[] pad_1;

    protected byte[] pad_2;

    /**
     * Counts the records accepted since the last initCipher; each MAC includes it as eight
     * big-endian bytes.
     */
    protected long sequenceNumber;

    protected CipherSpec cipherSpec;

    protected InputStream inSocket;

    protected final SSLProviderConfiguration providerConf;

    Decrypt(InputStream inSocket, SSLProviderConfiguration providerConf) {
        this.inSocket = inSocket;
        this.providerConf = providerConf;
        this.cipher = null;
        // Both names match the value that initCipher treats as unset, so nothing is decrypted or
        // verified before keys arrive.
        this.cipherSpec = new CipherSpec((byte) 1,
                StringDecoder.decode(101589), StringDecoder.decode(101589),
                true, 0, 0, 0, 0, 0, 0, 0);
        this.hash = null;
        this.macSize = 0;
        this.macSecret = null;
        this.pad_1 = null;
        this.pad_2 = null;
        this.sequenceNumber = 0;
    }

    /**
     * Installs the server-side key, IV and MAC secret from the key block, where Encrypt uses the
     * client-side ones. Any failure while building the cipher becomes a RecordException carrying
     * the original message, and the sequence number restarts at zero.
     */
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
                SecretKeySpec keyByte = new SecretKeySpec(keyBlock.serverWriteKey,
                        cipherSpec.getCipherAlgorithm());

                key = cipherSpec.getCipherAlgorithm();
                // The key factory gets the name cut before the first occurrence of the decoded
                // separator, but only when that occurrence is after index 0; the cipher keeps the
                // full name.
                if ((i = key.indexOf(StringDecoder.decode(2337))) > 0) {
                    key = key.substring(0, i);
                }

                SecretKeyFactory keyFactory = providerConf
                        .getSecretKeyFactoryRecord().createSecretKeyFactory(
                                key);

                secretKey = keyFactory.generateSecret(keyByte);

                random = new SecureRandom();

                if (cipherSpec.getIVSize() > 0) {
                    IvParameterSpec ivSpec = new IvParameterSpec(keyBlock.serverIv);
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec, random);
                } else {
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
                }
            } catch (Exception e) {
                throw new RecordException(e.getMessage());
            }
        } else {
            this.cipher = null;
        }

        if (!cipherSpec.getMacAlgorithm().equals(StringDecoder.decode(101589))) {
            macSecret = new byte[keyBlock.serverMacSecret.length];
            System.arraycopy(keyBlock.serverMacSecret, 0, macSecret, 0, macSecret.length);

            // verifyMAC treats this many trailing bytes of each decrypted body as the MAC.
            macSize = cipherSpec.getHashSize();
            try {
                this.hash = providerConf.getCipherSpecHash()
                        .createMessageDigest(cipherSpec.getMacAlgorithm());
            } catch (Exception e) {
                Log.println(
                        Log.ERROR,
                        new StringBuffer(StringDecoder.decode(105420)).append(
                                e.getMessage()).toString());
                throw new RecordException(e.getMessage());
            }
        }
        sequenceNumber = 0;

        pad_1 = new byte[cipherSpec.getHashPaddingSize()];
        pad_2 = new byte[cipherSpec.getHashPaddingSize()];
        for (i = 0; i < cipherSpec.getHashPaddingSize(); i++) {
            pad_1[i] = 0x36;
            pad_2[i] = 0x5c;
        }
    }

    /**
     * Decrypts the body, strips block padding, then checks and removes the MAC. Every failure
     * throws, so the sequence number advances only for accepted records.
     */
    protected void decrypt(RecordMsg msg) throws RecordException {
        byte[] decodedMsg = null;
        byte[] finalMsg = null;
        int i = 0;
        boolean paddingOk = true;

        if (cipher != null) {
            try {
                // update rather than doFinal carries cipher state from one record to the next, so
                // records must be decrypted in the order they arrive.
                decodedMsg = cipher.update(msg.body);
                if (cipherSpec.getCipherType() == CipherSpec.CIPHERTYPE_BLOCK) {
                    // strip the block padding; the last byte holds its length
                    int padLen = decodedMsg[decodedMsg.length - 1] & 0xFF;
                    // With an 8-byte block and a 20-byte MAC, 48 bytes ending in 2 give i = 45;
                    // since 2 < 8 and 45 >= 20, the first 45 bytes (data plus MAC) are kept.
                    i = decodedMsg.length - padLen - 1;
                    if (padLen < cipherSpec.getBlockSize() && i >= macSize) {
                        byte[] paddedMsg = decodedMsg;
                        decodedMsg = new byte[i];
                        System.arraycopy(paddedMsg, 0, decodedMsg, 0,
                                decodedMsg.length);
                    } else {
                        paddingOk = false;
                    }
                }
            } catch (Exception e) {

                throw new RecordException(StringDecoder.decode(105357),
                        (byte) 34,
                        (byte) 5);
            }
        } else {
            decodedMsg = msg.body;
        }

        if (hash != null) {
            finalMsg = verifyMAC(decodedMsg, msg.type);
            if (finalMsg == null) {

                throw new RecordException(StringDecoder.decode(105392),
                        (byte) 32,
                        (byte) 5);
            }
        }

        // Bad padding is raised only after the MAC check, with the same message and codes as a bad
        // MAC.
        if (!paddingOk) {
            throw new RecordException(StringDecoder.decode(105392),
                    (byte) 32,
                    (byte) 5);
        }

        sequenceNumber++;
        if (finalMsg != null) {
            msg.body = new byte[finalMsg.length];
            System.arraycopy(finalMsg, 0, msg.body, 0, finalMsg.length);
        }
    }

    /**
     * Splits off the last macSize bytes and recomputes hash(secret, pad_2, hash(secret, pad_1,
     * sequence, type, length, body)). It returns the body on an exact match and null otherwise,
     * including for input shorter than macSize. digest resets the MessageDigest, so one instance
     * serves both passes.
     */
    protected byte[] verifyMAC(byte[] encodedMsg, byte type) {

        byte a = 0;
        if (encodedMsg.length < macSize) {
            return null;
        }
        byte[] body = new byte[encodedMsg.length - macSize];
        byte[] mac = new byte[macSize];
        byte[] finalMac = null;

        System.arraycopy(encodedMsg, 0, body, 0, body.length);
        System.arraycopy(encodedMsg, body.length, mac, 0, mac.length);

        hash.update(macSecret);
        hash.update(pad_1);
        hash.update(getSequenceBytes());
        hash.update(type);
        // The length goes in as two big-endian bytes, so 300 becomes 0x01 then 0x2C.
        hash.update((byte) ((body.length >>> 8) & 0xFF));
        hash.update((byte) ((body.length >>> 0) & 0xFF));
        byte[] buff = hash.digest(body);

        hash.update(macSecret);
        hash.update(pad_2);
        finalMac = hash.digest(buff);

        if (finalMac.length != mac.length) {
            return null;
        }

        for (a = 0; a < finalMac.length; a++) {
            if (finalMac[a] != mac[a]) {
                return null;
            }
        }

        return body;
    }

    /**
     * Encodes the sequence number as eight big-endian bytes; 258 gives 00 00 00 00 00 00 01 02.
     */
    private byte[] getSequenceBytes() {

        int i = 0;
        byte[] sequenceBytes = new byte[8];

        for (i = 0; i < 8; i++) {
            sequenceBytes[i] = (byte) ((sequenceNumber >>> ((7 - i) * 8)) & 0xFFL);
        }
        return sequenceBytes;
    }

    protected abstract int fillBody(RecordMsg msg) throws IOException,
            RecordException;

    /**
     * Reads the rest of a msg.length-byte body after the msg.padding bytes already in msg.body,
     * then decrypts it and sets msg.length to the plaintext length. Returns -1 if the stream ends
     * first.
     */
    protected int fillSSL3Body(RecordMsg msg) throws IOException,
            RecordException {
        int i = 0;

        if (msg.padding == 0) {
            msg.body = new byte[msg.length];
        }

        try {
            int d = 0;
            int r = this.inSocket.read(msg.body, msg.padding, msg.length
                    - msg.padding);

            msg.padding += r;
            i = msg.padding;
            while (i < msg.length && d != -1) {
                d = this.inSocket.read(msg.body, i, msg.length - i);
                i += d;
                msg.padding += d;
            }
        } catch (InterruptedIOException iioe) {
            // Bytes that arrived before the interruption are counted, so a retry continues after
            // them.
            msg.padding += iioe.bytesTransferred;
            throw iioe;
        }

        if (i < msg.length) {
            return -1;
        }

        if (i > MAX_MSG_SIZE) {

            throw new RecordException(StringDecoder.decode(105319));
        }

        decrypt(msg);

        msg.length = msg.body.length;

        return i;
    }

    protected abstract int fillHeader(RecordMsg msg) throws IOException,
            RecordException;

    /**
     * Reads four header bytes one at a time, requires version bytes 3 and 0, and takes a
     * big-endian length; for example 3, 0, 0x01, 0x40 give 320. A nonzero msg.length means the
     * header is already parsed, so the method returns at once.
     */
    protected int fillSSL3Header(RecordMsg msg) throws IOException,
            RecordException {
        int HEADER_LEN = 4;
        int r = 0;

        if (0 != msg.length) {
            return HEADER_LEN;
        }

        if (msg.padding == 0) {
            msg.body = new byte[HEADER_LEN];
        }

        while (msg.padding < HEADER_LEN && (r = this.inSocket.read()) != -1) {
            msg.body[msg.padding] = (byte) r;
            msg.padding = msg.padding + 1;
        }

        // msg.padding is kept so the next call resumes inside the header.
        if (r == -1) {
            return -1;
        }

        if (msg.body[0] == 3
                && msg.body[1] == 0) {
            msg.header[0] = msg.body[0];
            msg.header[1] = msg.body[1];
            msg.length = (((msg.body[2] & 0xFF) << 8) + ((msg.body[3] & 0xFF) << 0));
        } else {
            throw new RecordException(StringDecoder.decode(105272));
        }

        r = msg.padding;

        // Resetting msg.padding lets fillSSL3Body count body bytes from zero.
        msg.padding = 0;
        return r;
    }

    /**
     * Returns -1 if the header or body is incomplete, otherwise the plaintext length, and logs the
     * record when the log level has every MSG_LL_DT bit set.
     */
    int readRecord(RecordMsg msg) throws IOException, RecordException {

        if (fillHeader(msg) == -1) {
            return -1;
        }

        if (fillBody(msg) == -1) {
            return -1;
        }

        if ((Log.getLevel() & Log.MSG_LL_DT) == Log.MSG_LL_DT) {

            Log.println(Log.MSG_LL_DT, StringDecoder.decode(105245));
            Log.println(Log.MSG_LL_DT,
                    new StringBuffer(StringDecoder.decode(104542))
                            .append(msg.type)
                            .append(StringDecoder.decode(104546))
                            .append(msg.header[0])
                            .append(StringDecoder.decode(1307))
                            .append(msg.header[1])
                            .append(StringDecoder.decode(105262)).append(
                                    msg.length).toString());
            Log.println(Log.MSG_LL_DT, StringDecoder.decode(104521));
            Log.printHexasln(Log.MSG_LL_DT, msg.body);
        }

        return msg.length;
    }
}
