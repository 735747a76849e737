package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.crmf.asn1.EncryptedValue;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encapsulates an <code>EncryptedValue</code> as the one defined in RFC2511.
 * <br>From RFC2511:<br>
 * <pre>
 *              EncryptedValue ::= SEQUENCE {
 *                 intendedAlg   [0] AlgorithmIdentifier  OPTIONAL,
 *                    -- the intended algorithm for which the value will be used
 *                 symmAlg       [1] AlgorithmIdentifier  OPTIONAL,
 *                    -- the symmetric algorithm used to encrypt the value
 *                 encSymmKey    [2] BIT STRING           OPTIONAL,
 *                    -- the (encrypted) symmetric key used to encrypt the value
 *                 keyAlg        [3] AlgorithmIdentifier  OPTIONAL,
 *                    -- algorithm used to encrypt the symmetric key
 *                 valueHint     [4] OCTET STRING         OPTIONAL,
 *                    -- a brief description or identifier of the encValue content
 *                    -- (may be meaningful only to the sending entity, and used only
 *                    -- if EncryptedValue might be re-examined by the sending entity
 *                    -- in the future)
 *                 encValue        BIT STRING }
 *                    -- the encrypted value itself
 *
 *
 * AlgorithmIdentifier  ::=  SEQUENCE  {
 *      algorithm               OBJECT IDENTIFIER,
 *      parameters              ANY DEFINED BY algorithm OPTIONAL  }
 *      -- contains a value of the type registered for use with the
 *      -- algorithm object identifier value
 * </pre>
 */
public class CMPEncryptedValue {
	private byte[] plainText;
	
	/**
	 *  The encryption algorithm used to encrypt the value
	 */
	private String encryptionAlgorithm;
	//	the symmetric algorithm used to encrypt the value
	private AlgorithmParameters encryptionAlgorithmParameters;
	
	/**
	 *  The hint that describes something about the element whoose this object is encrypting
	 */
	private byte[] valueHint;	
	/**
	 * Encrypted symmetric key
	 */
	private byte[] encSymmKey;
	
	/**
	 * The size of the symmetric key that will be generated if it is needed
	 */
	private int symmetricKeySize = 0;
	
	/**
	 *  The SecretKey used to encrypt the value
	 */
	private SecretKey symmetricKey;
	
	/**
	 *  Algorithm for which the contained value is intended
	 */
	private String intendedAlgorithm;
	private AlgorithmParameters intendedAlgorithmParameters;
	
	/**
	 * Algorithm used to encrypt the key
	 */
	private String keyEncryptionAlgorithm;
	private AlgorithmParameters keyEncryptionAlgorithmParameters;
	
	/**
	 *  Encrypted value
	 */
	private byte[] encValue;
	
	/**
	 * Constructor
	 * @param encryptedvalue Encrypted value
	 * @throws CMPException Problem trying to decode given encrypted value
	 */
	public CMPEncryptedValue(EncryptedValue encryptedvalue) throws CMPException {
		Debug.checkParam(encryptedvalue != null, StringTable.lookup(180830));
		AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
		
		if (encryptedvalue.hasIntendedAlg()) {
			try {
				intendedAlgorithm = algorithmMap.getAlgorithm(encryptedvalue.getIntendedAlg());
				intendedAlgorithmParameters = algorithmMap.getAlgorithmParameters(encryptedvalue.getIntendedAlg());
			} catch (NoSuchAlgorithmException e) {
				throw new CMPException(e);
			} catch (EncodingException e) {
				throw new CMPException(e);
			}
		}
		if (encryptedvalue.hasSymmAlg()) {
			try {
				encryptionAlgorithm = algorithmMap.getAlgorithm(encryptedvalue.getSymmAlg());
				encryptionAlgorithmParameters = algorithmMap.getAlgorithmParameters(encryptedvalue.getSymmAlg());
			} catch (NoSuchAlgorithmException e) {
				throw new CMPException(e);
			} catch (EncodingException e) {
				throw new CMPException(e);
			}
		}
		if (encryptedvalue.hasEncSymmKey()) {
			encSymmKey = encryptedvalue.getEncSymmKey().getContent();
		}
		if (encryptedvalue.hasKeyAlg()) {
			try {
				keyEncryptionAlgorithm = algorithmMap.getAlgorithm(encryptedvalue.getKeyAlg());
				keyEncryptionAlgorithmParameters = algorithmMap.getAlgorithmParameters(encryptedvalue.getKeyAlg());
			} catch (NoSuchAlgorithmException e) {
				throw new CMPException(e);
			} catch (EncodingException e) {
				throw new CMPException(e);
			}
		}
		if (encryptedvalue.hasValueHint()) {
			valueHint = encryptedvalue.getValueHint().getByteArray();
		}		
		// encValue is the only mandatory field, so it is read without a presence check.
		encValue = encryptedvalue.getEncValue().getContent();
	}
	
