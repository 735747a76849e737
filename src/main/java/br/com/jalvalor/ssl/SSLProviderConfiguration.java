/*
 * Stores one factory for each named cryptographic role, covering Cipher, Signature, KeyFactory,
 * KeyPairGenerator, KeyAgreement, MessageDigest and SecretKeyFactory creation, plus two provider
 * names. Every factory field starts as the shared default constant for its type, which comes from
 * DefaultFactories. The one exception is rsaKeyFacServerKeyExchOnClient, which asks CryptoFactory
 * for a KeyFactory from a fixed named provider. Callers get a role's factory through its getter
 * and may swap any single role through its setter. Each setter touches only its own field and
 * stores its argument as given, null included.
 */
package br.com.jalvalor.ssl;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.providerconf.CipherFactory;
import br.com.jalvalor.providerconf.DefaultFactories;
import br.com.jalvalor.providerconf.KeyAgreementFactory;
import br.com.jalvalor.providerconf.KeyFactoryFactory;
import br.com.jalvalor.providerconf.KeyPairGeneratorFactory;
import br.com.jalvalor.providerconf.MessageDigestFactory;
import br.com.jalvalor.providerconf.SecretKeyFactoryFactory;
import br.com.jalvalor.providerconf.SignatureFactory;

import java.io.Serializable;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class SSLProviderConfiguration implements DefaultFactories, Serializable
{

	/**
	 * All seven cipher roles start on the same default instance, so a setter moves one role off it
	 * and leaves the others on it.
	 */
	private CipherFactory rsaEncryptOnClient = DEFAULT_CIPHER_FACTORY;

	private CipherFactory rsaDecryptOnServer = DEFAULT_CIPHER_FACTORY;

	private CipherFactory rsaSignatureOnClient = DEFAULT_CIPHER_FACTORY;

	private CipherFactory rsaSignatureOnServer = DEFAULT_CIPHER_FACTORY;

	private CipherFactory rsaSignServerKeyExch = DEFAULT_CIPHER_FACTORY;

	private CipherFactory rsaVerServerKeyExch = DEFAULT_CIPHER_FACTORY;

	private CipherFactory symmetricCipher = DEFAULT_CIPHER_FACTORY;

	/**
	 * The four DSA signature roles likewise share DEFAULT_SIGNATURE_FACTORY until a setter
	 * replaces one of them.
	 */
	private SignatureFactory dsaSignCertificateVerify = DEFAULT_SIGNATURE_FACTORY;

	private SignatureFactory dsaVerCertificateVerify = DEFAULT_SIGNATURE_FACTORY;

	private SignatureFactory dsaSignSrvKeyExchange = DEFAULT_SIGNATURE_FACTORY;

	private SignatureFactory dsaVerSrvKeyExchange = DEFAULT_SIGNATURE_FACTORY;

	/**
	 * This keeps the default secret key factory factory until setSecretKeyFactoryRecord replaces
	 * it.
	 */
	private SecretKeyFactoryFactory secretKeyFactoryRecord = DEFAULT_SECRET_KEY_FACTORY_FACTORY;

	private KeyAgreementFactory dhKeyAgreement = DEFAULT_KEY_AGREEMENT_FACTORY;

	/**
	 * The three key pair generator roles share one default instance.
	 */
	private KeyPairGeneratorFactory dhKeyPairGenOnClient = DEFAULT_KEY_PAIR_GENERATOR_FACTORY;

	private KeyPairGeneratorFactory dhKeyPairGenOnServer = DEFAULT_KEY_PAIR_GENERATOR_FACTORY;

	private KeyPairGeneratorFactory rsaKeyPairGenOnServer = DEFAULT_KEY_PAIR_GENERATOR_FACTORY;

	/**
	 * Six of the seven KeyFactoryFactory fields start on DEFAULT_KEY_FACTORY_FACTORY;
	 * rsaKeyFacServerKeyExchOnClient is the exception.
	 */
	private KeyFactoryFactory rsaKeyFacCertificate = DEFAULT_KEY_FACTORY_FACTORY;

	private KeyFactoryFactory dhKeyFacClientKeyExch = DEFAULT_KEY_FACTORY_FACTORY;

	private KeyFactoryFactory dhKeyFacServerKeyExchOnServer = DEFAULT_KEY_FACTORY_FACTORY;

	private KeyFactoryFactory dhKeyFacServerKeyExchOnClient = DEFAULT_KEY_FACTORY_FACTORY;

	private KeyFactoryFactory rsaKeyFacServerKeyExchOnServer = DEFAULT_KEY_FACTORY_FACTORY;

	/**
	 * This anonymous factory passes the algorithm to CryptoFactory together with a provider name
	 * taken from the string table, the same entry that seeds keyFactoryProviderName. As an inner
	 * class instance, it holds a reference to this configuration.
	 */
	private KeyFactoryFactory rsaKeyFacServerKeyExchOnClient =
	    new KeyFactoryFactory(){ public KeyFactory createKeyFactory(String algorithm)
	        throws NoSuchAlgorithmException, NoSuchProviderException{
	        // When the algorithm or the provider is unavailable, the checked exception reaches the
	        // caller of createKeyFactory.
	        return CryptoFactory.getFactory().createKeyFactory(algorithm, StringTable.INSTANCE.get(-28461));
	    }
    };

	private KeyFactoryFactory recreatePrvKey = DEFAULT_KEY_FACTORY_FACTORY;

	/**
	 * The three digest roles share DEFAULT_MESSAGE_DIGEST_FACTORY.
	 */
	private MessageDigestFactory md5GeneralHash = DEFAULT_MESSAGE_DIGEST_FACTORY;

	private MessageDigestFactory shaGeneralHash = DEFAULT_MESSAGE_DIGEST_FACTORY;

	private MessageDigestFactory cipherSpecHash = DEFAULT_MESSAGE_DIGEST_FACTORY;

	/**
	 * This field has no initializer, so it stays null until setCertificateVerifierProvider is
	 * called.
	 */
	private String certificateVerifierProvider;

	private String keyFactoryProviderName = StringTable.INSTANCE.get(-28461);

	/**
	 * The getter returns the stored instance itself, which may be the same default object held by
	 * other roles.
	 */
	public CipherFactory getRSAEncryptOnClient() {
		return rsaEncryptOnClient;
	}

	/**
	 * The argument is stored as given, with no null check.
	 */
	public void setRSAEncryptOnClient(CipherFactory rsaEncryptOnClient) {
		this.rsaEncryptOnClient = rsaEncryptOnClient;
	}

	public CipherFactory getRSADecryptOnServer() {
		return rsaDecryptOnServer;
	}

	public void setRSADecryptOnServer(CipherFactory rsaDecryptOnServer) {
		this.rsaDecryptOnServer = rsaDecryptOnServer;
	}

	public CipherFactory getRSASignatureOnClient() {
		return rsaSignatureOnClient;
	}

	public void setRSASignatureOnClient(CipherFactory rsaSignatureOnClient) {
		this.rsaSignatureOnClient = rsaSignatureOnClient;
	}

	public CipherFactory getRSASignatureOnServer() {
		return rsaSignatureOnServer;
	}

	public void setRSASignatureOnServer(CipherFactory rsaSignatureOnServer) {
		this.rsaSignatureOnServer = rsaSignatureOnServer;
	}

	public CipherFactory getRSASignServerKeyExch() {
		return rsaSignServerKeyExch;
	}

	public void setRSASignServerKeyExch(CipherFactory rsaSignServerKeyExch) {
		this.rsaSignServerKeyExch = rsaSignServerKeyExch;
	}

	public CipherFactory getRSAVerServerKeyExch() {
		return rsaVerServerKeyExch;
	}

	public void setRSAVerServerKeyExch(CipherFactory rsaVerServerKeyExch) {
		this.rsaVerServerKeyExch = rsaVerServerKeyExch;
	}

	public CipherFactory getSymmetricCipher() {
		return symmetricCipher;
	}

	public void setSymmetricCipher(CipherFactory symmetricCipher) {
		this.symmetricCipher = symmetricCipher;
	}

	public SignatureFactory getDSASignCertificateVerify() {
		return dsaSignCertificateVerify;
	}

	public void setDSASignCertificateVerify(SignatureFactory dsaSignCertificateVerify) {
		this.dsaSignCertificateVerify = dsaSignCertificateVerify;
	}

	public SignatureFactory getDSAVerCertificateVerify() {
		return dsaVerCertificateVerify;
	}

	public void setDSAVerCertificateVerify(SignatureFactory dsaVerCertificateVerify) {
		this.dsaVerCertificateVerify = dsaVerCertificateVerify;
	}

	public SignatureFactory getDSASignSrvKeyExchange() {
		return dsaSignSrvKeyExchange;
	}

	public void setDSASignSrvKeyExchange(SignatureFactory dsaSignSrvKeyExchange) {
		this.dsaSignSrvKeyExchange = dsaSignSrvKeyExchange;
	}

	public SignatureFactory getDSAVerSrvKeyExchange() {
		return dsaVerSrvKeyExchange;
	}

	public void setDSAVerSrvKeyExchange(SignatureFactory dsaVerSrvKeyExchange) {
		this.dsaVerSrvKeyExchange = dsaVerSrvKeyExchange;
	}

	public SecretKeyFactoryFactory getSecretKeyFactoryRecord() {
		return secretKeyFactoryRecord;
	}

	public void setSecretKeyFactoryRecord(SecretKeyFactoryFactory secretKeyFactoryRecord) {
		this.secretKeyFactoryRecord = secretKeyFactoryRecord;
	}

	public KeyAgreementFactory getDHKeyAgreement() {
		return dhKeyAgreement;
	}

	public void setDHKeyAgreement(KeyAgreementFactory dhKeyAgreement) {
		this.dhKeyAgreement = dhKeyAgreement;
	}

	public KeyPairGeneratorFactory getDHKeyPairGenOnClient() {
		return dhKeyPairGenOnClient;
	}

	public void setDHKeyPairGenOnClient(KeyPairGeneratorFactory dhKeyPairGenOnClient) {
		this.dhKeyPairGenOnClient = dhKeyPairGenOnClient;
	}

	public KeyPairGeneratorFactory getDHKeyPairGenOnServer() {
		return dhKeyPairGenOnServer;
	}

	public void setDHKeyPairGenOnServer(KeyPairGeneratorFactory dhKeyPairGenOnServer) {
		this.dhKeyPairGenOnServer = dhKeyPairGenOnServer;
	}

	public KeyPairGeneratorFactory getRSAKeyPairGenOnServer() {
		return rsaKeyPairGenOnServer;
	}

	public void setRSAKeyPairGenOnServer(KeyPairGeneratorFactory rsaKeyPairGenOnServer) {
		this.rsaKeyPairGenOnServer = rsaKeyPairGenOnServer;
	}

	public KeyFactoryFactory getRSAKeyFacCertificate() {
		return rsaKeyFacCertificate;
	}

	public void setRSAKeyFacCertificate(KeyFactoryFactory rsaKeyFacCertificate) {
		this.rsaKeyFacCertificate = rsaKeyFacCertificate;
	}

	public KeyFactoryFactory getDHKeyFacClientKeyExch() {
		return dhKeyFacClientKeyExch;
	}

	public void setDHKeyFacClientKeyExch(KeyFactoryFactory dhKeyFacClientKeyExch) {
		this.dhKeyFacClientKeyExch = dhKeyFacClientKeyExch;
	}

	public KeyFactoryFactory getDHKeyFacServerKeyExchOnServer() {
		return dhKeyFacServerKeyExchOnServer;
	}

	public void setDHKeyFacServerKeyExchOnServer(KeyFactoryFactory dhKeyFacServerKeyExchOnServer) {
		this.dhKeyFacServerKeyExchOnServer = dhKeyFacServerKeyExchOnServer;
	}

	public KeyFactoryFactory getDHKeyFacServerKeyExchOnClient() {
		return dhKeyFacServerKeyExchOnClient;
	}

	public void setDHKeyFacServerKeyExchOnClient(KeyFactoryFactory dhKeyFacServerKeyExchOnClient) {
		this.dhKeyFacServerKeyExchOnClient = dhKeyFacServerKeyExchOnClient;
	}

	public KeyFactoryFactory getRSAKeyFacServerKeyExchOnServer() {
		return rsaKeyFacServerKeyExchOnServer;
	}

	public void setRSAKeyFacServerKeyExchOnServer(KeyFactoryFactory rsaKeyFacServerKeyExchOnServer) {
		this.rsaKeyFacServerKeyExchOnServer = rsaKeyFacServerKeyExchOnServer;
	}

	public KeyFactoryFactory getRSAKeyFacServerKeyExchOnClient() {
		return rsaKeyFacServerKeyExchOnClient;
	}

	/**
	 * The supplied factory replaces the named-provider lookup that this field starts with.
	 */
	public void setRSAKeyFacServerKeyExchOnClient(KeyFactoryFactory rsaKeyFacServerKeyExchOnClient) {
		this.rsaKeyFacServerKeyExchOnClient = rsaKeyFacServerKeyExchOnClient;
	}

	public KeyFactoryFactory getRecreatePrvKey() {
		return recreatePrvKey;
	}

	public void setRecreatePrvKey(KeyFactoryFactory recreatePrvKey) {
		this.recreatePrvKey = recreatePrvKey;
	}

	public MessageDigestFactory getMD5GeneralHash() {
		return md5GeneralHash;
	}

	public void setMD5GeneralHash(MessageDigestFactory md5GeneralHash) {
		this.md5GeneralHash = md5GeneralHash;
	}

	public MessageDigestFactory getSHAGeneralHash() {
		return shaGeneralHash;
	}

	public void setSHAGeneralHash(MessageDigestFactory shaGeneralHash) {
		this.shaGeneralHash = shaGeneralHash;
	}

	public MessageDigestFactory getCipherSpecHash() {
		return cipherSpecHash;
	}

	public void setCipherSpecHash(MessageDigestFactory cipherSpecHash) {
		this.cipherSpecHash = cipherSpecHash;
	}

	public String getCertificateVerifierProvider() {
		return certificateVerifierProvider;
	}

	/**
	 * Passing null returns the field to the unset state it starts in.
	 */
	public void setCertificateVerifierProvider(String certificateVerifierProvider) {
		this.certificateVerifierProvider = certificateVerifierProvider;
	}

	public String getKeyFactoryProviderName(){
	    return this.keyFactoryProviderName;
	}

	/**
	 * Changing this name does not affect rsaKeyFacServerKeyExchOnClient, which reads the string
	 * table itself instead of this field.
	 */
	public void setKeyFactoryProviderName(final String keyFactoryProviderName){
	    this.keyFactoryProviderName = keyFactoryProviderName;
	}
}
