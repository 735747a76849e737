/*
 * Element holding a single URI attribute that names a data object, read from and written to a DOM
 * node in the XAdES namespace.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HashDataInfo extends XadesElement {
	
	public static String Type = I.I_2.I(103291); 
	
	private String uri;

	public HashDataInfo() {
		super(I.I_2.I(89165), I.I_2.I(89199));
	}

	public HashDataInfo(String uri) {
		super(I.I_2.I(89165), I.I_2.I(89199));
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}
	
	public void decodeElement(Node node) {
		this.element = node;
		// The attribute is required: if it is missing, getNamedItem returns null and this line
		// throws.
		uri = node.getAttributes().getNamedItem(I.I_2.I(90281)).getNodeValue();
	}
	
	public Node appendElement(Node parent) {
		try {
			Document doc = parent.getOwnerDocument();
			if (doc == null)
				doc = (Document) parent;			
			
			Element prop = XadesElement.createElementInXadesSpace(doc, this);
			
			// The same attribute name as decodeElement reads, so an appended element decodes back
			// to the same URI.
			prop.setAttribute(I.I_2.I(90281), uri);
			
			parent.appendChild(prop);
			this.element = prop;
			return prop;
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public String getElementType() {
		return Type;
	}

}
