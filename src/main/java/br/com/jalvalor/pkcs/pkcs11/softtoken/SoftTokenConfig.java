/*
 * Holds a soft token's settings (label, SO PIN, try limits, fail counters, minimum user-PIN
 * length, serial number) and saves or restores them as an EncryptedProperties file through persist
 * and load. The user PIN itself is not stored: setUsrPin makes a random 20-byte key, prefixes two
 * check bytes and encrypts the result with a password cipher keyed by the PIN and a fresh salt.
 * recoverEncKey reverses this and returns the key, or null when decryption fails or the check
 * bytes do not match. The blob and its salt belong together, so both are written and read only
 * when a user PIN has been set.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.j128.pbe.J128PBEParameterSpec;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class SoftTokenConfig {

  private String label;
  private String sOPin;
  private int soPinTryLimit;
  private int soPinFailCount;
  /**
   * Null until setUsrPin runs or load finds a stored blob; isPinInitialized reports exactly this.
   */
  private byte[] usrPinBlob;
  private int usrPinTryLimit;
  private int usrPinFailCount;
  private int usrPinMinLength;
  private String serialNumber;
  private byte[] usrPinSalt;

  public SoftTokenConfig() {
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getSOPin() {
    return sOPin;
  }

  public void setSOPin(String pin) {
    sOPin = pin;
  }

  public int getSoPinTryLimit() {
    return soPinTryLimit;
  }

  public void setSoPinTryLimit(int soPinTryLimit) {
    this.soPinTryLimit = soPinTryLimit;
  }

  public int getSoPinFailCount() {
    return soPinFailCount;
  }

  public void setSoPinFailCount(int soPinFailCount) {
    this.soPinFailCount = soPinFailCount;
  }

  public void setUsrPin(String pin) {
    // A new salt is drawn on every call, so a blob made under an earlier salt can no longer be
    // decrypted, and the key recovered afterwards is the newly generated one.
    usrPinSalt = SecureRandom.getSeed(20);
    try {
      byte[] key = SecureRandom.getSeed(20);
      // garante que os valores sejam seguros para armazenamento em properties
      for (int i = 0; i < key.length; i++) {
        // Each random byte is mapped into the printable range 32..126, spreading all byte values
        // across that range.
        key[i] = (byte) (32 + ((key[i] & 0xFF) % 95));
      }

      // Layout is two marker bytes followed by the 20 key bytes, 22 bytes in all; recoverEncKey
      // checks the markers and strips them.
      byte[] chk = new byte[key.length + 2];
      chk[0] = (byte) 75;
      chk[1] = (byte) 74;
      System.arraycopy(key, 0, chk, 2, key.length);

      usrPinBlob = crypt(pin, Cipher.ENCRYPT_MODE, chk);
    } catch(Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Returns the 20 key bytes for a correct PIN, e.g. a 22-byte plaintext yields a 20-byte array,
   * and null for a wrong PIN.
   */
  public byte[] recoverEncKey(String pin) {
    byte[] response = null;
    try {
      byte[] chk = crypt(pin, Cipher.DECRYPT_MODE, usrPinBlob);
      // A wrong PIN can decrypt without a padding error, so the marker pair is what rejects it;
      // two marker pairs are accepted, and length must exceed 2 so at least one key byte remains.
      if (chk != null && chk.length > 2
          && ((chk[0] == (byte) 75 && chk[1] == (byte) 74) || (chk[0] == (byte) 15 && chk[1] == (byte) 4))) {
        response = new byte[chk.length - 2];
        System.arraycopy(chk, 2, response, 0, response.length);
      }
    } catch(InvalidKeyException ex) {
      // mantem nulo e retorna senha invalida
    }
    return response;
  }

  /**
   * The PIN bytes form the cipher key and usrPinSalt the parameter, so usrPinSalt must already
   * hold the salt that matches data; a padding failure, the usual sign of a wrong PIN, surfaces as
   * InvalidKeyException for recoverEncKey to catch.
   */
  private byte[] crypt(String pin, int mode, byte[] data) throws InvalidKeyException {
    Key key = null;
    try {
      key = new SecretKeySpec(pin.getBytes(StringDecoder.INSTANCE.decode(-12376)), StringDecoder.INSTANCE.decode(26715));
    } catch(UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    // 1000 is the iteration count passed with the salt; changing it makes existing blobs
    // undecryptable.
    AlgorithmParameterSpec spec = new J128PBEParameterSpec(usrPinSalt, 1000, null);
    Cipher cipher = null;
    try {
      cipher = CryptoFactory.getFactory().createCipher(StringDecoder.INSTANCE.decode(26715), StringDecoder.INSTANCE.decode(-28461));
      cipher.init(mode, key, spec);
    } catch(GeneralSecurityException e) {
      throw new RuntimeException(e);
    }
    byte[] enc = null;
    try {
      enc = cipher.doFinal(data);
    } catch(BadPaddingException e) {
      throw new InvalidKeyException(e);
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
    return enc;
  }

  public int getUsrPinTryLimit() {
    return usrPinTryLimit;
  }

  public void setUsrPinTryLimit(int usrPinTryLimit) {
    this.usrPinTryLimit = usrPinTryLimit;
  }

  public int getUsrPinFailCount() {
    return usrPinFailCount;
  }

  public void setUsrPinFailCount(int usrPinFailCount) {
    this.usrPinFailCount = usrPinFailCount;
  }

  public int getUsrPinMinLengt() {
    return usrPinMinLength;
  }

  public void setUsrPinMinLengt(int usrPinMinLength) {
    this.usrPinMinLength = usrPinMinLength;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  /**
   * Overwrites this object's fields from the file; label, SO PIN, SO try limit, minimum length and
   * serial number are required, while the fail counts are optional and keep their current values
   * when absent.
   */
  public synchronized void load(File f) throws SoftTokenException {
    EncryptedProperties p = createPropertyStore();

    FileInputStream stream = null;
    try {
      stream = new FileInputStream(f);
    } catch(FileNotFoundException e) {
      // A missing file is not an error: the object is left exactly as it was.
      return;
    }
    try {
      p.load(stream);
    } catch(Exception ex) {
      ex.printStackTrace();
      throw new SoftTokenException(StringDecoder.INSTANCE.decode(132076), new ReturnValue(ReturnValue.TOKEN_NOT_RECOGNIZED));
    } finally {
      try {
        stream.close();
      } catch(IOException e) {
      }
    }

    // obtem propriedades e atualiza o objeto
    String prop = p.getProperty(StringDecoder.INSTANCE.decode(131893));
    if (prop == null) {
      throw new SoftTokenException(StringDecoder.INSTANCE.decode(132112), new ReturnValue(ReturnValue.TOKEN_NOT_RECOGNIZED));
    }
    setLabel(prop);
    prop = p.getProperty(StringDecoder.INSTANCE.decode(131899));
    if (prop == null) {
      throw new SoftTokenException(StringDecoder.INSTANCE.decode(132137), new ReturnValue(ReturnValue.TOKEN_NOT_RECOGNIZED));
    }
    setSOPin(prop);
    prop = p.getProperty(StringDecoder.INSTANCE.decode(131905));
    if (prop == null) {
      throw new SoftTokenException(StringDecoder.INSTANCE.decode(132162), new ReturnValue(ReturnValue.TOKEN_NOT_RECOGNIZED));
    }
    // A non-numeric value throws NumberFormatException here instead of SoftTokenException.
    setSoPinTryLimit(Integer.parseInt(prop));
    prop = p.getProperty(StringDecoder.INSTANCE.decode(131919));
    if (prop != null) {
      setSoPinFailCount(Integer.parseInt(prop));
    }
    prop = p.getProperty(StringDecoder.INSTANCE.decode(131934));
    if (prop == null) {
      throw new SoftTokenException(StringDecoder.INSTANCE.decode(132195), new ReturnValue(ReturnValue.TOKEN_NOT_RECOGNIZED));
    }
    setUsrPinMinLengt(Integer.parseInt(prop));
    prop = p.getProperty(StringDecoder.INSTANCE.decode(131949));
    // The user-PIN group mirrors persist: its try limit and salt are read only when a blob is
    // present.
    if (prop != null) {
      usrPinBlob = Base64.base64Decode(prop);
      prop = p.getProperty(StringDecoder.INSTANCE.decode(131956));
      if (prop == null) {
        throw new SoftTokenException(StringDecoder.INSTANCE.decode(132230), new ReturnValue(ReturnValue.TOKEN_NOT_RECOGNIZED));
      }
      setUsrPinTryLimit(Integer.parseInt(prop));
      prop = p.getProperty(StringDecoder.INSTANCE.decode(131971));
      if (prop != null) {
        setUsrPinFailCount(Integer.parseInt(prop));
      }
      // salt do usuario, em Base64
      prop = p.getProperty(StringDecoder.INSTANCE.decode(131987));
      usrPinSalt = Base64.base64Decode(prop);
    }
    prop = p.getProperty(StringDecoder.INSTANCE.decode(131992));
    if (prop == null) {
      throw new SoftTokenException(StringDecoder.INSTANCE.decode(132264), new ReturnValue(ReturnValue.TOKEN_NOT_RECOGNIZED));
    }
    setSerialNumber(prop);
  }

  /**
   * Writes every field into a fresh store and replaces the file; I/O or store failures are
   * reported as DEVICE_ERROR.
   */
  public synchronized void persist(File f) throws SoftTokenException {
    EncryptedProperties p = createPropertyStore();
    p.setProperty(StringDecoder.INSTANCE.decode(131893), getLabel());
    p.setProperty(StringDecoder.INSTANCE.decode(131899), getSOPin());
    p.setProperty(StringDecoder.INSTANCE.decode(131905), getSoPinTryLimit() + "");
    p.setProperty(StringDecoder.INSTANCE.decode(131919), getSoPinFailCount() + "");
    p.setProperty(StringDecoder.INSTANCE.decode(131934), getUsrPinMinLengt() + "");
    // Without a user PIN the blob, its try limit, fail count and salt are all omitted, which load
    // treats as an uninitialized PIN.
    if (usrPinBlob != null) {
      p.setProperty(StringDecoder.INSTANCE.decode(131949), new String(Base64.base64Encode(usrPinBlob)));
      p.setProperty(StringDecoder.INSTANCE.decode(131956), getUsrPinTryLimit() + "");
      p.setProperty(StringDecoder.INSTANCE.decode(131971), getUsrPinFailCount() + "");
      p.setProperty(StringDecoder.INSTANCE.decode(131987), new String(Base64.base64Encode(usrPinSalt)));
    }
    p.setProperty(StringDecoder.INSTANCE.decode(131992), getSerialNumber());

    FileOutputStream stream = null;
    try {
      stream = new FileOutputStream(f);
      // The header comment is random hex, so two saves of identical settings still produce
      // different files.
      p.store(stream, "" + Tools.toHexLine(SecureRandom.getSeed(20)));
    } catch(Exception ex) {
      throw new SoftTokenException(StringDecoder.INSTANCE.decode(132005), new ReturnValue(ReturnValue.DEVICE_ERROR));
    } finally {
      // The stream stays null when the file cannot be opened, so there is nothing to close.
      if (stream != null) {
        try {
          stream.close();
        } catch(IOException e) {

        }
      }
    }
  }

  /**
   * load and persist build the store with the same two arguments, which is what lets load read
   * what persist wrote.
   */
  private EncryptedProperties createPropertyStore() {
    EncryptedProperties p = null;
    try {
      p = new EncryptedProperties(StringDecoder.INSTANCE.decode(132044),
                                  StringDecoder.INSTANCE.decode(132060));
    } catch(Exception ex) {
      throw new RuntimeException(ex);
    }
    return p;
  }

  /**
   * Counters only change here and in the reset methods; nothing in this class compares them with
   * the try limits.
   */
  public void incrementUsrPinFailCount() {
    usrPinFailCount += 1;
  }

  public void incrementSoPinFailCount() {
    soPinFailCount += 1;
  }

  public void resetUsr() {
    usrPinFailCount = 0;
  }

  public void resetSO() {
    soPinFailCount = 0;
  }

  public boolean isPinInitialized() {
    return usrPinBlob != null;
  }

  /**
   * Returns the internal array itself, so a caller that modifies it changes the salt crypt uses.
   */
  public byte[] getSaltUsr() {
    return usrPinSalt;
  }

}
