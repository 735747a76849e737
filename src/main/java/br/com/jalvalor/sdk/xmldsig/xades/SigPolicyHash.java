/*
 * Holds a signature policy's digest as a digest method and digest value pair and converts it to
 * and from a DOM element. The two-argument constructor wraps the algorithm and bytes in
 * DigestMethod and DigestValue objects. decodeElement picks those children out of an existing
 * node, and appendElement writes them back, method first and then value.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SigPolicyHash extends XadesElement {

	public static String Type = StringDecoder.StringTable.decode(104326);

	private DigestMethod digestMethod;
	private DigestValue digestValue;

	public SigPolicyHash() {
		super(StringDecoder.StringTable.decode(103933), StringDecoder.StringTable.decode(89199));
	}

	public SigPolicyHash(final String digestMethod, final byte[] digestValue) {
		super(StringDecoder.StringTable.decode(103933), StringDecoder.StringTable.decode(89199));

		this.digestMethod = new DigestMethod(digestMethod);
		this.digestValue = new DigestValue(digestValue);
	}

	/**
	 * Needs a method from the constructor or from decodeElement; otherwise digestMethod is null
	 * and this call throws NullPointerException.
	 */
	public String getDigestMethod() {
		return this.digestMethod.getAlgorithm();
	}

	public byte[] getDigestValue() {
		return this.digestValue.getDigestValue();
	}

	@Override
	public void decodeElement(final Node node) {
		this.element = node;

		final NodeList nodes = node.getChildNodes();
		final int len = nodes.getLength();
		Node nd;
		XadesElement xadesElement;
		for (int i = 0; i < len; i++) {
			nd = nodes.item(i);
			// Children not recognised as DigestMethod or DigestValue, text nodes included, are
			// skipped; a repeated child replaces the earlier one.
			xadesElement = this.getProperty(nd, nd.getNodeName());
			if (xadesElement != null) {
				if (xadesElement.getElementType().equals(DigestMethod.Type)) {
					this.digestMethod = (DigestMethod) xadesElement;
				} else if (xadesElement.getElementType().equals(DigestValue.Type)) {
					this.digestValue = (DigestValue) xadesElement;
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

			// If either part is null, the resulting NullPointerException is caught below, printed,
			// and null is returned.
			this.digestMethod.appendElement(xadesElement);
			this.digestValue.appendElement(xadesElement);

			parent.appendChild(xadesElement);

			this.element = xadesElement;

			return xadesElement;
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getElementType() {
		return SigPolicyHash.Type;
	}
}
