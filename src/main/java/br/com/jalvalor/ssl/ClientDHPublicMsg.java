package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import br.com.jalvalor.j128.DHPrivateKey;
import br.com.jalvalor.j128.DHPublicKey;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.KeyAgreement;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * Implementation of the DH_anon or DH_dss ClientKeyExchange message.
 */
class ClientDHPublicMsg extends ClientKeyExchangeMsg {

    /* set if the client's DH keys come from its Client Authentication Certificate (the message body is then empty) */
    private boolean implicitPublicKey;

    /**
     * Computed once in each constructor, after both keys are set; getSharedSecret returns this
     * same array, not a copy.
     */
    private byte[] sharedSecret;
    private DHPublicKey localPublicKey;
    private DHPrivateKey localPrivateKey;
    private DHPublicKey           peerPublicKey;

    /**
     * Generates a CLientDHPublicMsg based on the server's DH public key.
     * <BR>
     * Execute on client side (when flow is Client>>Server).
     * @param serverDHPublicKey the server's DH public key.
     * @param cipherSuite the negotiated CipherSuite.
     * @param pConf current instance of the provider configuration.
     * @throws HandshakeMsgException if the DH key pair generation fail <i>or</i> if the DH Shared Secret generation fail
     */
    ClientDHPublicMsg(PublicKey serverDHPublicKey, Ciphersuite cipherSuite, SSLProviderConfiguration pConf)
            throws HandshakeMsgException {
        // A null certificate selects the branch that generates a fresh key pair from the server's
        // DH parameters.
        this(null, serverDHPublicKey, cipherSuite, pConf);
    }

    /**
     * Generates a CLientDHPublicMsg based on the server's DH public key and optionally the
     * Client Authentication Certificate.
     * <BR>
     * Execute on client side (when flow is Client>>Server).
     * @param clientCertificate the client's Certificate
     * @param serverDHPublicKey the server's DH public key.
     * @param cipherSuite the negotiated CipherSuite.
     * @param pConf current instance of the provider configuration.
     * @throws HandshakeMsgException if the DH key pair generation fail (its parameters are invalid) <i>or</i>
     *                               if the DH Shared Secret generation fail
     */
    ClientDHPublicMsg(CertificateMsg clientCertificate, PublicKey serverDHPublicKey, Ciphersuite cipherSuite,
                      SSLProviderConfiguration pConf) throws HandshakeMsgException {
        super(pConf);

        KeyPairGenerator kpGen  = null;

        // This cast sits outside the try below, so a server key of another type throws
        // ClassCastException instead of HandshakeMsgException.
        peerPublicKey = (DHPublicKey)serverDHPublicKey;

        // With a client certificate, its DH key pair is used as is and the message body is sent
        // empty. Otherwise a new pair is generated.
        if( clientCertificate != null ) {
        	localPrivateKey = (DHPrivateKey)clientCertificate.getPrivateKey();
        	localPublicKey  = (DHPublicKey)clientCertificate.getPublicKey();
        	implicitPublicKey = true;
        } 
        else {
	        try {
	            //Random source for the local DH Private Key Generation
	        	SecureRandom secrand = new SecureRandom();

	            DHParameterSpec param = ((DHPublicKey)serverDHPublicKey).getParams();

	            //The local pair uses the server's P and G
	            kpGen = providerConf.getDHKeyPairGenOnClient().createKeyPairGenerator(StringDecoder.decode(102595));
	            // The new pair shares the server's P and G so both sides compute in the same
	            // group. The third argument is the private value length in bits, taken from the
	            // cipher suite's key exchange limit.
	            DHParameterSpec dhspec = new DHParameterSpec(param.getP(), param.getG(), cipherSuite.getKeyExchSizeLimit());
	            kpGen.initialize(dhspec,secrand);
	            
	            //Generates the local Pair and store them
	            KeyPair kp = kpGen.generateKeyPair();
	            localPrivateKey = (DHPrivateKey)kp.getPrivate();
	            localPublicKey  = (DHPublicKey)kp.getPublic();
	            
	        }
	        catch( Exception ex ) {
	            // Any exception during generation is wrapped into a HandshakeMsgException carrying
	            // the cause's message.
	            throw new HandshakeMsgException(new StringBuffer(StringDecoder.decode(112360)).append(ex.getMessage()).toString(), (byte) 34);
	        }
	        implicitPublicKey = false;
        }
        //Computes the shared secret used for futher generation of keys.
        sharedSecret = this.computeSharedSecret();
        // Logging comes last because it prints the shared secret and the peer key, which are only
        // set by now.
        logMessage();
    }


