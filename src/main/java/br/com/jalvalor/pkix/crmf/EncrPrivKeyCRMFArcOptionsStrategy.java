package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.crmf.asn1.EncryptedKey;
import br.com.jalvalor.pkix.crmf.asn1.EncryptedValue;
import br.com.jalvalor.pkix.crmf.asn1.PKIArchiveOptions;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.providerconf.CipherFactory;
import br.com.jalvalor.providerconf.KeyFactoryFactory;
import br.com.jalvalor.providerconf.KeyGeneratorFactory;
import br.com.jalvalor.providerconf.SecretKeyFactoryFactory;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Archive options strategy carrying an encrypted private key. It
 * encapsulates cipher and key objects so that its public methods allow for an
 * easier way to deal with its represented attributes.</p>
 *
 */
public class EncrPrivKeyCRMFArcOptionsStrategy extends ArchiveOptionsStrategy {

    /** Represents the algorithm of the private key. */
    private String intendedAlg;

    /** Represents the algorithm parameters of the private key algorithm. */
    private AlgorithmParameters intendedAlgorithmParameters;

    /** Represents the symmetric algorithm to be used on the encryption of this private key. */
    private String symmAlg;

    /** Algorithm parameters of the symmetric algorithm to be used on the encryption of this private key. */
    private AlgorithmParameters symmAlgParams;

    /** Represents the encrypted symmetric key used on the encryption of this private key. */
    private byte[] encSymmKey;

    /** Represents the asymmetric key algorithm used to encrypt the symmetric key. */
    private String keyEncAlg;

    /** Algorithm parameters of the asymmetric key algorithm used to encrypt the symmetric key. */
    private AlgorithmParameters keyEncAlgParams;

    /** Represents the value hint of this private key. */
    private byte[] valueHint;

    /** Represents the encrypted private key. */
    private byte[] encValue;

    /** Represents the private key object. */
    private PrivateKey privateKey;

    /**
     * Creates an object which represents an encrypted private key control
     * statement, loading the fields of the ASN.1 object into this object. It
     * also translates the algorithm OIDs of the ASN.1 EncryptedValue into
     * their corresponding algorithm names.
     *
     * @param aValue EncryptedValue which represents the encrypted private key
     *        and its components.
     * @throws CRMFException Error translating an algorithm identifier.
     * @throws DecodingException ASN.1 parsing error.
     */
    EncrPrivKeyCRMFArcOptionsStrategy(final EncryptedValue aValue)
        throws CRMFException, DecodingException {
        // Each optional field is read only when it is present, so absent fields stay null.
        super(ArchiveOptionsStrategy.ENCRYPTED_PRIV_KEY_CRMF);

        AlgorithmIdentifier algId;
        AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
        if (aValue.hasIntendedAlg()) {
            try {
                algId = aValue.getIntendedAlg();
                // Algorithm OIDs are turned into names through AlgorithmMap. Any lookup failure
                // becomes a CRMFException.
                this.intendedAlg = algorithmMap.getAlgorithm(algId);
                this.intendedAlgorithmParameters = algorithmMap.getAlgorithmParameters(algId);
            }
            catch (Exception e) {
                throw new CRMFException(e);
            }
        }
        if (aValue.hasSymmAlg()) {
            try {
                algId = aValue.getSymmAlg();
                this.symmAlg = algorithmMap.getAlgorithm(algId);
                this.symmAlgParams = algorithmMap.getAlgorithmParameters(algId);
            }
            catch (Exception e) {
                throw new CRMFException(e);
            }
        }
        if (aValue.hasEncSymmKey()) {
            this.encSymmKey = aValue.getEncSymmKey().getContent();
        }
        if (aValue.hasKeyAlg()) {
            try {
                algId = aValue.getKeyAlg();
                this.keyEncAlg = algorithmMap.getAlgorithm(algId);
                this.keyEncAlgParams = algorithmMap.getAlgorithmParameters(algId);
            }
            catch (Exception e) {
                throw new CRMFException(e);
            }
        }
        if (aValue.hasValueHint()) {
            this.valueHint = aValue.getValueHint().getByteArray();
        }
        // encValue is read without a presence check.
        this.encValue = aValue.getEncValue().getContent();
    }

