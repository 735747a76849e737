package br.com.jalvalor.pkcs.pkcs12;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.j128.pbe.PBESecretKey;
import br.com.jalvalor.pkcs.pkcs7.PKCS7EncryptedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

/**
 * PKCS12EncryptedSafeMessage is specialization of a PKCS7EncryptedMessage, in its supplied safe content.
 */
public class PKCS12EncryptedSafeMessage extends PKCS7EncryptedMessage implements AuthenticatedContent {

  private final static Category log = Category.getInstance(PKCS12EncryptedSafeMessage.class.getName()); 

  
  /**
   * The PKCS12 safe contents, if it was supplied decrypted.
   * If it is supplied encrypted, this will be null until it is decrypted.
   */
  private PKCS12SafeContents safeContents;

  /**
   * Parses an ASN1Any containing a PKCS7 message.
   * @param asn1Any
   *                The ASN.1 object to be parsed.
   * @exception PKCS12Exception 
   *                            Thrown if the object is not a valid PKCS#7 message.
   */
  PKCS12EncryptedSafeMessage(ASN1Any asn1Any) throws PKCS12Exception {
    // Both decode failure kinds are wrapped in the same PKCS12Exception, so callers cannot tell a
    // malformed message from a provider error.
    try {
      log.info(StringTable.decode(246017) + asn1Any);
      decode(asn1Any);
      log.info(StringTable.decode(246036));
    } catch (PKCS7MessageException e) {
      throw new PKCS12Exception(StringTable.decode(245871), e);
    } catch (GeneralSecurityException e) {
      throw new PKCS12Exception(StringTable.decode(245871), e);
    }
  }
  
  /**
   * Constructs a new PKCS12EncryptedSafeMessage with the given safe contents.
   * 
   * @param safeContents
   *                            the PKCS12 safe contents
   */
  public PKCS12EncryptedSafeMessage(PKCS12SafeContents safeContents) {
    // Built from plain contents, the message holds no encrypted data until getASN1Content wraps
    // safeContents as the sub-message.
    this.safeContents = safeContents;
  }

  /**
   * Decrypt this message, using the given password
   * 
   * @param pwd
   *            The encryption password.
   * @exception PKCS12Exception 
   *                            Thrown if the object is not a valid PKCS#7 message,
   *                            or if the password is invalid.
   */
  public void decrypt(char[] pwd) throws PKCS12Exception {
    // Each char is narrowed to its low 8 bits, so characters above U+00FF lose their high byte;
    // for example, U+0141 becomes 0x41. An empty password gives an empty key array.
    byte[] keyBytes = new byte[pwd.length];
    for (int i = 0; i < keyBytes.length; ++i) {
      keyBytes[i] = (byte)pwd[i];
    }
    decrypt(keyBytes);
  }

  /**
   * Decrypt this message, using the given password
   * 
   * @param pwd
   *            The encryption password.
   * @exception PKCS12Exception 
   *                            Thrown if the object is not a valid PKCS#7 message,
   *                            or if the password is invalid.
   */
  public void decrypt(byte[] pwd) throws PKCS12Exception {

    try {
      // The password bytes are used directly as key material for the named algorithm;
      // decryptMessage then calls messageDecrypted, which fills safeContents. SecretKeySpec
      // refuses an empty array, so an empty password is carried by a PBESecretKey.
      SecretKey key = pwd.length == 0 ? new PBESecretKey("")
          : new SecretKeySpec(pwd, StringTable.decode(246183));
      decryptMessage(key);
    } catch (GeneralSecurityException e) {
      throw new PKCS12Exception(StringTable.decode(246187), e);
    }
  }

  /**
   * Get the ASN1 object of this PKCS#7 message.
   * 
   * @return The ASN1 object representation of this PKCS12EncryptedSafeMessage
   */
  protected ASN1Object getASN1Content(PKCS7ProviderConfiguration configuration) throws PKCS7MessageException, GeneralSecurityException {
    log.info(StringTable.decode(246131));
    // When safeContents is null, as for a parsed message not yet decrypted, the existing
    // sub-message is encoded unchanged.
    if(safeContents != null) {
      try {
        // The safe contents are re-encoded on every call, so changes made to them before encoding
        // are included.
        setSubMessage(new PKCS7RawMessage(safeContents.toSafeContents().getBytes(), true));
      } catch (EncodingException e) {
        throw new PKCS12Exception(StringTable.decode(245124), e);
      }
    }
    log.info(StringTable.decode(246156));
    return super.getASN1Content(configuration);
  }

  /**
   * Format this object to a string.
   * 
   * @param sb
   *           The string buffer that holds the formatting.
   * @param space
   *            The string prefix.
   */
  public void toString(StringBuffer sb, String space) {
    sb.append(StringTable.decode(2032) + space + StringTable.decode(246069));
    if(safeContents != null) {
      sb.append(space + StringTable.decode(245975));
      safeContents.toString(sb, space + StringTable.decode(2060));
    }
    else {
      sb.append(space + StringTable.decode(246098));
    }
    sb.append(StringTable.decode(2032) + space + StringTable.decode(245991));
    super.toString(sb, space + StringTable.decode(2060));
    sb.append(StringTable.decode(2032) + space + StringTable.decode(2270));
  }

  /**
   * @return The contents of this safe
   */
  public PKCS12SafeContents getSafeContents() {
    return safeContents;
  }

  /**
   * This is called after the messages content is decrypted, and the 
   * new content is stored in the subMessage field. 
   * Here extra content parsing is done.
   * 
   * @exception PKCS7MessageException
   *                                  If an error occurs while parsing the sub message.
   */
  protected void messageDecrypted() throws PKCS7MessageException {
    log.info(StringTable.decode(246052));
    PKCS7Message contents = getSubMessage();
    if(contents instanceof PKCS7RawMessage) {
      // After decryption the payload must be a raw message holding SafeContents bytes; any other
      // sub-message type is rejected.
      safeContents = new PKCS12SafeContents(((PKCS7RawMessage)contents).getContent());
    }
    else {
      // A decrypted payload of any other kind is treated as a malformed PKCS#12 safe.
      throw new PKCS12Exception(StringTable.decode(245894));
    }
  }

}
