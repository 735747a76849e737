/*
 * Represents one recipient entry of a PKCS#7 enveloped message: the issuer name and serial number
 * that identify the recipient's certificate, the name of the key encryption algorithm, and the
 * session key wrapped for that recipient. For an incoming message, the protected constructor reads
 * a decoded RecipientInfo. decrypt then unwraps the session key with the recipient's private key
 * and returns an ASN1Any that reads the content through a decrypting CipherByteSource. For an
 * outgoing message, a public constructor and setEncryptionAlgorithm supply the recipient data, and
 * getRecipientInfo wraps the session key with the public key through encrypt and builds the ASN.1
 * structure. Key wrapping uses either a JCE Cipher or a provider-specific cipher SPI, and
 * runCipher runs whichever one was built.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.CipherByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.j128.AESSecretKeyFactorySpi;
import br.com.jalvalor.j128.DESSecretKeyFactorySpi;
import br.com.jalvalor.j128.IDEASecretKeyFactorySpi;
import br.com.jalvalor.j128.RC2SecretKeyFactorySpi;
import br.com.jalvalor.j128.RC4SecretKeyFactorySpi;
import br.com.jalvalor.j128.RSACipherSpi;
import br.com.jalvalor.j128.TripleDESSecretKeyFactorySpi;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11CipherSpi;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11Provider;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.DefaultKeyWrapStrategyFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAPKCSCipherChainFactory;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedKey;
import br.com.jalvalor.pkcs.pkcs7.asn1.IssuerAndSerialNumber;
import br.com.jalvalor.pkcs.pkcs7.asn1.KeyEncryptionAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.RecipientInfo;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

/**
 * Instances follow one of two paths. The parsing constructor fills issuer, serial number,
 * algorithm and encrypted key, but no public key or parameter spec. The public constructors fill
 * issuer, serial number and public key, and leave the algorithm and encrypted key null.
 */
public class RecipientInformation
{
        /**
         * Used only in decrypt, to dump the decrypted content when debug logging is on.
         */
        private static final Category logger =
         Category.getInstance(RecipientInformation.class);
        /**
         * Either an X509Principal (parsed entries) or whatever Principal the caller or certificate
         * gave; getRecipientInfo converts the latter form when encoding.
         */
        private Principal issuer;
        private BigInteger serialNumber;
        /**
         * Recipient public key that encrypt uses to wrap the session key; null for parsed entries.
         */
        private PublicKey publicKey;
        /**
         * Session key last passed to getRecipientInfo; it is compared with the next key passed in
         * to decide whether the cached encryptedKey still applies.
         */
        private SecretKey secretKey;
        /**
         * Always zero in a constructed instance: the public constructors set zero and the parsing
         * constructor rejects any other value.
         */
        private BigInteger version;
        /**
         * Passed to the key cipher's init in both encrypt and decrypt when non-null; only the
         * four-argument constructor sets it.
         */
        private AlgorithmParameterSpec parameterSpec;
        /**
         * Key encryption algorithm name, mapped to and from the ASN.1 algorithm identifier through
         * AlgorithmMap.
         */
        private String encryptionAlgorithm;
        /**
         * Wrapped session key: read from the encoding when parsing, or produced and cached by
         * encrypt when building.
         */
        private byte[] encryptedKey;
        /**
         * Unwrapped session key from decrypt; null until decrypt has built a key.
         */
        private SecretKey decryptedKey;

        protected RecipientInformation(final RecipientInfo encoding)
         throws PKCS7MessageException
        {
                AlgorithmMap algMap = AlgorithmMap.getInstance();

                IssuerAndSerialNumber ias =
                 encoding.getIssuerAndSerialNumber();

                version = encoding.getVersion().getValue();

                // Only version 0 is accepted; a parsed version of 1, for example, raises
                // PKCS7MessageException with the value inside the message.
                if (version.intValue() != 0) {
                        throw new PKCS7MessageException(StringTable.TABLE.lookup(259895) + version
                         + StringTable.TABLE.lookup(33));
                }

                try {
                        // The ASN.1 issuer name is wrapped as an X509Principal so getRecipientInfo
                        // can re-encode it directly; a malformed name surfaces as
                        // PKCS7MessageException.
                        issuer = new X509Principal(ias.getIssuer());
                }
                catch (X509Exception ex) {
                        throw new PKCS7MessageException(StringTable.TABLE.lookup(183876), ex);
                }

                serialNumber = ias.getSerialNumber().getValue();

                // Translates the encoded key encryption algorithm identifier into the name decrypt
                // later uses to create the key cipher.
                encryptionAlgorithm = algMap.getAlgorithm(encoding
                 .getKeyEncryptionAlgorithm());

                // Keeps the wrapped key bytes exactly as read; decrypt unwraps them.
                encryptedKey = encoding.getEncryptedKey().getByteArray();
        }

