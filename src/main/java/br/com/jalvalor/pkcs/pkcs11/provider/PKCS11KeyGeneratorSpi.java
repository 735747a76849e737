/*
 * Generates secret keys on a PKCS#11 token for the JCA KeyGenerator API. An engineInit call fixes
 * the creation template in map and, through the strategy, the encoded mechanism parameters in
 * params. engineGenerateKey then opens a session, asks the token to generate the key with the
 * strategy's mechanism, and wraps the resulting token object as a PKCS11SecretKey.
 * engineGenerateKey needs an earlier engineInit, because map is only assigned there.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.StructuredKeyGeneratorSpi;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyResult;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.ObjectStore;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.SecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Session;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.KeyGeneratorStrategy;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

import org.apache.log4j.Category;

public class PKCS11KeyGeneratorSpi extends StructuredKeyGeneratorSpi {

	private static final Category cat = Category
			.getInstance(PKCS11KeyGeneratorSpi.class.getName());

	/**
	 * Token context that gives access to the Cryptoki function table, sessions and the token's
	 * object store.
	 */
	private TokenContext context;

	private KeyGeneratorStrategy strategy;

	/**
	 * Mechanism parameters encoded by the strategy; null when the spec carried neither
	 * sub-parameters nor a key size.
	 */
	private byte[] params;

	/**
	 * Attribute template for the new key, taken from the key attributes of the last init.
	 */
	private TemplateAttributeMap map;

	public PKCS11KeyGeneratorSpi(TokenContext context,
			KeyGeneratorStrategy strategy) {
		super();
		this.strategy = strategy;
		this.context = context;
	}

	/**
	 * Used when the framework creates the engine. After the license check it reads the strategy
	 * from this engine's PKCS11KeyGeneratorEngineInfo and the token context from its
	 * PKCS11Provider.
	 */
	public PKCS11KeyGeneratorSpi() {
		License.checkSDKJava();
		PKCS11KeyGeneratorEngineInfo einfo = (PKCS11KeyGeneratorEngineInfo) this
				.getEngineInformation();
		this.strategy = einfo.getKeyGeneratorStrategy();
		PKCS11Provider prov = (PKCS11Provider) this.getProvider();
		this.context = prov.getTokenContext();
	}

	/**
	 * Sets only the default secret-key template; params keeps whatever a previous init left, which
	 * is null on a fresh instance.
	 */
	public void engineInit(SecureRandom random) {
		this.map = new SecretKeyAttributes().getCreationTemplateMap();
	}

	/**
	 * Wraps the key size, for example 128, in a spec with default secret-key attributes. This
	 * signature declares no checked exception, so a parameter failure is logged and rethrown as
	 * KeyGeneratorException.
	 */
	public void engineInit(int keysize, SecureRandom random) {
		try {
			createParams(new PKCS11KeyGenSpec(keysize,
					new SecretKeyAttributes()));
		} catch (InvalidAlgorithmParameterException e) {
			cat.error("Error creating key ", e);
			throw new KeyGeneratorException("Error creating key :"
					+ e.getMessage());
		}
	}

	/**
	 * A PKCS11KeyGenSpec is used as given, with its own key attributes; any other spec is wrapped
	 * with default SecretKeyAttributes.
	 */
	public void engineInit(AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException {
		PKCS11KeyGenSpec spec;
		if (params instanceof PKCS11KeyGenSpec) {
			spec = (PKCS11KeyGenSpec) params;
		} else {
			spec = new PKCS11KeyGenSpec(params, new SecretKeyAttributes());

		}
		createParams(spec);
	}

	private void createParams(PKCS11KeyGenSpec spec)
			throws InvalidAlgorithmParameterException {
		this.map = spec.getKeyAttributes().getCreationTemplateMap();
		CryptokiFunctions func = context.getFunctions();
		// Sub-parameters take precedence over a key size when the spec has both; the strategy
		// receives the template and the function table while encoding.
		if (spec.hasSubParams()) {
			this.params = strategy.createParams(spec.getSubParams(), map, func);
		} else if (spec.hasKeySize()) {
			this.params = strategy.createParams(spec.getKeySize(), map, func);
		} else {
			this.params = null;
		}
	}

	public SecretKey engineGenerateKey() {
		CryptokiFunctions func = context.getFunctions();
		Session session;
		try {
			session = context.getSession(true);
		} catch (CryptokiException e) {
			cat.error("Error generating secret key", e);
			KeyGeneratorException keyGeneratorException = new KeyGeneratorException(
					"Error generating secret key:" + e);
			keyGeneratorException.initCause(e);
			throw keyGeneratorException;
		}
		MechanismType mec = strategy.getMechanism();
		GenerateKeyResult res = func.generateKey(session.getHandle(), mec,
				params, map.getTemplateAttributes());
		// Any result other than OK aborts, with the token's return value in the message.
		if (res.getResult().getValue() != ReturnValue.OK) {
			throw new KeyGeneratorException("Error creating secret key:"
					+ res.getResult());
		}
		Handle handle = res.getKeyHandle();
		// The handle is resolved to a token object before the session is closed.
		SecretKeyObject secretObj = getSecretKeyObject(handle);
		session.close();
		return new PKCS11SecretKey(strategy.getAlgorithm(), secretObj);
	}

	/**
	 * Looks the handle up in the token's object store and casts it to SecretKeyObject; a Cryptoki
	 * failure becomes KeyGeneratorException with the cause attached.
	 */
	private SecretKeyObject getSecretKeyObject(Handle handle)
			throws KeyGeneratorException {
		Token token = context.getToken();
		ObjectStore store = token.getObjectStore();
		try {
			return (SecretKeyObject) store.getByHandle(handle);
		} catch (CryptokiException e) {
			throw new KeyGeneratorException("Error retrieving secret key", e);
		}
	}

}
