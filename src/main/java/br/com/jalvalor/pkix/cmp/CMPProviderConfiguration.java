package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.crmf.CRMFProviderConfiguration;
import br.com.jalvalor.providerconf.AlgorithmParametersFactory;
import br.com.jalvalor.providerconf.CipherFactory;
import br.com.jalvalor.providerconf.DefaultFactories;
import br.com.jalvalor.providerconf.KeyFactoryFactory;
import br.com.jalvalor.providerconf.KeyGeneratorFactory;
import br.com.jalvalor.providerconf.MacFactory;
import br.com.jalvalor.providerconf.MessageDigestFactory;
import br.com.jalvalor.providerconf.SecretKeyFactoryFactory;
import br.com.jalvalor.providerconf.SecureRandomFactory;
import br.com.jalvalor.providerconf.SignatureFactory;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;

/**
 * Each factory starts at a shared default from DefaultFactories, so a fresh configuration is
 * usable without any setter being called.
 */
public class CMPProviderConfiguration implements DefaultFactories {
    
    /**
     * Nothing is built here; all state comes from the field initializers.
     */
    public CMPProviderConfiguration() { }


    // ---  CertStatus cert -------------------------------------------------------------
    
    private CRMFProviderConfiguration crmfConfiguration = new CRMFProviderConfiguration();
    /**
     * Used when building certificate status; it can be changed but never cleared.
     */
    private MessageDigestFactory certStatusMessageDigestFactory = DEFAULT_MESSAGE_DIGEST_FACTORY;    
    /**
     * @return message digest factory for building certificate status in CMP
     */
    public MessageDigestFactory getCertStatusMessageDigestFactory() {
        // Never null, because the field starts at a default and the setter ignores null.
        return certStatusMessageDigestFactory;
    }
    /**
     * @param certStatusMessageDigestFactory message digest factory for building certificate status in CMP
     */
    public void setCertStatusMessageDigestFactory(
    		MessageDigestFactory certStatusMessageDigestFactory) {
        // Null is ignored rather than stored, so a caller cannot reset to the default by passing
        // null; every setter in this class follows this rule except setCRMFProviderConfiguration.
        if (null != certStatusMessageDigestFactory)
            this.certStatusMessageDigestFactory = certStatusMessageDigestFactory;
    }
    
    
    
    // --- DHBasedMac protection ------------------------------------------------------------
    private AlgorithmParametersFactory dhbmProtAlgParamFactory = DEFAULT_ALGORITHM_PARAMETERS_FACTORY;    
    /**
     * @return DHBasedMac protection, AlgorithmParameters factory
     */
    public AlgorithmParametersFactory getDhbmProtAlgParamFactory() {
        // Default is the shared algorithm-parameters factory.
        return dhbmProtAlgParamFactory;
    }
    /**
     * @param dhbmProtAlgParamFactory DHBasedMac protection, AlgorithmParameters factory
     */
    public void setDhbmProtAlgParamFactory(
            AlgorithmParametersFactory dhbmProtAlgParamFactory) {
        // Null is ignored; the current factory stays.
        if (null != dhbmProtAlgParamFactory)
            this.dhbmProtAlgParamFactory = dhbmProtAlgParamFactory;
    }

    
    
    /**
     * The DH-based MAC protection's MAC factory; it starts at the shared default.
     */
    private MacFactory dhbmProtMacFactory = DEFAULT_MAC_FACTORY;
    /** 
     * @return DHBasedMac protection, MAC factory
     */
    public MacFactory getDhbmProtMacFactory() {
        // Never null.
        return dhbmProtMacFactory;
    }
    /** 
     * @param dhbmProtMacFactory This is the DHBasedMac protection MAC factory
     */
    public void setDhbmProtMacFactory(MacFactory dhbmProtMacFactory) {
        // Null is ignored.
        if (null != dhbmProtMacFactory)
            this.dhbmProtMacFactory = dhbmProtMacFactory;
    }
    
    
    

    // --- EncryptedValue ---------------------------------------------------------------------
    
    private KeyFactoryFactory encValuePrvKeyFactory = DEFAULT_KEY_FACTORY_FACTORY;    
    /**
     * Never null.
     */
    public KeyFactoryFactory getEncValuePrvKeyFactory() {
        return encValuePrvKeyFactory;
    }
    /**
     * Null is ignored.
     */
    public void setEncValuePrvKeyFactory(KeyFactoryFactory encValuePrvKeyFactory) {
        if (null != encValuePrvKeyFactory)
            this.encValuePrvKeyFactory = encValuePrvKeyFactory;
    }

  
    
