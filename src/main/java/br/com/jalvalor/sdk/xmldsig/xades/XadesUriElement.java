/*
 * Wraps one URI as the text of an element in the Xades namespace. The value comes from the
 * constructor or from decodeElement, and appendElement writes it under a parent node. Both methods
 * store the DOM node they touch in the inherited element field.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import strings.StringTable;

public class XadesUriElement extends XadesElement {

	static public String Type = StringTable.get(89744);
	private String uri;
	
	protected XadesUriElement() {
		super(StringTable.get(89165), StringTable.get(89199));		
	}
	
	public XadesUriElement(String uri) {
		super(StringTable.get(89165), StringTable.get(89199));
		this.uri = uri;
	}
	
	public String getURI() {
		return uri;
	}
	
	public void decodeElement(Node e) {
		element = e;
		uri = e.getFirstChild().getNodeValue();
	}

	public Node appendElement(Node e) {
		try	{
			Document doc = e.getOwnerDocument();
			// getOwnerDocument is null when e is itself a Document, so e is then used directly as
			// the document.
			if (doc == null) 
				doc = (Document)e;
			Element el = XadesElement.createElementInXadesSpace(doc, this);
			el.appendChild(doc.createTextNode(uri));
			e.appendChild(el);
			element = el;
			return el;
		}
		catch (Exception e1) {}
		return null;
	}

	public String getElementType() {
		return Type;
	}

	
}
