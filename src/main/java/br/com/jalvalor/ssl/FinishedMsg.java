/*
 * Builds or checks a handshake Finished message made of two keyed hashes, stored in md5Hash (16
 * bytes) and sha1Hash (20 bytes). The hashes cover the handshake messages so far, the sender's
 * label and the master secret. One constructor computes the hashes for sending; the other reads
 * the peer's values and throws unless they match the recomputed ones. Both use computeHash, which
 * reads the messages from the shared Handshake object in a fixed order, and serialize writes the
 * 40-byte wire form.
 */
package br.com.jalvalor.ssl;

import strings.StringDecoder;

import java.security.MessageDigest;

class FinishedMsg extends HandshakeMsg {

    byte[] md5Hash;
    byte[] sha1Hash;

    private static final byte[] clientLabel = { 0x43, 0x4c, 0x4e, 0x54 };
    private static final byte[] serverLabel = { 0x53, 0x52, 0x56, 0x52 };

    private Handshake handshake;
    /**
     * Zero puts the client label into the hash; any other value puts in the server label.
     */
    private byte senderRole;

    /**
     * Computes both hashes for sending from the messages already stored in msgs.
     */
    FinishedMsg(byte roleId, Handshake msgs,
            SSLProviderConfiguration providerConf) throws HandshakeMsgException {
            
        super(providerConf);

        Log.println(Log.MSG_HL, StringDecoder.decode(111026));

        md5Hash = new byte[16];
        sha1Hash = new byte[20];

        senderRole = roleId;
        handshake = msgs;

        System.arraycopy(computeHash(StringDecoder.decode(101669)), 0, md5Hash, 0, 16);
        System.arraycopy(computeHash(StringDecoder.decode(101744)), 0, sha1Hash, 0, 20);

        logHashes();
    }

    /**
     * Parses a received message: the first 16 bytes and the remainder are the peer's hashes. Any
     * read error, length difference or byte mismatch throws a HandshakeMsgException with code 34.
     */
    FinishedMsg(Messages msgs, byte roleId, Handshake handsh,
            SSLProviderConfiguration providerConf) throws HandshakeMsgException {

        super(msgs, providerConf);

        byte[] comp_md5 = new byte[16];
        byte[] comp_sha1 = new byte[20];

        Log.println(Log.MSG_HL, StringDecoder.decode(108834));

        senderRole = roleId;
        handshake = handsh;

        try {
            md5Hash = msgs.readBytes(0, 16);
            sha1Hash = msgs.readRemaining();
        } catch (MessageException e) {
            throw new HandshakeMsgException(StringDecoder.decode(108862),
                    (byte) 34);
        }

        System.arraycopy(computeHash(StringDecoder.decode(101669)), 0, comp_md5, 0, 16);
        System.arraycopy(computeHash(StringDecoder.decode(101744)), 0, comp_sha1, 0, 20);

        // A remainder that is not exactly 20 bytes is rejected here, before the byte comparison.
        if (comp_md5.length != md5Hash.length
                || comp_sha1.length != sha1Hash.length) {
            throw new HandshakeMsgException(StringDecoder.decode(108904),
                    (byte) 34);
        }

        for (int i = 0; i < 16; i++) {
            if (comp_md5[i] != md5Hash[i]) {
                throw new HandshakeMsgException(StringDecoder.decode(108904),
                        (byte) 34);
            }
        }

        for (int i = 0; i < 20; i++) {
            if (comp_sha1[i] != sha1Hash[i]) {
                throw new HandshakeMsgException(StringDecoder.decode(108904),
                        (byte) 34);
            }
        }

        logHashes();
    }

    private void updateSenderLabel(MessageDigest hash) {

        if (senderRole == 0) {
            hash.update(clientLabel);
        } else {
            hash.update(serverLabel);
        }
    }

