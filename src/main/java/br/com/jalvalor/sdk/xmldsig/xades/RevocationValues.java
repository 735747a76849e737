/*
 * Holds the CRLs and OCSP responses a signature carries as revocation values, with an optional id,
 * and converts them to and from a DOM element. Values come from addCRL and addOCSPResponse, or
 * from decodeElement, which takes the lists of the first CRLValues and OCSPValues children.
 * appendElement wraps the lists back into CRLValues and OCSPValues children. Each
 * containsAllReferences overload looks up one CRL or OCSP reference in these lists and, on a
 * match, copies that value into a RevocationInformations collector.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.ades.cades.RevocationInformations;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.x509.X509CRLImpl;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RevocationValues extends XadesElement {

	public static String Type = StringDecoder.StringTable.decode(102420);

	/**
	 * Raw lists: entries are cast to X509CRLImpl or OCSPResponse when written or matched, so
	 * entries of any other type fail there.
	 */
	private List crlValues;
	private List ocspValues;

	private String id;

	public RevocationValues() {

		super(StringDecoder.StringTable.decode(89165), StringDecoder.StringTable.decode(89199));

		this.crlValues = new ArrayList();
		this.ocspValues = new ArrayList();
	}

	public void addCRL(final X509CRLImpl crl) {
		this.crlValues.add(crl);
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public List getCRLValues() {
		return this.crlValues;
	}

	public List getOCSPValues() {
		return this.ocspValues;
	}

	@Override
	public void decodeElement(final Node node) {
		this.element = node;

		// Clearing first lets the size checks below accept only the first CRLValues and first
		// OCSPValues child; later ones are ignored.
		this.crlValues.clear();
		this.ocspValues.clear();

		final NamedNodeMap namedNodeMap = node.getAttributes();
		if (namedNodeMap != null && namedNodeMap.getLength() > 0) {
			// The id is read from a single attribute looked up by its decoded name; other
			// attributes are ignored.
			final Node attr = namedNodeMap.getNamedItem(StringDecoder.StringTable.decode(90289));
			if (attr != null) {
				this.id = attr.getNodeValue();
			}
		}

		final NodeList nodes = node.getChildNodes();
		final int len = nodes.getLength();
		Node nd;
		XadesElement xadesElement;
		for (int i = 0; i < len; i++) {
			nd = nodes.item(i);
			xadesElement = this.getProperty(nd, nd.getNodeName());
			if (xadesElement != null) {
				if (xadesElement.getElementType().equals(CRLValues.Type) && this.crlValues.size() == 0) {
					// The field is replaced by the list getCRLs returns, not filled from it.
					this.crlValues = ((CRLValues) xadesElement).getCRLs();
				} else if (xadesElement.getElementType().equals(OCSPValues.Type) && this.ocspValues.size() == 0) {
					this.ocspValues = ((OCSPValues) xadesElement).getOCSPs();
				} else {
					continue;
				}
			} else {
				continue;
			}
		}
	}

	@Override
	public Node appendElement(final Node parent) {
		try {
			Document doc = parent.getOwnerDocument();
			if (doc == null) {
				doc = (Document) parent;
			}

			final Element xadesElement = XadesElement.createElementInXadesSpace(doc, this);

			// An empty id is treated like a missing one, and no attribute is written.
			if (this.id != null && !this.id.equals("")) {
				xadesElement.setAttribute(StringDecoder.StringTable.decode(90289), this.id);
			}

			// Empty lists produce no child, so an object without values yields an empty container
			// element.
			if (this.crlValues != null && this.crlValues.size() > 0) {
				final CRLValues auxCRLValues = new CRLValues();
				for (int i = 0; i < this.crlValues.size(); i++) {
					auxCRLValues.addCRL((X509CRLImpl) this.crlValues.get(i));
				}
				auxCRLValues.appendElement(xadesElement);
			}

			if (this.ocspValues != null && this.ocspValues.size() > 0) {
				final OCSPValues auxOCSPValues = new OCSPValues();
				for (int i = 0; i < this.ocspValues.size(); i++) {
					auxOCSPValues.addOCSP((OCSPResponse) this.ocspValues.get(i));
				}
				auxOCSPValues.appendElement(xadesElement);
			}

			parent.appendChild(xadesElement);

			this.element = xadesElement;

			return xadesElement;
		} catch (final Exception e) {
			// Any failure, such as a failed cast, is reported as a null return.
			return null;
		}
	}

	@Override
	public String getElementType() {
		return RevocationValues.Type;
	}

	public void addOCSPResponse(final OCSPResponse ocspResponse) {
		this.ocspValues.add(ocspResponse);
	}

	/**
	 * Scans the CRLs in list order and stops at the first one the reference identifies; only that
	 * CRL goes into the collector. Returns false, leaving the collector unchanged, when the list
	 * is empty or nothing matches.
	 */
	public boolean containsAllReferences(final CRLRef crlRef, final RevocationInformations revocationInformations)
			throws NoSuchAlgorithmException, CRLException {
		if (this.crlValues != null && this.crlValues.size() > 0) {
			for (int i = 0; i < this.crlValues.size(); i++) {
				if (crlRef.identify((X509CRLImpl) this.crlValues.get(i))) {
					revocationInformations.addCrl((X509CRLImpl) this.crlValues.get(i));
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same first-match search for OCSP responses: with three responses where the second
	 * matches, only the second is added and the third is never checked.
	 */
	public boolean containsAllReferences(final OCSPRef ocspRef, final RevocationInformations omcpRevocationInformations) {
		if (this.ocspValues != null && this.ocspValues.size() > 0) {
			for (int i = 0; i < this.ocspValues.size(); i++) {
				if (ocspRef.identify((OCSPResponse) this.ocspValues.get(i))) {
					omcpRevocationInformations.addOcsp((OCSPResponse) this.ocspValues.get(i));
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when either list has at least one entry.
	 */
	public boolean hasValues() {
		return (this.crlValues.size() > 0 || this.ocspValues.size() > 0);
	}
}