        /**
         * Builds an outgoing entry from explicit recipient data. The key encryption algorithm is
         * not set here; it comes from setEncryptionAlgorithm, which getRecipientInfo and encrypt
         * read.
         */
        public RecipientInformation(final Principal issuer,
         final BigInteger serialNumber, final PublicKey publicKey,
         AlgorithmParameterSpec parameterSpec)
        {
                this.version = BigInteger.valueOf(0);
                this.issuer = issuer;
                this.serialNumber = serialNumber;
                this.publicKey = publicKey;
                this.parameterSpec = parameterSpec;
        }

        /**
         * Takes issuer, serial number and public key from an X509Certificate; any other
         * Certificate type leaves all three null. The issuer is the getIssuerDN Principal, which
         * getRecipientInfo converts when it is not already an X509Principal.
         */
        public RecipientInformation(final Certificate certificate)
        {
                this.version = BigInteger.valueOf(0);
                if (certificate instanceof X509Certificate) {
                        this.issuer = ((X509Certificate)certificate).getIssuerDN();
                        this.serialNumber = ((X509Certificate)certificate).getSerialNumber();
                        this.publicKey = ((X509Certificate)certificate).getPublicKey();
                }
        }

        /**
         * Sets the name that getRecipientInfo maps to an algorithm identifier and that encrypt
         * uses to create the key cipher.
         */
        public void setEncryptionAlgorithm(String encryptionAlgorithm)
        {
                this.encryptionAlgorithm = encryptionAlgorithm;
        }

        public String getEncryptionAlgorithm()
        {
                return encryptionAlgorithm;
        }

        public Principal getIssuer()
        {
                return issuer;
        }

        public BigInteger getSerialNumber()
        {
                return serialNumber;
        }

        /**
         * Builds the encoded RecipientInfo for this recipient, wrapping the given session key. A
         * repeated call with an equal key reuses the wrapped bytes cached by encrypt.
         */
        protected RecipientInfo getRecipientInfo(final SecretKey secretKey,
                                                 final PKCS7ProviderConfiguration configuration)
         throws PKCS7MessageException, GeneralSecurityException
        {
                try {
                        // If the session key differs from the previous call, the cached wrapped
                        // key belongs to the old key and is dropped so encrypt wraps again. On the
                        // first call secretKey is null, so an encryptedKey read from a parsed
                        // encoding is kept.
                        if (this.secretKey != null && !this.secretKey.equals(secretKey)) {
                                encryptedKey = null;
                        }
                        // Stored before encrypt runs, because encrypt reads this field rather than
                        // a parameter.
                        this.secretKey = secretKey;
                        RecipientInfo recipientInfo = new RecipientInfo();

                        IssuerAndSerialNumber issuerAndSerialNumber =
                         new IssuerAndSerialNumber();
                        // Principals from getIssuerDN or from callers may be other types, so they
                        // are converted through the X509Principal constructor to obtain the X509
                        // name.
                        if (issuer instanceof X509Principal) {
                                issuerAndSerialNumber.setIssuer(((X509Principal)issuer)
                                 .getX509Name());
                        } else {
                                issuerAndSerialNumber.setIssuer(new X509Principal(
                                 issuer).getX509Name());
                        }

                        issuerAndSerialNumber.setSerialNumber(serialNumber);

                        AlgorithmMap algMap = AlgorithmMap.getInstance();
                        KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithmIdentifier =
                         new KeyEncryptionAlgorithmIdentifier();
                        // Fills the identifier in place from the algorithm name.
                        algMap.getAlgorithmIdentifier(encryptionAlgorithm,
                         keyEncryptionAlgorithmIdentifier);

                        recipientInfo.setVersion(version);
                        recipientInfo
                         .setIssuerAndSerialNumber(issuerAndSerialNumber);
                        recipientInfo
                         .setKeyEncryptionAlgorithm(keyEncryptionAlgorithmIdentifier);
                        // encrypt comes last, so the wrapped key matches the secretKey stored
                        // above.
                        recipientInfo.setEncryptedKey(encrypt(configuration));
                        return recipientInfo;
                }
                catch (EncodingException ex) {
                        // Encoding failures while building the structure are rethrown as
                        // PKCS7MessageException.
                        throw new PKCS7MessageException(ex);
                }
        }

