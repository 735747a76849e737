/*
 * Holds a key as raw bytes and maps it to and from an XAdES-namespace element whose only text
 * child is the key in Base64. Its constructors are protected, so instances come from this package
 * or from subclasses. decodeElement fills the key from a parsed node, and appendElement writes it
 * under a parent node.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.misc.Base64;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class ByKey extends XadesElement {

	// constants
	public static String Type = StringDecoder.INSTANCE.decode(102143);
	
	// variables
	private byte[] key;
	
	// ctors
	protected ByKey() {
		super(StringDecoder.INSTANCE.decode(96299), StringDecoder.INSTANCE.decode(102008));
	}
	
	protected ByKey(byte[] key) {
		super(StringDecoder.INSTANCE.decode(96299), StringDecoder.INSTANCE.decode(102008));
		this.key = key;
	}
	
	// services
	public byte[] getKey() {
		return key;
	}
	
	@Override
	public void decodeElement(Node node) {
		Node textNode;
		// A null node leaves the key unchanged, and a DOMException while reading the text also
		// keeps the previous key.
		if (node != null) {
			textNode = node.getFirstChild();
			try {
				key = Base64.base64Decode(textNode.getNodeValue());
			}
			catch (DOMException d) {}
		}
	}

	@Override
	public Node appendElement(Node node) {
		Document document;
		document = node.getOwnerDocument();
		// A Document node has no owner document, so the node itself is used to create the element.
		if (document == null)
			document = (Document)node;
		Element element = createElementInXadesSpace(document, this);
		// The key bytes are written as a single Base64 text node, the form that decodeElement
		// reads back from the first child.
		Text textNode = document.createTextNode(new String(Base64.base64Encode(key)));
		element.appendChild(textNode);
		node.appendChild(element);
		return element;
	}

	@Override
	public String getElementType() {
		return Type;
	}
}
