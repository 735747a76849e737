/*
 * Wraps the encoded time-stamp request in a PKCS#7 signed message before sending, using the
 * connections inherited from DefaultAuthentication. The steps mirror the CMS variant: embed the
 * request, add one signer, append the chain, then encode with the key's provider. The signer here
 * differs in three ways: it is built straight from the leaf certificate, it names the key's
 * algorithm rather than a combined signature algorithm, and it carries no signed attributes.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.device.CertificateAndKey;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;

public class Pkcs7SignedAuthentication extends DefaultAuthentication {
    private CertificateAndKey key;
    private String digestAlgorithm;

    public Pkcs7SignedAuthentication(CertificateAndKey key, String digestAlgorithm) {
        this.key = key;
        this.digestAlgorithm = digestAlgorithm;
    }

    @Override
    public byte[] encapsulateIt(TSPRequest request) throws TSPEncodingException {
        PKCS7RawMessage rawMessage = new PKCS7RawMessage(request.getEncoded());

        PKCS7SignedMessage signedMessage = new PKCS7SignedMessage(rawMessage);

        // False embeds the request bytes in the signed message instead of signing them detached.
        signedMessage.setDetachedSignature(false);

        X509CertificateImpl[] certificateChain = this.key.getCertificateChain();

        addSigner(signedMessage, certificateChain, this.key.getPrivateKey());
        addCertificates(signedMessage, certificateChain);

        try {
            // Failures map to TSPEncodingException with the same two messages the CMS variant
            // uses.
            return signedMessage.getEncoded(new PKCS7ProviderConfiguration(this.key.getProvider()));
        } catch (PKCS7MessageException ex) {
            throw new TSPEncodingException(ex, StringDecoder.StringTable.decode(241594));
        } catch (GeneralSecurityException ex) {
            throw new TSPEncodingException(ex, StringDecoder.StringTable.decode(241638));
        }
    }

    /**
     * Installs a certificate set only when none exists, then adds the chain certificates in array
     * order.
     */
    private void addCertificates(PKCS7SignedMessage signedMessage, X509CertificateImpl[] certificates) {
        if (signedMessage.getCertificates() == null) {
            CertificateSet certificateSet = new CertificateSet();

            signedMessage.setCertificateSet(certificateSet);
        }

        for (int i = 0; i < certificates.length; i++) {
            signedMessage.getCertificates().addCertificate(certificates[i]);
        }
    }

    /**
     * chainCertificate[0] must be the signing certificate; an empty chain throws
     * ArrayIndexOutOfBoundsException.
     */
    private void addSigner(PKCS7SignedMessage signedMessage, X509CertificateImpl[] certificateChain, PrivateKey privateKey) {
        SignerInformation signerInformation = new SignerInformation(certificateChain[0]);

        signerInformation.setMessageDigestAlgorithm(this.digestAlgorithm);
        // The key's algorithm name, such as "RSA", is passed through unchanged as the encryption
        // algorithm.
        signerInformation.setEncryptionAlgorithm(privateKey.getAlgorithm());

        signerInformation.setPrivateKey(privateKey);


        signedMessage.addSignerInformation(signerInformation);
    }
}
