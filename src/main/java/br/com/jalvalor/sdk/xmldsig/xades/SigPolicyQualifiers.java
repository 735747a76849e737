/*
 * Holds an ordered list of signature policy qualifiers and converts it to and from a DOM element.
 * decodeElement replaces the list with one SigPolicyQualifier per element child, and appendElement
 * writes them back as children in list order. getQualifiers returns an array built from the list
 * at call time.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SigPolicyQualifiers extends XadesElement {

	public static String Type = StringDecoder.StringTable.decode(104287);

	/**
	 * Raw list of SigPolicyQualifier; an entry of any other type fails the casts in getQualifiers
	 * and appendElement.
	 */
	private ArrayList qualifiers = new ArrayList();

	public SigPolicyQualifiers() {
		super(StringDecoder.StringTable.decode(103933), StringDecoder.StringTable.decode(89199));
	}

	public void addQualifier(final SigPolicyQualifier qualifier) {
		this.qualifiers.add(qualifier);
	}

	public SigPolicyQualifier[] getQualifiers() {
		return (SigPolicyQualifier[]) this.qualifiers.toArray(new SigPolicyQualifier[0]);
	}

	@Override
	public void decodeElement(final Node node) {
		this.element = node;
		// A fresh list means decoding drops qualifiers added earlier instead of adding to them.
		this.qualifiers = new ArrayList();

		final NodeList nodes = node.getChildNodes();
		final int len = nodes.getLength();
		Node nd;
		SigPolicyQualifier xadesElement;
		for (int i = 0; i < len; i++) {
			nd = nodes.item(i);

			// Only element children become qualifiers; whitespace text nodes are skipped.
			if (nd.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			// Each element child is decoded as a qualifier without its name being checked.
			xadesElement = new SigPolicyQualifier();
			xadesElement.decodeElement(nd);
			this.qualifiers.add(xadesElement);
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

			// An empty list produces an empty container element.
			for (int i = 0; i < this.qualifiers.size(); i++) {
				((SigPolicyQualifier) this.qualifiers.get(i)).appendElement(xadesElement);
			}

			parent.appendChild(xadesElement);

			this.element = xadesElement;

			return xadesElement;
		} catch (final Exception e) {
			return null;
		}
	}

	@Override
	public String getElementType() {
		return SigPolicyQualifiers.Type;
	}

}
