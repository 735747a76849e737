/*
 * Holds the factories the CRMF classes take as their provider configuration, for example when
 * proof-of-possession objects are built, encoded or verified. Each factory sits in its own field
 * with a getter and setter, and there is no other shared state. Most fields start from the
 * DEFAULT_* constants. The signature-POP and client key-encipherment factories are instead built
 * from one decoded name, and the password-based MAC factory starts as a shared anonymous instance.
 */
package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.providerconf.CipherFactory;
import br.com.jalvalor.providerconf.DefaultFactories;
import br.com.jalvalor.providerconf.KeyFactoryFactory;
import br.com.jalvalor.providerconf.KeyGeneratorFactory;
import br.com.jalvalor.providerconf.PBMacFactory;
import br.com.jalvalor.providerconf.SecretKeyFactoryFactory;
import br.com.jalvalor.providerconf.SecureRandomFactory;
import br.com.jalvalor.providerconf.SignatureFactory;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.providerconf.SimpleKeyFactoryFactory;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The DEFAULT_* initial values are inherited constants of the implemented interface, so changing a
 * field through a setter affects only this configuration object.
 */
public class CRMFProviderConfiguration implements DefaultFactories {

    /**
     * Holds no fields of its own, so every configuration can share this one instance; each call
     * builds and returns a new Mac, so callers never share MAC state.
     */
    private static final PBMacFactory defaultPBMacFactory = new PBMacFactory() {
        @Override
        public Mac createPBMac(int iterationCount, byte[] salt, byte[] input) throws GeneralSecurityException {
            Mac hmac = CryptoFactory.getFactory().createMac(StringTable.decode(174975));
            // The input bytes become the raw key, and the salt and iteration count go in as a
            // PBEParameterSpec. If the provider's MAC does not accept that parameter spec, init
            // throws InvalidAlgorithmParameterException, which reaches the caller as a
            // GeneralSecurityException.
            hmac.init(new SecretKeySpec(input, StringTable.decode(175009)), new PBEParameterSpec(salt, iterationCount));
            return hmac;
}
};

	/**
	 * Key-encipherment factories start as the shared defaults.
	 */
	private CipherFactory				keyEncCipherFactory = DEFAULT_CIPHER_FACTORY;
	private KeyFactoryFactory			keyEncKeyFactoryFactory = DEFAULT_KEY_FACTORY_FACTORY;
	
	/**
	 * These two factories and the client cipher factory are built from the same decoded name,
	 * unlike the fields that take the DEFAULT_* constants.
	 */
	private SignatureFactory			sigPOPSignatureFactory = new SimpleSignatureFactory(StringTable.decode(-28461));
	private KeyFactoryFactory			sigPOPPublicKeyFactoryFactory = new SimpleKeyFactoryFactory(StringTable.decode(-28461));

	private SecureRandomFactory			secureRandomFactory = DEFAULT_SECURE_RANDOM_FACTORY;

	private CipherFactory				keyEncPOPClientCipherFactory = new SimpleCipherFactory(StringTable.decode(-28461));
	/**
	 * Starts as the shared MAC factory above and is replaced only through setSigPOPPBMacFactory.
	 */
	private PBMacFactory				sigPOPPBMacFactory = defaultPBMacFactory;

	/**
	 * The five archive-options factories cover the asymmetric cipher, symmetric cipher, secret
	 * key, private key and key generator, and each starts from its own default constant.
	 */
	private CipherFactory				encPrivKeyCRMFArcOptionsAsymCipherFactory = DEFAULT_CIPHER_FACTORY;
	private CipherFactory				encPrivKeyCRMFArcOptionsSymmCipherFactory = DEFAULT_CIPHER_FACTORY;
	private SecretKeyFactoryFactory		encPrivKeyCRMFArcOptionsSymmKeyFactoryFactory = DEFAULT_SECRET_KEY_FACTORY_FACTORY;
	private KeyFactoryFactory			encPrivKeyCRMFArcOptionsPrivKeyFactoryFactory = DEFAULT_KEY_FACTORY_FACTORY;
	private KeyGeneratorFactory			encPrivKeyCRMFArcOptionsKeyGenFactory = DEFAULT_KEY_GENERATOR_FACTORY;