    /**
     * Several cipher fields start at the same DEFAULT_CIPHER_FACTORY, so replacing one leaves the
     * others on the default.
     */
    private CipherFactory encValueAssymCipherFactory = DEFAULT_CIPHER_FACTORY;    
    /**
     * Never null.
     */
    public CipherFactory getEncValueAssymCipherFactory() {
        return encValueAssymCipherFactory;
    }
    /**
     * Null is ignored.
     */
    public void setEncValueAssymCipherFactory(
            CipherFactory encValueAssymCipherFactory) {
        if (null != encValueAssymCipherFactory)
            this.encValueAssymCipherFactory = encValueAssymCipherFactory;
    }
    

    
    /**
     * Starts at the shared key-generator default.
     */
    private KeyGeneratorFactory encValueSymmKeyGenFactory = DEFAULT_KEY_GENERATOR_FACTORY;
    
    /**
     * Never null.
     */
    public KeyGeneratorFactory getEncValueSymmKeyGenFactory() {
        return encValueSymmKeyGenFactory;
    }
    /**
     * Null is ignored.
     */
    public void setEncValueSymmKeyGenFactory(KeyGeneratorFactory symmetricKeyGenFactory) {
        if (null != symmetricKeyGenFactory)
            this.encValueSymmKeyGenFactory = symmetricKeyGenFactory;
    }

    
    
    /**
     * Starts at the shared cipher default.
     */
    private CipherFactory encValueSymCipherFactory = DEFAULT_CIPHER_FACTORY;
    
    /**
     * Never null.
     */
    public CipherFactory getEncValueSymCipherFactory() {
        return encValueSymCipherFactory;
    }
    /**
     * Null is ignored.
     */
    public void setEncValueSymCipherFactory(CipherFactory encValueSymCipherFactory) {
        if (null != encValueSymCipherFactory)
            this.encValueSymCipherFactory = encValueSymCipherFactory;
    }

    
    /**
     * Starts at the shared cipher default.
     */
    private CipherFactory encValueAssymDecCipherFactory = DEFAULT_CIPHER_FACTORY;
    
    /**
     * Never null.
     */
    public CipherFactory getEncValueAssymDecCipherFactory() {
        return encValueAssymDecCipherFactory;
    }
    /**
     * Null is ignored.
     */
    public void setEncValueAssymDecCipherFactory(
            CipherFactory encValueAssymDecCipherFactory) {
        if (null != encValueAssymDecCipherFactory)
            this.encValueAssymDecCipherFactory = encValueAssymDecCipherFactory;
    }
    
    
    /**
     * Starts at the shared secret-key-factory default.
     */
    private SecretKeyFactoryFactory encValueSecretKeyFactory = DEFAULT_SECRET_KEY_FACTORY_FACTORY;
    /**
     * Never null.
     */
    public SecretKeyFactoryFactory getEncValueSecretKeyFactory() {
        return encValueSecretKeyFactory;
    }
    /**
     * Null is ignored.
     */
    public void setEncValueSecretKeyFactory(
            SecretKeyFactoryFactory encValueSecretKeyFactory) {
         if (null != encValueSecretKeyFactory)
             this.encValueSecretKeyFactory = encValueSecretKeyFactory;
    }
    
    
    
    /**
     * Starts at the shared cipher default.
     */
    private CipherFactory encValueSymDecCipherFactory = DEFAULT_CIPHER_FACTORY;    
    /** 
     * @return EncryptedValue, symmetric decryption factory
     */
    public CipherFactory getEncValueSymDecCipherFactory() {
        // Never null.
        return encValueSymDecCipherFactory;
    }
    /** 
     * @param encValueCipherFactory EncryptedValue, symmetric decryption factory
     */
    public void setEncValueSymDecCipherFactory(CipherFactory encValueCipherFactory) {
        // Null is ignored.
        if (null != encValueCipherFactory)
            this.encValueSymDecCipherFactory = encValueCipherFactory;
    }

    
    
    // --- PasswordBasedMac protection --------------------------------------------------------
    
