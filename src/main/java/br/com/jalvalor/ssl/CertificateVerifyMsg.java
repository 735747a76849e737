/*
 * Builds the handshake message in which the client proves it holds the private key for its
 * certificate, and checks that proof when the message arrives. The outbound constructor signs and
 * the inbound one parses and verifies, both through signOrVerify, which digests the earlier
 * handshake messages and the master secret held by the Handshake. Certificates of the two RSA
 * types sign a 36-byte concatenation of two computeFinishedData digests with a Cipher. Other
 * certificates feed a digest into a Signature. The signature field is shared by both paths and by
 * serialize, which writes it after a 4-byte header and a 2-byte length.
 */
package br.com.jalvalor.ssl;

import strings.StringDecoder;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.Cipher;

/**
 * Certificate verify message.
 *
 * This class holds SSLCertificateVerifyMsg specific behaviour.
 *
 * @see HandshakeMsg
 *
 */
class CertificateVerifyMsg extends HandshakeMsg {

    //
    // Instance members
    //

    private byte[] signature;

    //
    // Constructors
    //

    /**
     * Message constructor used for outbound messages. Creates an outbound message
     * signed over the messages of the specified handshake.
     *
     * @param handshake Handshake of which this message is part.
     * @param conf      Provider configuration containing all the algorithms
     *                  used in cryptographic operations.
     * @throws HandshakeMsgException If a message cannot be created.
     */
    CertificateVerifyMsg(Handshake handshake, SSLProviderConfiguration conf)
        throws HandshakeMsgException {

        super(conf);
        
        Log.println(Log.MSG_HL, StringDecoder.decode(112324));
        // The signature must be set before append logs it and serialize copies it, and
        // applySignature also grows the inherited length that serialize relies on.
        this.applySignature(handshake);
        this.append();
    }

    /**
     * Message constructor used for inbound messages. Creates an inbound message using the
     * received data and verifies its signature against the specified handshake.
     *
     * @param serializedData Received handshake message data.
     * @param handshake      Handshake of which this message is part.
     * @param conf           Provider configuration containing all the algorithms
     *                       used in cryptographic operations.
     * @throws HandshakeMsgException If a message cannot be created.
     */
    CertificateVerifyMsg(Messages serializedData, Handshake handshake, SSLProviderConfiguration conf)
            throws HandshakeMsgException {

        super(serializedData, conf);
        try {
            Log.println(Log.MSG_HL, StringDecoder.decode(109080));
            // A two-byte length prefix is read first, then that many signature bytes, which
            // verifySignature checks at once.
            signature = serializedData.readBytes(0, serializedData.readShort());
            this.verifySignature(handshake);
        } catch (MessageException e) {
            // Only MessageException from malformed data is mapped here; a failed verification
            // throws HandshakeMsgException itself and is not caught.
            throw new HandshakeMsgException(StringDecoder.decode(109118), (byte) 34);
        }
        this.append();
    }

    //
    // Implementation
    //

    /**
     * @throws HandshakeMsgException
     */
    protected void applySignature(Handshake handshake) throws HandshakeMsgException {
        this.signOrVerify(handshake, true);
        // The extra 2 bytes are the signature length prefix written by serialize, so a 128-byte
        // signature adds 130.
        length += signature.length + 2;
    }

    /**
     * @throws HandshakeMsgException
     */
    protected void verifySignature(Handshake handshake) throws HandshakeMsgException {
        this.signOrVerify(handshake, false);
    }

