package br.com.jalvalor.pkcs.pkcs12;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs12.asn1.PKCS12Constants;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;
import br.com.jalvalor.pkcs.pkcs8.PKCS8EncryptedPrivateKeyInfo;
import br.com.jalvalor.pkcs.pkcs8.PKCS8Exception;
import br.com.jalvalor.pkcs.pkcs8.PKCS8PrivateKeyInfo;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.SecureRandom;

import javax.crypto.spec.PBEParameterSpec;

import org.apache.log4j.Category;

/**
 *
 * PKCS12EncryptedKeyBag ::= EncryptedPrivateKeyInfo
 */
public class PKCS12EncryptedKeyBag extends PKCS12KeyBag {
  
  private final static Category log = Category.getInstance(PKCS12EncryptedKeyBag.class.getName()); 

  /**
   * PKCS12EncryptedKeyBag bag oid
   */
  public static final String OID = PKCS12Constants.ID_PKCS8_SHROUDED_KEY_BAG.toString();
  
  /** PKCS12EncryptedKeyBag factory. */
  public static final Factory FACTORY = new Factory();

  /**
   * The ASN.1 encoded private key info
   */
  private PKCS8EncryptedPrivateKeyInfo encryptedKeyInfo;
  
  /**
   * Constructs a PKCS12EncryptedKeyBag given a private key, its encryption algorithm
   * and a password for encryption.
   * 
   * @param privateKey 
   *                   The private key
   * @param encryptionMechanism
   *                            The encryption algorithm to be used.
   * @param password
   *                            The encryption password
   * 
   * @exception PKCS12Exception
   *                            Thrown when some internal error happens, maybe the 
   *                            encryption algorithm is unknown.
   */
  public PKCS12EncryptedKeyBag(PrivateKey privateKey, String encryptionMechanism, char[] password) 
                                throws PKCS12Exception {
    // The key type passed here must match the shrouded key bag OID, since PKCS12KeyBag prints its
    // description from keyTypeNames by this index.
    super(ENCRYPTED_KEY, OID);
    
    PKCS8EncryptedPrivateKeyInfo encryptedKeyInfo = new PKCS8EncryptedPrivateKeyInfo();
    log.info(StringTable.decode(245236) + encryptionMechanism);
    encryptedKeyInfo.setEncryptionAlgorithm(encryptionMechanism);

    // Random 8-byte salt.
    byte[] salt = new byte[8];
    // A fresh salt per bag means two bags made from the same key and password still encrypt to
    // different bytes.
    SecureRandom random = new SecureRandom();
    random.nextBytes(salt);

    // 2000 iterations.
    PBEParameterSpec algSpec = new PBEParameterSpec(salt, 2000);

    try {
      // Parameters and password must be set before the private key info is supplied, so the key
      // can be encrypted with the chosen salt and 2000 iterations.
      encryptedKeyInfo.setEncryptionAlgorithmParameterSpec(algSpec);
      encryptedKeyInfo.setPassword(password);
      encryptedKeyInfo.setPrivateKeyInfo(new PKCS8PrivateKeyInfo(privateKey));
      // The field is assigned only after every step succeeds, so a failed construction never
      // leaves a half-configured key info reachable.
      this.encryptedKeyInfo = encryptedKeyInfo;
    } catch (GeneralSecurityException e) {
      // An unknown mechanism or an encryption failure surfaces here as a PKCS12Exception that
      // keeps the original cause.
      throw new PKCS12Exception(StringTable.decode(-29352), e);
    }
  }
  
  
  /**
   * Constructs a PKCS12EncryptedKeyBag given its encrypted key info.
   * 
   * @param encryptedKeyInfo
   *                         The encrypted key info
   */
  public PKCS12EncryptedKeyBag(PKCS8EncryptedPrivateKeyInfo encryptedKeyInfo) {
    super(ENCRYPTED_KEY, OID);
    this.encryptedKeyInfo = encryptedKeyInfo;
  }
  
  /**
   * Constructs a PKCS12EncryptedKeyBag given a SafeBag that contains a 
   * PKCS8 EncryptedPrivateKeyInfo within its value field.
   * 
   * @param bag The safe bag, already decoded.
   */
  private PKCS12EncryptedKeyBag(SafeBag bag) throws PKCS12Exception {
    super(ENCRYPTED_KEY, bag);

    try {
      // The bag value holds the DER bytes of an EncryptedPrivateKeyInfo; a parse failure is
      // rethrown as PKCS12Exception.
      this.encryptedKeyInfo = new PKCS8EncryptedPrivateKeyInfo(bag.getBagValue().getByteArray());
    } catch (PKCS8Exception e) {
      throw new PKCS12Exception(StringTable.decode(245153), e);
    }
  }

  /**
   * @return The PKCS8EncryptedPrivateKeyInfo contained within this bag.
   */
  public PKCS8EncryptedPrivateKeyInfo getEncryptedPrivateKey() {
    return encryptedKeyInfo;
  }

  /**
   * Encodes the bag value.
   * 
   * @exception PKCS12Exception 
   *                            Thrown if an error occur while encoding the value.
   * @return The PKCS12 encoded bag value
   */
  protected byte[] encodeValue() throws PKCS12Exception {
    try {
      // Re-encodes the held key info on every call, so a bag parsed from a file is written back
      // from its decoded form.
      return encryptedKeyInfo.getEncoded();
    } catch (PKCS8Exception e) {
      throw new PKCS12Exception(StringTable.decode(245209), e);
    }
  }
  
  /**
   * Retrieves the private key given the password which was used to encrypt it.
   * 
   * @param password
   *            The PKCS12EncryptedKeyBag password
   * 
   * @exception PKCS12Exception
   *                Thrown if an error occur while decrypting this private key.
   * @return The decrypted private key.
   */
  public PrivateKey getKey(char[] password) throws PKCS12Exception {
    try {
      // A wrong password fails here with a GeneralSecurityException rather than returning a
      // garbled key.
      PKCS8PrivateKeyInfo pkcsPrivateKeyInfo = encryptedKeyInfo.decrypt(password);
      return pkcsPrivateKeyInfo.getPrivateKey();
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
      throw new PKCS12Exception(StringTable.decode(245180), e);
    }
  }  

  /**
   * Prints this object.
   * 
   * @param buffer
   *               The string buffer that holds this print.
   * @param space
   *              The space to draw the print.
   */
  protected void toStringKey(StringBuffer buffer, String space) {
    encryptedKeyInfo.toString(buffer, space);
  }
  
  /**
   * PKCS12EncryptedKeyBag factory.
   */
  static class Factory implements PKCS12SafeBagFactory {

    /**
     * The private constructor limits instances to the shared FACTORY.
     */
    private Factory() {}

    /**
     * @return A PKCS12EncryptedKeyBag given the safe bag.
     */
    public PKCS12SafeBag createSafeBag(SafeBag safeBag) throws PKCS12Exception {
      // Only called for bags already decoded and tagged with the shrouded key bag OID.
      return new PKCS12EncryptedKeyBag(safeBag);
    }
  }
}
