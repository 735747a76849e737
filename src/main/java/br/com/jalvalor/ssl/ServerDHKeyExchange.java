package br.com.jalvalor.ssl;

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
 * This handshake message is used by the server to provide all information
 * needed about the Diffie-Hellman parameters p=prime and g=generator,
 * and the server's own DH public key Ys
 */

class ServerDHKeyExchange extends KeyExchangeMessage {

    /**
     * Ys (server's DH public key)
     */
    private byte[] publicValue;

    /**
     * var g (generator)
     */
    private byte[] generator;

    /**
     * var p (prime)
     */
    private byte[] prime;

    /**
     * Creates a new server DH key exchange mesage.
     *
     * @param clientRandom      client's random
     * @param serverRandom      server's random
     * @param ciphersuite       ciphersuite
     * @param certificate       server's certificate, may be null
     * @param configuration     provider configuration
     * @exception               HandshakeMsgException if an error occurs.
     */

    ServerDHKeyExchange(byte[] clientRandom,
                                   byte[] serverRandom,
                                   Ciphersuite ciphersuite,
                                   SSLX509Certificate certificate,
                                   SSLProviderConfiguration configuration)
         throws HandshakeMsgException
         {
        // Random values and configuration are set by the superclass before any key material
        // exists, so logParams can run on a fully built message.
        super(clientRandom, serverRandom, configuration);
             // Diffie-Hellman Key generation
        SecureRandom secureRandom = new SecureRandom();

	    try
        {
                // The key pair generator comes from the shared server-side factory and uses the
                // algorithm named by the ciphersuite, so the ciphersuite decides the DH group
                // family.
                KeyPairGenerator keyGen = ClientHandshake.getDHKeyPairGenOnServer().
                    createKeyPairGenerator(ciphersuite.getKeyExchAlgorithm());
            // The ciphersuite's size limit is passed as the key size in bits, which fixes the
            // length of p and of Ys.
            keyGen.initialize(ciphersuite.getKeyExchSizeLimit(), secureRandom);
            KeyPair keyPair = keyGen.generateKeyPair();
            privateKey = keyPair.getPrivate();
            publicKey = keyPair.getPublic();

                KeyFactory keyFactory = ClientHandshake.getDHKeyFacServerKeyExchOnServer().
                    createKeyFactory(ciphersuite.getKeyExchAlgorithm());
            // The public key is turned back into a spec because p, g and Y are needed as integers
            // for the wire format.
            DHPublicKeySpec dhPubKeySpec = keyFactory
            .getKeySpec(publicKey, DHPublicKeySpec.class);

            // BigInteger.toByteArray is two's complement and big-endian, so a value whose top bit
            // is set gains a leading zero byte; a 1024-bit p can give 129 bytes.
            publicValue = dhPubKeySpec.getY().toByteArray();
            prime = dhPubKeySpec.getP().toByteArray();
            generator = dhPubKeySpec.getG().toByteArray();

            // Each of the three values carries a two-byte length prefix, so the body is the three
            // byte lengths plus 6, matching serializeParams.
            bodyLength = publicValue.length + prime.length + generator.length + 6;
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every key generation failure is reported with alert code 34, and the cause is kept
            // only through the message text.
            throw new HandshakeMsgException(e.getMessage(), (byte) 34);
        }
        catch (NoSuchProviderException e)
        {
            throw new HandshakeMsgException(e.getMessage(), (byte) 34);
        }
        catch (InvalidKeySpecException e)
        {
           throw new HandshakeMsgException(e.getMessage(), (byte) 34);
        }

             // Certificate
        if (certificate != null) {
            // The certificate is attached only when one is given; anonymous exchanges leave it
            // unset.
            this.setOwnCertificate(certificate);
        }

	    logParams();
	}

