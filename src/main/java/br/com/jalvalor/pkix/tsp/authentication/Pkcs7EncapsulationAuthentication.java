/*
 * Wraps a TSP request in a PKCS#7 signed message before it goes to the TSA. It embeds the encoded
 * request, adds one signer from the first chain certificate, adds the chain, then encodes and
 * signs with the key's provider. Unlike the CMS variant, the signer here carries no signed
 * attributes.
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

import strings.StringDecoder;

/**
 * Authentication method for TSP requests. Performs PKCS#7 encapsulation before
 * forwarding it to the TSA
 */
public class Pkcs7EncapsulationAuthentication extends DefaultAuthentication {

	/**
	 * The chain must hold at least one certificate, because its first entry becomes the signer.
	 */
	private CertificateAndKey certificateKey;

	private String digestAlgorithm;

	public Pkcs7EncapsulationAuthentication(CertificateAndKey certificateKey,
			String digestAlgorithm) {
		this.certificateKey = certificateKey;
		this.digestAlgorithm = digestAlgorithm;
	}

	@Override
	public byte[] encapsulateIt(TSPRequest request) throws TSPEncodingException {
		PKCS7RawMessage signedAttributes = new PKCS7RawMessage(
				request.getEncoded());

		PKCS7SignedMessage pkcs7SignedMessage = new PKCS7SignedMessage(
				signedAttributes);
		// false embeds the request as content instead of leaving it detached.
		pkcs7SignedMessage.setDetachedSignature(false);

		X509CertificateImpl[] certChain = certificateKey.getCertificateChain();
		PrivateKey privateKey = certificateKey.getPrivateKey();
		addSigner(pkcs7SignedMessage, certChain, privateKey);

		addCertificates(pkcs7SignedMessage, certChain);

		byte[] encapsulated = null;
		try {
			// Encoding is where the signature is produced. A PKCS7MessageException or
			// GeneralSecurityException becomes a TSPEncodingException, each with its own message.
			encapsulated = pkcs7SignedMessage
					.getEncoded(new PKCS7ProviderConfiguration(certificateKey
							.getProvider()));
		} catch (PKCS7MessageException e) {
			throw new TSPEncodingException(e, StringDecoder.decode(241539));
		} catch (GeneralSecurityException e) {
			throw new TSPEncodingException(e, StringDecoder.decode(241583));
		}
		return encapsulated;
	}

	private void addCertificates(PKCS7SignedMessage pkcs7SignedMessage,
			X509CertificateImpl[] certChain) {
		// The set is created only when absent, and each chain certificate is then appended in
		// order.
		if (pkcs7SignedMessage.getCertificates() == null) {
			pkcs7SignedMessage.setCertificateSet(new CertificateSet());
		}
		for (int cont = 0; cont < certChain.length; cont++) {
			pkcs7SignedMessage.getCertificates().addCertificate(
					certChain[cont]);
		}
	}

	private void addSigner(PKCS7SignedMessage pkcs7SignedMessage,
			X509CertificateImpl[] chain, PrivateKey privateKey) {
		SignerInformation signerInfo = new SignerInformation(chain[0]);
		signerInfo.setMessageDigestAlgorithm(digestAlgorithm);
		// The encryption algorithm is the key's own algorithm name, paired with the configured
		// digest; no signing time or other attribute is added.
		signerInfo.setEncryptionAlgorithm(privateKey.getAlgorithm());
		signerInfo.setPrivateKey(privateKey);

		pkcs7SignedMessage.addSignerInformation(signerInfo);
	}
}
