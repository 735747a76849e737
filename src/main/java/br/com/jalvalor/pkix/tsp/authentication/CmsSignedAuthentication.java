/*
 * Wraps the encoded time-stamp request in a CMS signed message before sending, while connections
 * still come from DefaultAuthentication. encapsulateIt embeds the request bytes, adds one signer
 * built from the leaf certificate and private key with a signing-time attribute, and appends the
 * whole certificate chain. It then encodes the message with the key's provider. Errors from the
 * message layer and from the security provider become TSPEncodingException, each with its own
 * message.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSRawMessage;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.device.CertificateAndKey;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.Date;

public class CmsSignedAuthentication extends DefaultAuthentication {
    private CertificateAndKey key;
    private String digestAlgorithm;

    public CmsSignedAuthentication(CertificateAndKey key, String digestAlgorithm) {
        this.key = key;
        this.digestAlgorithm = digestAlgorithm;
    }

    @Override
    public byte[] encapsulateIt(TSPRequest request) throws TSPEncodingException {
        CMSRawMessage rawMessage = new CMSRawMessage(request.getEncoded());

        CMSSignedMessage signedMessage = new CMSSignedMessage(rawMessage);

        // False keeps the request bytes inside the signed message, so the receiver gets content
        // and signature in one structure.
        signedMessage.setDetachedSignature(false);

        X509CertificateImpl[] certificateChain = this.key.getCertificateChain();

        addSigner(signedMessage, certificateChain, this.key.getPrivateKey());
        addCertificates(signedMessage, certificateChain);

        try {
            // The key's own provider is passed so the encoding step uses the same provider that
            // holds the private key.
            return signedMessage.getEncoded(new CMSProviderConfiguration(this.key.getProvider()));
        } catch (PKCS7MessageException ex) {
            throw new TSPEncodingException(ex, StringDecoder.StringTable.decode(241594));
        } catch (GeneralSecurityException ex) {
            throw new TSPEncodingException(ex, StringDecoder.StringTable.decode(241638));
        }
    }

    /**
     * Creates the certificate set only when the message has none, then adds each chain certificate
     * in array order.
     */
    private void addCertificates(CMSSignedMessage signedMessage, X509CertificateImpl[] certificates) {
        if (signedMessage.getCertificates() == null) {
            CertificateSet certificateSet = new CertificateSet();

            signedMessage.setCertificateSet(certificateSet);
        }

        for (int i = 0; i < certificates.length; i++) {
            // getCertificates is called on each pass and returns the set installed above when none
            // existed before.
            signedMessage.getCertificates().addCertificate(certificates[i]);
        }
    }

    /**
     * Identifies the signer by issuer and serial number of chainCertificate[0], so the chain must
     * begin with the signing certificate; an empty chain throws ArrayIndexOutOfBoundsException
     * here.
     */
    private void addSigner(CMSSignedMessage signedMessage, X509CertificateImpl[] certificateChain, PrivateKey privateKey) {
        CMSSignerInformation signerInformation = new CMSSignerInformation(new IssuerAndSerialNumberIdentifier(certificateChain[0]));

        signerInformation.setMessageDigestAlgorithm(this.digestAlgorithm);
        // The digest name and the key's algorithm name (for example "RSA" from getAlgorithm) are
        // each mapped to an OID, and AlgorithmMap picks the signature algorithm for that pair.
        signerInformation.setSignatureAlgorithm(AlgorithmMap.getInstance().getSignatureAlgorithm(
                AlgorithmMap.getInstance().getAlgorithmOid(this.digestAlgorithm),
                AlgorithmMap.getInstance().getAlgorithmOid(privateKey.getAlgorithm())));

        signerInformation.setPrivateKey(privateKey);

        AttributeList signedAttributes = new AttributeList();
        // The signing time is the local clock at the moment of encapsulation, so two calls for the
        // same request give different signed bytes.
        signedAttributes.addAttribute(new SigningTimeAttribute(new Date()));
        signerInformation.setSignedAttributes(signedAttributes);

        signedMessage.addSignerInformation(signerInformation);
    }
}
