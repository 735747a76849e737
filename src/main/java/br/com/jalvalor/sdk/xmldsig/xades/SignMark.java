/*
 * Represents an element with no attributes or content. decodeElement only records the node, and
 * appendElement creates an empty element in the document and attaches it to parent.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SignMark extends XadesElement {

	public static String Type = StringDecoder.StringTable.decode(101966);

	public SignMark() {

		super(StringDecoder.StringTable.decode(89165), StringDecoder.StringTable.decode(89199));

	}

	@Override
	public void decodeElement(final Node node) {
		this.element = node;
	}

	@Override
	public Node appendElement(final Node parent) {
		try {
			Document doc = parent.getOwnerDocument();
			if (doc == null) {
				doc = (Document) parent;
			}

			final Element xadesElement = XadesElement.createElementInXadesSpace(doc, this);

			parent.appendChild(xadesElement);

			this.element = xadesElement;

			return xadesElement;
		} catch (final Exception e) {
			// Any failure, such as a parent that cannot take the child, is reported as a null
			// return.
			return null;
		}
	}

	@Override
	public String getElementType() {
		return SignMark.Type;
	}

}