    /**
     * Creates an object which represents an encrypted private key control
     * statement, using an ArchiveOptionsStrategy. Use this method to encrypt a
     * private key for the current request.
     *
     * @param popoPrivKey Private key which is to be transported, encrypted, to
     *        the service provider.
     */
    public EncrPrivKeyCRMFArcOptionsStrategy(final PrivateKey popoPrivKey) {
        super(ArchiveOptionsStrategy.ENCRYPTED_PRIV_KEY_CRMF);
        // This constructor only holds the key. The algorithm fields and encrypted bytes are filled
        // later by setSymmAlg and encryptKey.
        this.privateKey = popoPrivKey;
    }

    /**
     * Creates a new AlgorithmIdentifier object for the algorithm identified
     * with the name provided.
     *
     * @param algName Name of the algorithm.
     * @param algParams Algorithm parameters to be stored in the
     *        AlgorithmIdentifier object (null if none).
     * @return AlgorithmIdentifier object for the algorithm.
     * @throws CRMFException Invalid algorithm name or parameters.
     */
    private static AlgorithmIdentifier createAlgorithmIdentifier(final String algName,
        final AlgorithmParameters algParams) throws CRMFException {
        final AlgorithmIdentifier result = new AlgorithmIdentifier();
        AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
        try {
            // When parameters are present, the identifier is built from them, and algName is not
            // passed to AlgorithmMap.
            if (algParams != null) {
                algorithmMap.getAlgorithmIdentifier(algParams, result);
            }
            else {
                algorithmMap.getAlgorithmIdentifier(algName, result);
            }
            return result;
        }
        catch (Exception e) {
            throw new CRMFException(e);
        }
    }

    /* (non-Javadoc)
     * @see br.com.jalvalor.pkix.crmf.ArchiveOptionsStrategy#fillPKIArchiveOptions(br.com.jalvalor.pkix.crmf.asn1.PKIArchiveOptions)
     */
    @Override
    protected void fillPKIArchiveOptions(final PKIArchiveOptions toBeUpdated)
        throws CRMFException, EncodingException {
        final EncryptedKey encryptedKey = new EncryptedKey();
        final EncryptedValue encryptedVal = new EncryptedValue();
        encryptedKey.setEncryptedValue(encryptedVal);
        // encryptedKey is attached to the archive options first; encryptedVal is filled in
        // afterwards through the same object references.
        toBeUpdated.setEncryptedPrivKey(encryptedKey);
        // The intended algorithm is always written by name only, without
        // intendedAlgorithmParameters.
        encryptedVal.setIntendedAlg(createAlgorithmIdentifier(this.intendedAlg, null));
        encryptedVal.setSymmAlg(createAlgorithmIdentifier(this.symmAlg, this.symmAlgParams));
        if (this.encSymmKey != null) {
            encryptedVal.setEncSymmKey(new CommomBitString(this.encSymmKey));
        }
        encryptedVal.setKeyAlg(createAlgorithmIdentifier(this.keyEncAlg, this.keyEncAlgParams));
        if (this.valueHint != null) {
            encryptedVal.setValueHint(this.valueHint);
        }
        // encValue is null until encryptKey has run or the object has been decoded, so the
        // encrypted value is set only when it is present.
        if (this.encValue != null) {
            encryptedVal.setEncValue(new CommomBitString(this.encValue));
        }
    }

