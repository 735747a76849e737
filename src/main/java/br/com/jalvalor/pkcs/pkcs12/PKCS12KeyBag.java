package br.com.jalvalor.pkcs.pkcs12;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;

/**
 * Base for private key bags; subclasses choose plain or encrypted storage and format the key
 * itself.
 */
public abstract class PKCS12KeyBag extends PKCS12SafeBag {

  /**
   * Represents the encrypted private key. 
   * When a key is stored in this way, it is encoded as a PKCS#8 EncryptedPrivateKeyInfo.
   */
  public static final int ENCRYPTED_KEY = 0;

  /**
   * Represents the plain private key. 
   * When a key is stored in this way, it is encoded as a PKCS#8 PrivateKeyInfo.
   */
  public static final int PLAIN_KEY = 1;

  /** Key type descriptions */
  private static final String[] keyTypeNames = {StringTable.decode(245320), StringTable.decode(245330)};

  /** The key type. */
  private int keyType;
  
  /**
   * Constructs a PKCS12KeyBag of a given key type and bag oid.
   * 
   * @param keyType 
   *                The key type: ENCRYPTED_KEY or PLAIN_KEY
   */
  protected PKCS12KeyBag(int keyType, String oid) {
    super(oid);
    this.keyType = keyType;
  }

  /**
   * Constructs a PKCS12KeyBag given a SafeBag.
   * The keyType must be the type of key that is stored in this at moment,
   * it must conform to the actual bag OID.
   *  
   * @param keyType
   *                The key type: ENCRYPTED_KEY or PLAIN_KEY
   * @param bag
   *            The safe bag that this key bag is wrapping
   * @throws PKCS12Exception 
   */
  protected PKCS12KeyBag(int keyType, SafeBag bag) throws PKCS12Exception {
    // The caller must pass the key type matching the bag OID; this constructor does not check it.
    super(bag);
    this.keyType = keyType;
  }

  /**
   * @return The key type. 
   * It is one of PKCS12KeyBag.ENCRYPTED_KEY or PKCS12KeyBag.PLAIN_KEY.
   */
  public int getKeyType() {
    return keyType;
  }

  /**
   * Formats this safe bag
   * 
   * @param buffer
   *               The string buffer that holds the formatting.
   * @param space
   *              The string prefix.
   */
  protected void toStringValue(StringBuffer buffer, String space) {
    // keyType indexes keyTypeNames directly, so any value other than 0 or 1 throws
    // ArrayIndexOutOfBoundsException.
    buffer.append(StringTable.decode(2032) + space + StringTable.decode(245336) + keyTypeNames[keyType] + StringTable.decode(2032)); 
    buffer.append(space + StringTable.decode(245345));
    // The key is printed one indentation level deeper than the bag header.
    toStringKey(buffer, space + StringTable.decode(8593));
  }

  /**
   * Formats the key.
   * 
   * This must be implemented by subclasses to do the correct formatting.
   * 
   * @param buffer
   *               The string buffer that holds the formatting.
   * @param space
   *              The string prefix.
   */
  protected abstract void toStringKey(StringBuffer buffer, String space);

}
