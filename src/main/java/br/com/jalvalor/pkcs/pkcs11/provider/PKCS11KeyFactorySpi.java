/*
 * Key factory that creates key objects on a PKCS#11 token from key specs and reads token keys back
 * as specs. A KeyFactoryStrategy supplies the algorithm-specific attribute filling, spec classes,
 * key type and algorithm name. The TokenContext gives the token whose ObjectStore creates the
 * objects. A PKCS11KeySpec wraps a plain spec together with PublicKeyAttributes or
 * PrivateKeyAttributes so callers can shape the creation template; without one, default attributes
 * are used. engineTranslateKey exports foreign keys to a spec through the J128 provider and then
 * creates token keys from that spec.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.StructuredKeyFactorySpi;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.ObjectStore;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PrivateKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PublicKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import org.apache.log4j.Category;

/**
 * KeyFactory SPI for PKCS#11 Algorithms
 */
public class PKCS11KeyFactorySpi extends StructuredKeyFactorySpi {

	private static final Category cat = Category.getInstance(PKCS11KeyFactorySpi.class.getName());
	
	/**
	 * Both fields are set only by the constructors; every key created or read goes through this
	 * strategy and this token.
	 */
	private KeyFactoryStrategy strategy;
	private TokenContext context;
		
	public PKCS11KeyFactorySpi(KeyFactoryStrategy strategy, TokenContext context) {
		this.strategy = strategy;
		this.context = context;
	}

	public PKCS11KeyFactorySpi() {
		// License check, then setup from the registered engine information and provider
		License.checkSDKJava();
		
		// The casts assume the engine was registered with a PKCS11KeyFactoryEngineInfo and under a
		// PKCS11Provider; any other types throw ClassCastException.
		PKCS11KeyFactoryEngineInfo engineInfo = (PKCS11KeyFactoryEngineInfo) getEngineInformation();
		this.strategy = engineInfo.getKeyFactoryStrategy();
		PKCS11Provider prov = (PKCS11Provider) getProvider();
		this.context = prov.getTokenContext();
	}	
	
	
	/**
	 * Builds the creation template from the caller's or default private key attributes, lets the
	 * strategy add the key material, sets object class and key type, and then creates the object
	 * on the token.
	 */
	public PrivateKey engineGeneratePrivate(KeySpec keySpec)
			throws InvalidKeySpecException {
		PrivateKeyAttributes attributes;
		
		if(keySpec instanceof PKCS11KeySpec) {
			PKCS11KeySpec ks = (PKCS11KeySpec) keySpec;
			if(!(ks.getKeyAttributes() instanceof PrivateKeyAttributes)) {
				throw new InvalidKeySpecException("Wrong key spec: key attributes must be KeyAttributes");
			}
			attributes = (PrivateKeyAttributes) ks.getKeyAttributes();
			// The wrapped spec replaces keySpec so the strategy sees the algorithm spec, not the
			// PKCS11KeySpec wrapper.
			keySpec = ks.getKeySpec();
		} else {
			attributes = new PrivateKeyAttributes();
		}
		
		TemplateAttributeMap map = attributes.getCreationTemplateMap();
		strategy.createAttributesPrivate(map ,keySpec);		
		
		// object class: private key
		map.addAttribute(AttributeType.CLASS, new Long(3L));
		// Object class and key type are added after the strategy's attributes; the key type is the
		// code of the strategy's key algorithm type.
		map.addAttribute(AttributeType.KEY_TYPE, new Long(strategy.getKeyAlgType().getCode()));
		
		return createPrivateKey(map);
	}

	
	/**
	 * Mirrors engineGeneratePrivate for public keys and requires PublicKeyAttributes inside a
	 * PKCS11KeySpec.
	 */
	public PublicKey engineGeneratePublic(KeySpec keySpec)
			throws InvalidKeySpecException {
		
		PublicKeyAttributes attributes;
		
		if(keySpec instanceof PKCS11KeySpec) {
			PKCS11KeySpec ks = (PKCS11KeySpec) keySpec;
			if(!(ks.getKeyAttributes() instanceof PublicKeyAttributes)) {
				throw new InvalidKeySpecException("Wrong key spec: key attributes must be KeyAttributes");
			}
			attributes = (PublicKeyAttributes) ks.getKeyAttributes();
			keySpec = ks.getKeySpec();
		} else {
			attributes = new PublicKeyAttributes();
		}
		
		TemplateAttributeMap map = attributes.getCreationTemplateMap();		
		strategy.createAttributesPublic(map, keySpec);
	
		// object class: public key
		map.addAttribute(AttributeType.CLASS, new Long(2L));
		map.addAttribute(AttributeType.KEY_TYPE, new Long(strategy.getKeyAlgType().getCode()));

		return createPublicKey(map);
	}

	
	/**
	 * Only token keys of this provider can be exported; any other Key is rejected.
	 */
	public KeySpec engineGetKeySpec(Key key, Class keySpec)
			throws InvalidKeySpecException {
		if (key instanceof PKCS11PublicKey) {
			return getKeySpecPublic((PKCS11PublicKey) key, keySpec);
		}
		
		if (key instanceof PKCS11PrivateKey) {
			return getKeySpecPrivate((PKCS11PrivateKey) key, keySpec);
		}
		
		throw new InvalidKeySpecException("Key must be instance of"
				+ "PKCS11PublicKey or PKCS11PrivateKey");
	}


