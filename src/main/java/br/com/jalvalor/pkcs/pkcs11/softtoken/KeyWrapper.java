/*
 * Converts key objects of a software token into wrapped byte arrays and back, using the mechanism
 * fixed at construction. wrap checks the mechanism's flags and key-type rules, then dispatchWrap
 * picks a setup method by the mechanism's numeric type; that method fills the shared fields key,
 * transformation and workingKey, plus paramSpec for DES3 CBC. doWrap then builds a Cipher from
 * those fields. unwrap follows the same pattern: dispatchUnwrap fills key, transformation,
 * algorithm and paramSpec, doUnwrap recovers the key into workingKey, and finishTemplate copies
 * its material into the caller's template as attributes. Because the fields live on the instance,
 * a setup step must run before each do step, and the do steps throw IllegalStateException when a
 * needed field is still null.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.Des3SecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.GenericSecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.ObjectTypes;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PrivateKeyObject2;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PrivateKeyObject3;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PublicKeyObject3;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.SecretKeyObject;

import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps and unwraps keys with the mechanism given at construction.
 */
public class KeyWrapper {
	/**
	 * Checked against MechanismRegistry at construction. Its numeric type selects the setup path
	 * in dispatchWrap and dispatchUnwrap, and its description suffix is checked whenever a private
	 * key is wrapped or unwrapped.
	 */
	private MechanismType mechanismType;
	// mechanism parameter, used as the IV by the DES3 CBC mechanisms
	private byte[] keyData;
	/**
	 * The key the Cipher is initialized with. It is the wrapping key's Java key on wrap and the
	 * unwrapping key's Java key on unwrap, and only the setup methods assign it.
	 */
	private Key key;
	/**
	 * Cipher transformation name, assigned by the setup methods and read by doWrap and doUnwrap.
	 */
	private String transformation;
	/**
	 * On wrap, the key to be wrapped, set by setupRsaWrap or setupWrappingKey. On unwrap, the
	 * recovered key written by doUnwrap and read by addRsaCrtAttributes and
	 * addSecretKeyAttributes.
	 */
	private Key workingKey;
	/**
	 * Algorithm name passed to Cipher.unwrap for the recovered key; the DES3 branch also uses it
	 * to create the SecretKeyFactory. Only the unwrap setup methods assign it.
	 */
	private String algorithm;
	/**
	 * IV spec assigned only on the DES3 CBC paths. When it is null, the Cipher is initialized with
	 * the key alone.
	 */
	private AlgorithmParameterSpec paramSpec;
	
	public KeyWrapper(MechanismType mechanismType, byte[] keyData) throws SoftTokenException {
		// A mechanism the registry does not know is rejected here with MECHANISM_INVALID, so wrap
		// and unwrap can read its MechanismInformation without a null check.
		if (MechanismRegistry.getMechanismInformation(mechanismType) == null) {
            throw new SoftTokenException(StringPool.INSTANCE.get(126358), new ReturnValue(ReturnValue.MECHANISM_INVALID));
        }
        this.mechanismType = mechanismType;
        // The array is stored by reference, not copied.
        this.keyData = keyData;
	}

	public byte[] wrap(KeyObject wrappingKey, KeyObject keyToWrap) 
												throws SoftTokenException {
        MechanismInformation mechInfo = MechanismRegistry.getMechanismInformation(
            mechanismType);
        // The registry's capability flags decide whether this mechanism may wrap at all; if not,
        // the call fails before any key is examined.
        if (!mechInfo.getFlags().canWrap()) {
            throw new SoftTokenException(StringPool.INSTANCE.get(128578), 
                                         new ReturnValue(ReturnValue.MECHANISM_INVALID));
        }
        // Wrapping a PrivateKeyObject2 requires a SecretKeyObject as the wrapping key and a
        // mechanism whose description ends with a fixed suffix from the string pool.
        if (keyToWrap instanceof PrivateKeyObject2) {
        	if (!(wrappingKey instanceof SecretKeyObject)) {
        		throw new SoftTokenException(StringPool.INSTANCE.get(128617),
        									 new ReturnValue(ReturnValue.WRAPPING_KEY_TYPE_INCONSISTENT));
        	}
        	if (!mechanismType.getDescription().endsWith(StringPool.INSTANCE.get(127066))) {
        		throw new SoftTokenException(StringPool.INSTANCE.get(128675),
        									 new ReturnValue(ReturnValue.MECHANISM_INVALID));
        	}
        }
        
        // dispatchWrap must run first because doWrap reads only the fields it sets. For a
        // mechanism type with no case there, the fields stay as they were.
        dispatchWrap(wrappingKey, keyToWrap);
        return doWrap();
	}
	
