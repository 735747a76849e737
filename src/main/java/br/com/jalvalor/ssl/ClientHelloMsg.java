package br.com.jalvalor.ssl;

import Strings.StringDecoder;

/**
 * Implementation of the ClientHello message.
 * <BR>
 * Objects from this class can be generated from a Messages Object or from the supported cipher suites and
 * compression methods on client side and the SSLSession.
 */
class ClientHelloMsg extends HelloMsg {

    /**
     * Set only for SSLv2-format hellos. When it is non-null, serialize emits it instead of
     * rebuilding the SSLv3 fields.
     */
    byte[] rawBody;
    byte[] cipherSuiteIds;
    byte[] compressionIds;

    /**
     * Generates a ClientHelloMsg from the enabled cipher suites and compression methods and the session to resume.
     * <BR>
     * The session ID is dropped from the session if its cipher suite is not in <i>cipherSuites</i>.
     * @param cipherSuites the cipher suites offered.
     * @param compressionMethods the compression methods offered.
     * @param session the session to resume.
     * @param pConf the current instance of the provider configuration.
     */
    ClientHelloMsg(CiphersuiteList cipherSuites, CompressionMethodList compressionMethods, SSLSession session,
                   SSLProviderConfiguration pConf) {
        super(pConf);

        Log.println(Log.MSG_HL, StringDecoder.decode(112479));
        // Either list may be null when nothing is enabled; serialize then writes a zero length for
        // it.
        cipherSuiteIds = cipherSuites.getIDList();
        compressionIds = compressionMethods.getIDList();
        rawBody = null;
        //version (2) + random (32)
        length = 34;

        //SessionID len is stored in 1 byte
        length++;

        // A resumable ID is kept only if its cipher suite is still offered. Otherwise the ID is
        // cleared on the session object itself, so later reads of that session see no ID either.
        if( session.getID() != null ) {
            if( cipherSuites.getByID(session.getCiphersuite().getID()) == null ) {
                session.setId(null);
            } else {
                length += session.getID().length;
            }
        }
        // This is read after the check above, so a dropped ID is never sent.
        sessionId = session.getID();

        //Cipher suites length (2 bytes) and list
        length += 2;
        // Example: no session, four suites and one compression method give 34 + 1 + 2 + 8 + 1 + 1
        // = 47.
        if( cipherSuiteIds != null ) {
            length += cipherSuiteIds.length;
        }

        //Compression length (1 byte) and list
        length++;
        if( compressionIds != null ) {
            length += compressionIds.length;
        }

        logHello();
    }


    /**
     * Generates a ClientHelloMsg from a Messages Object.
     * <BR>
     * The message is decoded in SSLv3 or SSLv2 format, automatically. A SSLv2 message is stored
     * without SSLv2 message flags and in SSLv3 format.
     */
    ClientHelloMsg(Messages message, SSLProviderConfiguration pConf) throws HandshakeMsgException {
        super(message, pConf);
        Log.println(Log.MSG_HL, StringDecoder.decode(110508));
        logHello();
    }

    /**
     * Parses a ClientHelloMsg from a Messages Object.
     */
    void parse(Messages message) throws HandshakeMsgException {

        //Verify if it is a SSLv3 ClientHelloMsg
        if( message.contentType == 22 ) {
            // Records of this content type are parsed as SSLv3 and anything else is tried as
            // SSLv2. The superclass reads the common hello fields, then the two lists follow.
            super.parse(message);
            byte compLen = 0;
            try {
                short csLen = message.readShort();
                // Each suite ID is two bytes, so a length that is odd or below two is rejected.
                if( csLen < 2 || csLen > 65535 || (csLen & 1) != 0 ) {
                    throw new HandshakeMsgException(StringDecoder.decode(110790), (byte) 41);
                }
                cipherSuiteIds = message.readBytes(0, csLen);

                compLen = message.readByte();
                // At least one compression method must be listed.
                if( compLen < 1 || compLen > 255 ) {
                    throw new HandshakeMsgException(StringDecoder.decode(110839), (byte) 41);
                }

                compressionIds = message.readBytes(0, compLen);

            } catch( MessageException ex ) {
                // Running out of data in any field is reported as a malformed message.
                throw new HandshakeMsgException(StringDecoder.decode(110894), (byte) 41);
            }

        } else {
            //Else try to parse a SSLv2 message
            parseV2(message);
            //Add the compression field in the SSLv2
            compressionIds = new byte[1];
            // SSLv2 hellos carry no compression list, so a single method ID 0 is recorded.
            compressionIds[0] = 0;
        }
    }


