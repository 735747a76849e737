/*
 * Holds a distinguished name string and maps it to an XAdES-namespace element with that string as
 * its text. When built from an X509Principal it stores the principal's reversed-name form.
 * Decoding accepts the text only if it parses as an X509Principal.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class ByName extends XadesElement {

	// constants
	public static String Type = StringDecoder.INSTANCE.decode(102136);
	
	// variables
	private String name;
	
	// ctors
	protected ByName() {
		super(StringDecoder.INSTANCE.decode(96299), StringDecoder.INSTANCE.decode(102008));
	}
	
	protected ByName(X509Principal principal) {
		super(StringDecoder.INSTANCE.decode(96299), StringDecoder.INSTANCE.decode(102008));
		name = principal.getReversedName();
	}
	
	// services
	public String getName() {
		return name;
	}
	
	@Override
	public void decodeElement(Node node) {
		Node textNode;
		if (node != null) {
			textNode = node.getFirstChild();
			try {
				// The principal is built only to check the text. If parsing throws X509Exception,
				// or reading the node throws DOMException, name keeps its previous value.
				new X509Principal(textNode.getNodeValue());
				name = textNode.getNodeValue();
			}
			catch (DOMException d) {}
			catch (X509Exception f) {}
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
		Text textNode = document.createTextNode(name);
		element.appendChild(textNode);
		node.appendChild(element);
		return element;
	}

	@Override
	public String getElementType() {
		return Type;
	}
}
