package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.spec.DHPublicKeySpec;

/**
 * Implementation of the DH_anon or DH_dss ServerKeyExchange message.
 * <BR>
 * Objects from this class can be generated from a Messages Object on client or from the
 * <i>serverRandom</i>, <i>clientRandom</i>, Ciphersuite and SSLX509Certificate (whenever the authentication is necessary).
 */
class DHServerKeyExchangeMsg extends ServerKeyExchangeMsg {

    /**
     * Each field holds two's-complement bytes from toByteArray when built locally, or the bytes as
     * received when read.
     */
    private byte[] prime, generator, publicValue;

    /** Key spec class, looked up by name on first use. */
    static Class keySpecClass;

    /**
     * Creates a ServerKeyExchange Message in DH_anon/DH_dss format, generating the local
     * DH key pair and signing the parameters with the server's certificate when given.
     * @param clientRandom    client's random.
     * @param serverRandom    server's random.
     * @param cipherSuite     negotiated Ciphersuite.
     * @param serverCert      SSLX509Certificate containing the server's private key (without the certificate chain).
     * @param pConf                 current instance of the provider configuration.
     * @throws br.com.jalvalor.ssl.HandshakeMsgException Generated if a no such algorithm, no such provider or
     *                               invalid key spec exception is thrown.
     */
    DHServerKeyExchangeMsg(byte[] clientRandom, byte[] serverRandom, Ciphersuite cipherSuite,
                           SSLX509Certificate serverCert, SSLProviderConfiguration pConf) throws HandshakeMsgException {
        super(clientRandom, serverRandom, pConf);

        KeyPairGenerator kpGen = null;

        //Random source passed to generators
    	SecureRandom secrand = new SecureRandom();

        try {
            //Generates the local DH KeyPair
            kpGen = providerConf.getDHKeyPairGenOnServer().createKeyPairGenerator(cipherSuite.getKeyExchAlgorithm());
            // The server generates its own group here, sized by the cipher suite's key exchange
            // limit; the client later reuses this P and G.
            kpGen.initialize(cipherSuite.getKeyExchSizeLimit(), secrand);
            KeyPair kp  = kpGen.generateKeyPair();
            this.privateKey = kp.getPrivate();
            this.publicKey  = kp.getPublic();
            
            //Gets a KeyFactory in order to extract DHPublicKeySpec from server's public key
            KeyFactory kf;
            kf = providerConf.getDHKeyFacServerKeyExchOnServer().createKeyFactory(cipherSuite.getKeyExchAlgorithm());
            // The spec class is resolved by name once and kept in the static field for later
            // messages. A missing class becomes NoClassDefFoundError, an Error the catch blocks
            // below do not handle.
            Class specClass = keySpecClass;
            if( specClass == null ) {
                try {
                    specClass = Class.forName(StringDecoder.decode(111436));
                } catch( ClassNotFoundException ex ) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                keySpecClass = specClass;
            }
            // getKeySpec exposes Y, P and G of the generated public key as big integers for
            // encoding.
            DHPublicKeySpec publicKeySpec = (DHPublicKeySpec)kf.getKeySpec(this.publicKey, specClass);

            //Extract DH params from the SPEc
            publicValue  = publicKeySpec.getY().toByteArray();
            prime     = publicKeySpec.getP().toByteArray();
            generator = publicKeySpec.getG().toByteArray();

            // The body is the three fields plus a two-byte length for each. Example: P of 129
            // bytes, G of 1 byte and Y of 129 bytes give 265.
            length = publicValue.length + prime.length + generator.length + 6; //2 length bytes per field

        } catch( NoSuchAlgorithmException ex ) {
            throw new HandshakeMsgException(ex.getMessage(), (byte) 34);
        } catch( NoSuchProviderException ex ) {
            throw new HandshakeMsgException(ex.getMessage(), (byte) 34);
        } catch( InvalidKeySpecException ex ) {
            throw new HandshakeMsgException(ex.getMessage(), (byte) 34);
        }

        // The parameters must be final before signing. The anonymous exchange passes no
        // certificate, so no signature is made.
        if( serverCert != null ) applySignature(serverCert);

        logParams();
    }


