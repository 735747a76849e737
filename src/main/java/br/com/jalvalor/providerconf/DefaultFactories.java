/*
 * Supplies one ready-made factory object per JCA service type as interface constants, each
 * creating its engine through CryptoFactory.getFactory() with the provider name returned by
 * StringTable.lookup(-28461). The message digest factory passes no provider name, and the
 * no-argument secure random method builds a plain SecureRandom without going through
 * CryptoFactory. The constants are built once, when the interface is initialized, and are shared
 * by every user, so the cipher factory's parameter spec is state common to all callers.
 */
package br.com.jalvalor.providerconf;

import strings.StringTable;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;

/**
 * Interface for factory containing default plugin factories.
 */
public interface DefaultFactories extends Serializable {
    /**
     * Default Mac Factory.
     */
    public static final MacFactory DEFAULT_MAC_FACTORY = new MacFactory() {
        // Looks up CryptoFactory.getFactory() on every call rather than caching it, then asks for
        // the named algorithm from the provider named by StringTable.lookup(-28461); the declared
        // exceptions cover an unknown algorithm or a provider that is not installed.
        public Mac createMac(String algorithm) throws NoSuchAlgorithmException,
                NoSuchProviderException {
            return CryptoFactory.getFactory().createMac(algorithm, StringTable.lookup(-28461));
        }
    };

    /**
     * Default Signature Factory.
     */
    public static final SignatureFactory DEFAULT_SIGNATURE_FACTORY = new SignatureFactory() {
        // Follows the same provider-name path as the Mac factory above.
        public Signature createSignature(String algorithm) throws NoSuchAlgorithmException,
                NoSuchProviderException {
            return CryptoFactory.getFactory().createSignature(algorithm, StringTable.lookup(-28461));
        }
    };

    /**
     * Default Cipher Factory.
     */
    public static final CipherFactory DEFAULT_CIPHER_FACTORY = new CipherFactory() {
        // This field is only stored and returned here, and createCipher ignores it. Because
        // DEFAULT_CIPHER_FACTORY is a single shared constant, a value set by one caller is what
        // every later caller of getAlgParamSpec sees.
        private AlgorithmParameterSpec algParamSpec;

        public Cipher createCipher(String algorithm) throws NoSuchAlgorithmException,
                NoSuchPaddingException, NoSuchProviderException {
            return CryptoFactory.getFactory().createCipher(algorithm, StringTable.lookup(-28461));
        }

        // Returns a fixed description from the string table that does not depend on the stored
        // parameter spec.
        public String toString() {
            return StringTable.lookup(-27253);
        }
        
        public void setAlgParamSpec(AlgorithmParameterSpec algParamSpec) {
            this.algParamSpec = algParamSpec;
        }
        
        public AlgorithmParameterSpec getAlgParamSpec() {
            return algParamSpec;
        }
        
        // Resolves the provider by the same name that createCipher uses; Security.getProvider
        // returns null when no provider of that name is installed, so callers must handle a null
        // result.
        public Provider getProvider() {
            return Security.getProvider(StringTable.lookup(-28461));
        }
    };

    /**
     * Default KeyFactory Factory.
     */
    public static final KeyFactoryFactory DEFAULT_KEY_FACTORY_FACTORY = new KeyFactoryFactory() {
        public KeyFactory createKeyFactory(String algorithm) throws NoSuchAlgorithmException,
                NoSuchProviderException {
            return CryptoFactory.getFactory().createKeyFactory(algorithm, StringTable.lookup(-28461));
        }
    };

    /**
     * Default SecretKeyFactory Factory.
     */
    public static final SecretKeyFactoryFactory DEFAULT_SECRET_KEY_FACTORY_FACTORY = new SecretKeyFactoryFactory() {
        public SecretKeyFactory createSecretKeyFactory(String algorithm)
                throws NoSuchAlgorithmException, NoSuchProviderException {
            return CryptoFactory.getFactory().createSecretKeyFactory(algorithm, StringTable.lookup(-28461));
        }
    };

    /**
     * Default KeyGenerator Factory.
     */
    public static final KeyGeneratorFactory DEFAULT_KEY_GENERATOR_FACTORY = new KeyGeneratorFactory() {
        public KeyGenerator createKeyGenerator(String algorithm)
                throws NoSuchAlgorithmException, NoSuchProviderException {
            return CryptoFactory.getFactory().createKeyGenerator(algorithm, StringTable.lookup(-28461));
        }
    };

    /**
     * Default KeyPairGenerator Factory.
     */
    public static final KeyPairGeneratorFactory DEFAULT_KEY_PAIR_GENERATOR_FACTORY = new KeyPairGeneratorFactory() {
        public KeyPairGenerator createKeyPairGenerator(String algorithm)
                throws NoSuchAlgorithmException, NoSuchProviderException {
            return CryptoFactory.getFactory().createKeyPairGenerator(algorithm, StringTable.lookup(-28461));
        }
    };

    /**
     * Default SecureRandom Factory.
     */
    public static final SecureRandomFactory DEFAULT_SECURE_RANDOM_FACTORY = new SecureRandomFactory() {
        /**
         * @see br.com.jalvalor.providerconf.SecureRandomFactory#createSecureRandom()
         */
        public SecureRandom createSecureRandom() {
            // Uses the platform's default SecureRandom algorithm and provider, bypassing both
            // CryptoFactory and the fixed provider name that the other methods use.
            return new SecureRandom();
        }

        /**
         * @see br.com.jalvalor.providerconf.SecureRandomFactory#createSecureRandom(java.lang.String)
         */
        public SecureRandom createSecureRandom(String algorithm) throws NoSuchAlgorithmException,
                NoSuchProviderException {
            // Unlike the no-argument form, this one fixes both the algorithm and the provider
            // name.
            return CryptoFactory.getFactory().createSecureRandom(algorithm, StringTable.lookup(-28461));
        }
    };

    /**
     * Default MessageDigest Factory.
     */
    public static final MessageDigestFactory DEFAULT_MESSAGE_DIGEST_FACTORY = new MessageDigestFactory() {
        public MessageDigest createMessageDigest(String algorithm) throws NoSuchAlgorithmException,
                NoSuchProviderException {
            // This is the only factory here that passes no provider name, so the choice of
            // provider is left to CryptoFactory's single-argument createMessageDigest.
            return CryptoFactory.getFactory().createMessageDigest(algorithm);
        }
    };

    /**
     * Default AlgorithmParameters Factory.
     */
    public static final AlgorithmParametersFactory DEFAULT_ALGORITHM_PARAMETERS_FACTORY = new AlgorithmParametersFactory() {
        public AlgorithmParameters createAlgorithmParameters(String algorithm)
                throws NoSuchAlgorithmException, NoSuchProviderException {
            return CryptoFactory.getFactory().createAlgorithmParameters(algorithm, StringTable.lookup(-28461));
        }
    };

    /**
     * Default KeyAgreement Factory.
     */
    public static final KeyAgreementFactory DEFAULT_KEY_AGREEMENT_FACTORY = new KeyAgreementFactory() {
        public KeyAgreement createKeyAgreement(String algorithm)
                throws NoSuchAlgorithmException, NoSuchProviderException {
            return CryptoFactory.getFactory().createKeyAgreement(algorithm, StringTable.lookup(-28461));
        }
    };

}