    /**
     * Generates a ClientDHPublicMsg from a Messages Object.
     * <BR>
     * Execute on server side (when flow is Client>>Server).
     * @param message          Messages Object from which the message must be read.
     * @param servDHPrivateKey the server's DH private key.
     * @param pConf            current instance of the provider configuration.
     * @throws HandshakeMsgException if the message body is empty <i>or</i>
     *                               if the DH pulic key decode fail <i>or</i>
     *                               if the DH shared secret generation fail
     */
    ClientDHPublicMsg(Messages message, PrivateKey servDHPrivateKey, SSLProviderConfiguration pConf)
            throws HandshakeMsgException {
        this(message, null, servDHPrivateKey, pConf);
    }

    /**
     * Generates a ClientDHPublicMsg from a Messages Object.
     * <BR>
     * Execute on server side (when flow is Client>>Server).
     * @param message          Messages Object from which the message must be read.
     * @param clientCertificate the client's Certificate, containing the DH public key. Must be provided in case
     *                          that this message have a zero length body.<p>
     *                          If this message have a non-zero length body (the client public key will be sent along this message) but
     *                          the this Certificate is not null, a HandshakeMsgException is thrown.
     * @param servDHPrivateKey the server's DH private key.
     * @param pConf            current instance of the provider configuration.
     * @throws HandshakeMsgException if the body and the <i>clientCertificate</i> do not match as described above <i>or</i>
     *                               if the DH pulic key decode fail <i>or</i>
     *                               if the DH shared secret generation fail
     */
    ClientDHPublicMsg(Messages message, CertificateMsg clientCertificate, PrivateKey servDHPrivateKey,
                      SSLProviderConfiguration pConf)
            throws HandshakeMsgException {
        super(message, pConf);

        // On the server the local private key is the server's, and the client's key read below is
        // the peer for the agreement.
        localPrivateKey = (DHPrivateKey)servDHPrivateKey;
        
        // length comes from the header read by the superclass. Exactly one source of the client
        // key is accepted: a non-empty body, or an empty body with a certificate. Both together,
        // or neither, is rejected.
        if( length != 0 ) {
            if( clientCertificate != null ) {
                throw new HandshakeMsgException(StringDecoder.decode(109348), (byte) 41);
            }
        	// Only Y travels in the body; it is combined with the server's P and G.
        	localPublicKey = readPeerPublicKey(message, localPrivateKey);
            peerPublicKey = localPublicKey;
        } else {
            if( clientCertificate == null ) {
                throw new HandshakeMsgException(StringDecoder.decode(109348), (byte) 41);
            }
            localPublicKey = (DHPublicKey)clientCertificate.getPublicKey();
            peerPublicKey = localPublicKey;
        }
        // Every branch that reaches here has set both keys, which computeSharedSecret requires.
        sharedSecret = computeSharedSecret();
        logMessage();
    }


    /**
     * Generates the shared secret using the private key (calling methods choose if local or server's) and the peer's public key.
     * @return shared secret.
     * @throws HandshakeMsgException if the DH shared secret generation fail.
     */
    private byte[] computeSharedSecret() throws HandshakeMsgException {
        KeyAgreement ka = null;
        byte[] result = null;

        try {

            // localPrivateKey and peerPublicKey must both be set before this call. doPhase with
            // true marks the single, final phase of a two-party agreement.
            ka = providerConf.getDHKeyAgreement().createKeyAgreement(StringDecoder.decode(102595));
            ka.init(localPrivateKey);
            ka.doPhase(peerPublicKey, true);
            result = ka.generateSecret();

        } catch( Exception ex ) {
            // Any failure in init, doPhase or generateSecret is wrapped with the cause's message
            // appended.
            throw new HandshakeMsgException(new StringBuffer(StringDecoder.decode(109515)).append(ex.getMessage()).toString(), (byte) 34);
        }
        return result;
    }


    /**
     * Gets the shared secret, used later to generate the Master Key.
     * @return shared secret.
     */
    byte[] getSharedSecret() {
        return sharedSecret;
    }