    /**
     * Feeds the serialized handshake messages in a fixed order, skipping any that are null, and
     * also skips the client certificate when it is empty. Both sides must hash the same messages
     * in the same order, or the hashes differ. When clientFinishedMsg is already stored it is
     * hashed too, so a Finished computed after it covers it.
     */
    private void updateHandshakeHashes(MessageDigest hash) {

        hash.update(handshake.clientHelloMsg.serialize());

        hash.update(handshake.serverHelloMsg.serialize());
        if (handshake.serverCertificateMsg != null) {
            hash.update(handshake.serverCertificateMsg.serialize());
        }

        if (handshake.serverKeyExchangeMsg != null) {
            hash.update(handshake.serverKeyExchangeMsg.serialize());
        }

        if (handshake.certificateRequestMsg != null) {
            hash.update(handshake.certificateRequestMsg.serialize());
        }

        if (handshake.serverHelloDoneMsg != null) {
            hash.update(handshake.serverHelloDoneMsg.serialize());
        }

        if (handshake.clientCertificateMsg != null) {
            if (!handshake.clientCertificateMsg.isEmpty()) {
                hash.update(handshake.clientCertificateMsg.serialize());
            }
        }

        if (handshake.clientKeyExchangeMsg != null) {
            hash.update(handshake.clientKeyExchangeMsg.serialize());
        }

        if (handshake.certificateVerifyMsg != null) {
            hash.update(handshake.certificateVerifyMsg.serialize());
        }

        if (handshake.clientFinishedMsg != null) {
            hash.update(handshake.clientFinishedMsg.serialize());
        }

        if (handshake.serverFinishedMsg != null) {
            hash.update(handshake.serverFinishedMsg.serialize());
        }

    }

    /**
     * Computes digest(secret, pad_2, digest(messages, label, secret, pad_1)) with one
     * MessageDigest, which digest resets between passes. Any exception becomes a
     * HandshakeMsgException with code 34.
     */
    private byte[] computeHash(String hashAlgorithm)
            throws HandshakeMsgException {

        byte pad_1[] = null;
        byte pad_2[] = null;
        byte buff[] = null;
        int i = 0;

        try {
            MessageDigest hash = providerConf.getCipherSpecHash()
                    .createMessageDigest(hashAlgorithm);
            // The first decoded algorithm name gets 48-byte pads and the second gets 40-byte ones;
            // the bytes are the 0x36 and 0x5c pads of the SSL 3.0 construction.
            if (hashAlgorithm.equals(StringDecoder.decode(101669))) {
                pad_1 = new byte[48];
                pad_2 = new byte[48];
                for (i = 0; i < 48; i++) {
                    pad_1[i] = (byte) 0x36;
                    pad_2[i] = (byte) 0x5c;
                }
            } else if (hashAlgorithm.equals(StringDecoder.decode(101744))) {
                pad_1 = new byte[40];
                pad_2 = new byte[40];
                for (i = 0; i < 40; i++) {
                    pad_1[i] = (byte) 0x36;
                    pad_2[i] = (byte) 0x5c;
                }
            }

            updateHandshakeHashes(hash);
            updateSenderLabel(hash);

            hash.update(handshake.masterSecret);
            buff = hash.digest(pad_1);
            hash.update(handshake.masterSecret);
            hash.update(pad_2);
            return hash.digest(buff);
        } catch (Exception e) {
            throw new HandshakeMsgException(StringDecoder.decode(109003),
                    (byte) 34);
        }
    }

    /**
     * Writes type byte 20, a three-byte big-endian body length of 36 (16 + 20), then md5Hash at
     * offset 4 and sha1Hash at offset 20, 40 bytes in all. It also sets the inherited length
     * field.
     */
    byte[] serialize() {

        length = 36;
        byte[] buf = new byte[length + 4];

        buf[0] = 20;
        buf[1] = (byte) ((length >>> 16) & 0xff);
        buf[2] = (byte) ((length >>> 8) & 0xff);
        buf[3] = (byte) ((length >>> 0) & 0xff);

        System.arraycopy(md5Hash, 0, buf, 4, 16);
        System.arraycopy(sha1Hash, 0, buf, 20, 20);

        return buf;
    }

    private void logHashes() {

        // Prints both hashes only when every MSG_HL_DT bit is set in the log level.
        if ((Log.getLevel() & Log.MSG_HL_DT) == Log.MSG_HL_DT) {
            Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
            Log.print(Log.MSG_HL_DT, StringDecoder.decode(108983));
            Log.printHexasln(Log.MSG_HL_DT, md5Hash);
            Log.print(Log.MSG_HL_DT, StringDecoder.decode(108993));
            Log.printHexasln(Log.MSG_HL_DT, sha1Hash);
            Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
            Log.println(Log.MSG_HL_DT, "");
        }
    }
}
