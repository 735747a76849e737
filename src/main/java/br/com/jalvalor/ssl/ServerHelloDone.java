package br.com.jalvalor.ssl;

/**
 *
 * An instance of this class represents the Server Hello Done message
 *
 * See the SSL/TLS RFC for details
 */
class ServerHelloDone extends HandshakeMessage {

    /** 
     * Constructor used by the server when constructing this message
     * for transmission.
     */
    ServerHelloDone(SSLProviderConfiguration configuration) {
        super(configuration);
        // The message has no body, so its length is always 0.
        length = 0;

        Log.println(8,		StringDecoder.StringTable.decode(202488));
    
    }
    
    /** 
     * Constructor used by the client when receiving this message from a
     * server.
     */
    ServerHelloDone(HandshakeInput dataBuffer, SSLProviderConfiguration configuration) {
        super(dataBuffer, configuration);
        length = 0;
        Log.println(8,		StringDecoder.StringTable.decode(202999));
    }
    
    /** 
     * This message creates a Server Hello Done byte array so that it can be 
     * sent from the server to the client
     */
    @Override
    byte[] encode() {
        byte[] encodedMessage = new byte[4];

        // 14 is the Server Hello Done type, followed by a 3-byte zero length.
        encodedMessage[0] = 14;
        encodedMessage[1] = 0;  // length
        encodedMessage[2] = 0;
        encodedMessage[3] = 0;

        return encodedMessage;
    }
    
}