    /**
     * Appends a description of this POPO privateKey Control to a buffer.
     *
     * @param buffer buffer to which this control shall be appended.
     * @param indent Indent format to beautify the output. When a line is added
     *        to the buffer, it is recommended to prefix it with the indent.
     */
    @Override
    protected void toStringValue(final StringBuffer buffer, final String indent) {
    	if (this.intendedAlg != null) {
    		buffer.append(StringTable.decode(2032) + indent + StringTable.decode(183696) + this.intendedAlg);
    	}
    	if (this.symmAlg != null) {
    		buffer.append(StringTable.decode(2032) + indent + StringTable.decode(183709) + this.symmAlg);
    	}
    	if (this.symmAlgParams != null) {
    		buffer.append(StringTable.decode(2032) + indent + StringTable.decode(183719) + this.symmAlgParams);
    	}
    	// The three hex sections are always printed, with a placeholder text when their value is
    	// absent.
    	buffer.append(StringTable.decode(2032) + indent + StringTable.decode(183736));
    	if(encSymmKey != null) {
    		Tools.toHex(buffer, indent + StringTable.decode(8593), this.encSymmKey);
    	} else {
    		buffer.append(StringTable.decode(802));
    	}
    	if (this.keyEncAlg != null) {
    		buffer.append(StringTable.decode(2032) + indent + StringTable.decode(183750) + this.keyEncAlg);
    	}
    	if (this.keyEncAlgParams != null) {
    		buffer.append(StringTable.decode(2032) + indent + StringTable.decode(183759) + this.keyEncAlgParams);
    	}
    	buffer.append(StringTable.decode(2032) + indent + StringTable.decode(183778));
    	if (this.valueHint != null) {
    		Tools.toHex(buffer, indent + StringTable.decode(8593), this.valueHint);
        } else {
    		buffer.append(StringTable.decode(802));
        }
    	buffer.append(StringTable.decode(2032) + indent + StringTable.decode(183789));
    	if (this.encValue != null) {
    		Tools.toHex(buffer, indent
    				+ StringTable.decode(8593), this.encValue);
    	} else {
    		buffer.append(StringTable.decode(802));
    	}
    	// Only whether a private key is present is printed, never its content.
    	if (this.privateKey != null) {
    		buffer.append(StringTable.decode(2032) + indent + StringTable.decode(183806));
    	} else {
    		buffer.append(StringTable.decode(2032) + indent + StringTable.decode(183834));
    	}
    }

    /**
     * Decrypts the encrypted key inside this object.
     *
     * @param providerConfiguration CRMF Configuration to instantiate Cipher objects.
     * @param key Private key used to decrypt the symmetric key which will then
     *        decrypt the value.
     * @throws CRMFException name error, invalid key and data
     */
    public void decryptKey(final CRMFProviderConfiguration providerConfiguration,
        final PrivateKey key) throws CRMFException {
        Cipher asymCipher;
        final CipherFactory asymCipherFactory = providerConfiguration
            .getEncPrivKeyCRMFArcOptionsAsymCipherFactory();
        try {
            // The asymmetric cipher is chosen by the name of the decrypting key's algorithm, not
            // by keyEncAlg.
            asymCipher = asymCipherFactory.createCipher(key.getAlgorithm());
        }
        catch (final GeneralSecurityException ex) {
            throw new CRMFException(StringTable.decode(183256), ex);
        }
        try {
            asymCipher.init(Cipher.DECRYPT_MODE, key);
        }
        catch (final InvalidKeyException ex) {
            throw new CRMFException(StringTable.decode(183342), ex);
        }

        // update can return null or an empty array for buffered ciphers. The full plaintext is
        // update's output followed by doFinal's.
        final byte[] auxA = asymCipher.update(this.encSymmKey);
        byte[] auxB = null;
        try {
            auxB = asymCipher.doFinal();
        }
        catch (final BadPaddingException ex) {
            throw new CRMFException(StringTable.decode(183363), ex);
        }
        catch (final IllegalBlockSizeException ex) {
            throw new CRMFException(StringTable.decode(183410), ex);
        }

        // Joins the update and doFinal outputs, treating null as empty. For example, 0 + 16 bytes
        // gives a 16-byte key.
        final int auxASize = auxA == null ? 0 : auxA.length;
        final int auxBSize = auxB == null ? 0 : auxB.length;
        final byte[] auxC = new byte[auxASize + auxBSize];

        int current = 0;
        if (auxC.length > 0) {
            if (auxA != null) {
                System.arraycopy(auxA, 0, auxC, current, auxA.length);
                current += auxA.length;
            }
            if (auxB != null) {
                System.arraycopy(auxB, 0, auxC, current, auxB.length);
                current += auxB.length;
            }
        }

        // create symmetric key
        SecretKey symmetricKey;
        SecretKeyFactory symmetricKeyFactory;
        final SecretKeyFactoryFactory keyFactoryFactory = providerConfiguration
            .getEncPrivKeyCRMFArcOptionsSymmKeyFactoryFactory();
        try {
            symmetricKeyFactory = keyFactoryFactory.createSecretKeyFactory(this.symmAlg);
        }
        catch (final GeneralSecurityException ex) {
            throw new CRMFException(StringTable.decode(183460), ex);
        }
        try {
            // The unwrapped bytes become the raw symmetric key for symmAlg. symmAlg must therefore
            // be set, for example by the decoding constructor.
            symmetricKey = symmetricKeyFactory.generateSecret(new SecretKeySpec(auxC, this.symmAlg));
        }
        catch (final InvalidKeySpecException ex) {
            throw new CRMFException(StringTable.decode(183497), ex);
        }

        // get Cipher
        Cipher symmetricCipher;
        final CipherFactory symmetricKeyFactoryFactory = providerConfiguration
            .getEncPrivKeyCRMFArcOptionsSymmCipherFactory();
        try {
            symmetricCipher = symmetricKeyFactoryFactory.createCipher(this.symmAlg);
        }
        catch (final GeneralSecurityException ex) {
            throw new CRMFException(StringTable.decode(183155), ex);
        }

        // init cipher with the symmetric key
        try {
            // Init uses symmAlgParams, which carries the IV when the mode needs one.
            symmetricCipher.init(Cipher.DECRYPT_MODE, symmetricKey, this.symmAlgParams);
        }
        catch (final GeneralSecurityException ex) {
            throw new CRMFException(StringTable.decode(183528), ex);
        }

        // decrypt value
        final byte[] ret1 = symmetricCipher.update(this.encValue);
        byte[] ret2 = null;
        try {
            ret2 = symmetricCipher.doFinal();
        }
        catch (final BadPaddingException ex) {
            throw new CRMFException(StringTable.decode(183550), ex);
        }
        catch (final IllegalBlockSizeException ex) {
            throw new CRMFException(StringTable.decode(183585), ex);
        }

        final int ret1Size = ret1 == null ? 0 : ret1.length;
        final int ret2Size = ret2 == null ? 0 : ret2.length;
        // Same join as above. The result must be a PKCS#8 encoding of the private key.
        final byte[] ret3 = new byte[ret1Size + ret2Size];

        current = 0;
        if (ret3.length > 0) {
            if (ret1 != null) {
                System.arraycopy(ret1, 0, ret3, current, ret1.length);
                current += ret1.length;
            }
            if (ret2 != null) {
                System.arraycopy(ret2, 0, ret3, current, ret2.length);
                current += ret2.length;
            }
        }

        // create private key
        final KeyFactoryFactory factoryFactory = providerConfiguration
            .getEncPrivKeyCRMFArcOptionsPrivKeyFactoryFactory();
        KeyFactory keyFactFactory;
        try {
            // The key factory is chosen by intendedAlg, so an entry without intendedAlg cannot be
            // rebuilt.
            keyFactFactory = factoryFactory.createKeyFactory(this.intendedAlg);
        }
        catch (final GeneralSecurityException ex) {
            throw new CRMFException(StringTable.decode(183633), ex);
        }
        try {
            // Success replaces any private key held before.
            this.privateKey = keyFactFactory.generatePrivate(new PKCS8EncodedKeySpec(ret3));
        }
        catch (final InvalidKeySpecException ex) {
            throw new CRMFException(StringTable.decode(183668), ex);
        }
    }