    private AlgorithmParametersFactory pbmProtAlgParamFactory = DEFAULT_ALGORITHM_PARAMETERS_FACTORY; 
    /** 
     * @return PasswordBasedMac protection, AlgorithmParameters factory
     */
    public AlgorithmParametersFactory getPbmProtAlgParamFactory() {
        // Never null.
        return pbmProtAlgParamFactory;
    }
    /** 
     * @param protAlgParamFactory This is the AlgorithmParameters factory
     */
    public void setPbmProtAlgParamFactory(
            AlgorithmParametersFactory protAlgParamFactory) {
        // Null is ignored.
        if (null != protAlgParamFactory)
        	this.pbmProtAlgParamFactory = protAlgParamFactory;
    }

    
    /**
     * Separate from the DH-based MAC factory, so each MAC protection can be set on its own.
     */
    private MacFactory pbmProtMacFactory = DEFAULT_MAC_FACTORY;
    /** 
     * @return PasswordBasedMac protection, MAC factory
     */
    public MacFactory getPbmProtMacFactory() {
        // Never null.
        return pbmProtMacFactory;
    }
    /**
     * @param protMacFactory This is the PasswordBasedMac protection MAC factory
     */
    public void setPbmProtMacFactory(MacFactory protMacFactory) {
        // Null is ignored.
        if (null != protMacFactory)
        	this.pbmProtMacFactory = protMacFactory;
    }
    
    
    
    /**
     * Starts at the shared random-source default.
     */
    private SecureRandomFactory pbmProtSecureRandomFactory = DEFAULT_SECURE_RANDOM_FACTORY;
    /**
     * @return PBMBased protection, random number generator factory
     */
    public SecureRandomFactory getPbmProtSecureRandomFactory() {
        // Never null.
        return pbmProtSecureRandomFactory;
    }
    /**
     * @param secureRandomFactory PBMBased protection, random number generator factory
     */
    public void setPbmProtSecureRandomFactory(
            SecureRandomFactory secureRandomFactory) {
        // Null is ignored.
        if (null != secureRandomFactory)
            this.pbmProtSecureRandomFactory = secureRandomFactory;
    }
    
    
    
    
    // --- POP challenge ----------------------------------------------------------------------
    
    private CipherFactory popChallAssymCipherFactory = DEFAULT_CIPHER_FACTORY;
    
    /**
     * @return POPChallenge, asymmetric cipher factory
     */
    public CipherFactory getPopChallAssymCipherFactory() {
        // Never null.
        return popChallAssymCipherFactory;
    }
    /**
     * @param popChallAssymCipherFactory POPChallenge, asymmetric cipher factory
     */
    public void setPopChallAssymCipherFactory(
            CipherFactory popChallAssymCipherFactory) {
        // Null is ignored.
        if (null != popChallAssymCipherFactory)
            this.popChallAssymCipherFactory = popChallAssymCipherFactory;
    }
    
    
    
    /**
     * Starts at the shared digest default.
     */
    private MessageDigestFactory popChallMessageDigest = DEFAULT_MESSAGE_DIGEST_FACTORY;
    
    /** 
     * @return POPChallenge, message digest factory
     */
    public MessageDigestFactory getPopChallMessageDigest() {
        // Never null.
        return popChallMessageDigest;
    }
    /** 
     * @param popChallMessageDigest POPChallenge, message digest factory
     */
    public void setPopChallMessageDigest(
            MessageDigestFactory popChallMessageDigest) {
        // Null is ignored.
        if (null != popChallMessageDigest)
            this.popChallMessageDigest = popChallMessageDigest;
    }
    
    
    
    /**
     * Starts at the shared cipher default.
     */
    private CipherFactory popChallAssymDecCipherFactory = DEFAULT_CIPHER_FACTORY;
    
    /**
     * @return POPResponse, asymmetric decryption factory 
     */
    public CipherFactory getPopChallAssymDecCipherFactory() {
        // Never null.
        return popChallAssymDecCipherFactory;
    }
    /**
     * @param popChallAssymDecCipherFactory POPResponse, asymmetric decryption factory 
     */
    public void setPopChallAssymDecCipherFactory(
            CipherFactory popChallAssymDecCipherFactory) {
        // Null is ignored.
        if (null != popChallAssymDecCipherFactory)
            this.popChallAssymDecCipherFactory = popChallAssymDecCipherFactory;
    }    
    
    
    /**
     * Separate from the challenge-side digest factory; both start at the same default.
     */
    private MessageDigestFactory popChallRespMessageDigest = DEFAULT_MESSAGE_DIGEST_FACTORY;
    