	public TemplateAttribute[] unwrap(KeyObject unwrappingKey, byte[] wrappedKey,
									  TemplateAttribute[] attributes) throws SoftTokenException {
		MechanismInformation mechInfo = MechanismRegistry.getMechanismInformation(
			mechanismType);
		if (!mechInfo.getFlags().canUnwrap()) {
			throw new SoftTokenException(StringPool.INSTANCE.get(126963),
										 new ReturnValue(ReturnValue.MECHANISM_INVALID));
		}

		// The caller's attributes become a map that doUnwrap and finishTemplate later extend with
		// LOCAL, KEY_GEN_MECHANISM and key material. getObjectType throws TEMPLATE_INCOMPLETE when
		// CLASS is absent.
		TemplateAttributeMap newMap = new TemplateAttributeMap(attributes);
		ObjectTypes keyClass = getObjectType(newMap);
		// A private key being unwrapped must use a SecretKeyObject as the unwrapping key and a
		// mechanism with the same description suffix that wrap demands.
		if (keyClass == ObjectTypes.PRIVATE_KEY) {
        	if (!(unwrappingKey instanceof SecretKeyObject)) {
        		throw new SoftTokenException(StringPool.INSTANCE.get(127004),
				 			 				 new ReturnValue(ReturnValue.UNWRAPPING_KEY_TYPE_INCONSISTENT));
        	}
        	if (!mechanismType.getDescription().endsWith(StringPool.INSTANCE.get(127066))) {
        		throw new SoftTokenException(StringPool.INSTANCE.get(127074),
        									 new ReturnValue(ReturnValue.MECHANISM_INVALID));
        	}
		} 
		// KEY_TYPE must be present with a non-null value, or the call ends with
		// TEMPLATE_INCOMPLETE. The value is cast to Long.
		TemplateAttribute keyTypeAttr = newMap.getAttribute(AttributeType.KEY_TYPE);
        if ( keyTypeAttr != null && keyTypeAttr.getValue() != null) {
        	// Setup before use: doUnwrap needs the key, transformation and algorithm that
        	// dispatchUnwrap assigns.
        	dispatchUnwrap(unwrappingKey, wrappedKey, newMap, keyClass, (Long)keyTypeAttr.getValue());
        	return doUnwrap(wrappedKey, newMap, (Long)keyTypeAttr.getValue());
        }
        throw new SoftTokenException(StringPool.INSTANCE.get(127148),
					 				 new ReturnValue(ReturnValue.TEMPLATE_INCOMPLETE));
	}

