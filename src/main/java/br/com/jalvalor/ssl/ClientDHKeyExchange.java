package br.com.jalvalor.ssl;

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

 /*
 * This handshake message is used by the client to send the server its own DH public key Yc,
 */

class ClientDHKeyExchange extends KeyExchangeBase
{
     private DHPublicKey ourPublicKey;

     private DHPublicKey peerPublicKey;

     private DHPrivateKey privateKey;

     private byte[] sharedSecret;

     private boolean createKeyAgreement;
     /**
      * Creates a new ClientDHKeyExchange message.
      *
      * @param peer_public_key  server's public key for key exchange
      * @param ciphersuite      ciphersuite
      * @param config           provider configuration
      * @exception HandshakeMsgException if any error occurs
      */

    ClientDHKeyExchange(PublicKey peer_public_key, Ciphersuite ciphersuite, SSLProviderConfiguration config) throws HandshakeMsgException
    {
        this(null/*cert_msg*/, peer_public_key, ciphersuite, config);
    }

     /**
      * Creates a new ClientDHKeyExchange message.
      *
      * @param cert_msg         holder of the client's DH keys; if null, new keys are generated
      * @param peer_public_key  server's public key for key exchange
      * @param ciphersuite      ciphersuite
      * @param config           provider configuration
      * @exception HandshakeMsgException if any error occurs
      */

    ClientDHKeyExchange(CertificateMessage cert_msg, PublicKey peer_public_key, Ciphersuite ciphersuite, SSLProviderConfiguration config) throws HandshakeMsgException
    {
        super(config);
        // The peer key must be the given DHPublicKey type, or the cast throws ClassCastException
        // outside the HandshakeMsgException path.
        this.peerPublicKey = (DHPublicKey) peer_public_key;

        if (cert_msg != null)
        {
            // With a certificate message, its fixed DH keys are used and the message body is sent
            // empty, which createKeyAgreement records.
            privateKey = (DHPrivateKey)cert_msg.getPrivateKey2();
            this.ourPublicKey = (DHPublicKey)cert_msg.getPublicKey2();
            this.createKeyAgreement = true;
        }
        else
        {
            try
            {
                SecureRandom secureRandom = new SecureRandom();

                DHParameterSpec server_dh_par_spec = ((DHPublicKey)peer_public_key).getParams();

                KeyPairGenerator keyGen = ClientHandshake.getDHKeyPairGenOnClient().
                    createKeyPairGenerator(I.I_2.I(193686));

                // The client key is generated in the server's group (p, g), with the ciphersuite
                // size limit as the private value length.
                DHParameterSpec dhPar = new DHParameterSpec
                                  (server_dh_par_spec.getP(), server_dh_par_spec.getG(),
                                         ciphersuite.getKeyExchSizeLimit());

             	keyGen.initialize(dhPar,secureRandom);
                KeyPair keyPair = keyGen.generateKeyPair();

                this.privateKey = (DHPrivateKey)keyPair.getPrivate();
                this.ourPublicKey = (DHPublicKey)keyPair.getPublic();
             }
             catch (Exception e)
             {
                 throw new HandshakeMsgException(I.I_2.I(203426)
                     + e.getMessage() , (byte) 34);
             }

             createKeyAgreement = false;
        }

        // The shared secret is computed at once, so a bad server Y fails while the message is
        // being built.
        sharedSecret = computeSharedSecret();

        logSharedSecret();
    }

    /**
     * Creates a new ClientDHKeyExchange message by parsing the Y from the DH handshake.
     * To be used by the server upon receiving this message from client.
     *
     * @param input  serialized message data
     * @param server_private_key  server's private key
     * @param config  provider configuration
     * @exception HandshakeMsgException if any error occurs
     */
    ClientDHKeyExchange(HandshakeInput input, PrivateKey server_private_key, SSLProviderConfiguration config) throws HandshakeMsgException
    {
        this(input, null/*cert_msg*/, server_private_key, config);
    }

    /**
     * Creates a new ClientDHKeyExchange message by parsing the Y from the DH handshake.
     * To be used by the server upon receiving this message from client.
     *
     * @param input  serialized message data
     * @param cert_msg  holder of the client's DH public key; required when the message body is empty
     * @param server_private_key  server's private key
     * @param config  provider configuration
     * @exception HandshakeMsgException if any error occurs
     */
    ClientDHKeyExchange(HandshakeInput input, CertificateMessage cert_msg,
            PrivateKey server_private_key, SSLProviderConfiguration config) throws HandshakeMsgException
    {
        super(input, config);  //bodyLength was initialized
        this.privateKey = (DHPrivateKey)server_private_key;
        // A non-empty body carries the client Y; an empty body means Y comes from the client
        // certificate. Receiving both, or neither, gives alert code 41.
        if (bodyLength != 0)
        {
            if (cert_msg != null)
            {
                throw new HandshakeMsgException(I.I_2.I(200488), (byte) 41);
            }
            this.ourPublicKey = parsePeerPublicKey(input, server_private_key);
            // On the server side the client's key is both the stored public key and the peer key
            // used in the agreement.
            this.peerPublicKey = this.ourPublicKey;
        }
        else
        {
            if (cert_msg == null)
            {
                throw new HandshakeMsgException(I.I_2.I(200488), (byte) 41);
            }
            this.ourPublicKey = (DHPublicKey)cert_msg.getPublicKey2();
            this.peerPublicKey = this.ourPublicKey;
        }
        sharedSecret = computeSharedSecret();

        logSharedSecret();
    }

