/*
 * Refers to a CRL by a digest of its encoding plus a CRLIdentifier, as a XAdES element. The
 * building constructors compute both parts from an X509CRLImpl. decodeElement reads them back from
 * child elements, and appendElement writes the digest first and then the identifier. identify
 * checks a CRL against the stored reference: it compares the identifier fields when an identifier
 * is present and always recomputes the digest.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import org.apache.xml.security.algorithms.JCEMapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CRLRef extends XadesElement {

	// constants
	public static String Type = StringDecoder.INSTANCE.decode(102545);
	
	// variables
	private DigestAlgAndValue digestAlgAndValue;
	private CRLIdentifier crlIdentifier;
	
	// ctors
	public CRLRef() {
		super(StringDecoder.INSTANCE.decode(89165), StringDecoder.INSTANCE.decode(89199));
	}

	public CRLRef(X509CRLImpl crl, String digestAlgorithm) {
		// A reference built this way carries no URI on its identifier.
		this(crl, null, digestAlgorithm);
	}

	/**
	 * Any failure while building the reference is rethrown as an IllegalArgumentException, so no
	 * object is created.
	 */
	public CRLRef(X509CRLImpl crl, String uri, String digestAlgorithm) {
		super(StringDecoder.INSTANCE.decode(89165), StringDecoder.INSTANCE.decode(89199));
		try {
			digestAlgAndValue = buildDigestAlgAndValue(crl, digestAlgorithm);
			// The issuer DN is cast to X509Principal and thisUpdate becomes the issue time; the
			// CRL number may be null, which leaves the identifier without a number.
			crlIdentifier = new CRLIdentifier((X509Principal)crl.getIssuerDN(), crl.getThisUpdate(), crl.getCRLNumber());
			if (uri != null) {
				crlIdentifier.setURI(uri);
			}
		}
		catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	private DigestAlgAndValue buildDigestAlgAndValue(X509CRLImpl crl,
			String digestAlgorithm) throws NoSuchAlgorithmException,
			CRLException {
		String digestAlgorithmTemp;
		// A null algorithm falls back to a fixed default algorithm URI.
		if (digestAlgorithm != null) {
			digestAlgorithmTemp = digestAlgorithm;
		} else {
			digestAlgorithmTemp = StringDecoder.INSTANCE.decode(101349);
		}

		// The algorithm URI is mapped to a JCE name by JCEMapper before MessageDigest looks it up.
		// The digest covers the CRL's full encoded form.
		byte[] digestValue = MessageDigest.getInstance(JCEMapper.translateURItoJCEID(digestAlgorithmTemp)).digest(crl.getEncoded());
		// The digest method stored here is the mapped JCE name, not the URI that was given.
		return new DigestAlgAndValue(JCEMapper.translateURItoJCEID(digestAlgorithmTemp), digestValue);
	}
	
	// services
	public DigestAlgAndValue getDigestAlgAndValue() {
		return digestAlgAndValue;
	}
	
	public CRLIdentifier getCRLIdentifier() {
		return crlIdentifier;
	}

	@Override
	public void decodeElement(Node node) {
		this.element = node;
		NodeList children;
		int numberChildren;
		int i;
		XadesElement elem;
		Node child;
		
		children = node.getChildNodes();
		numberChildren = children.getLength();
		for (i = 0; i < numberChildren; i++) {
			child = children.item(i);
			elem = this.getProperty(child, child.getNodeName());
			if (elem != null) {
				if (elem.getElementType().equals(CRLIdentifier.Type)) {
					this.crlIdentifier = (CRLIdentifier) elem;
				}
				else {
					if (elem.getElementType().equals(StringDecoder.INSTANCE.decode(102103))) {
						this.digestAlgAndValue = (DigestAlgAndValue)elem;
					}
				}
			}
		}
	}

	@Override
	public Node appendElement(Node node) {
		try {
			Document document = node.getOwnerDocument();
			if (document == null)
				document = (Document) node;
			Element element = XadesElement.createElementInXadesSpace(document, this);
			// Each part is optional, so a part that is missing is left out rather than causing a
			// failure.
			if (digestAlgAndValue != null)
				digestAlgAndValue.appendElement(element);
			if (crlIdentifier != null)
				crlIdentifier.appendElement(element);
			node.appendChild(element);
			this.element = element;
			return element;
		}
		catch (Exception ex) {
			return null;
		}

	}

	@Override
	public String getElementType() {
		return Type;
	}

	public boolean identify(X509CRLImpl crl) throws NoSuchAlgorithmException,
			CRLException {
		if (crlIdentifier != null) {
			if (!crlIdentifier.getIssuer().equals(
					((X509Principal) crl.getIssuerDN()).getReversedName())) {
				return false;
			}
			// Date.equals needs the same millisecond, so an issue time that differs by any amount
			// fails the match.
			if (!crlIdentifier.getIssueTime().equals(crl.getThisUpdate())) {
				return false;
			}
			// The number is checked only if the reference carries one. In that case a CRL without
			// a number fails the match.
			if (crlIdentifier.getCrlNumber() != null) {
				if (crl.getCRLNumber() == null) {
					return false;
				}
				if (!crlIdentifier.getCrlNumber().equals(crl.getCRLNumber())) {
					return false;
				}
			}
		}
		
		// The digest check runs even when there is no identifier and needs digestAlgAndValue to be
		// set. A CRL whose fields match but whose encoding differs by one byte still returns
		// false.
		if (!Arrays.equals(buildDigestAlgAndValue(crl, digestAlgAndValue.getDigestMethod()).getDigestValue(), digestAlgAndValue.getDigestValue())) {
			return false;
		}

		return true;
	}
}