        /**
         * Unwraps this recipient's session key with privateKey and returns the content of cis
         * decrypted under symmetricCipherAlgorithm and cipherParamSpec. The result reads through a
         * CipherByteSource. The unwrapped key is also kept for getDecryptedKey.
         */
        public ASN1Any decrypt(final ByteSource cis,
                               final PrivateKey privateKey,
                               final String symmetricCipherAlgorithm,
                               final AlgorithmParameterSpec cipherParamSpec,
                               final PKCS7ProviderConfiguration configuration)
         throws PKCS7MessageException, GeneralSecurityException
        {
            String algorithm;
            SecretKey sessionKey;
            String cipherAlgorithm =  symmetricCipherAlgorithm;
            // One algorithm name is replaced by another table entry before use, both for building
            // the session key and for the content cipher.
            if (cipherAlgorithm.equalsIgnoreCase(StringTable.TABLE.lookup(25864))) {
                    cipherAlgorithm = StringTable.TABLE.lookup(26011);
            }

            Object keyCipher = null;
            // The provider of the key cipher factory decides how the key cipher is built; with no
            // provider, the factory creates a JCE Cipher for encryptionAlgorithm directly.
            Provider provider = configuration.getRecipeintInfoDecKeyCipherFactory().
                                                getProvider();
            if (provider == null) {
                keyCipher =
                        configuration.getRecipeintInfoDecKeyCipherFactory().
                            createCipher(encryptionAlgorithm);
                if (parameterSpec != null) {
                    ((Cipher)keyCipher).init(Cipher.DECRYPT_MODE, privateKey, parameterSpec);
                } else {
                    ((Cipher)keyCipher).init(Cipher.DECRYPT_MODE, privateKey);
                }
            } else {
                // Provider-specific ciphers are used only when the key encryption algorithm equals
                // one looked-up name. Every other algorithm falls through to the factory cipher in
                // the last branch.
                if (provider.getName().equalsIgnoreCase(StringTable.TABLE.lookup(-28461)) &&
                    encryptionAlgorithm.equalsIgnoreCase(StringTable.TABLE.lookup(248645))) {
                    // The SPI is initialised directly with a fresh SecureRandom instead of being
                    // obtained through Cipher; runCipher later calls its engineDoFinal.
                    keyCipher = new RSACipherSpi();
                    if (parameterSpec != null) {
                        ((RSACipherSpi)keyCipher).engineInit(Cipher.DECRYPT_MODE,
                                                         privateKey,
                                                         parameterSpec,
                                                         new SecureRandom());
                    } else {
                        ((RSACipherSpi)keyCipher).engineInit(Cipher.DECRYPT_MODE,
                                                         privateKey,
                                                         new SecureRandom());
                    }
                } else if (provider.getName().equalsIgnoreCase(StringTable.TABLE.lookup(137892)) &&
                        encryptionAlgorithm.equalsIgnoreCase(StringTable.TABLE.lookup(248645))) {
                        // Same handling as the branch above, using the RSACipherSpi class from the
                        // mscapi package.
                        keyCipher = new br.com.jalvalor.j128.mscapi.RSACipherSpi();
                        if (parameterSpec != null) {
                            ((br.com.jalvalor.j128.mscapi.RSACipherSpi)keyCipher).engineInit(Cipher.DECRYPT_MODE,
                                                                                 privateKey,
                                                                                 parameterSpec,
                                                                                 new SecureRandom());
                        } else {
                            ((br.com.jalvalor.j128.mscapi.RSACipherSpi)keyCipher).engineInit(Cipher.DECRYPT_MODE,
                                                                                 privateKey,
                                                                                 new SecureRandom());
                        }
                } else if (provider instanceof PKCS11Provider &&
                    encryptionAlgorithm.equalsIgnoreCase(StringTable.TABLE.lookup(248645))) {
              PKCS11Provider pkcs11Provider = (PKCS11Provider)provider;
                    // For a PKCS11Provider the cipher is bound to that provider's token context
                    // and uses an RSA_PKCS key wrap strategy.
                    keyCipher = new PKCS11CipherSpi(new RSAPKCSCipherChainFactory(),
                                                    new DefaultKeyWrapStrategyFactory(MechanismType.RSA_PKCS),
                                                    pkcs11Provider.getTokenContext());
                    if (parameterSpec != null) {
                        ((PKCS11CipherSpi)keyCipher).engineInit(Cipher.DECRYPT_MODE,
                                                         privateKey,
                                                         parameterSpec,
                                                         new SecureRandom());
                    } else {
                        ((PKCS11CipherSpi)keyCipher).engineInit(Cipher.DECRYPT_MODE,
                                                         privateKey,
                                                         new SecureRandom());
                    }
                } else if (provider.getName().equalsIgnoreCase(StringTable.TABLE.lookup(259931)) &&
                           encryptionAlgorithm.equalsIgnoreCase(StringTable.TABLE.lookup(248645))) {
                    // For this provider the factory is asked for a fixed transformation name from
                    // the table rather than for encryptionAlgorithm.
                    keyCipher = configuration.getRecipeintInfoDecKeyCipherFactory().createCipher(
                                                                StringTable.TABLE.lookup(259934));
                    if (parameterSpec != null) {
                        ((Cipher)keyCipher).init(Cipher.DECRYPT_MODE, privateKey, parameterSpec);
                    } else {
                        ((Cipher)keyCipher).init(Cipher.DECRYPT_MODE, privateKey);
                    }
                } else {
                   keyCipher =
                    configuration.getRecipeintInfoDecKeyCipherFactory().
                        createCipher(encryptionAlgorithm);
                    if (parameterSpec != null) {
                        ((Cipher)keyCipher).init(Cipher.DECRYPT_MODE, privateKey, parameterSpec);
                    } else {
                        ((Cipher)keyCipher).init(Cipher.DECRYPT_MODE, privateKey);
                    }
                }
            }

            // Unwraps encryptedKey with whichever cipher was built; the result is the raw session
            // key bytes.
            byte[] decryptedKeyBytes = runCipher(keyCipher, encryptedKey);
                                                         
            // The key type is the transformation's first segment, e.g. AES/CBC/PKCS5Padding gives
            // AES.
            algorithm = stripTransformation(cipherAlgorithm);

            SecretKeySpec sks =
                    new SecretKeySpec(decryptedKeyBytes, algorithm);

            // Matching names build the SecretKey through one of this library's SecretKeyFactorySpi
            // classes; names with no match use the configured factory below.
            if (algorithm.equalsIgnoreCase(StringTable.TABLE.lookup(29464))) {
                    sessionKey = new AESSecretKeyFactorySpi().engineGenerateSecret(sks);
                    decryptedKey = sessionKey;
            } else if (algorithm.equalsIgnoreCase(StringTable.TABLE.lookup(26097))) {
                    sessionKey = new IDEASecretKeyFactorySpi().engineGenerateSecret(sks);
                    decryptedKey = sessionKey;
            } else if (algorithm.equalsIgnoreCase(StringTable.TABLE.lookup(25708))) {
                    sessionKey = new RC2SecretKeyFactorySpi().engineGenerateSecret(sks);
                    decryptedKey = sessionKey;
            } else if (algorithm.equalsIgnoreCase(StringTable.TABLE.lookup(192934))) {
                    sessionKey = new RC4SecretKeyFactorySpi().engineGenerateSecret(sks);
                    decryptedKey = sessionKey;
            } else if (algorithm.equalsIgnoreCase(StringTable.TABLE.lookup(25830))) {
                    sessionKey = new DESSecretKeyFactorySpi().engineGenerateSecret(sks);
                    decryptedKey = sessionKey;
            } else if (algorithm.equalsIgnoreCase(StringTable.TABLE.lookup(25939)) ||
                       algorithm.equalsIgnoreCase(StringTable.TABLE.lookup(136238)) ||
                       algorithm.equalsIgnoreCase(StringTable.TABLE.lookup(26039)) ||
                       algorithm.equalsIgnoreCase(StringTable.TABLE.lookup(25987))) {
              // Any of the four accepted names selects TripleDESSecretKeyFactorySpi, and algorithm
              // is set to one of them.
              algorithm = StringTable.TABLE.lookup(25987);
                    sessionKey = new TripleDESSecretKeyFactorySpi().engineGenerateSecret(sks);
                    decryptedKey = sessionKey;
            } else {
                    // Any other name is resolved through the configured secret key factory source.
                    sessionKey = configuration.getRecipientInfoSecretKeyFacFactory()
                            .createSecretKeyFactory(algorithm).generateSecret(sks);
                    decryptedKey = sessionKey;
            }

            CipherByteSource cis1 = null;
            try {
              // The content cipher uses the full transformation, passed through forcePKCS5Padding,
              // not the stripped name. It also takes cipherParamSpec and the unwrapped session
              // key, and wraps cis.
              cis1 = new CipherByteSource(
                        PKCS7SignedAndEnvelopedMessage.forcePKCS5Padding(
                                            cipherAlgorithm),
                        Cipher.DECRYPT_MODE, sessionKey, cipherParamSpec,
                        configuration.getRecipeintInfoDecCipherFactory(), cis);
            } catch (ByteSourceException ex) {
                // A ByteSourceException while setting up the decrypting source becomes
                // PKCS7MessageException.
                throw new PKCS7MessageException(StringTable.TABLE.lookup(259955), ex);
            }

            ASN1Any any = new ASN1Any(cis1);

            // Debug output dumps the decrypted bytes as hex; a failure while reading them is
            // logged and does not stop decrypt from returning.
            if (RecipientInformation.logger.isDebugEnabled()) {
                try {
                    RecipientInformation.logger.debug(StringTable.TABLE.lookup(259979) + cis1 + StringTable.TABLE.lookup(259997) +
                            Tools.toHex(any.getBytes()));
                }
                catch (Exception ex1) {
                    RecipientInformation.logger.error(StringTable.TABLE.lookup(260007), ex1);
                }
            }

            return any;
        }