	/**
	 * Accepts exactly PKCS11KeySpec or the strategy's public spec class, compared with equals, so
	 * a subclass is refused. For PKCS11KeySpec it returns the strategy's spec together with
	 * attributes read from the token object.
	 */
	private KeySpec getKeySpecPublic(PKCS11PublicKey key, Class keySpecClass) throws InvalidKeySpecException {		
		if (!keySpecClass.equals(PKCS11KeySpec.class)
				&& !keySpecClass.equals(strategy.getSpecClassPublic())) {
			throw new InvalidKeySpecException(
					"Key spec class must be PKCS11KeySpec or "
							+ strategy.getSpecClassPublic().getName());
		}
		
		PublicKeyObject kobj = key.getPublicKeyObject();
		
		KeySpec ks = strategy.extractSpecPublic(kobj);
		
		if(keySpecClass.equals(PKCS11KeySpec.class)) {
			try {
				// Reading the token attributes can fail with CryptokiException; it is logged and
				// rethrown as InvalidKeySpecException with the cause attached.
				PublicKeyAttributes attrs = new PublicKeyAttributes(kobj);
						
				return new PKCS11KeySpec(ks, attrs);
			} catch (CryptokiException e) {
				cat.error("error reading key attributes", e);
				InvalidKeySpecException invalidKeySpecException = new InvalidKeySpecException("Error reading key attributes:" + e);
				invalidKeySpecException.initCause(e);
				throw invalidKeySpecException;
			}
		}
		
		return ks;
	}
	
	
	/**
	 * Same rules as getKeySpecPublic, using the strategy's private spec class and
	 * PrivateKeyAttributes.
	 */
	private KeySpec getKeySpecPrivate(PKCS11PrivateKey key, Class keySpecClass) throws InvalidKeySpecException {		
		if (!keySpecClass.equals(PKCS11KeySpec.class)
				&& !keySpecClass.equals(strategy.getSpecClassPrivate())) {
			throw new InvalidKeySpecException(
					"Key spec class must be PKCS11KeySpec or "
							+ strategy.getSpecClassPrivate().getName());
		}
		
		PrivateKeyObject kobj = key.getPrivateKeyObject();
		
		KeySpec ks = strategy.extractSpecPrivate(kobj);
		
		if(keySpecClass.equals(PKCS11KeySpec.class)) {
			try {
				PrivateKeyAttributes attrs = new PrivateKeyAttributes(kobj);
						
				return new PKCS11KeySpec(ks, attrs);
			} catch (CryptokiException e) {
				cat.error("error reading key attributes", e);
				InvalidKeySpecException invalidKeySpecException = new InvalidKeySpecException("Error reading key attributes:" + e);
				invalidKeySpecException.initCause(e);
				throw invalidKeySpecException;
			}
		}
		
		return ks;
	}


	
	/**
	 * Token keys are returned unchanged. Any other key is exported by the J128 KeyFactory for the
	 * same algorithm into the strategy's spec class and then generated on the token. Example: a
	 * J128 public key becomes a spec of getSpecClassPublic and then goes through
	 * engineGeneratePublic.
	 */
	public Key engineTranslateKey(Key key) throws InvalidKeyException {
		if ((key instanceof PKCS11PublicKey)
				|| (key instanceof PKCS11PrivateKey)) {
			return key;
		}

		KeyFactory factory;
		try {
			factory = CryptoFactory.getFactory().createKeyFactory(
					key.getAlgorithm(),
					"J128");
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidKeyException("Error retrieving other KeyFactory:" + e);
		} catch (NoSuchProviderException e) {
			throw new InvalidKeyException("J128 Provider not found" + e);
		}

		try {
			if (key instanceof PublicKey) {
				KeySpec ks = factory.getKeySpec(key, strategy.getSpecClassPublic());
				return engineGeneratePublic(ks);
			}
			
			// Any key that is not a PublicKey is treated as private.
			KeySpec ks = factory.getKeySpec(key, strategy.getSpecClassPrivate());
			return engineGeneratePrivate(ks);
		} catch (InvalidKeySpecException e) {
			// A failure to export or generate the spec surfaces as InvalidKeyException.
			throw new InvalidKeyException("Error creating PKCS11 Key");
		}
	}

	
	/**
	 * The created object is cast to PublicKeyObject, relying on the public key object class set in
	 * the template; token errors are logged and rethrown with their cause.
	 */
	private PublicKey createPublicKey(TemplateAttributeMap map) throws InvalidKeySpecException {
		try {
			CryptokiObject obj = context.getToken().getObjectStore().createObject(map);
			return new PKCS11PublicKey(strategy.getAlgorithm(),(PublicKeyObject) obj);
		} catch (CryptokiException e) {
			cat.error("Error creating key in token", e);
			InvalidKeySpecException invalidKeySpecException = new InvalidKeySpecException("Error creating key in token:" + e);
			invalidKeySpecException.initCause(e);
			throw invalidKeySpecException;
		}
	}
	