    /**
     * Creates a ServerKeyExchange Message in DH_anon format. The DH-Key params must be inside the provided
     * <i>message</i>; used when reading a serverKeyExchange on the client EndPoint.
     * @param message       Messages object containing the DH params.
     * @param clientRandom  client's random.
     * @param serverRandom  server's random.
     * @param cipherSuite   negotiated Ciphersuite.
     * @param serverCert    SSLX509Certificate containing the server's certificate chain.
     * @param pConf               current instance of the provider configuration.
     * @throws br.com.jalvalor.ssl.HandshakeMsgException Generated if any of the three DH parameters
     *                               (public value, P or G) has an invalid encoding or the signature is invalid.
     */
    DHServerKeyExchangeMsg(Messages message, byte[] clientRandom, byte[] serverRandom, Ciphersuite cipherSuite,
                           SSLX509Certificate serverCert, SSLProviderConfiguration pConf) throws HandshakeMsgException {
        super(message, clientRandom, serverRandom, pConf);

        this.privateKey = null; //Client always have null private Key on this Object

        //Reads each param (<i>P<i>, <i>G<i> and <i>public value<i>)
        try {
            // Read in the same order paramsToArray writes them: P, G, then Y, each after a
            // two-byte length.
            prime     = message.readBytes(0, message.readShort());
            generator = message.readBytes(0, message.readShort());
            publicValue  = message.readBytes(0, message.readShort());

            // Decoded as unsigned, so a leading zero byte from the sender's encoding does not
            // change the value.
            DHPublicKeySpec publicKeySpec = new DHPublicKeySpec(new BigInteger(1, publicValue), new BigInteger(1,prime),new BigInteger(1,generator));

            //Generate the key using the Key Factory from the provider configuration
            this.publicKey = providerConf.getDHKeyFacServerKeyExchOnClient().createKeyFactory(cipherSuite.getKeyExchAlgorithm()).generatePublic(publicKeySpec);

            //Last thing : (possible) server signature on the parameters
            if( serverCert != null ) {
                // A signature is expected only when a server certificate was given, and it follows
                // the three parameters.
                signature = message.readBytes(0, message.readShort());
                verifySignature(serverCert);
            }

        } catch( Exception ex ) {
            // Short reads, bad key specs and failed verification all end here, wrapped with the
            // cause's message.
            throw new HandshakeMsgException(new StringBuffer(StringDecoder.decode(112065)).append(ex.getMessage()).toString(), (byte) 34);
        }

        logParams();
    }


    /**
     * Serializes the DH params (P, G and public value), each one preceded by its 2 byte length.
     * @return Array of bytes represents the DH key params.
     */
    protected byte[] paramsToArray() {
        byte[] result = null;
        int pos = 0;

        // The six extra bytes are the three length prefixes, matching the length computed in the
        // first constructor.
        result = new byte[prime.length + generator.length + publicValue.length + 6]; //6 fixed bytes (from the len)

        // Each length is written big-endian in two bytes, so every field must stay below 65536
        // bytes.
        result[pos++] = (byte)((prime.length >>> 8) & 0xFF);
        result[pos++] = (byte)((prime.length >>> 0) & 0xFF);
        System.arraycopy(prime, 0, result, pos, prime.length);
        pos += prime.length;

        result[pos++] = (byte)((generator.length >>> 8) & 0xFF);
        result[pos++] = (byte)((generator.length >>> 0) & 0xFF);
        System.arraycopy(generator, 0, result, pos, generator.length);
        pos += generator.length;

        result[pos++] = (byte)((publicValue.length >>> 8) & 0xFF);
        result[pos++] = (byte)((publicValue.length >>> 0) & 0xFF);
        System.arraycopy(publicValue, 0, result, pos, publicValue.length);
        pos += publicValue.length;
        
        return result;
    }


    /**
     * Prints DH-Key Exchange params on the <i>Logger</i>.
     */
    private void logParams() {
        // Prints only when MSG_HL_DT is set; the signature appears only if one was read or
        // applied.
        if( (Log.getLevel() & Log.MSG_HL_DT) == Log.MSG_HL_DT ) {
            Log.println(Log.MSG_HL_DT, "");
            Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
            Log.print(Log.MSG_HL_DT, StringDecoder.decode(111470)); Log.printHexasln(Log.MSG_HL_DT, publicValue);
            Log.print(Log.MSG_HL_DT, StringDecoder.decode(111485)); Log.printHexasln(Log.MSG_HL_DT, prime);
            Log.print(Log.MSG_HL_DT, StringDecoder.decode(111495)); Log.printHexasln(Log.MSG_HL_DT, generator);
            if( signature != null ) {
                Log.println(Log.MSG_HL_DT, StringDecoder.decode(111504));
                Log.print(Log.MSG_HL_DT, StringDecoder.decode(109163)); Log.printHexasln(Log.MSG_HL_DT, signature);
            }
            Log.println(Log.MSG_HL_DT, StringDecoder.decode(108937));
            Log.println(Log.MSG_HL_DT, "");
        }

    }
}