    /**
     * Encrypts the private key inside this object.
     *
     * @param providerConfiguration CRMF Configuration to instantiate Cipher and Key objects.
     * @param publicKey Public key used to encrypt the symmetric key which will
     *        then encrypt the value.
     * @throws CRMFException name error, invalid key and data
     */
    public void encryptKey(final CRMFProviderConfiguration providerConfiguration,
        final PublicKey publicKey) throws CRMFException {
        // This needs the private key from the constructor or setPrivateKey, and symmAlg set before
        // the call.
        this.intendedAlg = this.privateKey.getAlgorithm();
        this.keyEncAlg = publicKey.getAlgorithm();
        // The PKCS#8 encoding of the key is the plaintext that decryptKey later parses.
        final byte[] keyEncoded = this.privateKey.getEncoded();

        Cipher symmetricCipher;
        final CipherFactory symmetricKeyFactoryFactory = providerConfiguration
            .getEncPrivKeyCRMFArcOptionsSymmCipherFactory();
        try {
            symmetricCipher = symmetricKeyFactoryFactory.createCipher(this.symmAlg);
        }
        catch (final GeneralSecurityException ex) {
            throw new CRMFException(StringTable.decode(183155), ex);
        }

        KeyGenerator keyGen;
        final KeyGeneratorFactory keyGenFactory = providerConfiguration
            .getEncPrivKeyCRMFArcOptionsKeyGenFactory();
        try {
            keyGen = keyGenFactory.createKeyGenerator(this.symmAlg);
        }
        catch (final GeneralSecurityException ex) {
            throw new CRMFException(StringTable.decode(183187), ex);
        }
        // A new symmetric key is generated on each call, so encValue and encSymmKey are both
        // replaced together.
        final SecretKey symmetricKey = keyGen.generateKey();
        try {
            symmetricCipher.init(Cipher.ENCRYPT_MODE, symmetricKey);
            this.symmAlgParams = symmetricCipher.getParameters();
        }
        catch (final InvalidKeyException ex) {
            throw new CRMFException(StringTable.decode(183226), ex);
        }

        final byte[] valueA = symmetricCipher.update(keyEncoded);
        byte[] valueB = null;
        try {
            valueB = symmetricCipher.doFinal();
        }
        catch (final GeneralSecurityException ex) {
            throw new CRMFException(StringTable.decode(-29352), ex);
        }

        final int valueASize = valueA == null ? 0 : valueA.length;
        final int valueBSize = valueB == null ? 0 : valueB.length;
        // encValue is the concatenation of update and doFinal output, with null treated as empty.
        this.encValue = new byte[valueASize + valueBSize];
        int valueCurrent = 0;
        if (this.encValue.length > 0) {
            if (valueA != null) {
                System.arraycopy(valueA, 0, this.encValue, valueCurrent, valueA.length);
                valueCurrent += valueA.length;
            }
            if (valueB != null) {
                System.arraycopy(valueB, 0, this.encValue, valueCurrent, valueB.length);
                valueCurrent += valueB.length;
            }
        }

        Cipher asymCipher;
        final CipherFactory assymPublicKeyFactory = providerConfiguration
            .getEncPrivKeyCRMFArcOptionsAsymCipherFactory();
        try {
            // The wrapping cipher is named after the public key's algorithm, which was also stored
            // as keyEncAlg above.
            asymCipher = assymPublicKeyFactory.createCipher(publicKey.getAlgorithm());
        }
        catch (final GeneralSecurityException ex) {
            throw new CRMFException(StringTable.decode(183256));
        }
        try {
            asymCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        }
        catch (final InvalidKeyException ex) {
            throw new CRMFException(StringTable.decode(183289), ex);
        }
        // The symmetric key is wrapped through its raw encoding. decryptKey rebuilds it from these
        // bytes.
        final byte[] auxA = asymCipher.update(symmetricKey.getEncoded());
        byte[] auxB;
        try {
            auxB = asymCipher.doFinal();
        }
        catch (final GeneralSecurityException ex) {
            throw new CRMFException(StringTable.decode(183311), ex);
        }

        final int auxASize = auxA == null ? 0 : auxA.length;
        final int auxBSize = auxB == null ? 0 : auxB.length;
        this.encSymmKey = new byte[auxASize + auxBSize];
        int auxCurrent = 0;
        if (this.encSymmKey.length > 0) {
            if (auxA != null) {
                System.arraycopy(auxA, 0, this.encSymmKey, auxCurrent, auxA.length);
                auxCurrent += auxA.length;
            }
            if (auxB != null) {
                System.arraycopy(auxB, 0, this.encSymmKey, auxCurrent, auxB.length);
                auxCurrent += auxB.length;
            }
        }
    }