    /**
     * Try to parse a ClientHello SSLv2 message.
     */
    private void parseV2(Messages message) throws HandshakeMsgException {
        int i;
        byte totalSCS = 0;
        char scsLen = '\000';
        char chLen  = '\000';
        int  posList = 0;
        int j = 0;
        byte[] rand = null;

        try {
            // The whole body is captured before any read so serialize can reproduce it unchanged.
            rawBody = message.toByteArray();

            version[0] = message.readByte();
            version[1] = message.readByte();

            // Only version 3.0 is accepted inside an SSLv2-format hello.
            if( version[0] != 3 || version[1] != 0 ) {
                throw new HandshakeMsgException(StringDecoder.decode(110644), (byte) 41);
            }

            //The Session ID length must be ZERO
            scsLen = message.readChar();
            // The first length belongs to the cipher spec list. The second is the session ID
            // length, which must be zero.
            if( message.readChar() != 0 ) {
                throw new HandshakeMsgException(StringDecoder.decode(110920), (byte) 34);
            }

            //Read in short the lenght of the Random and verify its value
            chLen = message.readChar();
            // The challenge must be at least 16 bytes because it becomes the Random below.
            if( chLen < 16 ) {
                throw new HandshakeMsgException(StringDecoder.decode(110959), (byte) 41);
            }

            // Each SSLv2 cipher spec is three bytes. peek counts, without consuming, those with a
            // zero first byte, since only they map to a two-byte SSLv3 ID.
            for( i =  0; i < scsLen;  i += 3) if ( message.peek(i + 0) == 0) totalSCS++;
            if( totalSCS == 0 ) {
                throw new HandshakeMsgException(StringDecoder.decode(110790), (byte) 41);
            }

            // Sized from the count above, so the second pass must select exactly the same specs.
            cipherSuiteIds = new byte[totalSCS * 2];
            for( i = 0, posList = 0 ; i < scsLen ; i += 3 )   {
                if( message.readByte() == 0 ) {
                    cipherSuiteIds[posList + 0] = message.readByte();
                    cipherSuiteIds[posList + 1] = message.readByte();
                    posList += 2;

                } else {
                    //SSLv2-only cipher kinds are not supported
                    message.readShort();   //skip this type
                }
            }
            //Generates a Random out of the RawChallenge (requiring padding)
            this.random = new byte[32];
            // The challenge is right-aligned in the 32-byte Random and padded with zeros on the
            // left; a longer challenge keeps only its last 32 bytes. Example: a 16-byte challenge
            // fills bytes 16 to 31, and bytes 0 to 15 become zero.
            rand = message.readBytes(0, chLen);
            for( i = chLen - 1, j = 31 ; i >= 0 && j >= 0; i--, j--) {
                this.random[j] = rand[i];
            }
            if( j >= 0 ) {   //fill remains positions with ZERO
                for( i = j ; i >= 0 ; i--) {
                    this.random[i] = 0;
                }
            }

        } catch( MessageException ex ) {
            //Logged and reported as a malformed message
            Log.println(Log.EXCEPTION, StringDecoder.decode(109049));
            // A MessageException from a short read is logged and then turned into a
            // malformed-message error.
            throw new HandshakeMsgException(StringDecoder.decode(110894), (byte) 41);
        }

    }
    