	/**
	 * None of the setters checks its argument, so a null is stored and later returned by the
	 * matching getter as it is.
	 */
	public void setKeyEncCipherFactory(CipherFactory factory) {
		keyEncCipherFactory = factory;
	}
	
	public CipherFactory getKeyEncCipherFactory() {
		return keyEncCipherFactory;
	}

	public void setKeyEncKeyFactoryFactory(KeyFactoryFactory factory) {
		keyEncKeyFactoryFactory = factory;
	}
	
	public KeyFactoryFactory getKeyEncKeyFactoryFactory() {
		return keyEncKeyFactoryFactory;
	}
	
	public void setSigPOPSignatureFactory(SignatureFactory factory) {
		sigPOPSignatureFactory = factory;
	}
	
	public SignatureFactory getSigPOPSignatureFactory() {
		return sigPOPSignatureFactory;
	}
	
	public void setSigPOPPublicKeyFactoryFactory(KeyFactoryFactory factory) {
		sigPOPPublicKeyFactoryFactory = factory;
	}
	
	public KeyFactoryFactory getSigPOPPublicKeyFactoryFactory() {
		return sigPOPPublicKeyFactoryFactory;
	}

	public void setSecureRandomFactory(SecureRandomFactory factory) {
		secureRandomFactory = factory;
	}
	
	public SecureRandomFactory getSecureRandomFactory() {
		return secureRandomFactory;
	}

	public void setKeyEncPOPClientCipherFactory(CipherFactory factory) {
		keyEncPOPClientCipherFactory = factory;
	}
	
	public CipherFactory getKeyEncPOPClientCipherFactory() {
		return keyEncPOPClientCipherFactory;
	}

	public void setSigPOPPBMacFactory(PBMacFactory factory) {
		sigPOPPBMacFactory = factory;
	}
	
	public PBMacFactory getSigPOPPBMacFactory() {
		return sigPOPPBMacFactory;
	}

	public void setEncPrivKeyCRMFArcOptionsAsymCipherFactory(CipherFactory factory) {
		encPrivKeyCRMFArcOptionsAsymCipherFactory = factory;
	}
	
	public CipherFactory getEncPrivKeyCRMFArcOptionsAsymCipherFactory() {
		return encPrivKeyCRMFArcOptionsAsymCipherFactory;
	}

	public void setEncPrivKeyCRMFArcOptionsSymmCipherFactory(CipherFactory factory) {
		encPrivKeyCRMFArcOptionsSymmCipherFactory = factory;
	}
	
	public CipherFactory getEncPrivKeyCRMFArcOptionsSymmCipherFactory() {
		return encPrivKeyCRMFArcOptionsSymmCipherFactory;
	}
	
	public void setEncPrivKeyCRMFArcOptionsSymmKeyFactoryFactory(SecretKeyFactoryFactory factory) {
		encPrivKeyCRMFArcOptionsSymmKeyFactoryFactory = factory;
	}

	public SecretKeyFactoryFactory getEncPrivKeyCRMFArcOptionsSymmKeyFactoryFactory() {
		return encPrivKeyCRMFArcOptionsSymmKeyFactoryFactory;
	}
	
	public void setEncPrivKeyCRMFArcOptionsPrivKeyFactoryFactory(KeyFactoryFactory factory) {
		encPrivKeyCRMFArcOptionsPrivKeyFactoryFactory = factory;
	}

	public KeyFactoryFactory getEncPrivKeyCRMFArcOptionsPrivKeyFactoryFactory() {
		return encPrivKeyCRMFArcOptionsPrivKeyFactoryFactory;
	}

	public void setEncPrivKeyCRMFArcOptionsKeyGenFactory(KeyGeneratorFactory factory) {
		encPrivKeyCRMFArcOptionsKeyGenFactory = factory;
	}

	public KeyGeneratorFactory getEncPrivKeyCRMFArcOptionsKeyGenFactory() {
		return encPrivKeyCRMFArcOptionsKeyGenFactory;
	}

}
