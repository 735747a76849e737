/*
 * Wraps and unwraps keys on a token using one fixed mechanism, wrapping-key handle and optional
 * mechanism parameter bytes. wrap calls the token's wrap function on a session and returns the
 * wrapped bytes. unwrap builds an attribute template from the configured one, plus the class and
 * key type derived from the caller's arguments, and unwraps on the token. It then looks up the new
 * handle in the object store and wraps that object in the provider key class matching the type
 * code. Any non-OK return value or lookup error becomes a KeyWrapException.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyResult;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ObjectClass;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.WrapKeyResult;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.ObjectStore;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PrivateKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PublicKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.SecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyTypeMap;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyTypeMapException;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyWrapException;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyWrapStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11PrivateKey;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11PublicKey;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11SecretKey;
import br.com.jalvalor.pkcs.pkcs11.provider.TokenContext;

import java.security.Key;

import javax.crypto.Cipher;

import org.apache.log4j.Category;

public class DefaultKeyWrapStrategy implements KeyWrapStrategy {
	private static final Category cat = Category.getInstance(DefaultKeyWrapStrategy.class.getName());

	/**
	 * Shared by every instance built without a template; unwrap adds its attributes to a new map,
	 * not to this one.
	 */
	private static final TemplateAttributeMap DEFAULT_TEMPLATE = new TemplateAttributeMap();

	/**
	 * May be null, as the shorter constructors pass it; it goes to the token's wrap and unwrap
	 * calls as the mechanism parameter.
	 */
	private final byte[] params;
	private final TemplateAttributeMap keyTemplate;
	private final MechanismType mechanism;
	private final Handle wrappingKey;
	private final TokenContext context;

	public DefaultKeyWrapStrategy(final TokenContext context, final MechanismType mechanism,
			final Handle wrappingKey, final TemplateAttributeMap keyTemplate, final byte[] params) {
		this.mechanism = mechanism;
		this.wrappingKey = wrappingKey;
		cat.info("DefaultKeyWrapStrategy(context," + mechanism + "," + wrappingKey + ",template,"
				+ Tools.toHex(params) + ")");

		// A null template falls back to DEFAULT_TEMPLATE, so unwrap never builds its map from
		// null.
		if (keyTemplate != null) {
			this.keyTemplate = keyTemplate;
		} else {
			this.keyTemplate = DEFAULT_TEMPLATE;
		}
		this.params = params;
		this.context = context;
	}

	public DefaultKeyWrapStrategy(final TokenContext context, final MechanismType mechanism,
			final Handle wrappingKey, final byte[] params) {
		this(context, mechanism, wrappingKey, /* template */null, params);
	}

	public DefaultKeyWrapStrategy(final TokenContext context, final MechanismType mechanism,
			final Handle wrappingKey, final TemplateAttributeMap keyTemplate) {
		this(context, mechanism, wrappingKey, keyTemplate, /* params */null);
	}

	public DefaultKeyWrapStrategy(final TokenContext context, final MechanismType mechanism,
			final Handle wrappingKey) {
		this(context, mechanism, wrappingKey, /* template */null, /* params */null);
	}

	@Override
	public byte[] wrap(final Handle key) throws KeyWrapException {
		final CryptokiFunctions funcs = context.getFunctions();
		SessionHandle session;
		try {
			// wrap asks for its session with false and unwrap with true; failure to get a session
			// is reported as KeyWrapException.
			session = context.getSession(false).getHandle();
		} catch (final CryptokiException e) {
			throw new KeyWrapException("Error opening token session", e);
		}
		final WrapKeyResult res = funcs.wrapKey(session, mechanism, params, wrappingKey, key);
		final ReturnValue rv = res.getResult();
		// Any return value other than OK aborts with the value in the message; the result's data
		// bytes are returned only on OK.
		if (rv.getValue() != ReturnValue.OK) {
			throw new KeyWrapException("Error wrapping key :" + rv);
		}

		return res.getData();
	}

	@Override
	public Key unwrap(final byte[] wrappedKey, final String wrappedKeyAlgorithm, final int wrappedKeyType)
			throws KeyWrapException {
		final CryptokiFunctions funcs = context.getFunctions();
		SessionHandle session;
		try {
			session = context.getSession(true).getHandle();
		} catch (final CryptokiException e) {
			throw new KeyWrapException("Error opening token session", e);
		}

		// Attributes are added to this new map, so keyTemplate itself is not altered; CLASS and
		// KEY_TYPE set here sit alongside whatever the template holds.
		final TemplateAttributeMap map = new TemplateAttributeMap(keyTemplate);
		cat.debug("original template:" + keyTemplate + " map:" + map);
		// Example: wrappedKeyType Cipher.SECRET_KEY (3) gives CLASS CKO_SECRET_KEY, and an
		// algorithm name that KeyTypeMap cannot resolve aborts before the token is called.
		map.addAttribute(AttributeType.CLASS, getObjectClass(wrappedKeyType));
		map.addAttribute(AttributeType.KEY_TYPE, getKeyType(wrappedKeyAlgorithm));
		final GenerateKeyResult res = funcs.unwrapKey(session, mechanism, params, wrappingKey, wrappedKey,
				map.getTemplateAttributes());
		final ReturnValue rv = res.getResult();
		if (rv.getValue() != ReturnValue.OK) {
			throw new KeyWrapException("Error unwrapping key :" + rv);
		}

		// The new key's handle is resolved to a provider Key using the same algorithm name and
		// type code.
		return toKey(res.getKeyHandle(), wrappedKeyAlgorithm, wrappedKeyType);
	}

	private Key toKey(final Handle keyHandle, final String alg, final int type) throws KeyWrapException {
		final Token token = context.getToken();
		final ObjectStore store = token.getObjectStore();
		CryptokiObject kobj;
		try {
			// The handle is looked up in the token's object store; a lookup failure is wrapped
			// with its cause.
			kobj = store.getByHandle(keyHandle);
		} catch (final CryptokiException e) {
			throw new KeyWrapException("Error retrieving key", e);
		}

		// These type codes match Cipher.PUBLIC_KEY (1) and PRIVATE_KEY (2). Any other value,
		// including SECRET_KEY (3), is treated as a secret key.
		switch (type) {
		// Each cast throws ClassCastException if the stored object is not of the class that the
		// type code implies.
		case Cipher.PUBLIC_KEY:
			return new PKCS11PublicKey(alg, (PublicKeyObject) kobj);
		case Cipher.PRIVATE_KEY:
			return new PKCS11PrivateKey(alg, (PrivateKeyObject) kobj);
		default:
			return new PKCS11SecretKey(alg, (SecretKeyObject) kobj);
		}
	}

	private Long getObjectClass(final int keyType) throws KeyWrapException {
		// PKCS#11 object classes: CKO_PUBLIC_KEY, CKO_PRIVATE_KEY, CKO_SECRET_KEY
		long cls;
		// Maps 1 to CKO_PUBLIC_KEY and 2 to CKO_PRIVATE_KEY. Every other value becomes
		// CKO_SECRET_KEY (4), the same fallback toKey uses.
		switch (keyType) {
		case Cipher.PUBLIC_KEY:
			cls = ObjectClass.CLASS_PUBLIC_KEY;
			break;
		case Cipher.PRIVATE_KEY:
			cls = ObjectClass.CLASS_PRIVATE_KEY;
			break;
		default:
			cls = ObjectClass.CLASS_SECRET_KEY;
			break;
		}

		return new Long(cls);
	}

	private Long getKeyType(final String alg) throws KeyWrapException {
		try {
			// Converts the algorithm name to the token's key-type code and boxes it for the
			// template.
			return new Long(KeyTypeMap.fromName(alg));
		} catch (final KeyTypeMapException e) {
			throw new KeyWrapException("Error locating key algorithm code", e);
		}
	}
}
