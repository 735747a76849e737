/*
 * Wraps a TSP request in a CMS signed message before it goes to the TSA. encapsulateIt embeds the
 * encoded request as content, adds one signer built from the first chain certificate and the
 * stored digest algorithm, and appends the whole chain to the certificate set. Only then does it
 * encode and sign with the key's provider.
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

import strings.StringDecoder;

/**
 * Authentication method for TSP requests. Performs CMS encapsulation before
 * forwarding it to the TSA
 */
public class CmsEncapsulationAuthentication extends DefaultAuthentication {

	/**
	 * The chain must hold at least one certificate, since its first entry identifies the signer by
	 * issuer and serial number.
	 */
	private CertificateAndKey certificateKey;

	private String digestAlgorithm;

	public CmsEncapsulationAuthentication(CertificateAndKey certificateKey,
			String digestAlgorithm) {
		this.certificateKey = certificateKey;
		this.digestAlgorithm = digestAlgorithm;
	}

	@Override
	public byte[] encapsulateIt(TSPRequest request) throws TSPEncodingException {
		CMSRawMessage signedAttributes = new CMSRawMessage(request.getEncoded());

		CMSSignedMessage cmsSignedMessage = new CMSSignedMessage(
				signedAttributes);
		// false embeds the encoded request in the signed message instead of leaving it detached,
		// so the TSA receives the request itself.
		cmsSignedMessage.setDetachedSignature(false);

		X509CertificateImpl[] certChain = certificateKey.getCertificateChain();
		PrivateKey privateKey = certificateKey.getPrivateKey();
		addSigner(cmsSignedMessage, certChain, privateKey);

		addCertificates(cmsSignedMessage, certChain);

		byte[] encapsulated = null;
		try {
			encapsulated = cmsSignedMessage
					.getEncoded(new CMSProviderConfiguration(certificateKey
							.getProvider()));
		} catch (PKCS7MessageException e) {
			// Each failure kind is rethrown as TSPEncodingException with its own message, keeping
			// the original exception as the cause.
			throw new TSPEncodingException(e, StringDecoder.decode(241539));
		} catch (GeneralSecurityException e) {
			throw new TSPEncodingException(e, StringDecoder.decode(241583));
		}
		return encapsulated;
	}

	private void addCertificates(CMSSignedMessage cmsSignedMessage,
			X509CertificateImpl[] certChain) {
		// The set is created only when the message has none; the chain's certificates are then
		// appended in chain order.
		if (cmsSignedMessage.getCertificates() == null) {
			cmsSignedMessage.setCertificateSet(new CertificateSet());
		}
		for (int cont = 0; cont < certChain.length; cont++) {
			cmsSignedMessage.getCertificates().addCertificate(
					certChain[cont]);
		}
	}

	private void addSigner(CMSSignedMessage cmsSignedMessage,
			X509CertificateImpl[] chain, PrivateKey privateKey) {
		CMSSignerInformation signerInfo = new CMSSignerInformation(
				new IssuerAndSerialNumberIdentifier(chain[0]));
		signerInfo.setMessageDigestAlgorithm(digestAlgorithm);
		// The signature algorithm comes from the pair of OIDs for the digest name and the private
		// key's algorithm, so changing either one changes the algorithm chosen.
		signerInfo.setSignatureAlgorithm(AlgorithmMap.getInstance()
				.getSignatureAlgorithm(
						AlgorithmMap.getInstance().getAlgorithmOid(
								digestAlgorithm),
						AlgorithmMap.getInstance().getAlgorithmOid(
								privateKey.getAlgorithm())));
		signerInfo.setPrivateKey(privateKey);

		AttributeList attrList = new AttributeList();
		// The current clock time is the only signed attribute.
		attrList.addAttribute(new SigningTimeAttribute(new Date()));
		signerInfo.setSignedAttributes(attrList);
		cmsSignedMessage.addSignerInformation(signerInfo);
	}
}
