package br.com.jalvalor.ssl;

/**
 * This class provides the functionality for marshaling and unmarshaling
 * Client Hello handshake messages.
 *
 * See the SSL/TLS RFC for details.
 */
class ClientHello extends HandshakeMessage2 {

    /** The supported ciphersuites represented by a byte sequence. */
    byte[] cipherSuites;
    
    /** The supported compression methods for this particular connection */
    byte[] compressionMethods;

    /** The raw message bytes, kept when the message was parsed from fixed fields. */
    byte[] rawBytes;


    /** 
     * Constructor which creates this Client Hello message from binary stream 
     * which was extracted from a Record.
     */
    ClientHello(HandshakeInput dataBuffer, SSLProviderConfiguration configuration) throws HandshakeMsgException {
        // The superclass constructor is expected to call parseBody, so fields are set before they
        // are dumped.
        super(dataBuffer, configuration);
        Log.println(8,	StringDecoder.StringTable.decode(201595));
    
        dumpFields();
    }
    
    /** 
    * Constructor which creates this Client Hello message from scratch
    */
    ClientHello(CiphersuiteList ciphersuites,
                CompressionMethodList compressionMethods,
                SSLSession selfSession,
                SSLProviderConfiguration configuration) {
        super(configuration);

        Log.println(8,	StringDecoder.StringTable.decode(203545));
        
        this.cipherSuites = ciphersuites.getIDList();
        this.compressionMethods = compressionMethods.getIDList();
        
        this.rawBytes = null;
        // 34 = 2 version bytes + 32 random bytes.
        this.length = 34; // random + version
        length++;   // sessionId Length value
        
        if (selfSession.getID() != null) {
            // drop the session ID if its ciphersuite is not in the offered list
            
            if(ciphersuites.getByID(selfSession.getCiphersuite().getID()) == null) {
                selfSession.setId(null);
            }
            else {
            
                length += selfSession.getID().length; // sessionId
            }
        }    
        
        this.sessionId = selfSession.getID();
                
        length += 2;    // cipherSuites length value
        if(cipherSuites != null)
            length += cipherSuites.length;
            
        length++;   // compressionMethods length value
        if(this.compressionMethods != null)
            length += this.compressionMethods.length;
        
         dumpFields();
    }

    /** Retrieves all fields that are specific to this message 
     * from the dataBuffer.
     */
    @Override
    void parseBody(HandshakeInput dataBuffer) throws HandshakeMsgException {
        int tmpLo;
        int tmpHi;

        // Content type 22 means a regular handshake record; anything else is parsed by the
        // fixed-field layout.
        if (dataBuffer.contentType == 22)
        {
            super.parseBody(dataBuffer);

            try {
                short lenOfSuites = dataBuffer.readShort();     
                // A short cannot exceed 65535, so only the lower bound applies, and a length with
                // the top bit set reads as negative and fails it.
                if (lenOfSuites < 2 || lenOfSuites > 65535 || (lenOfSuites & 1) != 0)
                    throw new HandshakeMsgException(StringDecoder.StringTable.decode(201877), (byte)41);
                cipherSuites = dataBuffer.readBytes(0, lenOfSuites);                
                // A byte read above 127 becomes negative in the cast, so it fails the lower bound
                // of 1.
                short lenOfCompressions = (short)dataBuffer.readByte();
                if (lenOfCompressions < 1 || lenOfCompressions > 255)
                    throw new HandshakeMsgException(StringDecoder.StringTable.decode(201926), (byte)41);
                compressionMethods = dataBuffer.readBytes(0, lenOfCompressions);
            
            } catch (MessageException e ) {
                throw new HandshakeMsgException(StringDecoder.StringTable.decode(201981), (byte)41);
            }
        }
        else
        { 
            parseFixedFields(dataBuffer);
            // That layout carries no compression list, so a single method 0 is filled in.
            compressionMethods = new byte[1]; // there must be at least 1 compression method of value 0
            compressionMethods[0]=0;      
        }
    }
    