    /**
     * Returns the intended algorithm for the private key to be stored in this
     * object.
     *
     * @return intended algorithm for the private key to be stored in this object.
     */
    public String getIntendedAlg() {
        return this.intendedAlg;
    }

    /**
     * Returns the symmetric algorithm used to encrypt the value with the
     * private key to be stored in this object.
     *
     * @return symmetric algorithm used to encrypt the value with the private
     *         key to be stored in this object.
     */
    public String getSymmAlg() {
        return this.symmAlg;
    }

    /**
     * Sets the symmetric algorithm used to encrypt the value with the
     * private key to be stored in this object.
     *
     * @param aSymmAlg symmetric algorithm used to encrypt the value with the
     *        private key to be stored in this object.
     */
    public void setSymmAlg(final String aSymmAlg) {
        this.symmAlg = aSymmAlg;
    }

    /**
     * Returns the parameters to be used by the symmetric algorithm used to
     * encrypt the value with the private key to be stored in this object.
     *
     * @return parameters to be used by the symmetric algorithm used to encrypt
     *         the value with the private key to be stored in this object.
     */
    public AlgorithmParameters getSymmAlgParams() {
        return this.symmAlgParams;
    }

    /**
     * Sets the parameters to be used by the symmetric algorithm used to encrypt
     * the value with the private key to be stored in this object.
     *
     * @param algParams parameters to be used by the symmetric algorithm used to
     *        encrypt the value with the private key to be stored in this object.
     */
    public void setSymmAlgParams(final AlgorithmParameters algParams) {
        this.symmAlgParams = algParams;
    }

