/*
 * Holds a provider name plus one cryptographic factory per PKCS#7 operation (signing, verifying,
 * digesting, encrypting, enveloping and recipient key handling), each starting from a shared
 * default taken from DefaultFactories. PKCS7Message creates a fresh instance whenever a caller
 * passes no configuration, and getInstance copies getProvider() into the decoded message before
 * decoding it. Every setter ignores a null argument, so a field only ever changes to a factory the
 * caller actually supplied.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.providerconf.AlgorithmParametersFactory;
import br.com.jalvalor.providerconf.CipherFactory;
import br.com.jalvalor.providerconf.DefaultFactories;
import br.com.jalvalor.providerconf.KeyGeneratorFactory;
import br.com.jalvalor.providerconf.MessageDigestFactory;
import br.com.jalvalor.providerconf.SecretKeyFactoryFactory;
import br.com.jalvalor.providerconf.SimpleCipherFactory;

import org.apache.log4j.Category;

public class PKCS7ProviderConfiguration implements DefaultFactories {

	  /**
	   * Shared logger; used only to record which class is installed as the recipient
	   * key-encryption cipher factory.
	   */
	  private static Category log = Category.getInstance(
	      PKCS7ProviderConfiguration.class.getName());

	/**
	 * Leaves provider null and every factory at its default from DefaultFactories.
	 */
	public PKCS7ProviderConfiguration() {
	}

	/**
	 * Digest factory used when a signer info is signed; kept separate from the verification digest
	 * so signing and verifying can use different implementations.
	 */
	private MessageDigestFactory signerInfoSignDigest = DEFAULT_MESSAGE_DIGEST_FACTORY;

	public MessageDigestFactory getSignerInfoSignMessageDigest() {
		return signerInfoSignDigest;
	}

	/**
	 * A null argument is ignored, keeping the current factory rather than clearing it.
	 */
	public void setSignerInfoSignMessageDigest(MessageDigestFactory algFac) {
		if (algFac != null)
			signerInfoSignDigest = algFac;
	}

	/**
	 * Asymmetric cipher factory for producing signer-info signatures; the provider constructor
	 * replaces it with a SimpleCipherFactory bound to that provider.
	 */
	private CipherFactory signerInfoSignAssymCipher = DEFAULT_CIPHER_FACTORY;

	public CipherFactory getSignerInfoSignAssymCipherFactory() {
		return signerInfoSignAssymCipher;
	}

	public void setSignerInfoSignAssymCipherFactory(CipherFactory algFac) {
		if (algFac != null)
			signerInfoSignAssymCipher = algFac;
	}

	/**
	 * Asymmetric cipher factory used when verifying signer-info signatures; unlike the signing
	 * cipher, the provider constructor leaves it at the default.
	 */
	private CipherFactory signerInfoVerAssymCipher = DEFAULT_CIPHER_FACTORY;

	public CipherFactory getSignerInfoVerAssymCipherFactory() {
		return signerInfoVerAssymCipher;
	}

	public void setSignerInfoVerAssymCipherFactory(CipherFactory algFac) {
		if (algFac != null)
			signerInfoVerAssymCipher = algFac;
	}

	private MessageDigestFactory signerInfoVerDigest = DEFAULT_MESSAGE_DIGEST_FACTORY;

	public MessageDigestFactory getSignerInfoVerMessageDigest() {
		return signerInfoVerDigest;
	}

	public void setSignerInfoVerMessageDigest(MessageDigestFactory algFac) {
		if (algFac != null)
			signerInfoVerDigest = algFac;
	}

	/**
	 * Digest factories for digested messages, one for encoding and one for decoding.
	 */
	private MessageDigestFactory digestedMsgCodDigest = DEFAULT_MESSAGE_DIGEST_FACTORY;

	public MessageDigestFactory getDigestedMsgCodMessageDigest() {
		return digestedMsgCodDigest;
	}

	public void setDigestedMsgCodMessageDigest(MessageDigestFactory algFac) {
		if (algFac != null)
			digestedMsgCodDigest = algFac;
	}

	private MessageDigestFactory digestedMsgDecDigest = DEFAULT_MESSAGE_DIGEST_FACTORY;

	public MessageDigestFactory getDigestedMsgDecMessageDigest() {
		return digestedMsgDecDigest;
	}

	public void setDigestedMsgDecMessageDigest(MessageDigestFactory algFac) {
		if (algFac != null)
			digestedMsgDecDigest = algFac;
	}

	/**
	 * Algorithm-parameter, decryption and encryption factories for encrypted messages; each stays
	 * at its default unless set explicitly.
	 */
	private AlgorithmParametersFactory encryptedMsgAlgParam = DEFAULT_ALGORITHM_PARAMETERS_FACTORY;

	public AlgorithmParametersFactory getEncryptedMsgAlgParamFactory() {
		return encryptedMsgAlgParam;
	}

	public void setEncryptedMsgAlgParamFactory(AlgorithmParametersFactory algFac) {
		if (algFac != null)
			encryptedMsgAlgParam = algFac;
	}

	private CipherFactory encryptedMsgDecCipher = DEFAULT_CIPHER_FACTORY;

	public CipherFactory getEncryptedMsgDecCipherFactory() {
		return encryptedMsgDecCipher;
	}

	public void setEncryptedMsgDecCipherFactory(CipherFactory algFac) {
		if (algFac != null)
			encryptedMsgDecCipher = algFac;
	}

	private CipherFactory encryptedMsgEncCipher = DEFAULT_CIPHER_FACTORY;

	public CipherFactory getEncryptedMsgEncCipherFactory() {
		return encryptedMsgEncCipher;
	}

	public void setEncryptedMsgEncCipherFactory(CipherFactory algFac) {
		if (algFac != null)
			encryptedMsgEncCipher = algFac;
	}

	/**
	 * Key generator and content cipher factories for enveloped messages.
	 */
	private KeyGeneratorFactory envelopedMsgKeyGen = DEFAULT_KEY_GENERATOR_FACTORY;

	public KeyGeneratorFactory getEnvelopedMsgKeyGenFactory() {
		return envelopedMsgKeyGen;
	}

	public void setEnvelopedMsgKeyGenFactory(KeyGeneratorFactory algFac) {
		if (algFac != null)
			envelopedMsgKeyGen = algFac;
	}

	private CipherFactory envelopedMsgEncCipher = DEFAULT_CIPHER_FACTORY;

	public CipherFactory getEnvelopedMsgEncCipherFactory() {
		return envelopedMsgEncCipher;
	}

	public void setEnvelopedMsgEncCipherFactory(CipherFactory algFac) {
		if (algFac != null)
			envelopedMsgEncCipher = algFac;
	}

	/**
	 * Cipher factory for decrypting a recipient's key; the provider constructor binds it to the
	 * given provider.
	 */
	private CipherFactory recipientInfoDecKeyCipher = DEFAULT_CIPHER_FACTORY;

	public CipherFactory getRecipeintInfoDecKeyCipherFactory() {
		return recipientInfoDecKeyCipher;
	}

	public void setRecipeintInfoDecKeyCipherFactory(CipherFactory algFac) {
		if (algFac != null)
			recipientInfoDecKeyCipher = algFac;
	}

	/**
	 * Secret key factory and cipher factories for recipient infos; only the key-decryption cipher
	 * is affected by the provider constructor.
	 */
	private SecretKeyFactoryFactory recipientInfoSecretKeyFac = DEFAULT_SECRET_KEY_FACTORY_FACTORY;

	public SecretKeyFactoryFactory getRecipientInfoSecretKeyFacFactory() {
		return recipientInfoSecretKeyFac;
	}

	public void setRecipientInfoSecretKeyFacFactory(SecretKeyFactoryFactory algFac) {
		if (algFac != null)
			recipientInfoSecretKeyFac = algFac;
	}

	private CipherFactory recipientInfoDecCipher = DEFAULT_CIPHER_FACTORY;

	public CipherFactory getRecipeintInfoDecCipherFactory() {
		return recipientInfoDecCipher;
	}

	public void setRecipeintInfoDecCipherFactory(CipherFactory algFac) {
		if (algFac != null)
			recipientInfoDecCipher = algFac;
	}

	private CipherFactory recipientInfoEncKeyCipher = DEFAULT_CIPHER_FACTORY;

	public CipherFactory getRecipeintInfoEncKeyCipherFactory() {
		return recipientInfoEncKeyCipher;
	}

	public void setRecipeintInfoEncKeyCipherFactory(CipherFactory algFac) {
		// The log line is written before the null check, so passing null still logs the value null
		// while the factory stays unchanged.
		log.info(StringTable.instance.get(260248) + (algFac == null ? null : algFac.getClass().getName()));
		if (algFac != null)
			recipientInfoEncKeyCipher = algFac;
	}

	/**
	 * Key generator factory for signed-and-enveloped messages, read through the no-argument method
	 * below.
	 */
	private KeyGeneratorFactory signEnvMsgKeyGen = DEFAULT_KEY_GENERATOR_FACTORY;

	public KeyGeneratorFactory setSignEnvMsgKeyGenFactory() {
		return signEnvMsgKeyGen;
	}

	public void setSignEnvMsgKeyGenFactory(KeyGeneratorFactory algFac) {
		if (algFac != null)
			signEnvMsgKeyGen = algFac;
	}

	private CipherFactory signEnvMsgEncCipher = DEFAULT_CIPHER_FACTORY;

	public CipherFactory getSignEnvMsgEncCipherFactory() {
		return signEnvMsgEncCipher;
	}

	public void setSignEnvMsgEncCipherFactory(CipherFactory algFac) {
		if (algFac != null)
			signEnvMsgEncCipher = algFac;
	}

	/**
	 * Field initializers run before this body, so the two setter calls override the defaults; the
	 * remaining factories stay at their defaults. For example, new PKCS7ProviderConfiguration("X")
	 * yields SimpleCipherFactory("X") for signing and key decryption, with verification still on
	 * the default factory.
	 */
	public PKCS7ProviderConfiguration(String provider) {
		this.provider = provider;
		setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(provider));
		setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(provider));
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getProvider() {
		return provider;
	}

	/**
	 * Provider name only; it does not by itself change the factories. setProvider after
	 * construction leaves the cipher factories chosen by the constructor as they were.
	 */
	private String provider;

}