        /**
         * Returns the algorithm part of a transformation: the text before the first slash, or the
         * whole string when there is none. For example, DESede/CBC/PKCS5Padding gives DESede and
         * RC4 gives RC4. A null argument throws NullPointerException.
         */
        static String stripTransformation(String cipherAlgorithm)
        {
            String algorithm;
            int nindex = cipherAlgorithm.indexOf('/');

            if (nindex != -1) {
                    algorithm = cipherAlgorithm.substring(0, nindex);
            } else {
                    algorithm = cipherAlgorithm;
            }

            return algorithm;
        }

        /**
         * Returns the wrapped session key for getRecipientInfo, first wrapping secretKey with
         * publicKey when no wrapped bytes are cached.
         */
        private EncryptedKey encrypt(PKCS7ProviderConfiguration configuration)
                 throws PKCS7MessageException, GeneralSecurityException
        {
            // The wrapped key is computed once and cached in encryptedKey. Later calls reuse it
            // until a different secret key is passed to getRecipientInfo. An instance built
            // from a parsed RecipientInfo already holds its encrypted key, so that key is never
            // re-wrapped.
            if (encryptedKey == null) {
                Object keyCipher = null;
                Provider provider = configuration.getRecipeintInfoEncKeyCipherFactory()
                                            .getProvider();
                // Only one provider-specific SPI is used for wrapping. Every other provider, and a
                // null provider, gets a factory-created Cipher for encryptionAlgorithm.
                if (provider != null && provider.getName().
                    equalsIgnoreCase(StringTable.TABLE.lookup(-28461)) &&
                    encryptionAlgorithm.equalsIgnoreCase(StringTable.TABLE.lookup(248645))) {
                    keyCipher = new RSACipherSpi();
                    if (parameterSpec != null) {
                        ((RSACipherSpi)keyCipher).engineInit(Cipher.ENCRYPT_MODE,
                                                     publicKey,
                                                     parameterSpec,
                                                     new SecureRandom());
                    } else {
                        ((RSACipherSpi)keyCipher).engineInit(Cipher.ENCRYPT_MODE,
                                                     publicKey,
                                                     new SecureRandom());
                    }
                } else {
                    keyCipher =
                            configuration.getRecipeintInfoEncKeyCipherFactory()
                                .createCipher(encryptionAlgorithm);
                    if (parameterSpec != null) {
                        ((Cipher)keyCipher).init(Cipher.ENCRYPT_MODE, publicKey, parameterSpec);
                    } else {
                        ((Cipher)keyCipher).init(Cipher.ENCRYPT_MODE, publicKey);
                    }
                }
                // Wraps the raw encoded bytes of the session key that getRecipientInfo stored.
                encryptedKey = runCipher(keyCipher, secretKey.getEncoded());
            }

            return new EncryptedKey(encryptedKey);
        }

