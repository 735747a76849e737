/*
 * Builds or parses the RSA parameters of a server key exchange handshake message. The first
 * constructor is the sending side: it generates a fresh RSA key pair with the cipher suite's key
 * exchange algorithm and size limit, keeps both keys, and pulls the modulus and public exponent
 * out as byte arrays. It then calls applySignature when a certificate is given. The second
 * constructor is the receiving side: it reads a length-prefixed modulus and exponent from the
 * message, rebuilds the public key through a key factory, and reads and verifies a signature when
 * a certificate is given. paramsToArray writes the same two fields in the same order, and both
 * constructors end by logging them.
 */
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
import java.security.spec.RSAPublicKeySpec;

class RSAServerKeyExchangeMsg extends ServerKeyExchangeMsg{ 

  /**
   * On the sending side these hold BigInteger.toByteArray output, which is big-endian two's
   * complement and may carry a leading zero byte when the top bit is set. On the receiving side
   * they hold the raw bytes read from the message.
   */
  private byte[] publicExponent;
  private byte[] modulus;

  RSAServerKeyExchangeMsg(byte[] id, 
                          byte[] version, 
                          Ciphersuite cipherSuite, 
                          SSLX509Certificate keyMaterial,
                          SSLProviderConfiguration config) 
                                             throws HandshakeMsgException
  {
    super(id, version, config);

    SecureRandom random = new SecureRandom();

    try {
      KeyPairGenerator kpg = providerConf.getDHKeyPairGenOnServer().createKeyPairGenerator(cipherSuite.getKeyExchAlgorithm());
      kpg.initialize(cipherSuite.getKeyExchSizeLimit(), random);
      KeyPair kp = kpg.generateKeyPair();

      privateKey = kp.getPrivate();
      this.publicKey = kp.getPublic();

      KeyFactory kf = 
        providerConf.getRSAKeyFacServerKeyExchOnServer().
                                   createKeyFactory(cipherSuite.getKeyExchAlgorithm());
      RSAPublicKeySpec rsaPublicKeySpec = 
                kf.getKeySpec(this.publicKey, RSAPublicKeySpec.class);
      this.publicExponent = rsaPublicKeySpec.getPublicExponent().toByteArray();
      this.modulus = rsaPublicKeySpec.getModulus().toByteArray();

      // Counts both fields plus their two 2-byte length prefixes, matching the layout of
      // paramsToArray; e.g. a 3-byte exponent and a 129-byte modulus give 136.
      this.length = this.publicExponent.length + this.modulus.length + 4;

    }
    catch(NoSuchAlgorithmException x) {
      // All three checked failures from key generation and key spec extraction are rewrapped the
      // same way, keeping the message and using the byte code 34.
      throw new HandshakeMsgException(x.getMessage(),(byte) 34);
    }
    catch(NoSuchProviderException x) {
      throw new HandshakeMsgException(x.getMessage(),(byte) 34);
    }catch (InvalidKeySpecException x){
      throw new HandshakeMsgException(x.getMessage(),(byte) 34);
    }

    // Runs only after the modulus and exponent are set; with a null keyMaterial the message
    // carries no signature.
    if(keyMaterial != null)
      this.applySignature(keyMaterial);

    this.logParams();
  }

  RSAServerKeyExchangeMsg(Messages m, 
                          byte[] id, 
                          byte[] version, 
                          Ciphersuite cipherSuite, 
                          SSLX509Certificate keyMaterial,
                          SSLProviderConfiguration config )
                                            throws HandshakeMsgException {
    super(m, id, version, config);

    int lengthModulus,
        lengthPublicExponent,
        lengthSignature;

    // The receiving side never holds a private key; only the peer's public key is rebuilt.
    privateKey = null;

    try
    {
      // Fields are read in wire order, modulus length and bytes and then exponent length and
      // bytes, which must match the order paramsToArray writes.
      lengthModulus = m.readShort();

      this.modulus = m.readBytes(0, lengthModulus);
      

      lengthPublicExponent = m.readShort();

      this.publicExponent = m.readBytes(0, lengthPublicExponent);

      RSAPublicKeySpec rsaPublicKeySpec = 
        new RSAPublicKeySpec(new BigInteger(1, this.modulus), new BigInteger(1, this.publicExponent));
      this.publicKey = providerConf.getRSAKeyFacServerKeyExchOnClient().
                                     createKeyFactory(cipherSuite.getKeyExchAlgorithm()).
                                                   generatePublic(rsaPublicKeySpec);

      // The signature is read only when there is a certificate to verify it against; without one,
      // any trailing bytes stay unread in m.
      if(keyMaterial != null){
        lengthSignature = m.readShort();
      
        this.signature = m.readBytes(0, lengthSignature);

        this.verifySignature(keyMaterial);
      }
    }
    catch(Exception e)
    {
      throw new HandshakeMsgException(StringDecoder.decode(112065)
        +e.getMessage(),(byte) 34);
    }

    this.logParams();
  }

  protected byte[] paramsToArray() {
    byte[] aux = null;
    int offset = 0;

    // Layout is a 2-byte big-endian modulus length, the modulus, a 2-byte exponent length, then
    // the exponent; e.g. a 129-byte modulus gives the prefix 0x00 0x81.
    aux = new byte[ 2
                  + this.modulus.length
                  + 2 
                  + this.publicExponent.length ];
    
    aux[offset++] = (byte) ( 0xFF & ( this.modulus.length >>> 8 ) );
    aux[offset++] = (byte) ( 0xFF & ( this.modulus.length >>> 0 ) );

    System.arraycopy(this.modulus, 0, aux, offset, this.modulus.length);
    offset += this.modulus.length;

    aux[offset++] = (byte) ( 0xFF & ( this.publicExponent.length >>> 8 ) );
    aux[offset++] = (byte) ( 0xFF & ( this.publicExponent.length >>> 0 ) );

    System.arraycopy(this.publicExponent, 0, aux, offset, this.publicExponent.length);

    return aux;
  }

  private void logParams() {
    // The parameter dump is printed only when bit 16 of the log level is set.
    if(( Log.getLevel() & 16 ) == 16 ) {
      Log.println(Log.MSG_HL_DT,"");
      Log.println(Log.MSG_HL_DT,StringDecoder.decode(108937));
      Log.print(Log.MSG_HL_DT,StringDecoder.decode(111591));
      Log.printHexasln(Log.MSG_HL_DT,this.publicExponent);
      Log.print(Log.MSG_HL_DT,StringDecoder.decode(111602));
      Log.printHexasln(Log.MSG_HL_DT,this.modulus);
      if(signature != null) {
        Log.println(Log.MSG_HL_DT,StringDecoder.decode(111504));

        Log.print(Log.MSG_HL_DT,StringDecoder.decode(111611));
        Log.printHexasln(Log.MSG_HL_DT,this.signature);
      }
      Log.println(Log.MSG_HL_DT,StringDecoder.decode(108937));
      Log.println(Log.MSG_HL_DT,"");
    }
  }

}
