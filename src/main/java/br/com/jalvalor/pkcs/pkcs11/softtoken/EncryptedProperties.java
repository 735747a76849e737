/*
 * Keeps a java.util.Properties table in memory and reads or writes it through one password-based
 * Cipher, so what is stored is ciphertext. The constructors build the cipher, a raw key from the
 * password bytes and PBE parameters from the salt. load decrypts an input stream into the table
 * and store encrypts the table out; each first re-initialises the same cipher in the mode it
 * needs. The other methods only read or change the in-memory table.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedProperties {

    private Cipher cipher;
    private SecretKeySpec sks;
    private PBEParameterSpec spec;
    private Properties properties;

    public EncryptedProperties(String passwd, String salt) throws GeneralSecurityException, UnsupportedEncodingException {
        // Both strings are turned into bytes with the same named charset before the byte-array
        // constructor runs; an unknown charset name fails with UnsupportedEncodingException.
        this(passwd.getBytes(StringTable.Decoder.decode(-12376)), salt.getBytes(StringTable.Decoder.decode(-12376)));
    }

    public EncryptedProperties(byte[] passwd, byte[] salt) throws GeneralSecurityException {
        cipher = CryptoFactory.getFactory().
                createCipher(StringTable.Decoder.decode(26715), StringTable.Decoder.decode(-28461));
        sks = new SecretKeySpec(passwd, StringTable.Decoder.decode(26715));
        // The salt and the iteration count of 1000 must be the same for store and load, or the
        // derived key differs and stored data cannot be read back.
        spec = new PBEParameterSpec(salt, 1000);
        properties = new Properties();
    }

    public void load(InputStream inputStream) throws InvalidKeyException, IOException {
        try {
            cipher.init(Cipher.DECRYPT_MODE, sks, spec);
        } catch (InvalidAlgorithmParameterException e) {
            // The parameters are built in the constructor, so this failure is rethrown unchecked
            // rather than declared.
            throw new RuntimeException(e);
        }
        // Entries read here are added to those already in the table; load does not clear it first.
        CipherInputStream cis = new CipherInputStream(inputStream, cipher);
        properties.load(cis);
    }

    public void store(OutputStream outputStream, String comment) throws InvalidKeyException, IOException {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, sks, spec);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
        CipherOutputStream cos = new CipherOutputStream(outputStream, cipher);
        properties.store(cos, comment);
        // Closing finishes the cipher so its last block is written; CipherOutputStream.close also
        // closes outputStream.
        cos.close();
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public Enumeration propertyNames() {
        return properties.propertyNames();
    }

    public int size() {
        return properties.size();
    }
}
