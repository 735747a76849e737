/*
 * Registers JCA engines over one PKCS#11 token. The constructor first names the provider from the
 * slot id and a counter shared by the whole process, then checks the license, wraps the token in a
 * TokenContext, refuses a token that is absent, and adds every engine listed in addEngines. Each
 * engine info pairs a Java algorithm name, and sometimes aliases, with strategy objects that
 * select token mechanisms. Cipher engines also get a SimpleStatusVerifier built from the
 * mechanisms they use. All engines share the single TokenContext that getTokenContext returns.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.StructuredProvider;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.CBCNoPadSymmCipherChainFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.CBCPadSymmCipherChainFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.DefaultKeyGeneratorStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.DefaultKeyWrapStrategyFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.ECBSymmCipherChainFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.FixedBlockSizeCalculator;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.IvParameterSpecTranslator;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAKeyFactoryStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAKeyPairGeneratorStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAPKCSCipherChainFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.SimpleStatusVerifier;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.SymmetricCipherChainParams;

/**
 * The JCA provider over one PKCS#11 token. Each engine serves while the token is present and has
 * the engine's mechanism: the key store of the token's keys and certificates ("PKCS11"), RSA key
 * pairs and key factory, DES/DES3/AES/generic secret keys, RSA (PKCS#1) and DES3 ciphers, SHA-1,
 * SHA-256 and MD5 digests and the HMAC-SHA1 MAC. The engines reach the token through the
 * provider's TokenContext.
 */