    /**
     * Serializes the message in the SSLv3 format.
     * @return the serialized ClientKeyExchange message (including the handshake header).
     */
    byte[] serialize() {
        byte[] publicKey = null;
        byte[] result = null;

        //Len of DH public Key + number of bytes used to specify this len  
        if( implicitPublicKey ) {
        	// An implicit key means an empty body, so the output is only the 4-byte header with a
        	// length of zero.
        	length = 0;
        } else {
        	// toByteArray is two's complement and may add a leading zero byte; the reader decodes
        	// it unsigned, so both forms give the same Y. Example: a 128-byte Y with its high bit
        	// set gives 129 bytes, so length is 131 and the array is 135 bytes.
        	publicKey = localPublicKey.getY().toByteArray();
	        length = publicKey.length + 2;
        }

        result = new byte[length + 4];

        //Writes the HandshakeMsg common header
        result[0] = 16;
        // The first byte is the handshake type; the body length follows as a 24-bit big-endian
        // value.
        result[1] = (byte)((length >>> 16) & 0xFF);
        result[2] = (byte)((length >>> 8) & 0xFF);
        result[3] = (byte)((length >>> 0) & 0xFF);

        //Writes the ClientDHPublicMessage
        if( !implicitPublicKey ) {
	        // Two-byte big-endian length of Y, then Y itself from offset 6.
	        result[4] = (byte)((publicKey.length >> 8) & 0xFF);
	        result[5] = (byte)(publicKey.length & 0xFF);
	        System.arraycopy(publicKey, 0, result, 6, publicKey.length);
        }
        return result;
    }


    /**
     * Reads the client's DH public key from the Messages body and generates the PublicKey Object associated.
     * @param message          Messages Object from which the client's DH public key will be read.
     * @param servDHPrivateKey the server's DH private key (used as a supplement for public key generation).
     * @return client's DH publickey
     * @throws HandshakeMsgException if the DH pulic key decode fail (the client public key is malformed or do not correspond with the
     *                               server's DH private key)
     */
    private DHPublicKey readPeerPublicKey(Messages message, PrivateKey servDHPrivateKey)
            throws HandshakeMsgException {
        byte[] peerDHPublicKey = null;
        KeyFactory kf = null;
        DHPublicKey result = null;

        try {

            //Read the DH public key (unsigned)
            peerDHPublicKey = message.readBytes(0, message.readShort());
            // BigInteger(1, ...) reads the bytes as unsigned, so a set high bit or a leading zero
            // byte both give a positive Y.
            DHPublicKeySpec dhPublicKeySpec = new DHPublicKeySpec(new BigInteger(1, peerDHPublicKey),
                    ((DHPrivateKey)servDHPrivateKey).getParams().getP(),
                    ((DHPrivateKey)servDHPrivateKey).getParams().getG());
            kf = providerConf.getDHKeyFacClientKeyExch().createKeyFactory(StringDecoder.decode(102595));
            result = (DHPublicKey)kf.generatePublic(dhPublicKeySpec);

        } catch( Exception ex ) {
            // A short read from the message also lands here and is reported as a decode failure.
            throw new HandshakeMsgException(new StringBuffer(StringDecoder.decode(109550)).append(ex.getMessage()).toString(), (byte) 34);
        }
        return result;
    }


    /**
     * Prints the Client Key Exchange message in the Logger.
     */
    private void logMessage() {

        // Prints only when the MSG_HL_DT bit is set in the log level; the shared secret is then
        // written in hex.
        if( (Log.getLevel() & Log.MSG_HL_DT) == Log.MSG_HL_DT ) {
            Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
            Log.print(Log.MSG_HL_DT, StringDecoder.decode(109408)); Log.printHexasln(Log.MSG_HL_DT, sharedSecret);
            Log.println(Log.MSG_HL_DT, StringDecoder.decode(109426));
            Log.print(Log.MSG_HL_DT, StringDecoder.decode(109442));
            // With an implicit key no Y was sent, so a fixed text is printed in its place.
            if ( implicitPublicKey )
            	Log.println(Log.MSG_HL_DT, StringDecoder.decode(109457));
            else	
            	Log.printHexasln(Log.MSG_HL_DT, peerPublicKey.getY().toByteArray());
            Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
            Log.println(Log.MSG_HL_DT, "");
        }

    }
}