	/*
	 * Conducts wrapping by using previously filled information
	 */
	private byte[] doWrap() throws SoftTokenException {
		// All three fields must have been filled by a setup method in this call or an earlier one.
		if (key == null || transformation == null || workingKey == null) {
			throw new IllegalStateException(StringPool.INSTANCE.get(128747));
		}
		Cipher cipher = null;
		try {
			// The provider name comes from the string pool. Any failure to create or initialize
			// the Cipher is reported as DEVICE_ERROR, with the original exception as cause.
			cipher = CryptoFactory.getFactory().createCipher(transformation, StringPool.INSTANCE.get(-28461));
			// paramSpec is non-null only after a DES3 CBC setup, so RSA ciphers are initialized
			// without parameters.
			if (paramSpec != null) {
				cipher.init(Cipher.WRAP_MODE, key, paramSpec);
			} else {
				cipher.init(Cipher.WRAP_MODE, key);
			}
		} catch (Exception e) {
			SoftTokenException ex = new SoftTokenException(StringPool.INSTANCE.get(128817), 
													new ReturnValue(ReturnValue.DEVICE_ERROR));
			ex.initCause(e);
            throw ex;
		}
		byte[] wrapped = null;
		try {
			// A failure inside Cipher.wrap maps to KEY_NOT_WRAPPABLE rather than DEVICE_ERROR.
			wrapped = cipher.wrap(workingKey);
		} catch (Exception e) {
			SoftTokenException ex = new SoftTokenException(StringPool.INSTANCE.get(128854),
													new ReturnValue(ReturnValue.KEY_NOT_WRAPPABLE));
			ex.initCause(e);										
            throw ex;
		}
		return wrapped;
	}

	private TemplateAttribute[] doUnwrap(byte[] wrappedKey, TemplateAttributeMap newMap, Long keyType) throws SoftTokenException {
		// workingKey is not checked here because this method produces it.
		if (key == null || transformation == null) {
			throw new IllegalStateException(StringPool.INSTANCE.get(127181));
		}
		Cipher cipher = null;
		try {
			cipher = CryptoFactory.getFactory().createCipher(transformation, StringPool.INSTANCE.get(-28461));
			if (paramSpec != null) {
				cipher.init(Cipher.UNWRAP_MODE, key, paramSpec);
			} else {
				cipher.init(Cipher.UNWRAP_MODE, key);
			}
		} catch (Exception e) {
			SoftTokenException ex = new SoftTokenException(StringPool.INSTANCE.get(127239), 
													new ReturnValue(ReturnValue.DEVICE_ERROR));
			ex.initCause(e);										
            throw ex;
		}
		// The template's class decides the key kind passed to Cipher.unwrap: a CLASS naming a
		// private key gives Cipher.PRIVATE_KEY, and anything else keeps Cipher.SECRET_KEY.
		ObjectTypes keyClass = getObjectType(newMap); 
		int keyKind = Cipher.SECRET_KEY;
		if (keyClass == ObjectTypes.PRIVATE_KEY) {
			keyKind = Cipher.PRIVATE_KEY; 
		} 
		try {
			// The recovered key is kept in workingKey, because the attribute helpers reached
			// through finishTemplate read it from there.
			workingKey = cipher.unwrap(wrappedKey, algorithm, keyKind);
		} catch (Exception e) {
			SoftTokenException ex = new SoftTokenException(StringPool.INSTANCE.get(127278),
													new ReturnValue(ReturnValue.KEY_NOT_WRAPPABLE));
			ex.initCause(e);										
            throw ex;
		}
		// Marks the unwrapped key as not created on this token.
		newMap.addAttribute(AttributeType.LOCAL, Boolean.FALSE);
		// -1: the generating mechanism is unknown
		newMap.addAttribute(AttributeType.KEY_GEN_MECHANISM, new Long(-1L));
		return finishTemplate(newMap, keyClass, keyType);
	}