public class PKCS11Provider extends StructuredProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Counter shared by every provider in the class loader; only nextInstance changes it.
	 */
	private static int instances = 0;

	/**
	 * Transient, so Java serialization skips it.
	 */
	private final transient TokenContext tokenContext;

	/**
	 * Pre-increment, so the first provider gets 1 and the second gets 2. Synchronized on the class
	 * because the counter is static, so two threads building providers at once still get distinct
	 * numbers.
	 */
	private static synchronized int nextInstance() {
		return ++instances;
	}

	/**
	 * @param token the token; log in first when its private objects are to be used
	 * @throws PKCS11ProviderException when the token is absent
	 */
	public PKCS11Provider(Token token) throws PKCS11ProviderException {
		// name runs before super, so a null token is rejected with PKCS11ProviderException before
		// anything else is set up; a number is used up even when the presence check below then
		// fails.
		super(name(token), 1.0, "PKCS#11 token provider");
		License.checkSDKJava();
		this.tokenContext = new TokenContext(token);
		// Checked after the context exists and before any engine is added, so a provider is only
		// built over a present token.
		if (!tokenContext.isPresent()) {
			throw new PKCS11ProviderException("No token present in slot " + token.getSlot().getSlotId());
		}
		addEngines();
	}

	/**
	 * The name tells the slot; a number keeps the providers of the process apart.
	 */
	private static String name(Token token) throws PKCS11ProviderException {
		if (token == null) {
			throw new PKCS11ProviderException("No token");
		}
		// Example: the third provider built in the process, over slot id 3, is named "PKCS11-3-3".
		return "PKCS11-" + token.getSlot().getSlotId().getId() + "-" + nextInstance();
	}

	private void addEngines() {
		// Reached with KeyStore.getInstance("PKCS11", provider).
		addEngine(new PKCS11KeyStoreEngineInfo("PKCS11"));

		addEngine(new PKCS11KeyPairGeneratorEngineInfo("RSA", new RSAKeyPairGeneratorStrategy("RSA",
				MechanismType.RSA_PKCS_KEY_PAIR_GEN)));
		addEngine(new PKCS11KeyFactoryEngineInfo("RSA", new RSAKeyFactoryStrategy()));

		// The aliases let KeyGenerator.getInstance("DES3") or ("TripleDES") reach the same DESede
		// engine.
		addEngine(new PKCS11KeyGeneratorEngineInfo("DESede", new String[] { "DES3", "TripleDES" },
				new DefaultKeyGeneratorStrategy("DESede", MechanismType.DES3_KEY_GEN, true)));
		addEngine(new PKCS11KeyGeneratorEngineInfo("DES", new DefaultKeyGeneratorStrategy("DES", MechanismType.DES_KEY_GEN,
				true)));
		addEngine(new PKCS11KeyGeneratorEngineInfo("AES", new DefaultKeyGeneratorStrategy("AES", MechanismType.AES_KEY_GEN)));
		// The HmacSHA1 alias lets a KeyGenerator asked for HmacSHA1 make generic secret keys for
		// the HmacSHA1 MAC registered below.
		addEngine(new PKCS11KeyGeneratorEngineInfo("GenericSecret", new String[] { "HmacSHA1" },
				new DefaultKeyGeneratorStrategy("GenericSecret", MechanismType.GENERIC_SECRET_KEY_GEN)));

		// Also reachable as plain "RSA". The same RSA_PKCS mechanism serves both encryption and
		// key wrapping.
		addEngine(new PKCS11CipherEngineInfo("RSA/ECB/PKCS1Padding", new String[] { "RSA" }, new RSAPKCSCipherChainFactory(),
				new SimpleStatusVerifier(MechanismType.RSA_PKCS), new DefaultKeyWrapStrategyFactory(MechanismType.RSA_PKCS)));

		// One set of DES3 mechanisms (CBC with padding, plain CBC, ECB) shared by the three DESede
		// cipher engines.
		SymmetricCipherChainParams des3 = new SymmetricCipherChainParams(MechanismType.DES3_CBC_PAD, MechanismType.DES3_CBC,
				MechanismType.DES3_ECB);
		// The PKCS5Padding engine checks all three mechanisms; the NoPadding engine checks only
		// CBC and ECB, and the ECB engine checks only ECB.
		MechanismType[] des3Mechanisms = { MechanismType.DES3_CBC_PAD, MechanismType.DES3_CBC, MechanismType.DES3_ECB };
		// DES3 blocks are 8 bytes. The IV comes from an IvParameterSpec, and key wrapping uses
		// DES3_CBC_PAD with the same IV translation.
		addEngine(new PKCS11CipherEngineInfo("DESede/CBC/PKCS5Padding", new CBCPadSymmCipherChainFactory(des3,
				new FixedBlockSizeCalculator(8), new IvParameterSpecTranslator()), new SimpleStatusVerifier(des3Mechanisms),
				new DefaultKeyWrapStrategyFactory(MechanismType.DES3_CBC_PAD, new IvParameterSpecTranslator())));
		addEngine(new PKCS11CipherEngineInfo("DESede/CBC/NoPadding", new CBCNoPadSymmCipherChainFactory(des3,
				new FixedBlockSizeCalculator(8), new IvParameterSpecTranslator()), new SimpleStatusVerifier(new MechanismType[] {
				MechanismType.DES3_CBC, MechanismType.DES3_ECB }), new DefaultKeyWrapStrategyFactory(MechanismType.DES3_CBC,
				new IvParameterSpecTranslator())));
		// ECB takes no IV, so a NullParamsTranslator is used instead of the IvParameterSpec
		// translator.
		addEngine(new PKCS11CipherEngineInfo("DESede/ECB/PKCS5Padding", new ECBSymmCipherChainFactory(des3,
				new NullParamsTranslator(), new FixedBlockSizeCalculator(8)), new SimpleStatusVerifier(MechanismType.DES3_ECB),
				new DefaultKeyWrapStrategyFactory(MechanismType.DES3_ECB)));

		// Digest lengths are in bytes: 20 for SHA-1 (160 bits), 32 for SHA-256 and 16 for MD5.
		addEngine(new PKCS11MessageDigestEngineInfo("SHA-1", new String[] { "SHA1", "SHA" }, MechanismType.SHA_1, 20));
		addEngine(new PKCS11MessageDigestEngineInfo("SHA-256", new String[] { "SHA256" }, MechanismType.SHA256, 32));
		addEngine(new PKCS11MessageDigestEngineInfo("MD5", MechanismType.MD5, 16));

		// The MAC length is fixed at 20 bytes, the size of a SHA-1 output.
		addEngine(new PKCS11MacEngineInfo("HmacSHA1", MechanismType.SHA_1_HMAC, new ConstMacLengthCalculator(20),
				new NullMacParamEncoder()));
	}

	public TokenContext getTokenContext() {
		return tokenContext;
	}
}
