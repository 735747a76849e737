/*
 * Wraps an inner PKCS#7 message in an EncryptedData structure, encrypting its content with a key
 * the caller supplies. When encoding, getASN1Content builds a version 0 EncryptedData. Its
 * EncryptedContentInfo comes from encrypt, which streams the submessage's content bytes through a
 * CipherByteSource and records the algorithm identifier. When decoding, decode stores the
 * algorithm, parameters, inner content type and encrypted bytes in fields. A later decryptMessage
 * call combines those fields with the given key to rebuild the inner message as the submessage, so
 * decode must come before decryptMessage. Before encoding, the key, algorithm and parameters must
 * be set.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Exception;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.CipherByteSource;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentEncryptionAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedContent;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedData;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;
import br.com.jalvalor.pkix.x509.AlgorithmMap;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class PKCS7EncryptedMessage extends PKCS7ContainerMessage {

    public static final String OID = PKCS7Constants.ENCRYPTEDDATA.toString();

    public static final int ED_VER_0 = 0;

    /**
     * Set by either setEncryptionKey overload and read only by encrypt; decryption takes its key
     * as an argument instead.
     */
    private Key key;

    /**
     * Transformation name handed to CipherByteSource in both directions. decode replaces it with
     * the name mapped from the content encryption algorithm identifier, and setAlgorithm replaces
     * it directly.
     */
    private String algorithm = StringDecoder.StringTable.decode(1078);

    /**
     * Inner content type read by decode; decrypt stamps it on the rebuilt ContentInfo so
     * PKCS7Message.getInstance can pick the right message class.
     */
    private ContentType contentType;

    /**
     * Kept in step with paramSpec. decode and setAlgorithmParameters derive the spec from these
     * parameters, and setAlgorithmParameterSpec builds these from a spec. When non-null, encrypt
     * writes the algorithm identifier from them.
     */
    private AlgorithmParameters algorithmParameters;

    private AlgorithmParameterSpec paramSpec;

    /**
     * Encrypted bytes from a decoded message; left unset when the decoded EncryptedContentInfo
     * carries no encrypted content.
     */
    private ByteSource encryptedContent;

    private Class specClass;

    public PKCS7EncryptedMessage() {
    }

    public PKCS7EncryptedMessage(PKCS7Message message) {
        super(message);

        // A raw message with no content is refused at construction, because encrypt later needs
        // content bytes from the submessage.
        if (message instanceof PKCS7RawMessage && ((PKCS7RawMessage) message).getContent() == null) {
            throw new RuntimeException(StringDecoder.StringTable.decode(-21712));
        }
    }

    protected void toStringValue(StringBuffer sb, String indentation) {
        sb.append(StringDecoder.StringTable.decode(2032));
        sb.append(indentation + StringDecoder.StringTable.decode(-22618) + ED_VER_0 + StringDecoder.StringTable.decode(2032));
        sb.append(indentation + StringDecoder.StringTable.decode(-22608));
        sb.append(indentation + StringDecoder.StringTable.decode(-22586) + getASN1ContentType().toString()
                + StringDecoder.StringTable.decode(2032));
        sb.append(indentation + StringDecoder.StringTable.decode(-22572) + getAlgorithm() + StringDecoder.StringTable.decode(2032));
        sb.append(indentation + StringDecoder.StringTable.decode(-22543));

        if (encryptedContent != null) {
            encryptedContent.toString(sb, indentation + StringDecoder.StringTable.decode(8593));
        } else {
            sb.append(StringDecoder.StringTable.decode(-22525));
        }

    }

    protected ASN1Object getASN1Content(PKCS7ProviderConfiguration config) throws PKCS7MessageException,
            GeneralSecurityException {
        EncryptedData data = new EncryptedData();

        data.setVersion(ED_VER_0);
        EncryptedContentInfo content = encrypt(config);
        data.setEncryptedContentInfo(content);

        return data;
    }

    protected ContentType getASN1ContentType() {
        return new ContentType(PKCS7Constants.ENCRYPTEDDATA.toString());
    }

    protected void decode(ASN1Any asn1Any, PKCS7ProviderConfiguration config) throws GeneralSecurityException,
            PKCS7MessageException {
        EncryptedData encdData = new EncryptedData();
        try {
            asn1Any.copyContent(encdData);

            // Only version 0 is accepted; any other version fails with that version number in the
            // message.
            if (encdData.getVersion().getValue().intValue() != ED_VER_0) {
                throw new PKCS7MessageException(StringDecoder.StringTable.decode(-21984) + encdData.getVersion().getValue().intValue()
                        + StringDecoder.StringTable.decode(33));
            }

            EncryptedContentInfo contentInfo = encdData.getEncryptedContentInfo();
            AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
            algorithm = algorithmMap.getAlgorithm(contentInfo.getContentEncryptionAlgorithm());

            this.algorithmParameters = algorithmMap.getAlgorithmParameters(contentInfo.getContentEncryptionAlgorithm());

            // Parameters exist only when the identifier carries them. The cipher needs a spec
            // object, so the spec class for the algorithm must be known; a missing mapping is an
            // error.
            if (algorithmParameters != null) {
                specClass = algorithmMap.getSpecClass(algorithm);

                if (specClass == null) {
                    throw new PKCS7MessageException(StringDecoder.StringTable.decode(-21948) + algorithm
                            + StringDecoder.StringTable.decode(-21900));
                }

                paramSpec = algorithmParameters.getParameterSpec(specClass);
            }

            if (contentInfo.hasEncryptedContent()) {
                this.encryptedContent = contentInfo.getEncryptedContent().getByteSourceContent();
            }

            this.contentType = contentInfo.getContentType();
        } catch (ASN1Exception e) {
            throw new PKCS7MessageException(e);
        } catch (ClassNotFoundException e) {
            throw new PKCS7MessageException(e);
        }

    }

    public void setEncryptionKey(PublicKey publicASN1PublicKey) {
        key = publicASN1PublicKey;
    }

    public void setEncryptionKey(SecretKey symKey) {
        key = symKey;
    }

    public void setAlgorithmParameterSpec(AlgorithmParameterSpec paramSpec1) throws PKCS7MessageException {
        setAlgorithmParameterSpec(paramSpec1, new PKCS7ProviderConfiguration());
    }

    public void setAlgorithmParameterSpec(AlgorithmParameterSpec paramSpec1, PKCS7ProviderConfiguration config)
            throws PKCS7MessageException {
        try {
            // Parameters are created for the current algorithm field, so setAlgorithm has to be
            // called before this if the algorithm is to change.
            algorithmParameters = config.getEncryptedMsgAlgParamFactory().createAlgorithmParameters(algorithm);
            algorithmParameters.init(paramSpec1);
            this.paramSpec = paramSpec1;
        } catch (GeneralSecurityException e) {
            throw new PKCS7MessageException(StringDecoder.StringTable.decode(-22032), e);
        }
    }

    public void setAlgorithmParameters(AlgorithmParameters alg) throws PKCS7MessageException {
        try {
            AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
            String alg2 = alg.getAlgorithm();
            // paramSpec is assigned before algorithmParameters, so if the spec lookup throws,
            // neither field changes; every failure is rethrown wrapped.
            paramSpec = alg.getParameterSpec(algorithmMap.getSpecClass(alg2));

            this.algorithmParameters = alg;
        } catch (Exception e) {
            throw new PKCS7MessageException(e);
        }

    }

    public AlgorithmParameters getAlgorithmParameters() {
        return algorithmParameters;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithmName) {
        this.algorithm = algorithmName;
    }

    public void decryptMessage(PrivateKey privKey) throws GeneralSecurityException {
        decrypt(privKey, new PKCS7ProviderConfiguration());
    }

    public void decryptMessage(PrivateKey privKey, PKCS7ProviderConfiguration config) throws GeneralSecurityException {
        decrypt(privKey, config);
    }

    public void decryptMessage(SecretKey symKey) throws GeneralSecurityException {
        decrypt(symKey, new PKCS7ProviderConfiguration());
    }

    public void decryptMessage(SecretKey symKey, PKCS7ProviderConfiguration config) throws GeneralSecurityException {
        decrypt(symKey, config);
    }

    /**
     * Builds a decrypting CipherByteSource over the stored encrypted bytes and wraps it as the
     * content of a new ContentInfo with the stored inner type. PKCS7Message.getInstance then turns
     * that ContentInfo into a typed message, which becomes the submessage before the
     * messageDecrypted hook runs.
     */
    private void decrypt(Key key, PKCS7ProviderConfiguration config) throws GeneralSecurityException {
        try {
            CipherByteSource cipher = new CipherByteSource(algorithm, Cipher.DECRYPT_MODE, key, paramSpec,
                    config.getEncryptedMsgDecCipherFactory(), encryptedContent);
            ASN1Any asn1Any = new ASN1Any(cipher);
            ContentInfo innerContentInfo = new ContentInfo();
            innerContentInfo.setContentType(contentType);
            innerContentInfo.setContent(asn1Any);
            setSubMessage(PKCS7Message.getInstance(innerContentInfo, provider));
            messageDecrypted();
        } catch (ASN1Exception e) {
            throw new PKCS7MessageException(e);
        }
    }

    /**
     * Hook run after a successful decrypt; empty here, so subclasses can override it to act on the
     * new submessage.
     */
    protected void messageDecrypted() throws PKCS7MessageException {

    }

    protected EncryptedContentInfo encrypt(PKCS7ProviderConfiguration config) throws PKCS7MessageException,
            GeneralSecurityException {
        try {
            PKCS7Message innerMessage = getSubMessage();
            ContentInfo innerContentInfo = innerMessage.getContentInfo();

            // Bytes of the inner message's content, which form the plaintext fed to the cipher.
            ByteSource toEncrypt = getContentByteSource(innerContentInfo);

            CipherByteSource cipher = new CipherByteSource(algorithm, Cipher.ENCRYPT_MODE, key, paramSpec, config
                    .getEncryptedMsgEncCipherFactory(), toEncrypt);

            // An empty plaintext is refused with an unchecked exception, even though the cipher
            // source has already been built.
            if (toEncrypt.getSize() == 0) {
                throw new RuntimeException(StringDecoder.StringTable.decode(-22497));
            }

            EncryptedContentInfo contentInfo = new EncryptedContentInfo();
            contentInfo.setContentType(subMessage.getASN1ContentType());

            ContentEncryptionAlgorithmIdentifier algIdentifier = new ContentEncryptionAlgorithmIdentifier();
            AlgorithmMap algorithmMap = AlgorithmMap.getInstance();

            // With parameters, the identifier is filled from their encoding; otherwise only the
            // algorithm name is mapped, which leaves any IV out of the identifier.
            if (algorithmParameters != null) {
                algorithmMap.getAlgorithmIdentifier(algorithmParameters, algIdentifier);
            } else {
                algorithmMap.getAlgorithmIdentifier(algorithm, algIdentifier);
            }

            contentInfo.setContentEncryptionAlgorithm(algIdentifier);

            EncryptedContent encrContent = new EncryptedContent();
            // The cipher source is stored unread, so encryption happens when the EncryptedContent
            // bytes are later consumed.
            encrContent.setByteSource(cipher);
            contentInfo.setEncryptedContent(encrContent);

            return contentInfo;
        } catch (ASN1Exception e) {
            throw new PKCS7MessageException(e);
        } catch (PKCS7MessageException e) {
            throw new PKCS7MessageException(e);
        } catch (IOException e) {
            throw new PKCS7MessageException(e);
        }
    }

}