    /** Parses all fields from a raw buffer. */
    private void parseFixedFields(HandshakeInput dataBuffer) throws HandshakeMsgException {
        int tmpLo;
        int lenOfSuites;
        byte suiteFirstByte;
        int szCipherSuites = 0;
        int szCompressionMethods = 0;
        byte tmpByte;
        byte[] tmpByteArray = null;

        try {
            // All bytes are kept so that encode can send them back exactly as received.
            rawBytes = dataBuffer.readAll();
            version[0] = dataBuffer.readByte();
            version[1] = dataBuffer.readByte();

            // Only version 3.0 is accepted in this layout.
            if (version[0] != 3 || version[1] != 0)
                throw new HandshakeMsgException(StringDecoder.StringTable.decode(201731), (byte)41);
        
            lenOfSuites = (int)dataBuffer.readChar();
            int szSessionId = dataBuffer.readChar();

            // A nonzero session ID length is rejected with description 34 rather than 41.
            if (szSessionId != 0) 
                throw new HandshakeMsgException(StringDecoder.StringTable.decode(202007), (byte)34);

            int szRandom = (int)dataBuffer.readChar();
            if (szRandom < 16)
                throw new HandshakeMsgException(StringDecoder.StringTable.decode(202046), (byte)41);

            // Each entry is 3 bytes, so 9 bytes of suites means 3 entries.
            if (lenOfSuites % 3 != 0)
                throw new HandshakeMsgException(StringDecoder.StringTable.decode(201877), (byte)41);

            // 8 counts the 2 version bytes and three 2-byte length fields; the sum is done in long
            // so it cannot overflow.
            if (rawBytes == null || 8L + lenOfSuites + szSessionId + szRandom > rawBytes.length)
                throw new HandshakeMsgException(StringDecoder.StringTable.decode(201981), (byte)41);

            int szSelectedSuites=0;
            // A first pass counts entries whose first byte is 0 so the array can be sized before
            // reading.
            for(int i = 0; i < lenOfSuites; i+=3)
            {
                tmpByte = dataBuffer.peekByte(i);
                if(tmpByte == 0) {
                    szSelectedSuites ++;
                }   

            }
         
            if (szSelectedSuites == 0)
                throw new HandshakeMsgException(StringDecoder.StringTable.decode(201877), (byte)41);
                        
            // Only the last two bytes of each kept entry are stored; for example, 2 kept entries
            // give 4 bytes.
            cipherSuites = new byte[szSelectedSuites * 2];
            int suiteIndex = 0;
            int j;
            for(j = 0; j < lenOfSuites; j+=3)
            {
                if((suiteFirstByte = dataBuffer.readByte()) == 0x00) {
                    cipherSuites[suiteIndex] = dataBuffer.readByte();
                    cipherSuites[suiteIndex + 1] = dataBuffer.readByte();
                    suiteIndex += 2;
                }
                else {
                    // A skipped entry still consumes its two remaining bytes so reads stay
                    // aligned.
                    tmpLo = dataBuffer.readShort();
                }
            }
            
            random = new byte[32];
            
            tmpByteArray = dataBuffer.readBytes(0, szRandom);
            
            //Right justify and pad the random number to 32 bytes
            for(j = szRandom -1, tmpLo = random.length-1; 
                j >= 0 && tmpLo >= 0; 
                tmpLo--, j--){
                
                random[tmpLo] = tmpByteArray[j];
            }
            
            //If there is any unused random number, pad with zeros
            while (tmpLo >= 0)
                random[tmpLo--] = 0;
            
        } catch(MessageException e) {
            Log.println(128,StringDecoder.StringTable.decode(200123));        
            throw new HandshakeMsgException(StringDecoder.StringTable.decode(201981), (byte)41);
        }
    }
    