    /**
     * @return  POPResponse message digest factory
     */
    public MessageDigestFactory getPopChallRespMessageDigest() {
        // Never null.
        return popChallRespMessageDigest;
    }
    /**
     * @param popChallRespMessageDigest POPResponse message digest factory
     */
    public void setPopChallRespMessageDigest(
            MessageDigestFactory popChallRespMessageDigest) {
        // Null is ignored.
        if (null != popChallRespMessageDigest)
            this.popChallRespMessageDigest = popChallRespMessageDigest;
    }
    
    /**
     * Field to store the random numbers factory used to generate the PoP Challenge Message
     */
    private SecureRandomFactory popChallSecureRandomFactory = DEFAULT_SECURE_RANDOM_FACTORY;

    /** 
     * This method sets the random numbers factory for the PoP Challenge Message.
     * @param popChallSecureRandomFactory Random numbers factory for the PoP Challenge Message.
     */
	public void setPopChallSecureRandomFactory(
			SecureRandomFactory popChallSecureRandomFactory) {
        // Null is ignored.
        if (null != popChallSecureRandomFactory)
            this.popChallSecureRandomFactory = popChallSecureRandomFactory;
	}
    
	/**
	 * This method returns the random numbers factory for the PoP Challenge Message. 
	 * @return Random numbers factory for the PoP Challenge Message.
	 */
	public SecureRandomFactory getPopChallSecureRandomFactory() {
		// Never null.
		return this.popChallSecureRandomFactory;
	}
    
    
    
    /**
     * CMPPopChallengeMessage uses this factory only as a probe: an algorithm counts as supported
     * exactly when createCipher does not throw. Changing it changes which requests get challenges.
     */
    private CipherFactory popChallMessageCipherFactory = DEFAULT_CIPHER_FACTORY;
    
    /** 
     * @return POPChallenge message, cipher factory used to check whether a public key algorithm is supported
     */
    public CipherFactory getPopChallMessageCipherFactory() {
        // Never null.
        return popChallMessageCipherFactory;
    }
    /**
     * @param popChallDHAlgorithm POPChallenge message, cipher factory used to check whether a public key algorithm is supported
     */
    public void setPopChallMessageCipherFactory(
            CipherFactory popChallDHAlgorithm) {
        // Null is ignored.
        if (null != popChallDHAlgorithm)
            this.popChallMessageCipherFactory = popChallDHAlgorithm;
    }
    
    
    
    // --- Signature protection ---------------------------------------------------------------
    
    private SignatureFactory sigProtSignatureFactory = DEFAULT_SIGNATURE_FACTORY;
    
    /**
     * Never null.
     */
    public SignatureFactory getSigProtSignatureFactory() {
        return sigProtSignatureFactory;
    }
    public void setSigProtSignatureFactory(
            SignatureFactory sigProtSignatureFactory) {
        // Null is ignored.
        if (null != sigProtSignatureFactory)
            this.sigProtSignatureFactory = sigProtSignatureFactory;
    }
    
    
    
    
    /**
     * Unlike the other fields, verification starts with its own SimpleSignatureFactory rather than
     * a shared default.
     */
    private SignatureFactory sigProtVerSignatureFactory = new SimpleSignatureFactory(StringTable.get(-28461));
    /** 
     * @return Signature protection, signature factory for signature verification
     */
    public SignatureFactory getSigProtVerSignatureFactory() {
        // Never null.
        return sigProtVerSignatureFactory;
    }
    /**
     * @param signatureFactory This is the signature factory for signature verification
     */
    public void setSigProtVerSignatureFactory(SignatureFactory signatureFactory) {
        // Null is ignored.
        if (null != signatureFactory)
        	this.sigProtVerSignatureFactory = signatureFactory;
    }
    
    
    

    // -------------------------------------------------------------------------------------
    
    /**
     * Define a configuracao de algoritmos do Provider para CRMF
     * @param config This is the CRMF configuration to set
     */
	public void setCRMFProviderConfiguration(CRMFProviderConfiguration config) {
        // Unlike every other setter here, null is stored as given, so getCRMFProviderConfiguration
        // can then return null.
        this.crmfConfiguration = config;
	}
	
    /**
     * This returns the configuration for CRMF algorithms, wrapped in this configuration for CMP
     * @return CRMF configuration object
     */
	public CRMFProviderConfiguration getCRMFProviderConfiguration() {
		// The object is shared, not copied; changes to it affect this configuration.
		return this.crmfConfiguration;
	}
}