	/**
	 * Constructor
	 * @param cert Certificate to be encrypted
	 * @throws CMPException Problem trying to encode given certificate
	 */
	public CMPEncryptedValue(Certificate cert) throws CMPException {
		Debug.checkParam(cert != null, StringTable.lookup(-22664));
		try {
			plainText = cert.getEncoded();
		} catch (CertificateEncodingException e) {
			throw new CMPException(e);
		}
	}
	
	/**
	 * Constructor
	 * @param privateKey Private key to be encrypted
	 */
	public CMPEncryptedValue(PrivateKey privateKey) {
		Debug.checkParam(privateKey != null, StringTable.lookup(137560));
		plainText = privateKey.getEncoded();
	}

	/**
	 * Constructor
	 * @param plain The bytes that this object will enclipse (this method clones the given argument)
	 */
	public CMPEncryptedValue(byte[] plain) {
		plainText = plain.clone();
	}
	
	/**
	 * Returns the ASN.1 <code>EncryptedValue</code> that contains the encripted value. It must be
	 * called after encryption or after creating from an <code>EncryptedValue</code>
	 * @return The encoded and encrypted <code>EncryptedValue</code>
	 * @throws CMPException Problems trying to encode value
	 */
	public EncryptedValue getEncryptedValue() throws CMPException {
		Debug.checkParam(encValue != null, StringTable.lookup(180801));
		EncryptedValue encryptedValue = new EncryptedValue();
		encryptedValue.setSymmAlg(buildAlgorithmIdentifier(encryptionAlgorithm, encryptionAlgorithmParameters));
		// intendedAlg is optional and is written only when a name or its parameters are known.
		if (intendedAlgorithm != null || intendedAlgorithmParameters != null) {
			encryptedValue.setIntendedAlg(buildAlgorithmIdentifier(intendedAlgorithm, intendedAlgorithmParameters));
		}		
		encryptedValue.setKeyAlg(buildAlgorithmIdentifier(keyEncryptionAlgorithm, keyEncryptionAlgorithmParameters));
		
		encryptedValue.setEncSymmKey(new CommomBitString(encSymmKey));
		encryptedValue.setEncValue(new CommomBitString(encValue));
		if (valueHint != null) {
			encryptedValue.setValueHint(valueHint);			
		}		
		return encryptedValue;
	}
	
	/**
	 * Returns the certificate contained in this object. It must be called after decryption or creating
	 * from an unencrypted cert.
	 * @return The contained certificate
	 * @throws CMPException Problems trying to decode contained certificate
	 */
	public X509Certificate getCertificate() throws CMPException {
		Debug.checkParam(plainText != null, StringTable.lookup(180738));
		try {
			return new X509CertificateImpl(plainText);
		} catch (X509Exception e) {
			throw new CMPException(e);
		}
	}
	