        /**
         * Null until decrypt has built a session key.
         */
        public SecretKey getDecryptedKey()
        {
                return decryptedKey;
        }

        public BigInteger getVersion()
        {
                return version;
        }

        @Override
        public String toString()
        {
                StringBuffer s = new StringBuffer();
                toString(s, "");
                return s.toString();
        }

        /**
         * Appends a multi-line description with each line prefixed by indent; the encrypted key is
         * written as hex, or as a fixed table text when it is null.
         */
        public void toString(StringBuffer s, String indent)
        {
                s.append(StringTable.TABLE.lookup(2032) + indent + StringTable.TABLE.lookup(259808));
                s.append(indent + StringTable.TABLE.lookup(-28667) + version
                 + StringTable.TABLE.lookup(2032));
                s.append(indent + StringTable.TABLE.lookup(-26973) + issuer
                 + StringTable.TABLE.lookup(2032));
                s.append(indent + StringTable.TABLE.lookup(-26963) + serialNumber
                 + StringTable.TABLE.lookup(2032));
                s.append(indent + StringTable.TABLE.lookup(259831) + encryptionAlgorithm
                 + StringTable.TABLE.lookup(2032));
                s.append(indent + StringTable.TABLE.lookup(259857));
                if (encryptedKey != null) {
                   Tools.toHex(s, indent + StringTable.TABLE.lookup(2060), encryptedKey);
                } else {
                        s.append(StringTable.TABLE.lookup(259873));
                }
                s.append(StringTable.TABLE.lookup(2032) + indent + StringTable.TABLE.lookup(2270));
        }

