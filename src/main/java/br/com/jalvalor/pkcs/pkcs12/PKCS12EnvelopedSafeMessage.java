package br.com.jalvalor.pkcs.pkcs12;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7EnvelopedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;

import java.security.GeneralSecurityException;

/**
 * A PKCS12EnvelopedSafeMessage is specialization of a PKCS7EnvelopedMessage, in its supplied
 * safe contents.
 *
 */
public class PKCS12EnvelopedSafeMessage extends PKCS7EnvelopedMessage implements AuthenticatedContent {
  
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
  PKCS12EnvelopedSafeMessage(ASN1Any asn1Any) throws PKCS12Exception {
    // Parsing leaves safeContents null; it is filled only once decryption calls messageDecrypted.
    try {
      decode(asn1Any);
    } catch (PKCS7MessageException e) {
      throw new PKCS12Exception(StringTable.decode(245871), e);
    } catch (GeneralSecurityException e) {
      throw new PKCS12Exception(StringTable.decode(245871), e);
    }
  }
  
  /**
   * Constructs a new PKCS12EnvelopedSafeMessage with the given safe contents.
   * 
   * @param safeContents
   *                            the PKCS12 safe contents
   */
  public PKCS12EnvelopedSafeMessage(PKCS12SafeContents safeContents) {
    // Holds the plain contents to be enveloped; getASN1Content wraps them as the sub-message.
    this.safeContents = safeContents;
  }

  /**
   * Get the ASN1 object of this PKCS#7 message.
   * 
   * @return The ASN1 object representation of this PKCS12EnvelopedSafeMessage
   */
  protected ASN1Object getASN1Content(PKCS7ProviderConfiguration configuration) throws PKCS7MessageException, GeneralSecurityException {
    // When safeContents is null, as for a parsed message not yet decrypted, the existing
    // sub-message is encoded unchanged.
    if(safeContents != null) {
      try {
        setSubMessage(new PKCS7RawMessage(safeContents.toSafeContents().getBytes(), true));
      } catch (EncodingException e) {
        throw new PKCS12Exception(StringTable.decode(245124), e);
      }
    }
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
    sb.append(StringTable.decode(2032) + space + StringTable.decode(245946));
    // A parsed message that is still enveloped has no safe contents yet, so the alternative text
    // is printed.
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
   * @return The safe contents.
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
    PKCS7Message contents = getSubMessage();
    if(contents instanceof PKCS7RawMessage) {
      // Decrypted content must arrive as raw bytes of an ASN.1 SafeContents, which is then parsed.
      byte[] safeContentsBytes = ((PKCS7RawMessage)contents).getContent();
      safeContents = new PKCS12SafeContents(safeContentsBytes);
    }
    else {
      throw new PKCS12Exception(StringTable.decode(245894));
    }
  }

}
