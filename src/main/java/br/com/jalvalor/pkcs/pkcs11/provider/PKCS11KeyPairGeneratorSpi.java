/*
 * Generates public/private key pairs on a PKCS#11 token for the JCA KeyPairGenerator API.
 * initialize checks the requested key size against the token's limit for the strategy's mechanism,
 * builds separate creation templates for the public and private key, and stores the
 * strategy-encoded parameters. generateKeyPair then opens a session, asks the token for the pair,
 * and wraps both resulting token objects. generateKeyPair depends on an earlier initialize, since
 * the templates and params are only set there.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.StructuredKeyPairGeneratorSpi;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyPairResult;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.ObjectStore;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PrivateKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PublicKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Session;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import org.apache.log4j.Category;

public class PKCS11KeyPairGeneratorSpi extends StructuredKeyPairGeneratorSpi {

	private static final Category cat = Category
			.getInstance(PKCS11KeyPairGeneratorSpi.class.getName());

	private TokenContext context;

	private KeyPairGeneratorStrategy strategy;

	/**
	 * Mechanism parameters encoded by the strategy during initialize.
	 */
	private byte[] params;

	/**
	 * Creation template for the private key, taken from the spec's private-key attributes.
	 */
	private TemplateAttributeMap privMap;

	/**
	 * Creation template for the public key, taken from the spec's public-key attributes.
	 */
	private TemplateAttributeMap pubMap;

	public PKCS11KeyPairGeneratorSpi(TokenContext context,
			KeyPairGeneratorStrategy strategy) {
		super();
		this.strategy = strategy;
		this.context = context;
	}

	/**
	 * Framework path: after the license check, the strategy comes from this engine's
	 * PKCS11KeyPairGeneratorEngineInfo and the token context from its PKCS11Provider.
	 */
	public PKCS11KeyPairGeneratorSpi() {
		License.checkSDKJava();
		PKCS11KeyPairGeneratorEngineInfo einfo = (PKCS11KeyPairGeneratorEngineInfo) this
				.getEngineInformation();
		this.strategy = einfo.getKeyPairGeneratorStrategy();
		PKCS11Provider prov = (PKCS11Provider) this.getProvider();
		this.context = prov.getTokenContext();
	}

	/**
	 * Builds a spec from the key size with default public and private key attributes. This
	 * signature declares no checked exception, so a parameter error is logged and rethrown as
	 * KeyPairGeneratorException.
	 */
	public void initialize(int keysize, SecureRandom random) {
		try {
			createParams(new PKCS11KeyPairGenSpec(keysize,
					new PublicKeyAttributes(), new PrivateKeyAttributes()));
		} catch (InvalidAlgorithmParameterException e) {
			cat.error("Error creating key pair", e);
			throw new KeyPairGeneratorException("Error creating key pair:"
					+ e.getMessage());
		}
	}

	/**
	 * A PKCS11KeyPairGenSpec keeps its own key attributes; any other spec is wrapped with default
	 * public and private attributes.
	 */
	public void initialize(AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException {
		PKCS11KeyPairGenSpec spec;
		if (params instanceof PKCS11KeyPairGenSpec) {
			spec = (PKCS11KeyPairGenSpec) params;
		} else {
			spec = new PKCS11KeyPairGenSpec(params,
					new PublicKeyAttributes(), new PrivateKeyAttributes());
		}
		createParams(spec);
	}

	/**
	 * Reads the token's mechanism information for the strategy's mechanism, then clamps or rejects
	 * the key size before building the templates and params. A Cryptoki failure while reading it
	 * becomes InvalidAlgorithmParameterException.
	 */
	private void createParams(PKCS11KeyPairGenSpec spec)
			throws InvalidAlgorithmParameterException {
		MechanismType mec = strategy.getMechanism();
		Token token = context.getToken();
		MechanismInformation mecInfo = null;
		try {
			mecInfo = token.getMechanismInfo(mec);
		} catch (CryptokiException e) {
			cat.error("Error reading mechanism information", e);
			throw new InvalidAlgorithmParameterException(
					"Error reading mechanism information:" + e.getMessage(), e);
			
		}
		// If getMechanismInfo threw, the error was rethrown above, so mecInfo is set here.
		int maxKeySize = mecInfo.getMaxKeySize();
		// Example: the token maximum is 2048 and 4096 is requested. A non-adjustable spec fails
		// here, while an adjustable one is replaced by a 2048-bit spec that keeps the same public
		// and private attributes.
		if (maxKeySize < spec.getKeySize()) {
			if (!spec.isKeySizeAdjustable())
				throw new InvalidAlgorithmParameterException(
						"The key's length supplied is bigger than the supported by the token");
			PKCS11KeyPairGenSpec newSpec = new PKCS11KeyPairGenSpec(maxKeySize,
					spec.getPubKeyAttributes(), spec.getPrivKeyAttributes());
			spec = newSpec;
		}
		this.privMap = spec.getPrivKeyAttributes().getCreationTemplateMap();
		this.pubMap = spec.getPubKeyAttributes().getCreationTemplateMap();
		CryptokiFunctions func = context.getFunctions();
		// Sub-parameters take precedence; otherwise the strategy is given the key size, possibly
		// clamped, together with both templates.
		if (spec.hasSubParams()) {
			this.params = strategy.createParams(spec.getSubParams(), privMap,
					pubMap, func);
		} else {
			this.params = strategy.createParams(spec.getKeySize(), privMap,
					pubMap, func);
		}
	}

	public KeyPair generateKeyPair() {
		CryptokiFunctions func = context.getFunctions();
		Session session;
		try {
			session = context.getSession(true);
		} catch (CryptokiException e) {
			cat.error("Error generating key pair", e);
			throw new KeyPairGeneratorException("Error generating key pair:"
					+ e, e);
		}
		MechanismType mec = strategy.getMechanism();
		GenerateKeyPairResult res = func.generateKeyPair(session.getHandle(),
				mec, params, pubMap.getTemplateAttributes(), privMap
						.getTemplateAttributes());
		// A return value other than OK aborts before any handle is read.
		if (res.getResult().getValue() != ReturnValue.OK) {
			throw new KeyPairGeneratorException("Error creating key pair :" + res.getResult());
		}
		Handle pubHandle = res.getPublicKeyHandle();
		Handle privHandle = res.getPrivateKeyHandle();
		// Both handles are resolved through the token's object store and wrapped under the
		// strategy's algorithm name.
		PublicKeyObject pubObj = getPublicKeyObject(pubHandle);
		PrivateKeyObject privObj = getPrivateKeyObject(privHandle);
		PublicKey pubKey = new PKCS11PublicKey(strategy.getAlgorithm(), pubObj);
		PrivateKey privKey = new PKCS11PrivateKey(strategy.getAlgorithm(),
				privObj);
		return new KeyPair(pubKey, privKey);
	}

	/**
	 * Casts the stored object to PublicKeyObject; a Cryptoki lookup failure becomes
	 * KeyPairGeneratorException with the cause attached.
	 */
	private PublicKeyObject getPublicKeyObject(Handle handle)
			throws KeyPairGeneratorException {
		Token token = context.getToken();
		ObjectStore store = token.getObjectStore();
		try {
			return (PublicKeyObject) store.getByHandle(handle);
		} catch (CryptokiException e) {
			throw new KeyPairGeneratorException("Error retrieving public key",
					e);
		}
	}

	/**
	 * Performs the same store lookup as getPublicKeyObject, cast to PrivateKeyObject for the
	 * private key handle.
	 */
	private PrivateKeyObject getPrivateKeyObject(Handle handle)
			throws KeyPairGeneratorException {
		Token token = context.getToken();
		ObjectStore store = token.getObjectStore();
		try {
			return (PrivateKeyObject) store.getByHandle(handle);
		} catch (CryptokiException e) {
			throw new KeyPairGeneratorException("Error retrieving private key",
					e);
		}
	}

}