    /**
     * Returns the encrypted symmetric key to decrypt the value with the
     * private key stored in this object.
     *
     * @return encrypted symmetric key to decrypt the value with the private key stored in this object.
     */
    public byte[] getEncSymmKey() {
        return this.encSymmKey;
    }

    /**
     * Returns the algorithm used to encrypt the symmetric key to be used to
     * decrypt the value with the private key stored in this object.
     *
     * @return algorithm used to encrypt the symmetric key to be used to decrypt
     *         the value with the private key stored in this object.
     */
    public String getKeyEncAlg() {
        return this.keyEncAlg;
    }

    /**
     * Sets the algorithm used to encrypt the symmetric key to be used to
     * decrypt the value with the private key stored in this object.
     *
     * @param aKeyEncAlg algorithm used to encrypt the symmetric key to be used to decrypt
     *        the value with the private key stored in this object.
     */
    public void setKeyEncAlg(final String aKeyEncAlg) {
        this.keyEncAlg = aKeyEncAlg;
    }

    /**
     * Returns the parameters to be used by the algorithm used to encrypt the
     * symmetric key to be used to decrypt the value with the private key stored
     * in this object.
     *
     * @return parameters to be used by the algorithm used to encrypt the
     *         symmetric key to be used to decrypt the value with the private
     *         key stored in this object.
     */
    public AlgorithmParameters getKeyEncAlgParams() {
        return this.keyEncAlgParams;
    }

    /**
     * Sets the parameters to be used by the algorithm used to encrypt the
     * symmetric key to be used to decrypt the value with the private key stored
     * in this object.
     *
     * @param keyEncAlgParams parameters to be used by the algorithm used to encrypt the
     *        symmetric key to be used to decrypt the value with the private key stored
     *        in this object.
     */
    public void setKeyEncAlgParams(final AlgorithmParameters keyEncAlgParams) {
        this.keyEncAlgParams = keyEncAlgParams;
    }

    /**
     * Returns the value hint associated to the encrypted value to be stored in
     * this object.
     *
     * @return value hint associated to the encrypted value to be stored in this object.
     */
    public byte[] getValueHint() {
        return this.valueHint;
    }

    /**
     * Sets the value hint associated to the encrypted value to be stored in
     * this object.
     *
     * @param aValueHint value hint associated to the encrypted value to be stored in
     *        this object.
     */
    public void setValueHint(final byte[] aValueHint) {
        this.valueHint = aValueHint;
    }

    /**
     * Returns the encrypted value of the private key stored in this object.
     *
     * @return encrypted value of the private key stored in this object.
     */
    public byte[] getEncValue() {
        return this.encValue;
    }

    /**
     * Returns the private key stored in this object.
     *
     * @return private key stored in this object.
     */
    public PrivateKey getPrivateKey() {
        return this.privateKey;
    }

    /**
     * Sets the private key to be stored in this object. Note that calling this
     * method will only set the value of the private key; the intendedAlg
     * attribute is not changed.
     *
     * @param key private key to be stored in this object.
     */
    public void setPrivateKey(final PrivateKey key) {
        // The intendedAlg field is not changed here. encryptKey later overwrites it from the key.
        this.privateKey = key;
    }

    /**
     * Returns the algorithm parameters of the algorithm of the private key to
     * be stored in this object.
     *
     * @return algorithm parameters of the algorithm of the private key to be
     *         stored in this object.
     */
    public AlgorithmParameters getIntendedAlgorithmParameters() {
        return this.intendedAlgorithmParameters;
    }

    /**
     * Sets the algorithm parameters of the algorithm of the private key to be
     * stored in this object.
     *
     * @param intendedAlgorithmParameters parameters of the algorithm of the
     *        private key to be stored in this object.
     */
    public void setIntendedAlgorithmParameters(final AlgorithmParameters intendedAlgorithmParameters) {
        this.intendedAlgorithmParameters = intendedAlgorithmParameters;
    }
}