        /**
         * Runs the final step of whichever cipher type was created for the key.
         */
        private byte[] runCipher(Object cipher, byte[] buffer) throws
                IllegalBlockSizeException,
                BadPaddingException {
            byte[] b;
            if (cipher instanceof Cipher) {
                b = ((Cipher)cipher).doFinal(buffer);
            } else if (cipher instanceof RSACipherSpi) {
                // SPI ciphers have no doFinal, so the whole buffer is passed to engineDoFinal from
                // offset 0.
                b = ((RSACipherSpi)cipher).engineDoFinal(buffer, 0,
                    buffer.length);
            } else if (cipher instanceof br.com.jalvalor.j128.mscapi.RSACipherSpi) {
                b = ((br.com.jalvalor.j128.mscapi.RSACipherSpi)cipher).engineDoFinal(buffer, 0,
                    buffer.length);
            } else  { // must be PKCS11CipherSpi
                // Any object that matches none of the earlier types is cast to PKCS11CipherSpi, so
                // only the four cipher kinds built in decrypt and encrypt can be passed here.
                b = ((PKCS11CipherSpi)cipher).engineDoFinal(buffer, 0,
                    buffer.length);
            }
            return b;
        }

        /**
         * Null unless the four-argument constructor supplied a spec.
         */
        public AlgorithmParameterSpec getAlgorithmParameterSpec() {
            return parameterSpec;
        }
}
