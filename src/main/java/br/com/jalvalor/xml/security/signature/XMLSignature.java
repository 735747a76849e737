package br.com.jalvalor.xml.security.signature;

import br.com.jalvalor.sdk.xmldsig.URIPair;

import java.security.Key;
import java.security.PublicKey;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.XMLUtils;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The ds:Signature of the SDK. Santuario's org.apache.xml.security.signature.XMLSignature is
 * final, so this class holds one and passes every call to it; it adds what the SDK uses and
 * Santuario lacks: references given as a URIPair (base URI, reference URI), key info from arrays
 * of certificates or CRLs, signing with an algorithm parameter (e.g. HashOnlyParameter), and
 * direct access to the ds:SignatureValue element.
 */
public final class XMLSignature {

	/**
	 * Every operation goes to this wrapped signature; this class keeps no other state.
	 */
	private final org.apache.xml.security.signature.XMLSignature signature;

	public XMLSignature(Document doc, String baseURI, String signatureMethodURI) throws XMLSecurityException {
		signature = new org.apache.xml.security.signature.XMLSignature(doc, baseURI, signatureMethodURI);
	}

	public XMLSignature(Document doc, String baseURI, String signatureMethodURI, String canonicalizationMethodURI) throws XMLSecurityException {
		signature = new org.apache.xml.security.signature.XMLSignature(doc, baseURI, signatureMethodURI, canonicalizationMethodURI);
	}

	/**
	 * Reads an existing ds:Signature element; baseURI is used to resolve its relative reference
	 * URIs.
	 */
	public XMLSignature(Element element, String baseURI) throws XMLSignatureException, XMLSecurityException {
		signature = new org.apache.xml.security.signature.XMLSignature(element, baseURI);
	}

	public Element getElement() {
		return signature.getElement();
	}

	public Document getDocument() {
		return signature.getDocument();
	}

	public void setId(String id) {
		signature.setId(id);
	}

	public String getId() {
		return signature.getId();
	}

	public SignedInfo getSignedInfo() {
		return signature.getSignedInfo();
	}

	public byte[] getSignatureValue() throws XMLSignatureException {
		return signature.getSignatureValue();
	}

	public KeyInfo getKeyInfo() {
		return signature.getKeyInfo();
	}

	public void appendObject(ObjectContainer object) throws XMLSignatureException {
		signature.appendObject(object);
	}

	public ObjectContainer getObjectItem(int i) {
		return signature.getObjectItem(i);
	}

	public int getObjectLength() {
		return signature.getObjectLength();
	}

	public void addResourceResolver(ResourceResolverSpi resolver) {
		signature.addResourceResolver(resolver);
	}

	public boolean checkSignatureValue(X509Certificate cert) throws XMLSignatureException {
		return signature.checkSignatureValue(cert);
	}

	public boolean checkSignatureValue(Key pk) throws XMLSignatureException {
		return signature.checkSignatureValue(pk);
	}

	public void sign(Key signingKey) throws XMLSignatureException {
		signature.sign(signingKey);
	}

	/**
	 * Signs after handing params to the signature algorithm of SignedInfo.
	 */
	public void sign(Key signingKey, AlgorithmParameterSpec params) throws XMLSignatureException {
		// The parameter must be set before sign so that it applies to this signing. This class
		// never clears it, so later sign(Key) calls on the same object find it still set.
		signature.getSignedInfo().getSignatureAlgorithm().setParameter(params);
		signature.sign(signingKey);
	}

	public void addDocument(String referenceURI, Transforms trans, String digestURI, String referenceId, String referenceType) throws XMLSignatureException {
		signature.addDocument(referenceURI, trans, digestURI, referenceId, referenceType);
	}

	public void addDocument(String referenceURI, Transforms trans, String digestURI) throws XMLSignatureException {
		signature.addDocument(referenceURI, trans, digestURI);
	}

	/**
	 * Adds a reference whose URI attribute is uris.getUri(), resolved against uris.getLocalUri().
	 */
	public void addDocument(URIPair uris, Transforms trans, String digestURI, String referenceId, String referenceType) throws XMLSignatureException {
		// The argument order differs from the String overload: the base URI comes first, then the
		// URI written to the reference. A null uris throws NullPointerException.
		signature.getSignedInfo().addDocument(uris.getLocalUri(), uris.getUri(), trans, digestURI, referenceId, referenceType);
	}

	public void addDocument(URIPair uris, Transforms trans, String digestURI) throws XMLSignatureException {
		// Same as the five-argument form, with no Id and no Type on the reference.
		addDocument(uris, trans, digestURI, null, null);
	}

	public void addKeyInfo(X509Certificate cert) throws XMLSecurityException {
		signature.addKeyInfo(cert);
	}

	public void addKeyInfo(PublicKey pk) {
		signature.addKeyInfo(pk);
	}

	/**
	 * Adds one X509Data holding all the certificates, in order.
	 */
	public void addKeyInfo(X509Certificate[] certs) throws XMLSecurityException {
		// The X509Data is built in this signature's document so it can go into its KeyInfo.
		X509Data x509Data = new X509Data(getDocument());
		// An empty array still adds an empty X509Data; a null array throws NullPointerException.
		for (int i = 0; i < certs.length; i++)
			x509Data.addCertificate(certs[i]);
		// Each call adds a separate X509Data; nothing merges it with ones added before.
		signature.getKeyInfo().add(x509Data);
	}

	/**
	 * Adds one X509Data holding all the CRLs, in order.
	 */
	public void addKeyInfo(X509CRL[] crls) throws XMLSecurityException {
		X509Data x509Data = new X509Data(getDocument());
		for (int i = 0; i < crls.length; i++) {
			try {
				// The DER form of each CRL is what gets stored.
				x509Data.addCRL(crls[i].getEncoded());
			} catch (CRLException e) {
				// A CRL that cannot be encoded ends the loop before the add below, so KeyInfo is
				// left unchanged.
				throw new XMLSecurityException(e);
			}
		}
		signature.getKeyInfo().add(x509Data);
	}

	/**
	 * @return the ds:SignatureValue element, or null when there is none.
	 */
	public Element getSignatureValueElement() {
		// Searches the children of ds:Signature for the first ds:SignatureValue (index 0).
		return XMLUtils.selectDsNode(getElement().getFirstChild(), Constants._TAG_SIGNATUREVALUE, 0);
	}

	/**
	 * Replaces the content of ds:SignatureValue with the Base64 form of bytes.
	 */
	public void setSignatureValueElement(byte[] bytes) {
		// Throws NullPointerException when the signature has no SignatureValue element.
		Element sv = getSignatureValueElement();
		// All old children are removed, so the value is replaced rather than appended to.
		while (sv.hasChildNodes())
			sv.removeChild(sv.getFirstChild());
		String base64 = XMLUtils.encodeToString(bytes);
		// A value longer than one 76-character line gets a newline before and after it, unless
		// line breaks are turned off. For example, 256 bytes encode to 344 Base64 characters, so
		// that value is wrapped.
		if (base64.length() > 76 && !XMLUtils.ignoreLineBreaks())
			base64 = "\n" + base64 + "\n";
		// The text node must come from the signature's own document to be appended to sv.
		Node t = getDocument().createTextNode(base64);
		sv.appendChild(t);
	}
}
