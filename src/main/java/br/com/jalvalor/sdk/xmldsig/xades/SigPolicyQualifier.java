/*
 * Holds one signature policy qualifier carrying at most one SPURI and converts it to and from a
 * DOM element. decodeElement finds the SPURI child by name instead of through getProperty, and
 * appendElement writes it back when present.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SigPolicyQualifier extends XadesElement {

	public static String Type = StringDecoder.StringTable.decode(104307);

	private SPURI spUri;

	public SigPolicyQualifier() {
		super(StringDecoder.StringTable.decode(103933), StringDecoder.StringTable.decode(89199));

	}

	public SigPolicyQualifier(final String uri) {
		super(StringDecoder.StringTable.decode(103933), StringDecoder.StringTable.decode(89199));

		this.spUri = new SPURI(uri);
	}

	public SPURI getSPURI() {
		return this.spUri;
	}

	@Override
	public void decodeElement(final Node node) {
		this.element = node;

		final NodeList nodes = node.getChildNodes();
		final int len = nodes.getLength();
		Node nd, aux;
		for (int i = 0; i < len; i++) {
			nd = nodes.item(i);
			// A child matches when its name ends with the same decoded string as SPURI.Type, so
			// any namespace prefix passes; a later match replaces an earlier one.
			if (nd.getNodeName().endsWith(StringDecoder.StringTable.decode(104281))) {
				// Only the first child's text is taken; an empty SPURI element leaves aux null,
				// and the getNodeValue call fails.
				aux = nd.getFirstChild();
				this.spUri = new SPURI(aux.getNodeValue());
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

			// A qualifier without a URI yields an empty element.
			if (this.spUri != null) {
				this.spUri.appendElement(xadesElement);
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
		return SigPolicyQualifier.Type;
	}

}
