package br.com.jalvalor.sdk.xmldsig;

import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignedMessage;
import br.com.jalvalor.xml.security.signature.XMLSignature;
import br.com.jalvalor.xml.security.utils.XMLUtils;

import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;

/**
 * Signs an enveloped or enveloping XML-DSig signature (a SignType) and writes the signed
 * document. Also maps digest names and signature method URIs to the algorithm URIs, with the
 * tables of XMLSignedMessage.
 */
public class XMLSigner {

	private final SignType signType;
	private String providerName;
	private String signerId;

	public XMLSigner(SignType signType) {
		if (signType == null)
			throw new IllegalArgumentException("signType");
		this.signType = signType;
	}

	/**
	 * Enveloped signature of the element with the given id (the whole document when id is empty).
	 * With multipleSigners the references leave out every signature of the document (XPath
	 * transform), so later signatures do not break this one.
	 */
	public XMLSigner(Document document, String id, String digestAlgorithm, String prefixNameSpace, boolean multipleSigners) throws XMLException, XMLSignatureException {
		this(new EnvelopedXMLSignature(document, id, digestAlgorithm, prefixNameSpace, false, multipleSigners));
	}

	/**
	 * @return the signature method URI for a digest name; a signature method URI is returned as
	 *         it is.
	 */
	public static String getSignatureAlgorithm(String algorithm) {
		String digest = XMLSignedMessage.getDigestAlgorithmFromSignatureMethod(algorithm);
		if (XMLSignedMessage.getSignatureAlgorithm(digest).equals(algorithm))
			return algorithm;
		return XMLSignedMessage.getSignatureAlgorithm(algorithm);
	}

	/**
	 * @return the digest method URI for a digest name.
	 */
	public static String getDigestAlgorithm(String digestAlgorithm) {
		return XMLSignedMessage.getDigestAlgorithm(digestAlgorithm);
	}

	/**
	 * @return the digest name of a signature method URI.
	 */
	public static String getDigestAlgorithmFromSignatureMethod(String signatureMethod) {
		return XMLSignedMessage.getDigestAlgorithmFromSignatureMethod(signatureMethod);
	}

	/**
	 * Provider used by the SDK signature algorithms when signing.
	 */
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	/**
	 * Id given to the ds:Signature element.
	 */
	public void setSignerId(String signerId) {
		this.signerId = signerId;
	}

	/**
	 * Adds a reference to content outside the document, digested with the digest of the
	 * signature method.
	 */
	public void addDetachedURI(URIPair uris) throws XMLSignatureException {
		XMLSignature signature = signType.getXMLSignature();
		String digest = getDigestAlgorithm(getDigestAlgorithmFromSignatureMethod(signature.getSignedInfo().getSignatureMethodURI()));
		try {
			signature.addDocument(uris, null, digest);
		} catch (org.apache.xml.security.signature.XMLSignatureException e) {
			throw new XMLSignatureException(e.getMessage(), e);
		}
	}

	/**
	 * Puts the certificate in KeyInfo (when not null) and signs with the key.
	 */
	public void sign(PrivateKey key, X509Certificate certificate) throws XMLSignatureException {
		XMLSignature signature = signType.getXMLSignature();
		try {
			if (signerId != null)
				signature.setId(signerId);
			if (certificate != null)
				signature.addKeyInfo(certificate);
			SignatureEsec.setProvider(providerName);
			signature.sign(key);
		} catch (XMLSecurityException e) {
			throw new XMLSignatureException(e.getMessage(), e);
		}
	}

	/**
	 * Writes the signed document.
	 */
	public void store(OutputStream os) {
		XMLUtils.outputDOM(signType.getDocument(), os, true);
	}
}
