package br.com.jalvalor.ssl;

/**
 * Fields shared by the ClientHello and ServerHello messages: protocol version, the 32-byte
 * random (4 bytes of time, 28 random bytes) and the session ID (null when empty).
 */
abstract class HelloMsg extends HandshakeMsg {

    byte[] version = new byte[2];

    byte[] random;

    byte[] sessionId;

    /** A hello to be sent: version 3.0 and a fresh random. */
    HelloMsg(SSLProviderConfiguration providerConf) {
        super(providerConf);
        version[0] = 3;
        version[1] = 0;
        random = new Random(28, true).getNumber();
    }

    /** A hello received: the header is read by HandshakeMsg, the body by parse. */
    HelloMsg(Messages messages, SSLProviderConfiguration providerConf) throws HandshakeMsgException {
        super(messages, providerConf);
        parse(messages);
    }

    /** Reads version, random and session ID. */
    void parse(Messages messages) throws HandshakeMsgException {
        try {
            version[0] = messages.readByte();
            version[1] = messages.readByte();
            random = messages.readBytes(0, 32);
            int idLength = messages.readByte() & 0xFF;
            sessionId = idLength == 0 ? null : messages.readBytes(0, idLength);
        } catch (MessageException e) {
            throw new HandshakeMsgException("Malformed hello message: " + e.getMessage(), (byte) 41);
        }
    }
}
