/*
 * Wraps a single URI string as an element whose only content is a text node. decodeElement reads
 * the text of the node's first child, and appendElement writes the stored URI back as the text
 * child of a new element attached to parent.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SPURI extends XadesElement {

	public static String Type = StringDecoder.StringTable.decode(104281);

	private String uri;

	public SPURI() {

		super(StringDecoder.StringTable.decode(103933), StringDecoder.StringTable.decode(89199));
	}

	public SPURI(final String uri) {
		super(StringDecoder.StringTable.decode(103933), StringDecoder.StringTable.decode(89199));

		this.uri = uri;
	}

	public String getURI() {
		return this.uri;
	}

	@Override
	public void decodeElement(final Node node) {
		this.element = node;

		// Requires the node to have a first child, since getFirstChild returns null for an empty
		// element. Only the first child is read, so text split across several nodes is cut short.
		this.uri = node.getFirstChild().getNodeValue();
	}

	@Override
	public Node appendElement(final Node parent) {
		try {
			Document doc = parent.getOwnerDocument();
			if (doc == null) {
				doc = (Document) parent;
			}

			final Element xadesElement = XadesElement.createElementInXadesSpace(doc, this);
			xadesElement.appendChild(doc.createTextNode(this.uri));

			parent.appendChild(xadesElement);

			this.element = xadesElement;

			return xadesElement;
		} catch (final Exception e) {
			// Failures are reported as a null return.
			return null;
		}
	}

	@Override
	public String getElementType() {
		return SPURI.Type;
	}

}