    /**
     * Deserialize ServerDHKeyExchange message.
     * Create a new ServerDHKeyExchange from the serialized data in 'input'.
     *
     * @param input                      an instance of HandshakeInput with serialized data
     * @param clientRandom               client's random
     * @param serverRandom               server's random
     * @param ciphersuite                ciphersuite
     * @param certificate                server's certificate, may be null
     * @param configuration              provider configuration
     * @exception HandshakeMsgException  if reading or parsing the parameters fails
     */
     ServerDHKeyExchange(HandshakeInput input, byte[] clientRandom, byte[] serverRandom,
            Ciphersuite ciphersuite,
             SSLX509Certificate certificate,
             SSLProviderConfiguration configuration) throws HandshakeMsgException
    {
		// Only the server's public key is known from a received message, so privateKey stays null
		// on this side.
		super(input, clientRandom, serverRandom, configuration);

        int itml;
        int ltml;
        int gtml;
        int yslen;
        privateKey = null;

        try
        {
              // Prime
            itml = input.readLength();
            // Each field is read in wire order as a length followed by that many bytes; the order
            // p, g, Ys must match serializeParams.
            prime = input.readBytes(0, itml);

                // Generator
            gtml = input.readLength();
            generator = input.readBytes(0, gtml);

              // Server's DH Public Key
            yslen = input.readLength();
            publicValue = input.readBytes(0, yslen);

            // Signum 1 reads the bytes as unsigned, so a leading zero byte from toByteArray on the
            // sender side does not change the value.
            BigInteger p = new BigInteger(1, prime);
            BigInteger g = new BigInteger(1, generator);
            BigInteger y = new BigInteger(1, publicValue);
            BigInteger three = BigInteger.valueOf(3);
            // p must be odd and greater than 3; an even or tiny modulus is rejected before any key
            // is built.
            if (p.compareTo(three) <= 0 || !p.testBit(0))
            {
                throw new IllegalArgumentException("invalid DH prime");
            }
            BigInteger pMinusOne = p.subtract(BigInteger.ONE);
            // g must satisfy 1 < g < p-1, so 0, 1 and p-1, which give trivial subgroups, are
            // refused.
            if (g.compareTo(BigInteger.ONE) <= 0 || g.compareTo(pMinusOne) >= 0)
            {
                throw new IllegalArgumentException("invalid DH generator");
            }
            // Ys must satisfy 1 < Ys < p-1 on the same grounds; for p = 23, only 2 to 21 pass.
            if (y.compareTo(BigInteger.ONE) <= 0 || y.compareTo(pMinusOne) >= 0)
            {
                throw new IllegalArgumentException("DH public value out of range");
            }

            DHPublicKeySpec keySpec = new DHPublicKeySpec(y, p, g);

                KeyFactory keyFactory = ClientHandshake.getDHKeyFacServerKeyExchOnClient().
                    createKeyFactory(ciphersuite.getKeyExchAlgorithm());
            publicKey = keyFactory.generatePublic(keySpec);

            // Optionally receive certificate
            if (certificate != null) {
                  // The certificate bytes follow the DH parameters only when a certificate is
                  // expected, so a caller that passes null must not receive them.
                  ltml = input.readLength();
                  this.certificateBytes = input.readBytes(0, ltml);
                  this.setPeerCertificate(certificate);
             }

        }
        catch(Exception e)
        {
            // Any read, range or key factory failure, including the range checks above, becomes
            // alert code 34.
            throw new HandshakeMsgException(
                I.I_2.I(203131) + e.getMessage(),
                (byte) 34);
        }

	    logParams();
	}

    /**
     * Serialize ServerDHKeyExchange message: prime, generator and public value,
     * each preceded by its two-byte length.
     *
     * @return the serialized data.
     */
    @Override
    protected byte[] serializeParams()
    {
       byte[] message = null;
       int i = 0;
       // This length must equal bodyLength from the generating constructor: three values plus 6
       // bytes of length prefixes.
       message = new byte[prime.length + generator.length + publicValue.length + 6];

       // Lengths are written big-endian in two bytes, so any value longer than 65535 bytes would
       // be cut off silently.
       message[i++] = (byte)((prime.length >>> 8) & 0xFF);
       message[i++] = (byte)((prime.length >>> 0) & 0xFF);
       System.arraycopy(prime, 0, message, i, prime.length);

       i += prime.length;
       message[i++] = (byte)((generator.length >>> 8) & 0xFF);
       message[i++] = (byte)((generator.length >>> 0) & 0xFF);
       System.arraycopy(generator, 0, message, i, generator.length);

       i += generator.length;
       message[i++] = (byte)((publicValue.length >>> 8) & 0xFF);
       message[i++] = (byte)((publicValue.length >>> 0) & 0xFF);
       System.arraycopy(publicValue, 0, message, i, publicValue.length);

       return message;
    }

    /**
     * Sends all state to be logged
     */
    private void logParams()
    {
        // Bit 0x10 of the log level turns on this dump of the full key exchange parameters.
        if ((Log.getLevel() & 0x10) == 16)
        {
            Log.println(16, "");
            Log.println(16, I.I_2.I(200011));
            Log.print(16, I.I_2.I(202523));
            Log.printHexasln(16, this.publicValue);
            Log.print(16, I.I_2.I(202538));
            Log.printHexasln(16, this.prime);
            Log.print(16,I.I_2.I(202548));
            Log.printHexasln(16, this.generator);

            // certificateBytes is set only on the receiving path with a certificate, so it is
            // skipped otherwise.
            if (this.certificateBytes != null)
            {
                Log.println(16, I.I_2.I(202557));
                Log.print(16, I.I_2.I(200237));
                Log.printHexasln(16, this.certificateBytes);
            }

            Log.println(16, I.I_2.I(200011));
            Log.println(16, "");
        }
    }
}