	/**
	 * Same as createPublicKey, but casts to PrivateKeyObject, matching the private key class set
	 * in the template.
	 */
	private PrivateKey createPrivateKey(TemplateAttributeMap map) throws InvalidKeySpecException {
		try {
			CryptokiObject obj = context.getToken().getObjectStore().createObject(map);
			return new PKCS11PrivateKey(strategy.getAlgorithm(),(PrivateKeyObject) obj);
		} catch (CryptokiException e) {
			cat.error("Error creating key in token", e);
			InvalidKeySpecException invalidKeySpecException = new InvalidKeySpecException("Error creating key in token:" + e);
			invalidKeySpecException.initCause(e);
			throw invalidKeySpecException;
		}
	}
	
	/**
	 * Fetches an existing token object by handle; a handle to an object of another class fails the
	 * cast with ClassCastException.
	 */
	private PublicKeyObject getPublicKeyObject(Handle handle) throws CryptokiException {
		Token token = context.getToken();
		ObjectStore store = token.getObjectStore();
		return (PublicKeyObject) store.getByHandle(handle);
	}
	
	/**
	 * Same lookup as getPublicKeyObject, cast to PrivateKeyObject.
	 */
	private PrivateKeyObject getPrivateKeyObject(Handle handle) throws CryptokiException {
		Token token = context.getToken();
		ObjectStore store = token.getObjectStore();
		return (PrivateKeyObject) store.getByHandle(handle);
	}	
}
