/*
 * Builds and reads PKCS#7 EnvelopedData, in which the inner message's content is encrypted under
 * one content key and each recipient entry carries that key for one recipient. To encode,
 * setContentEncryption supplies or generates the key, addRecipient collects RecipientInformation
 * entries, and getASN1Content asks each entry for its RecipientInfo before encrypt produces the
 * encrypted content. To decode, decode fills the algorithm, parameters, encrypted bytes and
 * recipient list. After that, a decrypt overload (certificate, issuer and serial, or secret key)
 * rebuilds the submessage. The static decryptEnvelope takes all decoded state through
 * PKCS7EnvelopeDecryptParameters, so it reads no instance fields.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Exception;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.CipherByteSource;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentEncryptionAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedContent;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.EnvelopedData;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;
import br.com.jalvalor.pkcs.pkcs7.asn1.RecipientInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.RecipientInfos;
import br.com.jalvalor.pkcs.pkcs7.asn1.RiSequence;
import br.com.jalvalor.pkcs.pkcs7.asn1.RiSet;
import br.com.jalvalor.pkix.x509.AlgorithmMap;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class PKCS7EnvelopedMessage extends PKCS7ContainerMessage {

    public static final String OID = PKCS7Constants.ENVELOPEDDATA.toString();

    /**
     * Content type of the encrypted inner message, read by decode and used to rebuild the inner
     * ContentInfo on decryption.
     */
    private ContentType innerContentType;

    /**
     * RecipientInformation entries. It starts empty in both constructors; decode and addRecipient
     * append to it rather than replacing it.
     */
    private List recipients;

    /**
     * Name set by setContentEncryption and used only when encoding, whereas algorithm below is the
     * name decode reads and decryption uses.
     */
    private String contentEncryptionAlgorithm;

    private String algorithm;

    /**
     * Symmetric content key; each recipient wraps this same key, and encrypt encrypts the content
     * with it.
     */
    private SecretKey contentKey;

    /**
     * Shared by both directions: encrypt passes it to the cipher and writes its encoding into the
     * identifier, and decryption derives a parameter spec from it.
     */
    private AlgorithmParameters algorithmParameters;

    private ByteSource encryptedContent;

    private String keyEncryptionProvider;

    private AlgorithmParameterSpec encryptionParamSpec;

    public PKCS7EnvelopedMessage(PKCS7Message message) {
        super(message);
        recipients = new ArrayList();
    }

    public PKCS7EnvelopedMessage() {
        recipients = new ArrayList();
    }

    protected ASN1Object getASN1Content(PKCS7ProviderConfiguration config) throws PKCS7MessageException,
            GeneralSecurityException {
        EnvelopedData evnData = new EnvelopedData();
        evnData.setVersion(encodeVersion());

        RecipientInfo recipientInfo = new RecipientInfo();
        RecipientInfos recipientInfos = new RecipientInfos();
        RiSequence recipientInfosSequence = new RiSequence();
        RiSet recipientInfosSet = new RiSet();

        // Version 1.5 output holds recipient infos in a SET, any other version in a SEQUENCE; the
        // loop below fills whichever container was chosen.
        if (getVersion() == VERSION_1_5) {
            recipientInfos.setRiSet(recipientInfosSet);
        } else {
            recipientInfos.setRiSequence(recipientInfosSequence);
        }

        for (Iterator i = recipients.iterator(); i.hasNext();) {
            RecipientInformation rInfo = (RecipientInformation) i.next();
            // Every recipient receives the same contentKey, so setContentEncryption must run
            // before encoding.
            recipientInfo = rInfo.getRecipientInfo(contentKey, config);

            if (getVersion() == VERSION_1_5) {
                recipientInfosSet.add(recipientInfo);
            } else {
                recipientInfosSequence.add(recipientInfo);
            }
        }

        evnData.setRecipientInfos(recipientInfos);

        EncryptedContentInfo encryptedContentInfo = encrypt(config);
        evnData.setEncryptedContentInfo(encryptedContentInfo);

        return evnData;
    }

    protected ContentType getASN1ContentType() {
        return new ContentType(PKCS7Constants.ENVELOPEDDATA.toString());
    }

    protected void decode(ASN1Any asn1Any, PKCS7ProviderConfiguration config) throws PKCS7MessageException,
            GeneralSecurityException {
        EnvelopedData evnData = new EnvelopedData();

        try {
            asn1Any.copyContent(evnData);
        } catch (DecodingException e) {
            throw new PKCS7MessageException(e);
        }

        AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
        this.innerContentType = evnData.getEncryptedContentInfo().getContentType();
        // The encryption algorithm name is mapped back from the decoded identifier and stored in
        // algorithm, not in contentEncryptionAlgorithm.
        algorithm = algorithmMap.getAlgorithm(evnData.getEncryptedContentInfo().getContentEncryptionAlgorithm());

        try {
            this.algorithmParameters = algorithmMap.getAlgorithmParameters(evnData.getEncryptedContentInfo()
                    .getContentEncryptionAlgorithm());
        } catch (EncodingException e) {
            throw new PKCS7MessageException(e);
        }

        if (evnData.getEncryptedContentInfo().hasEncryptedContent()) {
            this.encryptedContent = evnData.getEncryptedContentInfo().getEncryptedContent().getByteSourceContent();
        }

        // encrypted keys
        RiSequence recipientInfosSequence = null;
        RiSet recipientInfosSet = null;

        RecipientInfos recipientInfos = evnData.getRecipientInfos();

        // which() reports the choice the encoding used; both branches append entries to recipients
        // in their encoded order.
        if (recipientInfos.which() == RecipientInfos.RI_SEQUENCE_INDEX) {
            recipientInfosSequence = recipientInfos.getRiSequence();

            for (int i = 0; i < recipientInfosSequence.size(); i++) {
                RecipientInfo recipInfo = recipientInfosSequence.get(i);
                RecipientInformation recipientInformation = new RecipientInformation(recipInfo);
                recipients.add(recipientInformation);
            }
        } else {
            recipientInfosSet = recipientInfos.getRiSet();

            for (int i = 0; i < recipientInfosSet.size(); i++) {
                RecipientInfo recipInfo = recipientInfosSet.get(i);
                RecipientInformation recipientInformation = new RecipientInformation(recipInfo);
                recipients.add(recipientInformation);
            }
        }

    }

    public void setContentEncryption(String algorithm, SecretKey symKey, AlgorithmParameters algParams) {
        contentEncryptionAlgorithm = algorithm;
        contentKey = symKey;
        algorithmParameters = algParams;
    }

    /**
     * A null config falls back to a default configuration. The generator is initialised with
     * paramSpec if given and then with keySize if non-zero, so when both are given the key size is
     * applied last; keySize 0 keeps the generator's own default. For example, keySize 128 with a
     * null paramSpec calls only init(128).
     */
    public void setContentEncryption(String algorithm, int keySize, AlgorithmParameterSpec paramSpec,
            AlgorithmParameters algParams, PKCS7ProviderConfiguration config) throws GeneralSecurityException {
        if (config == null) {
            config = new PKCS7ProviderConfiguration();
        }

        KeyGenerator keygen = config.getEnvelopedMsgKeyGenFactory().createKeyGenerator(algorithm);
        this.algorithmParameters = algParams;

        if (paramSpec != null) {
            keygen.init(paramSpec);
        }

        if (keySize != 0) {
            keygen.init(keySize);
        }

        SecretKey newKey = keygen.generateKey();

        this.contentEncryptionAlgorithm = algorithm;
        this.contentKey = newKey;
    }

    public void decrypt(Principal recipient, BigInteger serialNumber, PrivateKey privKey)
            throws PKCS7MessageException, GeneralSecurityException {
        decrypt(recipient, serialNumber, privKey, new PKCS7ProviderConfiguration());
    }

    /**
     * Gathers the issuer, serial, private key and decoded state into a parameter holder, so
     * decryptEnvelope can find the matching recipient and decrypt. The result becomes the
     * submessage, and then the messageDecrypted hook runs.
     */
    public void decrypt(Principal recipient, BigInteger serialNumber, PrivateKey privKey,
            PKCS7ProviderConfiguration config) throws PKCS7MessageException, GeneralSecurityException {
        try {
            PKCS7EnvelopeDecryptParameters decryptParams = new PKCS7EnvelopeDecryptParameters();

            decryptParams.issuer = recipient;
            decryptParams.serialNumber = serialNumber;
            decryptParams.key = privKey;

            decryptParams.algorithmParameters = algorithmParameters;
            decryptParams.recipients = recipients;
            decryptParams.encryptedContent = encryptedContent;
            decryptParams.contentEncryptionAlgorithm = algorithm;
            decryptParams.contentType = innerContentType;

            setSubMessage(decryptEnvelope(decryptParams, config));

            messageDecrypted();
        } catch (ClassNotFoundException e) {
            throw new PKCS7MessageException(e);
        }

    }

    /**
     * Decrypts the content directly with an already known content key, without searching the
     * recipients. A parameter spec is derived from algorithmParameters when present, and any
     * failure while deriving it is wrapped.
     */
    public void decrypt(SecretKey symKey, PKCS7ProviderConfiguration config) throws PKCS7MessageException,
            GeneralSecurityException {
        AlgorithmParameterSpec specs = null;

        if (algorithmParameters != null) {
            try {
                AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
                String alg = algorithmParameters.getAlgorithm();
                specs = algorithmParameters.getParameterSpec(algorithmMap.getSpecClass(alg));
            } catch (Exception e) {
                throw new PKCS7MessageException(StringDecoder.StringTable.decode(-21122), e);
            }
        }

        CipherByteSource cipher;
        try {
            cipher = new CipherByteSource(algorithm, Cipher.DECRYPT_MODE, symKey, specs, config
                    .getRecipeintInfoDecCipherFactory(), encryptedContent);
        } catch (ByteSourceException e) {
            throw new PKCS7MessageException(StringDecoder.StringTable.decode(-21080), e);
        }

        ASN1Any asn1Any = new ASN1Any(cipher);
        ContentInfo innerContentInfo = new ContentInfo();
        innerContentInfo.setContentType(innerContentType);
        innerContentInfo.setContent(asn1Any);
        // The decrypted content is parsed into a typed message and assigned directly as the
        // submessage.
        subMessage = PKCS7Message.getInstance(config, innerContentInfo);
    }

    /**
     * Hook run after decryption through a certificate or issuer and serial; empty here, for
     * subclasses to override.
     */
    protected void messageDecrypted() throws PKCS7MessageException {

    }

    /**
     * Carries decoded envelope state into decryptEnvelope. algorithmParameterSpec is not read
     * there, because the spec is derived from algorithmParameters.
     */
    static public class PKCS7EnvelopeDecryptParameters {
        public AlgorithmParameterSpec algorithmParameterSpec;

        public String contentEncryptionAlgorithm;

        public ByteSource encryptedContent;

        public Principal issuer;

        public AlgorithmParameters algorithmParameters;

        public BigInteger serialNumber;

        public ContentType contentType;

        public PrivateKey key;

        public List recipients;

    }

    /**
     * Finds the recipient entry whose issuer and serial number match, and asks it to unwrap the
     * content key with the private key and decrypt the encrypted bytes into an ASN1Any. When
     * parameters exist, their spec is looked up first through the spec class mapped from their
     * algorithm name. If no entry matches, the exception message names the issuer and serial
     * number.
     */
    static PKCS7Message decryptEnvelope(PKCS7EnvelopeDecryptParameters decParameters, PKCS7ProviderConfiguration config)
            throws PKCS7MessageException, GeneralSecurityException, ClassNotFoundException {
        AlgorithmParameterSpec algorithmParameterSpec = null;
        Principal issuer = decParameters.issuer;
        BigInteger serialNumber = decParameters.serialNumber;
        PrivateKey key = decParameters.key;
        AlgorithmParameters algorithmParameters = decParameters.algorithmParameters;
        List recipients = decParameters.recipients;
        ByteSource encryptedContent = decParameters.encryptedContent;
        String algorithm = decParameters.contentEncryptionAlgorithm;
        ContentType innerContentType = decParameters.contentType;

        ASN1Any asn1Any;
        RecipientInformation recipientInformation = null;
        recipientInformation = findRecipient(issuer, serialNumber, recipients);

        if (recipientInformation != null) {
            if (algorithmParameters != null) {
                AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
                String algorithmName = algorithmParameters.getAlgorithm();
                algorithmParameterSpec = algorithmParameters.getParameterSpec(algorithmMap.getSpecClass(algorithmName));

                asn1Any = recipientInformation.decrypt(encryptedContent, key, algorithm, algorithmParameterSpec, config);
            } else {
                asn1Any = recipientInformation.decrypt(encryptedContent, key, algorithm, null, config);
            }
        } else {
            throw new PKCS7MessageException(StringDecoder.StringTable.decode(-21055) + issuer
                    + StringDecoder.StringTable.decode(-21020) + serialNumber + StringDecoder.StringTable.decode(-21001));
        }

        ContentInfo innerContentInfo = new ContentInfo();
        innerContentInfo.setContentType(innerContentType);
        innerContentInfo.setContent(asn1Any);

        // The decrypted bytes are parsed into the message class for the inner content type.
        return PKCS7Message.getInstance(config, innerContentInfo);
    }

    public void decrypt(Certificate cert, PrivateKey key) throws PKCS7MessageException, GeneralSecurityException {
        decrypt(cert, key, new PKCS7ProviderConfiguration());
    }

    public void decrypt(Certificate cert, PrivateKey key, PKCS7ProviderConfiguration config)
            throws PKCS7MessageException, GeneralSecurityException {
        // Only X.509 certificates are matched, by issuer DN and serial number; any other
        // certificate type returns without decrypting.
        if (cert instanceof X509Certificate) {
            decrypt(((X509Certificate) cert).getIssuerDN(), ((X509Certificate) cert).getSerialNumber(), key, config);
        }
    }

    public void addRecipient(RecipientInformation recipientInformation) {
        recipients.add(recipientInformation);
    }

    public List getRecipientInformations() {
        return recipients;
    }

    public RecipientInformation getRecipientInformation(int index) {
        // An index at or past the end yields null rather than an exception; a negative index still
        // reaches List.get.
        if (recipients.size() > index) {
            return (RecipientInformation) recipients.get(index);
        } else {
            return null;
        }
    }

    private static RecipientInformation findRecipient(Principal issuer, BigInteger serialNumber, List recipients) {
        RecipientInformation recipientInfo = null;

        Iterator iter = recipients.iterator();

        while (iter.hasNext()) {
            RecipientInformation tmpRecipientInfo = (RecipientInformation) iter.next();

            // The first entry equal on both issuer and serial wins; a matching issuer with a
            // different serial does not match.
            if (tmpRecipientInfo.getIssuer().equals(issuer) && tmpRecipientInfo.getSerialNumber().equals(serialNumber)) {
                recipientInfo = tmpRecipientInfo;
                break;
            }
        }
        return recipientInfo;
    }

    private EncryptedContentInfo encrypt(PKCS7ProviderConfiguration config) throws PKCS7MessageException,
            GeneralSecurityException {
        try {
            AlgorithmMap algorithmMap = AlgorithmMap.getInstance();

            PKCS7Message innerMessage = getSubMessage();
            ContentInfo innerContentInfo = innerMessage.getContentInfo();

            ByteSource toEncrypt = getContentByteSource(innerContentInfo);

            // Padding is forced only on the transformation given to the cipher; the identifier
            // below is still built from the unmodified contentEncryptionAlgorithm.
            String encAlg = PKCS7SignedAndEnvelopedMessage.forcePKCS5Padding(contentEncryptionAlgorithm);

            CipherByteSource cipher = new CipherByteSource(encAlg, Cipher.ENCRYPT_MODE, contentKey,
                    algorithmParameters, config.getEnvelopedMsgEncCipherFactory(), toEncrypt);

            EncryptedContentInfo contentInfo = new EncryptedContentInfo();
            contentInfo.setContentType(getSubMessage().getASN1ContentType());

            ContentEncryptionAlgorithmIdentifier algIdentifier = new ContentEncryptionAlgorithmIdentifier();
            algorithmMap.getAlgorithmIdentifier(contentEncryptionAlgorithm, algIdentifier);

            // Overwrites the identifier's parameters with the encoded algorithmParameters. If
            // encoding throws IOException, the parameters set by getAlgorithmIdentifier stay in
            // place.
            if (algorithmParameters != null) {
                try {
                    algIdentifier.getParameters().setByteArray(algorithmParameters.getEncoded());
                } catch (IOException ignored) {

                }
            }

            contentInfo.setContentEncryptionAlgorithm(algIdentifier);

            EncryptedContent encrContent = new EncryptedContent();
            // The cipher source is stored unread; content is encrypted when these bytes are
            // consumed.
            encrContent.setByteSource(cipher);
            contentInfo.setEncryptedContent(encrContent);

            return contentInfo;
        } catch (ASN1Exception e) {
            throw new PKCS7MessageException(e);
        } catch (PKCS7MessageException e) {
            throw new PKCS7MessageException(e);
        }
    }

    protected void toStringValue(StringBuffer sb, String indentation) {
        sb.append(indentation + StringDecoder.StringTable.decode(-22618) + encodeVersion() + StringDecoder.StringTable.decode(2032));
        sb.append(indentation + StringDecoder.StringTable.decode(-21175));

        if (recipients != null) {
            for (Iterator i = recipients.iterator(); i.hasNext();) {
                RecipientInformation rInfo = (RecipientInformation) i.next();
                rInfo.toString(sb, indentation + StringDecoder.StringTable.decode(8593));
            }
        } else {
            sb.append(StringDecoder.StringTable.decode(-21159));
        }

        if (getSubMessage() != null) {
            sb.append(StringDecoder.StringTable.decode(2032) + indentation + StringDecoder.StringTable.decode(-21154));
            getSubMessage().toString(sb, indentation + StringDecoder.StringTable.decode(8593));
        }

        // The encrypted-content heading is always written; the bytes follow only when decode found
        // encrypted content.
        sb.append(StringDecoder.StringTable.decode(2032) + indentation + StringDecoder.StringTable.decode(-21141));

        if (encryptedContent != null) {
            encryptedContent.toString(sb, indentation + StringDecoder.StringTable.decode(8593));
        }
    }

    public void setKeyEncryptionProvider(String keyEncryptionProvider) {
        this.keyEncryptionProvider = keyEncryptionProvider;
    }

    public String getKeyEncryptionProvider() {
        return keyEncryptionProvider;
    }

    /**
     * Maps the message version to the EnvelopedData version field: VERSION_1_5 gives 0 and
     * VERSION_1_6 gives 1. Any other value also gives 0, because result starts at 0.
     */
    private int encodeVersion() {
        int result = 0;

        switch (getVersion()) {
        case VERSION_1_5:
            result = 0;
            break;
        case VERSION_1_6:
            result = 1;
            break;
        }
        return result;
    }

    public void setContentEncryptionParamSpec(AlgorithmParameterSpec encryptionParamSpec) {
        this.encryptionParamSpec = encryptionParamSpec;
    }

}