    /**
     * Signs (isSign true) or verifies (isSign false) the certificate verify data.
     *
     * @throws HandshakeMsgException
     */
    private void signOrVerify(Handshake handshake, boolean isSign) throws HandshakeMsgException {

        try {
            // The client certificate supplies the private key when signing and the public key when
            // verifying.
            SSLX509Certificate clientCert = handshake.clientCertificateMsg.getPrincipal();
            
            // Any certificate type other than the two RSA types takes the digest-and-Signature
            // path.
            if ( clientCert.getType() != SSLX509Certificate.CERTTYPE_RSA_SIGN &&
                 clientCert.getType() != SSLX509Certificate.CERTTYPE_RSA_EPHEMERAL_DH) {
            
              // 2. Compute hash
              byte[] ipad = new byte[40];
              // Both pads are 40 bytes, filled with the repeated 0x36 and 0x5C values.
              byte[] opad = new byte[40];
              for ( int i = 0; i < ipad.length; ++i ) {
                ipad[i] = (byte)0x36;
                opad[i] = (byte)0x5C;
              }
              MessageDigest digester;
              digester = providerConf.getSHAGeneralHash().createMessageDigest(StringDecoder.decode(101744));
              // Both peers must feed the same messages in the same order, or the digests differ
              // and verification fails; the server key exchange is included only when present.
              digester.update(handshake.clientHelloMsg.serialize());
              digester.update(handshake.serverHelloMsg.serialize());
              digester.update(handshake.serverCertificateMsg.serialize());
              if ( handshake.serverKeyExchangeMsg != null ) {
                digester.update(handshake.serverKeyExchangeMsg.serialize());
              }
              digester.update(handshake.certificateRequestMsg.serialize());
              digester.update(handshake.serverHelloDoneMsg.serialize());
              digester.update(handshake.clientCertificateMsg.serialize());
              digester.update(handshake.clientKeyExchangeMsg.serialize());
              digester.update(handshake.masterSecret);
              // digest(ipad) appends the pad, finishes the hash and resets the digester.
              byte[] hmac = digester.digest(ipad);
    
              // 3. Sign / verify certificate verify message.
              Signature signature=null;
              // Signing stores the result in the field; verifying checks the received field
              // against the same input: master secret, opad, then the inner digest.
              if (isSign) {
                signature = providerConf.getDSASignCertificateVerify().createSignature(clientCert.getPrivateKey().getAlgorithm());
                signature.initSign(clientCert.getPrivateKey());
                signature.update(handshake.masterSecret);
                signature.update(opad);
                signature.update(hmac);
                this.signature = signature.sign();
              }
              else {
                signature = providerConf.getDSAVerCertificateVerify().createSignature(clientCert.getPublicKey().getAlgorithm());
                signature.initVerify(clientCert.getPublicKey());
                signature.update(handshake.masterSecret);
                signature.update(opad);
                signature.update(hmac);
                // A false result from verify ends the handshake with code 34.
                boolean hostile = !signature.verify(this.signature);
                if ( hostile )
                    throw new HandshakeMsgException("", (byte) 34);
              }

            } else {
            
             // 0. create HASH value
             byte[] handshake_hashes = new byte[36];
             // The 36-byte buffer takes a 16-byte digest at offsets 0 to 15, then a 20-byte digest
             // at offsets 16 to 35.
             System.arraycopy(computeFinishedData(handshake, StringDecoder.decode(101669)), 0, handshake_hashes, 0, 16);
             System.arraycopy(computeFinishedData(handshake, StringDecoder.decode(101744)), 0, handshake_hashes, 16, 20);
            
             // 1. Random source for the cipher
             java.security.SecureRandom pad = new java.security.SecureRandom();
             byte[] padded=null;
             Cipher encryption;
            
             // 2. Sign / verify certificate verify message.
             if (!isSign) {
             // Verify-----------------
                encryption = providerConf.getRSASignatureOnServer().createCipher(StringDecoder.decode(101665));
                // Decrypting with the public key recovers the bytes the peer encrypted with its
                // private key, which are compared with the locally computed hashes.
                encryption.init(javax.crypto.Cipher.DECRYPT_MODE, clientCert.getPublicKey(),pad);
                padded = encryption.doFinal(signature);
                // The length check comes first so the byte loop below cannot index past either
                // array.
                if (padded.length != handshake_hashes.length) {
                   throw new HandshakeMsgException(StringDecoder.decode(109175), (byte) 34);
                }
                for (int i=0; i<padded.length;i++) {
                   if (padded[i] != handshake_hashes[i]) {
                   throw new HandshakeMsgException(StringDecoder.decode(109211), (byte) 34);
                   }
                }
                //---------------------
             } else {
             // Sign---------------------
                encryption = providerConf.getRSASignatureOnClient().createCipher(StringDecoder.decode(101665));
                encryption.init(javax.crypto.Cipher.ENCRYPT_MODE, clientCert.getPrivateKey(),pad);
                // The encrypted hashes become the signature whose length applySignature adds to
                // the message length.
                signature = encryption.doFinal(handshake_hashes);
                //---------------------
             }
            
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any Exception raised on either path is reported as a HandshakeMsgException with code
            // 34 and the original message plus a suffix.
            throw new HandshakeMsgException(e.getMessage() + StringDecoder.decode(109247), (byte) 34);
        }
    }

    private byte[] computeFinishedData(Handshake handshake, String algorithm) throws HandshakeMsgException {

        // The algorithm matching decode(101669) gets 48-byte pads and a 16-byte hash; any other
        // gets 40-byte pads and a 20-byte hash.
        byte[] ipad = algorithm.equals(StringDecoder.decode(101669))?new byte[48]:new byte[40];
        byte[] opad = algorithm.equals(StringDecoder.decode(101669))?new byte[48]:new byte[40];
        byte[] hmac = algorithm.equals(StringDecoder.decode(101669))?new byte[16]:new byte[20];

        Log.print(Log.MSG_LL_DT, StringDecoder.decode(109299)+algorithm);

        try {
          for ( int i = 0; i < ipad.length; ++i ) {
            ipad[i] = (byte)0x36;
            opad[i] = (byte)0x5C;
          }
          MessageDigest digester = providerConf.getCipherSpecHash().createMessageDigest(algorithm);
          digester.update(handshake.clientHelloMsg.serialize());
          digester.update(handshake.serverHelloMsg.serialize());
          digester.update(handshake.serverCertificateMsg.serialize());
          if ( handshake.serverKeyExchangeMsg != null ) {
            digester.update(handshake.serverKeyExchangeMsg.serialize());
          }
          digester.update(handshake.certificateRequestMsg.serialize());
          digester.update(handshake.serverHelloDoneMsg.serialize());
          digester.update(handshake.clientCertificateMsg.serialize());
          digester.update(handshake.clientKeyExchangeMsg.serialize());
          digester.update(handshake.masterSecret);
          // Inner stage: hash of the messages, the master secret and ipad, after which digest
          // resets the digester.
          byte[] mac1 = digester.digest(ipad);
          digester.update(handshake.masterSecret);
          digester.update(opad);
          // Outer stage: a fresh hash of the master secret, opad and the inner result, giving the
          // returned value.
          byte[] mac2 = digester.digest(mac1);
          
          return mac2; 
        }
        catch (Exception e) {
          throw new HandshakeMsgException(StringDecoder.decode(109306), (byte) 34);
        }
    }

    byte[] serialize() {
        byte[] data = null;
        // length already counts the 2-byte prefix and the signature, so the 4 extra bytes are the
        // type and 24-bit length header.
        data = new byte[length + 4];
        // Handshake type 15 marks this message.
        data[0] = 15;
        // 24-bit big-endian length; for length 130 the bytes are 0x00, 0x00, 0x82.
        data[1] = (byte) ((length >>> 16) & 0xff);
        data[2] = (byte) ((length >>> 8) & 0xff);
        data[3] = (byte) ((length >>> 0) & 0xff);
        // Two-byte big-endian signature length, which the inbound constructor reads back with
        // readShort.
        data[4] = (byte) ((signature.length >>> 8) & 0xff);
        data[5] = (byte) ((signature.length >>> 0) & 0xff);
        System.arraycopy(this.signature, 0, data, 6, this.signature.length);
        return data;
    }

    private void append() {

        // Logging runs only when every bit of MSG_HL_DT is set in the current level.
        if ((Log.getLevel() & Log.MSG_HL_DT) == Log.MSG_HL_DT) {
            Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
            Log.print(Log.MSG_HL_DT, StringDecoder.decode(109163));
            Log.printHexasln(Log.MSG_HL_DT, signature);
            Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
            Log.println(Log.MSG_HL_DT, "");
        }
    }
}