	private TemplateAttribute[] finishTemplate(TemplateAttributeMap newMap, ObjectTypes keyClass, 
										   Long keyType) throws SoftTokenException {
		// The caller's template must not carry ALWAYS_SENSITIVE or NEVER_EXTRACTABLE; either one
		// gives TEMPLATE_INCONSISTENT.
		if (newMap.getAttribute(AttributeType.ALWAYS_SENSITIVE) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(127300),
										 new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		if (newMap.getAttribute(AttributeType.NEVER_EXTRACTABLE) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(127374),
										 new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		// Key material is added by class. Any other class returns null, though dispatchUnwrap has
		// already rejected such classes on the unwrap path.
		switch (keyClass) {
			case SECRET_KEY:
				addSecretKeyAttributes(newMap, keyType);
				break;
			case PRIVATE_KEY:
				addPrivateKeyAttributes(newMap, keyType);
				break;
			default:
				return null;
		}
		return newMap.getTemplateAttributes();
	}

	private void addPrivateKeyAttributes(TemplateAttributeMap newMap, Long keyType) throws SoftTokenException {
		// Only the PrivateKeyObject3 key type gets attributes; other private key types leave the
		// template unchanged.
		if (keyType.equals(PrivateKeyObject3.KEY_TYPE)) {
			addRsaCrtAttributes(newMap);
		}
	}

	private void addRsaCrtAttributes(TemplateAttributeMap newMap) throws SoftTokenException {
		// Each of the eight RSA components must be absent from the caller's template, since every
		// one is filled from the recovered key below; a supplied one gives TEMPLATE_INCONSISTENT.
		if (newMap.getAttribute(AttributeType.MODULUS) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(127449), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		if (newMap.getAttribute(AttributeType.PUBLIC_EXPONENT) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(127514), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		if (newMap.getAttribute(AttributeType.PRIVATE_EXPONENT) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(127587), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		if (newMap.getAttribute(AttributeType.PRIME_1) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(127661), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		if (newMap.getAttribute(AttributeType.PRIME_2) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(127726), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		if (newMap.getAttribute(AttributeType.EXPONENT_1) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(127791), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		if (newMap.getAttribute(AttributeType.EXPONENT_2) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(127859), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		if (newMap.getAttribute(AttributeType.COEFFICIENT) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(127927), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		RSAPrivateCrtKeySpec spec = null;
		// The recovered key must be an RSAPrivateCrtKey, otherwise WRAPPED_KEY_INVALID. The
		// KeyFactory turns it into a spec exposing each component, and a factory failure maps to
		// DEVICE_ERROR.
		if (workingKey instanceof RSAPrivateCrtKey) {
			try {
				KeyFactory factory = CryptoFactory.getFactory().createKeyFactory(StringPool.INSTANCE.get(1078), StringPool.INSTANCE.get(-28461));
				spec = factory.getKeySpec(workingKey, RSAPrivateCrtKeySpec.class);
			} catch (Exception e) {
				SoftTokenException ex = new SoftTokenException(StringPool.INSTANCE.get(127996),
															   new ReturnValue(ReturnValue.DEVICE_ERROR));
				ex.initCause(e);										
                throw ex;
			}
		} else {
			throw new SoftTokenException(StringPool.INSTANCE.get(128031),
										 new ReturnValue(ReturnValue.WRAPPED_KEY_INVALID));
		}
		// All eight components go into the template together, in the same set that was required to
		// be absent above.
		newMap.addAttribute(AttributeType.MODULUS, spec.getModulus());
		newMap.addAttribute(AttributeType.PUBLIC_EXPONENT, spec.getPublicExponent());
		newMap.addAttribute(AttributeType.PRIVATE_EXPONENT, spec.getPrivateExponent());
		newMap.addAttribute(AttributeType.PRIME_1, spec.getPrimeP());
		newMap.addAttribute(AttributeType.PRIME_2, spec.getPrimeQ());
		newMap.addAttribute(AttributeType.EXPONENT_1, spec.getPrimeExponentP());
		newMap.addAttribute(AttributeType.EXPONENT_2, spec.getPrimeExponentQ());
		newMap.addAttribute(AttributeType.COEFFICIENT, spec.getCrtCoefficient());
	}

	private void addSecretKeyAttributes(TemplateAttributeMap newMap, Long keyType) throws SoftTokenException {
		// VALUE must come from the unwrapped key, so a caller-supplied VALUE is rejected.
		if (newMap.getAttribute(AttributeType.VALUE) != null) {
			throw new SoftTokenException(StringPool.INSTANCE.get(128073),
										 new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		byte[] value = null;
		if (keyType.equals(GenericSecretKeyObject.KEY_TYPE)) {
			// For the generic secret type, VALUE_LEN is derived rather than accepted: a recovered
			// key encoding to 32 bytes yields VALUE_LEN 32.
			if (newMap.getAttribute(AttributeType.VALUE_LEN) != null) {
				throw new SoftTokenException(StringPool.INSTANCE.get(128136),
										 	 new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
			}
			value = ((SecretKey)workingKey).getEncoded();
			newMap.addAttribute(AttributeType.VALUE_LEN, new Long(value.length));
		} else if (keyType.equals(Des3SecretKeyObject.KEY_TYPE)) {
			// DES3 raw bytes are taken through a SecretKeyFactory for the current algorithm. Any
			// failure there maps to DEVICE_ERROR.
			try {
				SecretKeyFactory factory = CryptoFactory.getFactory().createSecretKeyFactory(
					algorithm, StringPool.INSTANCE.get(-28461));
				SecretKeySpec bytes = (SecretKeySpec)factory.getKeySpec((SecretKey)workingKey, 
																		SecretKeySpec.class);
				value = bytes.getEncoded();
			} catch (Exception e) {
				SoftTokenException ex = new SoftTokenException(StringPool.INSTANCE.get(128203),
															   new ReturnValue(ReturnValue.DEVICE_ERROR));
				ex.initCause(e);										
                throw ex;
			}
		} 
		// For secret key types other than these two, value stays null and VALUE is added with a
		// null value.
		newMap.addAttribute(AttributeType.VALUE, value);
	}

	private void dispatchUnwrap(KeyObject unwrappingKey, byte[] wrappedKey, 
								TemplateAttributeMap newMap, ObjectTypes keyClass, 
								Long keyType) throws SoftTokenException {
		// Only private and secret key classes can be unwrapped; any other class gives
		// TEMPLATE_INCONSISTENT. A mechanism type with no case leaves the fields untouched.
		if (keyClass == ObjectTypes.PRIVATE_KEY || 
			keyClass == ObjectTypes.SECRET_KEY) {
			switch ((int)mechanismType.getType()) {
				case 1: // CKM_RSA_PKCS
					setupRsaUnwrap(unwrappingKey, wrappedKey, newMap, keyClass, keyType);
					break;
				case 310: // CKM_DES3_CBC_PAD
					// The DES3 unwrap path passes the same pooled transformation string that
					// dispatchWrap uses for wrapping.
					setupSecretKeyWrap(unwrappingKey, wrappedKey, newMap,
									   keyClass, keyType, StringPool.INSTANCE.get(128278));
					break;
			}
		} else {
			throw new SoftTokenException(StringPool.INSTANCE.get(128233),
										 new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
	}

	private void setupSecretKeyWrap(KeyObject unwrappingKey, byte[] wrappedKey,
									TemplateAttributeMap newMap, ObjectTypes keyClass,
									Long keyType, String transf) throws SoftTokenException {
		// Despite the name, this is the DES3 unwrap setup. The unwrapping key must be a
		// Des3SecretKeyObject.
		if (!(unwrappingKey instanceof Des3SecretKeyObject)) {
    		throw new SoftTokenException(StringPool.INSTANCE.get(120590) + unwrappingKey.getKeyType() +
    									 StringPool.INSTANCE.get(128302) + mechanismType.getDescription() +
    									 StringPool.INSTANCE.get(33),
        		                         new ReturnValue(ReturnValue.UNWRAPPING_KEY_TYPE_INCONSISTENT));
    	}
		// Wrapped data must be whole 8-byte blocks: 24 bytes passes, 20 gives
		// WRAPPED_KEY_LEN_RANGE.
		if (wrappedKey.length % 8 != 0) {
			throw new SoftTokenException(StringPool.INSTANCE.get(128355),
										 new ReturnValue(ReturnValue.WRAPPED_KEY_LEN_RANGE));
		}
		// CKM_DES3_CBC and CKM_DES3_CBC_PAD take an 8-byte IV
		if (mechanismType.getType() == MechanismType.TYPE_DES3_CBC ||
			mechanismType.getType() == MechanismType.TYPE_DES3_CBC_PAD) {
			// keyData must be exactly 8 bytes; null or any other length gives
			// MECHANISM_PARAM_INVALID before paramSpec is set.
			if (keyData == null || keyData.length != 8) {
				throw new SoftTokenException(StringPool.INSTANCE.get(128404) + mechanismType.getDescription() +
										StringPool.INSTANCE.get(33),
										new ReturnValue(ReturnValue.MECHANISM_PARAM_INVALID));
			}
			paramSpec = new IvParameterSpec(keyData, 0, keyData.length);
		}
		key = ((Des3SecretKeyObject)unwrappingKey).getJavaSecretKey();
		transformation = transf;
		// A secret target takes its name from keyAlgorithm. A private target goes through
		// keyGenTransformation, which accepts only the PrivateKeyObject3 key type.
		if (keyClass == ObjectTypes.SECRET_KEY) {
			algorithm = keyAlgorithm(keyType);
		} else {
			algorithm = keyGenTransformation(keyType);
		}
	}

	private String keyGenTransformation(Long keyType) throws SoftTokenException {
		// Returns the same pooled name used as the RSA transformation. Any other key type gives
		// ATTRIBUTE_VALUE_INVALID.
		if (keyType.equals(PrivateKeyObject3.KEY_TYPE)) {
			return StringPool.INSTANCE.get(1078);
		}
		throw new SoftTokenException(StringPool.INSTANCE.get(128455),
									 new ReturnValue(ReturnValue.ATTRIBUTE_VALUE_INVALID));
	}

	private String keyAlgorithm(Long keyType) {
		// The DES3 key type gets one pooled name, and every other key type falls back to a second
		// one.
		if (keyType.equals(Des3SecretKeyObject.KEY_TYPE)) {
			return StringPool.INSTANCE.get(25987);
		}
		return StringPool.INSTANCE.get(29464);
	}

	private void dispatchWrap(KeyObject wrappingKey, KeyObject keyToWrap) 
															throws SoftTokenException {
		// Only the two listed mechanism types assign fields; any other type leaves them as they
		// were.
		switch ((int)mechanismType.getType()) {
			case 1: // CKM_RSA_PKCS
				setupRsaWrap(wrappingKey, keyToWrap);
				break;
			case 310: // CKM_DES3_CBC_PAD
				setupDes3Wrap(wrappingKey, keyToWrap, StringPool.INSTANCE.get(128278));
				break;
		}
	}

	private void setupRsaUnwrap(KeyObject unwrappingKey, byte[] wrappedKey, 
								TemplateAttributeMap newMap, ObjectTypes keyClass, 
								Long keyType) throws SoftTokenException {
		// RSA unwrap accepts only a PrivateKeyObject3 unwrapping key, and only into a secret-key
		// template.
		if (!(unwrappingKey instanceof PrivateKeyObject3)) {
    		throw new SoftTokenException(StringPool.INSTANCE.get(120590) + unwrappingKey.getKeyType() +
    									 StringPool.INSTANCE.get(128302) + mechanismType.getDescription() +
    									 StringPool.INSTANCE.get(33),
        		                         new ReturnValue(ReturnValue.UNWRAPPING_KEY_TYPE_INCONSISTENT));
    	}
    	if (keyClass != ObjectTypes.SECRET_KEY) {
    		throw new SoftTokenException(StringPool.INSTANCE.get(128491),
									   	 new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
    	}
		PrivateKeyObject3 unwrappingKeyObj = (PrivateKeyObject3)unwrappingKey;
    	// Key size is the modulus bit length, bounded by the registry's minimum and maximum for
    	// this mechanism.
    	int keySize = unwrappingKeyObj.getModulus().bitLength();
    	MechanismInformation mechInfo = MechanismRegistry.getMechanismInformation(
    		mechanismType);     
        if (keySize < mechInfo.getMinKeySize() || keySize > mechInfo.getMaxKeySize())  {
            throw new SoftTokenException(StringPool.INSTANCE.get(122356) + keySize + 
                                         StringPool.INSTANCE.get(33),
            							 new ReturnValue(ReturnValue.UNWRAPPING_KEY_SIZE_RANGE));
        }
        // The wrapped data must be exactly one modulus long in bytes: a 2048-bit modulus needs 256
        // bytes. Integer division truncates, so a 1023-bit modulus expects 127.
        int keyLen = keySize / 8;
        if (wrappedKey.length != keyLen) {
        	throw new SoftTokenException(StringPool.INSTANCE.get(128355),
										 new ReturnValue(ReturnValue.WRAPPED_KEY_LEN_RANGE));
        }
        // No paramSpec is assigned on this path.
        key = unwrappingKeyObj.getJavaPrivateKey();
        transformation = StringPool.INSTANCE.get(1078);
        algorithm = keyAlgorithm(keyType);
	}

	private void setupRsaWrap(KeyObject wrappingKey, KeyObject keyToWrap) 
														throws SoftTokenException {
    	// RSA wrap requires a PublicKeyObject3 wrapping key, and its declared modulus bits must
    	// fall within the registry's size range.
    	if (!(wrappingKey instanceof PublicKeyObject3)) {
    		throw new SoftTokenException(StringPool.INSTANCE.get(120590) + wrappingKey.getKeyType() +
    									 StringPool.INSTANCE.get(128874) + mechanismType.getDescription() +
    									 StringPool.INSTANCE.get(33),
        		                         new ReturnValue(ReturnValue.WRAPPING_KEY_TYPE_INCONSISTENT));
    	}
    	PublicKeyObject3 pubKey = (PublicKeyObject3)wrappingKey;
        int size = (int)pubKey.getModulusBits();
		MechanismInformation mechInfo = MechanismRegistry.getMechanismInformation(
			mechanismType);     
        if (size < mechInfo.getMinKeySize() || size > mechInfo.getMaxKeySize()) {
            throw new SoftTokenException(StringPool.INSTANCE.get(122356) + size + 
                                         StringPool.INSTANCE.get(33),
                                         new ReturnValue(ReturnValue.WRAPPING_KEY_SIZE_RANGE));
        }
        // Only secret keys can be wrapped under RSA; any other object gives KEY_HANDLE_INVALID.
        if (!(keyToWrap instanceof SecretKeyObject)) {
        	throw new SoftTokenException(StringPool.INSTANCE.get(128965), 
        								 new ReturnValue(ReturnValue.KEY_HANDLE_INVALID));
        }        
        	
        SecretKeyObject secretObj = (SecretKeyObject)keyToWrap;
        // A key not marked extractable is refused with KEY_UNEXTRACTABLE.
        if (!secretObj.isExtractable()) {
        	throw new SoftTokenException(StringPool.INSTANCE.get(129009),
        								 new ReturnValue(ReturnValue.KEY_UNEXTRACTABLE));

        }
        // The raw value must fit in the padded block: with a 1024-bit modulus, 1024/8 - 11 = 117
        // bytes is the most accepted, and a longer value gives KEY_SIZE_RANGE.
        byte[] value = secretObj.getValue();
        // PKCS #1 v1.5 padding needs 11 bytes of the modulus
        if (value.length > ((size / 8) - 11)) {
        	throw new SoftTokenException(StringPool.INSTANCE.get(129009),
        								 new ReturnValue(ReturnValue.KEY_SIZE_RANGE));
        }
        // All three fields doWrap checks are assigned only after every check above has passed.
        key = pubKey.getJavaPublicKey();
        transformation = StringPool.INSTANCE.get(1078);
        workingKey = secretObj.getJavaSecretKey();
	}

	private void setupDes3Wrap(KeyObject wrappingKey, KeyObject keyToWrap,
							  String transf) 
				throws SoftTokenException {
    	// DES3 wrap needs a Des3SecretKeyObject as the wrapping key, and the same 8-byte IV rule
    	// as the unwrap path.
    	if (!(wrappingKey instanceof Des3SecretKeyObject)) {
    		throw new SoftTokenException(StringPool.INSTANCE.get(120590) + wrappingKey.getKeyType() +
    									 StringPool.INSTANCE.get(128874) + mechanismType.getDescription() +
    									 StringPool.INSTANCE.get(33),
        		                         new ReturnValue(ReturnValue.WRAPPING_KEY_TYPE_INCONSISTENT));
    	}
    	Des3SecretKeyObject secretWrapper = (Des3SecretKeyObject)wrappingKey;
		// CKM_DES3_CBC and CKM_DES3_CBC_PAD take an 8-byte IV
		if (mechanismType.getType() == MechanismType.TYPE_DES3_CBC ||
			mechanismType.getType() == MechanismType.TYPE_DES3_CBC_PAD) {
			if (keyData == null || keyData.length != 8) {
				throw new SoftTokenException(StringPool.INSTANCE.get(128404) + mechanismType.getDescription() +
										StringPool.INSTANCE.get(33),
										new ReturnValue(ReturnValue.MECHANISM_PARAM_INVALID));
			}
			paramSpec = new IvParameterSpec(keyData, 0, keyData.length);
		}
		// The wrapping key and the key being wrapped are resolved in setupWrappingKey.
		setupWrappingKey(keyToWrap, transf, secretWrapper);
	}

	private void setupWrappingKey(KeyObject keyToWrap, 
								  String transf, SecretKeyObject secretWrapper) 
												throws SoftTokenException {
		// key and transformation are assigned before the checks below. If a check fails, they keep
		// these values while workingKey keeps its earlier value.
		key = secretWrapper.getJavaSecretKey();
		transformation = transf;
		if (keyToWrap instanceof PrivateKeyObject2) {
			// A private key of the PrivateKeyObject3 type must hold PRIME_1 to be wrapped;
			// otherwise KEY_NOT_WRAPPABLE.
			if (keyToWrap.getKeyType().equals(PrivateKeyObject3.KEY_TYPE)) {
				PrivateKeyObject3 privateKey = (PrivateKeyObject3)keyToWrap;
				if (!privateKey.hasAttribute(AttributeType.PRIME_1)) {
					throw new SoftTokenException(StringPool.INSTANCE.get(128925),
												 new ReturnValue(ReturnValue.KEY_NOT_WRAPPABLE));
				}
			} 
			if (!((PrivateKeyObject2)keyToWrap).isExtractable()) {
				throw new SoftTokenException(StringPool.INSTANCE.get(129009),
											 new ReturnValue(ReturnValue.KEY_UNEXTRACTABLE));
			}
			workingKey = ((PrivateKeyObject2)keyToWrap).getJavaPrivateKey();
		} else {
			// Any key that is not a PrivateKeyObject2 is cast to SecretKeyObject, and it must be
			// extractable.
			if (!((SecretKeyObject)keyToWrap).isExtractable()) {
				throw new SoftTokenException(StringPool.INSTANCE.get(129009),
											 new ReturnValue(ReturnValue.KEY_UNEXTRACTABLE));
			}
			workingKey = ((SecretKeyObject)keyToWrap).getJavaSecretKey();
		}
	}

    private ObjectTypes getObjectType(TemplateAttributeMap newMap) throws SoftTokenException {
        TemplateAttribute attr = newMap.getAttribute(AttributeType.CLASS);
        if (attr == null) {
            throw new SoftTokenException(StringPool.INSTANCE.get(128527),
                                         new ReturnValue(ReturnValue.TEMPLATE_INCOMPLETE));
        }
        // CLASS must hold a non-null Long; a missing attribute and a null value both give
        // TEMPLATE_INCOMPLETE.
        Long type = (Long)attr.getValue();
        if (type == null) {
            throw new SoftTokenException(StringPool.INSTANCE.get(128527),
                                         new ReturnValue(ReturnValue.TEMPLATE_INCOMPLETE));
        }
        // The CLASS number is used as an index into ObjectTypes.values(), so it must equal the
        // constant's ordinal. A value of 3 picks the fourth constant, and an out-of-range value
        // throws ArrayIndexOutOfBoundsException.
        return ObjectTypes.values()[type.intValue()];
    }
}
