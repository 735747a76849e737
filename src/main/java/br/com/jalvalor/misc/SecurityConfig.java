/*
 * Keeps string key/value pairs in memory and saves them to one file as a single encrypted block.
 * load reads the whole file, decrypts it with a key taken from a digest of the passphrase, then
 * parses it into the map and replaces what was there before. store serializes the map, encrypts it
 * the same way and overwrites the file. The serialized form is two 0xFF header bytes, then for
 * each entry a two-byte length and the key bytes, followed by a two-byte length and the value
 * bytes. load needs the same passphrase that store used.
 */
package br.com.jalvalor.misc;

import strings.StringTable;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class SecurityConfig {

  // =================================================================
  // Attributes
  // =================================================================
  private String filePath;
  /**
   * Holds Strings as both keys and values; getProperty, serialize and serializedLength cast
   * entries back to String.
   */
  private HashMap properties;

  // =================================================================
  // Constructors
  // =================================================================
  public SecurityConfig(String filePath) {
    this.filePath = filePath;
    properties = new HashMap();
  }

  // =================================================================
  // Public methods
  // =================================================================
  public void load (String key) throws IOException, ParseException {
    FileInputStream in = new FileInputStream(filePath);
    // The buffer is sized from the byte count that available() reports for the open file.
    byte[] b = new byte[in.available()];
    in.read(b);
    // decrypt returns null on any failure, such as a wrong passphrase, and parse turns that null
    // into a ParseException.
    parse(decrypt(b, key));
  }

  public void store (String key) throws IOException {
    // Opening the stream empties the file before serializing and encrypting run.
    FileOutputStream out = new FileOutputStream(filePath);
    try {
      out.write(encrypt(serialize(), key));
    }
    catch (IOException e) {
      throw e;
    }
    catch (Exception e2) {
      // Failures from digest, key or cipher setup are rethrown as an IOException that keeps the
      // original message, so callers deal with one exception type.
      throw new IOException(e2.getMessage());
    }
    out.close();
  }
  
  public void addProperty(String key, String value) {
    properties.put(key, value);
  }

  public String getProperty(String key) {
    return ((String)properties.get(key));
  }

  public void clear() {
    properties.clear();
  }
 
  public boolean containsKey(String key) {
    return properties.containsKey(key);
  }

  public boolean containsValue(String value) {
    return properties.containsValue(value);
  }

  public boolean isEmpty() {
    return properties.isEmpty();
  }

  public Set keySet() {
    return properties.keySet();
  }

  public void removeProperty (String key) {
    properties.remove(key);
  }

  public int size() {
    return properties.size();
  }

  public Collection values() {
    return properties.values();
  }

  // =================================================================
  // Local methods
  // =================================================================
  private byte[] serialize() {
    // The two extra bytes hold the 0xFF 0xFF header that parse checks first.
    byte[] b = new byte[serializedLength() + 2];
    b[0] = (byte)0xFF;
    b[1] = (byte)0xFF;
    int right = 2;
    Object[] keys = properties.keySet().toArray();
    String key;
    String value;
    for (int i=0; i<keys.length; i++) {
      key = (String)keys[i];
      value = (String)properties.get(key);
      // key length
      System.arraycopy(lengthBytes(key.getBytes().length), 0, b, right, 2);
      right += 2;
      // key
      System.arraycopy(key.getBytes(), 0, b, right, key.getBytes().length);
      right += key.getBytes().length;
      // value length
      System.arraycopy(lengthBytes(value.getBytes().length), 0, b, right, 2);
      right += 2;
      // value
      System.arraycopy(value.getBytes(), 0, b, right, value.getBytes().length);
      right += value.getBytes().length;
    }
    return b;
  }
  
  private void parse (byte[] b) throws ParseException {
    properties.clear();
    // Input is rejected when decryption gave null or the first two bytes are not the 0xFF header.
    if ((b == null) || (b[0] != (byte)0xFF) || (b[1] != (byte)0xFF)) {
      throw new ParseException (StringTable.lookup(257572), 0);
    }
    else {
      try {
        int length;
        int left = 2;
        int right = b.length;
        byte[] lenght2DigitsBuffer;
        byte[] keyBuffer;
        // Keys and values
        String key;
        String value;
        // Reads length-prefixed key/value records until the end of the buffer. A truncated record
        // makes arraycopy throw, and the catch below reports that as a ParseException at offset 0.
        while (left < right) {
          // key length
          lenght2DigitsBuffer = new byte[2];
          System.arraycopy(b, left, lenght2DigitsBuffer, 0, 2);
          length = bytesToLength(lenght2DigitsBuffer);
          left += 2;
          // key
          keyBuffer = new byte[length];
          System.arraycopy(b, left, keyBuffer, 0, length);
          key = new String(keyBuffer);
          left += length;
          // value length
          lenght2DigitsBuffer = new byte[2];
          System.arraycopy(b, left, lenght2DigitsBuffer, 0, 2);
          length = bytesToLength(lenght2DigitsBuffer);
          left += 2;
          // value
          keyBuffer = new byte[length];
          System.arraycopy(b, left, keyBuffer, 0, length);
          value = new String(keyBuffer);
          left += length;
          // If a key appears more than once, the later value replaces the earlier one.
          addProperty(key, value);
        }
        return;
      }
      catch (Exception e) {
        throw new ParseException (StringTable.lookup(257572), 0);
      }
    }
  }

  /**
   * Big-endian, keeping only the low 16 bits, so 300 becomes 0x01 0x2C.
   */
  private byte[] lengthBytes(int length) {
    byte[] b = new byte[2];
    b[0] = (byte)(length >> 8);
    b[1] = (byte)(length);
    return b;
  }

  private int bytesToLength(byte[] b) {
    // The masks treat both bytes as unsigned: 0x01 0x2C gives 256 + 44 = 300.
    return (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
  }

  /**
   * Adds two length bytes plus the encoded bytes for each non-null key and each non-null value,
   * which matches the layout serialize writes.
   */
  private int serializedLength() {
    int length = 0;
    Object[] keys = properties.keySet().toArray();
    String key;
    String value;
    for (int i=0; i<keys.length; i++) {
      key = (String)keys[i];
      value = (String)properties.get(key);
      if (key != null) {
        length += 2 + key.getBytes().length;
      }
      if (value != null) {
        length += 2 + value.getBytes().length;
      }
    }
    return length;
  }

  // =================================================================
  // Encryption/decryption
  // =================================================================
  private byte[] encrypt(byte[] data, String key) throws Exception {
    // The key bytes are the digest of the passphrase, so a passphrase of any length gives a key of
    // fixed length. The algorithm names come from StringTable, and decrypt must use the same names
    // to undo this.
    MessageDigest md = CryptoFactory.getFactory().createMessageDigest(StringTable.lookup(192760));
    byte[] b = md.digest(key.getBytes());
    SecretKeySpec skeySpec = new SecretKeySpec(b, StringTable.lookup(26097));
    SecretKeyFactory skf = CryptoFactory.getFactory().createSecretKeyFactory(StringTable.lookup(26097));
    SecretKey sk = skf.generateSecret(skeySpec);
    Cipher c = CryptoFactory.getFactory().createCipher(StringTable.lookup(26097));
    c.init(Cipher.ENCRYPT_MODE, sk);
    return (c.doFinal(data));
  }
    
  /**
   * Repeats encrypt's key derivation in decrypt mode and turns every exception into a null result.
   */
  private byte[] decrypt(byte[] data, String key) {
    try {
      MessageDigest md = CryptoFactory.getFactory().createMessageDigest(StringTable.lookup(192760));
      byte[] b = md.digest(key.getBytes());
      SecretKeySpec skeySpec = new SecretKeySpec(b, StringTable.lookup(26097)); 
      SecretKeyFactory skf = CryptoFactory.getFactory().createSecretKeyFactory(StringTable.lookup(26097));
      SecretKey sk = skf.generateSecret(skeySpec);
      Cipher c = CryptoFactory.getFactory().createCipher(StringTable.lookup(26097));
      c.init(Cipher.DECRYPT_MODE, sk);
      return (c.doFinal(data));
    }
    catch (Exception e) {
      return null;
    }
  }


}