    /**
     * Serializes the ClientHelloMsg object as an stream of bytes.
     * <BR>
     * @return Array of bytes that represents the ClientHelloMsg Object.
     */
    byte[] serialize() {
        byte[] result = null;
        int pos = 0;

        // Hellos built locally or parsed from SSLv3 are rebuilt field by field; an SSLv2 hello is
        // re-emitted from its raw body.
        if( rawBody == null ) {
            //Initialize the Array (add 4 bytes for the SSLv3 Header)
            result = new byte[length + 4];

            //Writes the HandshakeMsg common header
            result[0] = 1;
            // Body length as 24-bit big-endian after the type byte.
            result[1] = (byte)((length >>> 16) & 0xFF);
            result[2] = (byte)((length >>> 8) & 0xFF);
            result[3] = (byte)((length >>> 0) & 0xFF);

            pos = 4;
            //Writes the ClientHelloMessage Data
            result[pos++] = version[0];
            result[pos++] = version[1];

            //Writes the Random Data
            System.arraycopy(this.random, 0, result, pos, this.random.length);
            pos += this.random.length;

            //Writes the session ID (if exists)
            if( sessionId == null ) {
                result[pos++] = 0;         //SessionID Length (ZERO to indicate a no session)

            } else {
                // The session ID length takes one byte, matching the single length byte counted in
                // the constructor.
                result[pos++] = (byte)sessionId.length;
                System.arraycopy(sessionId, 0, result, pos, sessionId.length);
                pos += sessionId.length;
            }

            //Writes the cipherSuite Length and cipherSuitesList (if exists)
            if( cipherSuiteIds == null ) {
                result[pos++] = 0; //Length (high byte)
                result[pos++] = 0; //Length (low byte)
            } else {
                result[pos++] = (byte)((cipherSuiteIds.length >>> 8) & 0xFF); //Length (high byte)
                result[pos++] = (byte)((cipherSuiteIds.length >>> 0) & 0xFF); //Length (low byte)
                System.arraycopy(cipherSuiteIds, 0, result, pos, cipherSuiteIds.length);
                pos += cipherSuiteIds.length;
            }

            //Writes the Compression list and Len
            if( compressionIds == null ) {
                result[pos++] = 0;
            } else {
                result[pos++] = (byte)((compressionIds.length >>> 0) & 0xff);
                System.arraycopy(compressionIds, 0, result, pos, compressionIds.length);
                pos += compressionIds.length;
            }

        } else {
            // The raw form is one type byte followed by the raw body, with no 3-byte length.
            result = new byte[1 + rawBody.length];
            result[0] = 1;
            System.arraycopy(rawBody, 0, result, 1, rawBody.length);
        }
        return result;
    }


    /**
     * Prints the ClientHello message with cipherSuites and compression on Logger.
     * <BR>
     * Only information defined in the protocol is printed, some implementations details like internal definitions about
     * the cipherSuites are omitted.
     */
    private void logHello() {
        int i;
        Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
        Log.println(Log.MSG_HL_DT, new StringBuffer(StringDecoder.decode(110540)).append(version[0]).append(StringDecoder.decode(11337)).append(version[1]).toString());
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(110559)); Log.printHexasln(Log.MSG_HL_DT, random);
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(110578));
        if( sessionId == null ) Log.println(Log.MSG_HL_DT, StringDecoder.decode(2685));
        else Log.printHexasln(Log.MSG_HL_DT, sessionId);
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(110597));
        if( cipherSuiteIds != null ) {
            for( i = 0; i < cipherSuiteIds.length; i+=2 ) {
                if( i > 0 ) Log.print(Log.MSG_HL_DT, StringDecoder.decode(1307));
                Log.print(Log.MSG_HL_DT, StringDecoder.decode(110616)); Log.printHexas(Log.MSG_HL_DT, cipherSuiteIds[i + 0]);
                Log.print(Log.MSG_HL_DT, StringDecoder.decode(110620)); Log.printHexas(Log.MSG_HL_DT, cipherSuiteIds[i + 1]);
                Log.print(Log.MSG_HL_DT, StringDecoder.decode(-24621));
            }
        } else {
            Log.print(Log.MSG_HL_DT, StringDecoder.decode(-25753));
        }
        Log.println(Log.MSG_HL_DT, "");
        Log.print(Log.MSG_HL_DT, StringDecoder.decode(110625));
        if( compressionIds != null ) {
            for( i = 0; i < compressionIds.length; i++ ) {
                if( i > 0 ) Log.print(Log.MSG_HL_DT, StringDecoder.decode(1307));
                Log.print(Log.MSG_HL_DT, StringDecoder.decode(110616)); Log.printHexas(Log.MSG_HL_DT, compressionIds[i]);
                Log.print(Log.MSG_HL_DT, StringDecoder.decode(-24621));
            }
        } else {
            Log.print(Log.MSG_HL_DT, StringDecoder.decode(-25753));
        }
        Log.println(Log.MSG_HL_DT, "");
        Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
        Log.println(Log.MSG_HL_DT, "");
    }


}