    /** Encodes this message, or the raw bytes it was parsed from. */
    @Override
    byte[] encode() {
        byte[] encodedMessage = null;
    
        if (rawBytes == null) {
            // The 4 extra bytes are the type byte and the 3-byte length.
            encodedMessage = new byte[length + 4];
        
            encodedMessage[0] = 1;
            encodedMessage[1] = (byte)((length >>> 16) & 0xff);  // length
            encodedMessage[2] = (byte)((length >>>  8) & 0xff);
            encodedMessage[3] = (byte)((length >>>  0) & 0xff);
        
            encodedMessage[4] = version[0];
            encodedMessage[5] = version[1];
        
            // Copy the 32 bytes of nonce data into the message.
            System.arraycopy(random, 0, encodedMessage, 6, random.length);
            int index = 6 + random.length;
        
            if (sessionId == null) {
                // Session ID is not in use, so pack a zero length
                encodedMessage[index] = (byte)0x00;
                index++;
            }
            else {
                // Session ID is in use, so pack the length and the ID
                encodedMessage[index] = (byte)sessionId.length;
                System.arraycopy(sessionId, 0, encodedMessage, index+1, sessionId.length);
                index+=sessionId.length+1;
            }
        
        
            if (cipherSuites == null) {
                // Ciphersuites are not in use, so pack a zero length
                encodedMessage[index] = (byte)0x00;
                encodedMessage[index+1] = (byte)0x00;
                index+=2;
            }
            else {
                // Ciphersuites are in use, so pack the length and the list.
                encodedMessage[index] = (byte)((cipherSuites.length >>>  8) & 0xff);  // length
                encodedMessage[index+1] = (byte)((cipherSuites.length >>>  0) & 0xff);
                System.arraycopy(cipherSuites, 0, encodedMessage, index+2, cipherSuites.length);
                index+=2+cipherSuites.length;
            }
        
            if (compressionMethods == null) {
                // Compression algorithms are not in use, so pack a zero length
                encodedMessage[index] = (byte)0x00;
                index++;
            }
            else {
                // Compression algorithms are  in use, so pack the length and the list.
                encodedMessage[index] = (byte)((compressionMethods.length >>>  0) & 0xff);
                System.arraycopy(compressionMethods, 0, encodedMessage, index+1, compressionMethods.length);
                index+=1+compressionMethods.length;
            }
        } else {
            // The message built this way has one type byte and no 3-byte length before the kept
            // bytes.
            encodedMessage = new byte[rawBytes.length + 1];

            encodedMessage[0] = 1;
                
            System.arraycopy(rawBytes, 0, encodedMessage, 1, rawBytes.length);            
        }    

        return encodedMessage;
    }

    private void dumpFields() {
        int i;
        
        Log.println(16,StringDecoder.StringTable.decode(200011));
        Log.println(16,StringDecoder.StringTable.decode(201627)+version[0]+StringDecoder.StringTable.decode(859)+version[1]);
        Log.print(16,StringDecoder.StringTable.decode(201646));
        Log.printHexasln(16,random);
        Log.print(16,StringDecoder.StringTable.decode(201665));
        if (sessionId == null)
            Log.println(16,StringDecoder.StringTable.decode(68017));
        else
            Log.printHexasln(16,sessionId);
        Log.print(16,StringDecoder.StringTable.decode(201684));
        if (cipherSuites != null) {
                
            // Entries are written two bytes at a time, so an odd-length array would read past its
            // end.
            for (i=0; i<cipherSuites.length; i+=2) {
                if (i > 0)
                    Log.print(16,StringDecoder.StringTable.decode(-11670));
            
                Log.print(16,StringDecoder.StringTable.decode(201703));
            
                Log.printHexas(16,cipherSuites[i]);
                Log.print(16,StringDecoder.StringTable.decode(201707));
                Log.printHexas(16,cipherSuites[i+1]);
                Log.print(16,StringDecoder.StringTable.decode(74910));
            }
      }
      else
            Log.print(16,StringDecoder.StringTable.decode(-21159));
      Log.println(16,"");
      Log.print(16,StringDecoder.StringTable.decode(201712));
    
      if (compressionMethods != null) {
            for (i=0; i<compressionMethods.length; i++) {
            
                if (i > 0)
                    Log.print(16,StringDecoder.StringTable.decode(-11670));
                
                Log.print(16,StringDecoder.StringTable.decode(201703));
                Log.printHexas(16,compressionMethods[i]);            
                Log.print(16,StringDecoder.StringTable.decode(74910));
            }
      }    
      else
        Log.print(16,StringDecoder.StringTable.decode(-21159));

      Log.println(16,"");
      Log.println(16,StringDecoder.StringTable.decode(200011));
      Log.println(16,"");
    }

}