    /**
     * Initialize the DHKeyagreement used in the shared secret computation and compute it
     *
     * @return the shared secret
     * @exception HandshakeMsgException
     */
    private byte[] computeSharedSecret() throws HandshakeMsgException
    {
        KeyAgreement keyAgree = null;
        byte[] computedSharedSecret = null;
                                                                                                                                                            
        try
        {
            // The peer Y is checked against 1 < Y < p-1 before key agreement in both directions,
            // because the parsing path does not check the client Y itself.
            if (!isInRange(peerPublicKey.getY(), peerPublicKey.getParams().getP()))
            {
                throw new IllegalArgumentException("DH public value out of range");
            }

            keyAgree =  ClientHandshake.getDHKeyAgreement().createKeyAgreement(I.I_2.I(193686));

            keyAgree.init(privateKey);
            // true marks the last phase; two-party DH has only this one phase.
            keyAgree.doPhase(peerPublicKey,true);
            computedSharedSecret = keyAgree.generateSecret();
        }
        catch (Exception e)
        {
            throw new HandshakeMsgException(I.I_2.I(200655) + e.getMessage(), (byte) 34);
        }

        return computedSharedSecret;
    }

    /**
     * Checks that 1 < y < p-1
     */
    private static boolean isInRange(BigInteger y, BigInteger p)
    {
        // Nulls are refused, so a key missing its parameters fails the check instead of throwing
        // NullPointerException.
        return y != null && p != null
            && y.compareTo(BigInteger.ONE) > 0
            && y.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    @Override
    byte[] getSharedSecret()
    {
        return this.sharedSecret;
    }

    @Override
    byte[] serializeMessage()
    {
        byte[] message = null;
        byte[] ourPublicValue = null;
        int offset = 0;

        if (this.createKeyAgreement)
        {
            // With a fixed DH certificate the client Y is implicit and the body is empty, so only
            // the 4-byte header is sent.
            this.bodyLength = 0;
        }
        else
        {
            ourPublicValue = this.ourPublicKey.getY().toByteArray();
            this.bodyLength = 2 + ourPublicValue.length;
        }

        message = new byte[4 + this.bodyLength];
        offset = 0;
        // Handshake type 16 followed by a 3-byte big-endian body length.
        message[offset++] = 16;
        message[offset++] = (byte)((bodyLength >>> 16) & 0xFF);
        message[offset++] = (byte)((bodyLength >>>  8) & 0xFF);
        message[offset++] = (byte)((bodyLength >>>  0) & 0xFF);

        if (!this.createKeyAgreement)
        {
            message[offset++] = (byte)(ourPublicValue.length>>8 & 0xFF);
            message[offset++] = (byte)(ourPublicValue.length & 0xFF);
			System.arraycopy(ourPublicValue,0,message,offset,ourPublicValue.length);
        }
        return message;
    }

    /**
     * Parse the client_public_value from the client into a DHPubKey
     * @param input
     * @param server_private_key
     * @throws HandshakeMsgException
     */
    private DHPublicKey parsePeerPublicKey(HandshakeInput input, PrivateKey server_private_key) throws HandshakeMsgException
    {
        int ytml = 0;
        byte[] yBytes = null;
        KeyFactory keyFactory = null;
        DHPublicKeySpec keySpec = null;
        DHPublicKey client_public_key = null;

        try
        {
            ytml = input.readLength();
            yBytes = input.readBytes(0, ytml);

            // The client Y is read as unsigned and paired with the server's own p and g, since the
            // client must use the server's group.
            keySpec = new DHPublicKeySpec(new BigInteger(1, yBytes), ((DHPrivateKey)server_private_key).getParams().getP(),
                                  ((DHPrivateKey)server_private_key).getParams().getG());

            keyFactory = ClientHandshake.getDHKeyFacClientKeyExch().
                createKeyFactory(I.I_2.I(193686));

            client_public_key = (DHPublicKey)keyFactory.generatePublic(keySpec);
        }
        catch (Exception e)
        {
            throw new HandshakeMsgException(I.I_2.I(200690) + e.getMessage(),
                     (byte) 34);
         }
         return client_public_key;
    }


    /**
     * Sends all state to be logged
     */
    private void logSharedSecret()
    {
        if ((Log.getLevel() & 0x10) == 16)
        {
            Log.println(16, I.I_2.I(200011));
            Log.print(16, I.I_2.I(200548));
            Log.println(16, String.valueOf(sharedSecret.length));
            Log.println(16, I.I_2.I(200566));
            Log.print(16, I.I_2.I(200582));
            if (this.createKeyAgreement)
            {
                Log.println(16,I.I_2.I(200597));
            }
            else
            {
                Log.printHexasln(16,peerPublicKey.getY().toByteArray());
            }
            Log.println(16, I.I_2.I(200011));
            Log.println(16, "");
        }
    }
}