	/**
	 * Returns the private key contained in this object
	 * @return The private key contained in this object
	 * @throws CMPException Problem trying to decode contained key
	 */
	public PrivateKey getPrivateKey() throws CMPException {
		return getPrivateKey(new CMPProviderConfiguration());
	}
	
	
	/**
	 * Returns the private key contained in this object
	 * @param conf Specify cryptographic providers to be used
	 * @return The private key contained in this object
	 * @throws CMPException Problem trying to decode contained key
	 */
	public PrivateKey getPrivateKey(CMPProviderConfiguration conf) throws CMPException {
		
		Debug.checkParam(plainText != null, StringTable.lookup(180738));
		Debug.checkParam(intendedAlgorithm != null, StringTable.lookup(180770));
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(plainText);
		
		KeyFactory keyFactory;
		try {
			keyFactory = conf.getEncValuePrvKeyFactory().createKeyFactory(intendedAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new CMPException(e);
		} catch (NoSuchProviderException e) {
			throw new CMPException(e);
		}
		
		try {
			return keyFactory.generatePrivate(keySpec);
		} catch (InvalidKeySpecException e) {
			throw new CMPException(e);
		}
	}

    private AlgorithmIdentifier buildAlgorithmIdentifier(String algorithm, AlgorithmParameters algorithmParams) throws CMPException {
    	AlgorithmIdentifier ai = new AlgorithmIdentifier();
        AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
        try {
            if (algorithmParams != null) {
                algorithmMap.getAlgorithmIdentifier(algorithmParams, ai);
            } else {
                algorithmMap.getAlgorithmIdentifier(algorithm, ai);
            }
            
        } catch (IOException e) {
        	throw new CMPException(e);
        } catch (EncodingException e) {
        	throw new CMPException(e);
        } catch (NoSuchAlgorithmException e) {
        	throw new CMPException(e);
		}
	
        return ai;
    }	
	
	/**
	 * Encrypts the plain text contained in this object. It is necessary to configure algorithms used
	 * calling the methods <code>setKeyEncryptionAlgorithm()</code> and 
	 * <code>setEncryptionAlgorithm()</code>
	 * @param key Public key used to encrypt value
	 * @throws CMPException Problems trying to encrypt contained value
	 */
	public void encrypt(PublicKey key) throws CMPException {
		encrypt(key, new CMPProviderConfiguration());
	}
	
	/**
	 * Encrypts the plain text contained in this object. It is necessary to configure algorithms used
	 * calling the methods <code>setKeyEncryptionAlgorithm()</code> and
	 * <code>setEncryptionAlgorithm()</code>
	 * @param key Public key used to encrypt value
	 * @param conf Specify cryptographic providers to be used
	 * @throws CMPException Problems trying to encrypt contained value
	 */
	public void encrypt(PublicKey key, CMPProviderConfiguration conf) throws CMPException{
		
		Debug.checkParam(keyEncryptionAlgorithm != null, StringTable.lookup(180502));
		Debug.checkParam(encryptionAlgorithm != null, StringTable.lookup(180545));
		Debug.checkParam(key != null, StringTable.lookup(137560));
		Debug.checkParam(plainText != null, StringTable.lookup(180581));
		
		// Configure Ciphers
		Cipher keyEnc;
		try {
			keyEnc = conf.getEncValueAssymCipherFactory().createCipher(keyEncryptionAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new CMPException(e);
		} catch (NoSuchProviderException e) {
			throw new CMPException(e);
		} catch (NoSuchPaddingException e) {
			throw new CMPException(e);
		}
		
		// When parameters were set, they are converted to the spec class that AlgorithmMap
		// registers for this algorithm; a null spec class means the parameters cannot be applied,
		// so encryption stops instead of silently ignoring them.
		if (keyEncryptionAlgorithmParameters != null) {
			Class spec = null;
			try {
				spec = AlgorithmMap.getInstance().getSpecClass(keyEncryptionAlgorithm);
				if (spec == null) {
					throw new CMPException(StringTable.lookup(180638) + keyEncryptionAlgorithm + StringTable.lookup(178246));
				}
			} catch (ClassNotFoundException e) {
				throw new CMPException(e);
			}
			
			AlgorithmParameterSpec param = null;
			try {
				param = keyEncryptionAlgorithmParameters.getParameterSpec(spec);
			} catch (InvalidParameterSpecException e) {
				throw new CMPException(e);
			}
			
			try {
				keyEnc.init(Cipher.ENCRYPT_MODE, key, param);
			} catch (InvalidAlgorithmParameterException e) {
				throw new CMPException(e);
			} catch (InvalidKeyException e) {
				throw new CMPException(e);
			}

		} else {
			try {
				keyEnc.init(Cipher.ENCRYPT_MODE, key);
			} catch (InvalidKeyException e) {
				throw new CMPException(e);
			}
		}	
				
		// A symmetric key already present is reused as is, so symmetricKeySize only matters when
		// no key exists yet.
		if (symmetricKey == null) {
			// A negative size is rejected here, and only here; setSymmetricKeySize accepts any
			// int.
			if (symmetricKeySize < 0) throw new CMPException(StringTable.lookup(180680));
			
			KeyGenerator generator;
			try {
				generator = conf.getEncValueSymmKeyGenFactory().createKeyGenerator(encryptionAlgorithm);
			} catch (NoSuchAlgorithmException e) {
				throw new CMPException(e);
			} catch (NoSuchProviderException e) {
				throw new CMPException(e);
			}
			
			// Size 0 means the generator's default size, seeded with a fresh SecureRandom; a
			// positive size such as 128 asks for a 128-bit key.
			if (symmetricKeySize > 0) {
				generator.init(symmetricKeySize);
			} else {
				generator.init(new SecureRandom());
			}
			symmetricKey = generator.generateKey();
		}
		
		// Encrypt symmetric key
		try {
			// The raw encoded symmetric key is wrapped with the public key, so the key must
			// support getEncoded for this step to work.
			encSymmKey = keyEnc.doFinal(symmetricKey.getEncoded());
		} catch (BadPaddingException e) {
			throw new CMPException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CMPException(e);
		}
		
		// Encrypt
		Cipher enc;
		try {
			enc = conf.getEncValueSymCipherFactory().createCipher(encryptionAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new CMPException(e);
		} catch (NoSuchProviderException e) {
			throw new CMPException(e);
		} catch (NoSuchPaddingException e) {
			throw new CMPException(e);
		}
		
		if (encryptionAlgorithmParameters != null) {
			Class spec = null;
			try {
				spec = AlgorithmMap.getInstance().getSpecClass(encryptionAlgorithm);
				if (spec == null) {
					throw new CMPException(StringTable.lookup(180638) + encryptionAlgorithm + StringTable.lookup(178246));
				}
			} catch (ClassNotFoundException e) {
				throw new CMPException(e);
			}
			
			AlgorithmParameterSpec param = null;
			try {
				param = encryptionAlgorithmParameters.getParameterSpec(spec);
			} catch (InvalidParameterSpecException e) {
				throw new CMPException(e);
			}
			
			try {
				enc.init(Cipher.ENCRYPT_MODE, symmetricKey, param);
			} catch (InvalidAlgorithmParameterException e) {
				throw new CMPException(e);
			} catch (InvalidKeyException e) {
				throw new CMPException(e);
			}
		} else {
			try {
				enc.init(Cipher.ENCRYPT_MODE, symmetricKey);
				encryptionAlgorithmParameters = enc.getParameters();
			} catch (InvalidKeyException e) {
				throw new CMPException(e);
			}
		}
		
		try {
			// encValue is replaced, while plainText is kept, so getCertificate and getPlainText
			// still work after encryption.
			encValue = enc.doFinal(plainText);
		} catch (BadPaddingException e) {
			throw new CMPException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CMPException(e);
		}
	}
	
	/**
	 * Decrypts the contained value in this object. It is necessary to configure algorithms used
	 * calling the methods <code>setKeyEncryptionAlgorithm()</code> and
	 * <code>setEncryptionAlgorithm()</code>
	 * @param key Private key used to decrypt value
	 * @throws CMPException Problems to decrypt contained value
	 */
	public void decrypt(PrivateKey key) throws CMPException {
		decrypt(key, new CMPProviderConfiguration());
	}
	
	/**
	 * Decrypts the contained value in this object. It is necessary to configure algorithms used
	 * calling the methods <code>setKeyEncryptionAlgorithm()</code> and
	 * <code>setEncryptionAlgorithm()</code>
	 * @param key Private key used to decrypt value
	 * @param conf Specify cryptographic providers to be used
	 * @throws CMPException Problems to decrypt contained value
	 */
	public void decrypt(PrivateKey key, CMPProviderConfiguration conf) throws CMPException {
		
		Debug.checkParam(keyEncryptionAlgorithm != null, StringTable.lookup(180502));
		Debug.checkParam(encryptionAlgorithm != null, StringTable.lookup(180545));
		Debug.checkParam(key != null, StringTable.lookup(137560));
		Debug.checkParam(encValue != null, StringTable.lookup(180581));
		// encSymmKey is required, since decryption always unwraps the symmetric key with the
		// private key rather than using a key already held.
		Debug.checkParam(encSymmKey != null, StringTable.lookup(180607));
		
		// Decrypt symmetric key
		Cipher keyEnc;
		try {
			keyEnc = conf.getEncValueAssymDecCipherFactory().createCipher(keyEncryptionAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new CMPException(e);
		} catch (NoSuchProviderException e) {
			throw new CMPException(e);
		} catch (NoSuchPaddingException e) {
			throw new CMPException(e);
		}
		
		if (keyEncryptionAlgorithmParameters != null) {
			Class spec = null;
			try {
				spec = AlgorithmMap.getInstance().getSpecClass(keyEncryptionAlgorithm);
				if (spec == null) {
					throw new CMPException(StringTable.lookup(180638) + keyEncryptionAlgorithm + StringTable.lookup(178246));
				}
			} catch (ClassNotFoundException e) {
				throw new CMPException(e);
			}
			
			AlgorithmParameterSpec param = null;
			try {
				param = keyEncryptionAlgorithmParameters.getParameterSpec(spec);
			} catch (InvalidParameterSpecException e) {
				throw new CMPException(e);
			}
			
			try {
				keyEnc.init(Cipher.DECRYPT_MODE, key, param);
			} catch (InvalidAlgorithmParameterException e) {
				throw new CMPException(e);
			} catch (InvalidKeyException e) {
				throw new CMPException(e);
			}

		} else {
			try {
				keyEnc.init(Cipher.DECRYPT_MODE, key);
			} catch (InvalidKeyException e) {
				throw new CMPException(e);
			}
		}
		
		byte[] encoded;
		try {
			encoded = keyEnc.doFinal(encSymmKey);
		} catch (BadPaddingException e) {
			throw new CMPException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CMPException(e);
		}
		
		// Get SecretKey
		SecretKeySpec tmpKey = new SecretKeySpec(encoded, encryptionAlgorithm);
		try {
			// If no secret key factory exists for the algorithm or provider, the plain
			// SecretKeySpec is used as the key; a factory that exists but rejects the bytes is an
			// error.
			symmetricKey = conf.getEncValueSecretKeyFactory().createSecretKeyFactory(encryptionAlgorithm).generateSecret(tmpKey);
		} catch (NoSuchAlgorithmException e) {
			// Maybe the SecretKeySpec may do the job
			symmetricKey = tmpKey;
		} catch (NoSuchProviderException e) {
			// Maybe the SecretKeySpec may do the job
			symmetricKey = tmpKey;
		} catch (InvalidKeySpecException e) {
			throw new CMPException(e);
		}
		
		// Decrypt content
		Cipher enc;
		
		try {
			enc = conf.getEncValueSymDecCipherFactory().createCipher(encryptionAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new CMPException(e);
		} catch (NoSuchProviderException e) {
			throw new CMPException(e);
		} catch (NoSuchPaddingException e) {
			throw new CMPException(e);
		}
		
		if (encryptionAlgorithmParameters != null) {
			Class spec = null;
			try {
				spec = AlgorithmMap.getInstance().getSpecClass(encryptionAlgorithm);
				if (spec == null) {
					throw new CMPException(StringTable.lookup(180638) + encryptionAlgorithm + StringTable.lookup(178246));
				}
			} catch (ClassNotFoundException e) {
				throw new CMPException(e);
			}
			
			AlgorithmParameterSpec param = null;
			try {
				param = encryptionAlgorithmParameters.getParameterSpec(spec);
			} catch (InvalidParameterSpecException e) {
				throw new CMPException(e);
			}
			
			try {
				enc.init(Cipher.DECRYPT_MODE, symmetricKey, param);
			} catch (InvalidAlgorithmParameterException e) {
				throw new CMPException(e);
			} catch (InvalidKeyException e) {
				throw new CMPException(e);
			}
		} else {
			try {
				enc.init(Cipher.DECRYPT_MODE, symmetricKey);
			} catch (InvalidKeyException e) {
				throw new CMPException(e);
			}
		}
		
		try {
			// plainText is overwritten with the decrypted bytes, replacing any earlier value.
			plainText = enc.doFinal(encValue);
		} catch (BadPaddingException e) {
			throw new CMPException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CMPException(e);
		}
	}

	/**
	 * Returns the byter array inside this object. It must be called after decrypt (if
	 * it is encrypted) or after creating from unencrypted data
	 * @return The byte array inside this object
	 */
	public byte[] getPlainText() {
		return plainText;
	}

	/**
	 * Sets the algorithm used in encryption with string transformation described for JCA
	 * @param algorithm The encryption algorithm used
	 */	
	public void setEncryptionAlgorithm(String algorithm) {
		Debug.checkParam(algorithm != null, StringTable.lookup(180466));
		encryptionAlgorithm = algorithm;
	}

	/**
	 * Sets the algorithm parameter used in encryption
	 * @param algorithm Algorithm parameters that will be used to configure encryption algorithm
	 */
	public void setEncryptionAlgorithmParameters(AlgorithmParameters algorithm) {
		Debug.checkParam(algorithm != null, StringTable.lookup(180421));
		encryptionAlgorithmParameters = algorithm;
	}

	/**
	 * Returns the algorithm with which this content will be used
	 * @return The algorithm with which this content will be used
	 */	
	public String getIntendedAlgorithm() {
		return intendedAlgorithm;
	}

	/**
	 * Sets algorithm to which this content will be related
	 * @param algorithm JCA algorithm
	 */
	public void setIntendedAlgorithm(String algorithm) {
		Debug.checkParam(algorithm != null, StringTable.lookup(180387));
		intendedAlgorithm = algorithm;
	}

	/**
	 * Gets the intended algorithm parameters set
	 * @return Parameters associated with intended algorithm
	 */
	public AlgorithmParameters getIntendedAlgorithmParameters() {
		return intendedAlgorithmParameters;
	}


	/**
	 * Sets the intended algorithm parameters
	 * @param algorithm Parameters associated with intended algorithm
	 */
	public void setIntendedAlgorithmParameters(AlgorithmParameters algorithm) {
		Debug.checkParam(algorithm != null, StringTable.lookup(180345));
		
		intendedAlgorithmParameters = algorithm;
	}

	/**
	 * Sets the asymetric encryption algorithm (JCA transformation) used to encrypt the symmetric key
	 * @param algorithm The asymmetric algorithm used
	 */
	public void setKeyEncryptionAlgorithm(String algorithm) {
		Debug.checkParam(algorithm != null, StringTable.lookup(180306));
		keyEncryptionAlgorithm = algorithm;
	}


	/**
	 * Sets the asymetric encryption algorithm parameters used to encrypt the symmetric key
	 * @param algorithm The asymmetric algorithm parameters
	 */
	public void setKeyEncryptionAlgorithmParameters(AlgorithmParameters algorithm) {
		Debug.checkParam(algorithm != null, StringTable.lookup(180257));
		
		keyEncryptionAlgorithmParameters = algorithm;
	}

	/**
	 * Returns the helper byte array
	 * @return The helper byte array
	 */
	public byte[] getValueHint() {
		return valueHint;
	}

	/**
	 * Sets the helper byte array. If it has also been encrypted, it is not
	 * automaticly encrypted
	 * @param hint The helper byte array
	 */
	public void setValueHint(byte[] hint) {
		Debug.checkParam(hint != null, StringTable.lookup(180231));
		valueHint = hint;
	}

	/**
	 * Sets the symmetric key size that will be used in case of this key being
	 * necessary. The default is 0 (use default size)
	 * @param size Size of symmetric key
	 */
	public void setSymmetricKeySize(int size) {
		symmetricKeySize = size;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		toString(buffer, "");
		return buffer.toString();
	}
	
	public void toString(StringBuffer buffer, String spaces) {
		Debug.checkParam(buffer != null, StringTable.lookup(175954));
		Debug.checkParam(spaces != null, StringTable.lookup(175972));
		
		buffer.append(StringTable.lookup(180012));
		
		if (encValue != null)
			buffer.append(spaces + StringTable.lookup(180033) + Tools.toHexBytes(encValue) + StringTable.lookup(2032));
		if (valueHint != null)
			buffer.append(spaces + StringTable.lookup(180051) + Tools.toHexBytes(valueHint) + StringTable.lookup(2032));
		buffer.append(spaces + StringTable.lookup(180065) + symmetricKeySize + StringTable.lookup(2032));
		if (encSymmKey != null)
			buffer.append(spaces + StringTable.lookup(180087) + Tools.toHexBytes(encSymmKey) + StringTable.lookup(2032));
		if (encryptionAlgorithm != null)
			buffer.append(spaces + StringTable.lookup(180114) + encryptionAlgorithm + StringTable.lookup(2032));
		if (encryptionAlgorithmParameters != null)
			try {
				buffer.append(spaces + StringTable.lookup(180138) + Tools.toHexBytes(encryptionAlgorithmParameters.getEncoded()) + StringTable.lookup(2032));
			} catch (IOException e) {
				buffer.append(spaces + StringTable.lookup(180149) + e.getMessage() + StringTable.lookup(2032));
			}
		if (intendedAlgorithm != null)
			buffer.append(spaces + StringTable.lookup(180181) + intendedAlgorithm + StringTable.lookup(2032));
		if (intendedAlgorithmParameters != null)
			try {
				buffer.append(spaces + StringTable.lookup(180138) + Tools.toHexBytes(intendedAlgorithmParameters.getEncoded()) + StringTable.lookup(2032));
			} catch (IOException e) {
				buffer.append(spaces + StringTable.lookup(180149) + e.getMessage() + StringTable.lookup(2032));
			}
		if (keyEncryptionAlgorithm != null)
			buffer.append(spaces + StringTable.lookup(180203) + keyEncryptionAlgorithm + StringTable.lookup(2032));
		if (keyEncryptionAlgorithmParameters != null)
			try {
				buffer.append(spaces + StringTable.lookup(180138) + Tools.toHexBytes(keyEncryptionAlgorithmParameters.getEncoded()) + StringTable.lookup(2032));
			} catch (IOException e) {
				buffer.append(spaces + StringTable.lookup(180149) + e.getMessage() + StringTable.lookup(2032));
			}
			
		buffer.append(spaces + StringTable.lookup(74910));
		
	}
}
