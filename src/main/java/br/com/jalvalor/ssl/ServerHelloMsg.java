/*
 * Models the ServerHello handshake message, both when the server builds it and when it is read
 * from incoming messages. The building constructor picks the cipher suite and compression method
 * and accumulates the body length that serialize writes into the header. The reading constructor
 * rejects a received suite the local list does not know. serialize writes version, random, session
 * id, suite and compression in that order.
 */
package br.com.jalvalor.ssl;

import strings.StringDecoder;

class ServerHelloMsg extends HelloMsg
{
    byte[] cipherSuiteId;               // Ciphersuite selecionada

    byte compressionMethod;             // Método de compressão selecionado

    /**
     * The body length ends as 38 plus the session id length, for example 70 for a 32-byte id.
     */
    ServerHelloMsg(final CiphersuiteList ciphersuites, final CompressionMethodList compressions,
                   final SSLSession session, final ClientHelloMsg clientHello, final SSLProviderConfiguration providerConf)
                   throws HandshakeMsgException
    {
        super(providerConf);
        Log.println(Log.MSG_HL, StringDecoder.decode(111660));

        //
        // Constrói a mensagem na forma serializada
        //

        // Inicializa o tamanho da mensagem hello em bytes
        // Tamanho inicial: version + random
        length = 2 + 32;

        // Tamanho total: previus + cipher(2)
        length += 2;

        // When the session already holds a suite, its 16-bit ID is split big-endian, so 0x002F
        // becomes {0x00, 0x2F}; otherwise a suite common to the client's offer is chosen.
        if ((session.getCiphersuite()) != null) {
            cipherSuiteId = new byte[2];
            cipherSuiteId[0] = (byte) ((session.getCiphersuite().getID() >>> 8) & 0xFF);
            cipherSuiteId[1] = (byte) ((session.getCiphersuite().getID() >>> 0) & 0xFF);

        } else {
            cipherSuiteId = ciphersuites.getCommonID(clientHello.cipherSuiteIds);
        }
        // A null result means no suite was found, and the message fails with code 34 before
        // logging.
        if (cipherSuiteId == null)
            throw new HandshakeMsgException(StringDecoder.decode(111690), (byte) 34);

        // Tamanho total: previus + tamanho do session id(1)
        length += 1;

        if (session.getCompressionMethod() != null) {
            compressionMethod = session.getCompressionMethod().getID();

        } else {
            compressionMethod = compressions.getCommonID(clientHello.compressionIds);
        }
        // A result of -1 is treated as no common compression method.
        if (compressionMethod == -1)
            throw new HandshakeMsgException(StringDecoder.decode(111753), (byte) 34);

        // Tamanho total: previus + comp(1)
        length += 1;

        // Tamanho total: previus + session id
        sessionId = session.getID();
        // A null session id adds nothing here, and serialize then writes a zero length byte.
        if (sessionId != null)
            length += sessionId.length;

        logDetails();
    }

    ServerHelloMsg(final Messages messages, final CiphersuiteList ciphersuites, final SSLProviderConfiguration providerConf)
                   throws HandshakeMsgException
    {
        super(messages, providerConf);
        Log.println(Log.MSG_HL, StringDecoder.decode(112259));

        // The received suite ID, rebuilt as a short, must exist in the supported list, otherwise
        // code 41.
        if ((ciphersuites.getByID(getCipherSuiteId())) == null)
            throw new HandshakeMsgException(StringDecoder.decode(111690), (byte) 41);

        logDetails();
    }

    /**
     * The superclass parse runs first; the two suite bytes and one compression byte follow it, and
     * any MessageException becomes code 41.
     */
    void parse(final Messages messages) throws HandshakeMsgException
    {
        super.parse(messages);

        try {
            cipherSuiteId = messages.readBytes(0, 2);
            compressionMethod = messages.readByte();
        } catch (final MessageException ex) {
            throw new HandshakeMsgException(StringDecoder.decode(110764), (byte) 41);
        }
    }

    short getCipherSuiteId()
    {
        // Both bytes are masked to unsigned before being combined, so {0x00,0x80} gives 128.
        return (short)(((cipherSuiteId[0] & 0xFF) << 8) | (cipherSuiteId[1] & 0xFF));
    }

    byte[] serialize()
    {
        byte[] result = null;
        int offset = 0;

        // length counts only the body, so four bytes are added for the type byte and the 3-byte
        // length.
        result = new byte[length + 4];

        // Serializa o cabeçalho
        result[0] = (byte) 2;
        // A length of 70 is written as 0x00, 0x00, 0x46.
        result[1] = (byte) ((length >>> 16) & 0xFF);
        result[2] = (byte) ((length >>> 8) & 0xFF);
        result[3] = (byte) ((length >>> 0) & 0xFF);

        offset += 4;

        // Serializa os campos da mensagem
        result[offset++] = version[0];
        result[offset++] = version[1];

        System.arraycopy(random, 0, result, offset, random.length);
        offset += random.length;

        // The session id is prefixed by a single length byte.
        if (sessionId == null)
            // Atributo session id tem tamanho zero
            result[offset++] = (byte) 0;
        else {
            // Atributo session id tem tamanho diferente de zero
            result[offset++] = (byte) sessionId.length;
            System.arraycopy(sessionId, 0, result, offset, sessionId.length);
            offset += sessionId.length;
        }

        // The suite and compression come after the session id, the same order parse reads them.
        result[offset++] = cipherSuiteId[0];
        result[offset++] = cipherSuiteId[1];

        result[offset++] = compressionMethod;

        return result;
    }

    /**
     * Both constructors check the suite before calling this, so cipherSuiteId is set here, while
     * the session id may be null.
     */
    private void logDetails()
    {
        Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
        Log.println(Log.MSG_HL_DT, StringDecoder.decode(110540) + version[0] + StringDecoder.decode(11337) + version[1]);
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(110559));
        Log.printHexasln(Log.MSG_HL_DT, random);
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(110578));
        if (sessionId == null)
            Log.println(Log.MSG_HL_DT, StringDecoder.decode(2685));
        else
            Log.printHexasln(Log.MSG_HL_DT, sessionId);

        Log.print(Log.MSG_HL_DT, StringDecoder.decode(111828));
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(110616));
        Log.printHexas(Log.MSG_HL_DT, cipherSuiteId[0]);
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(110620));
        Log.printHexas(Log.MSG_HL_DT, cipherSuiteId[1]);
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(-24621));
        Log.println(Log.MSG_HL_DT, "");

        Log.print(Log.MSG_HL_DT, StringDecoder.decode(111847));
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(110616));
        Log.printHexas(Log.MSG_HL_DT, compressionMethod);
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(-24621));
        Log.println(Log.MSG_HL_DT, "");
        Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
        Log.println(Log.MSG_HL_DT, "");
    }
}
