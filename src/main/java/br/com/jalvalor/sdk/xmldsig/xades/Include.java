/*
 * Element holding a URI attribute and an optional boolean referenced-data attribute, read from and
 * written to a DOM node in the XAdES namespace.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Include extends XadesElement {

	public static final String Type = "Include";
	
	private String uri;
	/**
	 * A Boolean object gives three states: null leaves the attribute off on write, while true and
	 * false are written out.
	 */
	private Boolean referencedData;
	
	public Include() {
		super(I.I_2.I(89165), I.I_2.I(89199));
	}

	public Include(String uri) {
		super(I.I_2.I(89165), I.I_2.I(89199));
		this.uri = uri;
	}
	
	public void decodeElement(Node node) {
		this.element = node;		
		NamedNodeMap nnm = node.getAttributes();
		// The URI attribute is required; if it is absent, getNamedItem returns null and this line
		// throws.
		uri = nnm.getNamedItem(I.I_2.I(8565)).getNodeValue();
		Node refData = nnm.getNamedItem(I.I_2.I(102248));
		if(refData != null){
			// Boolean.valueOf gives true only for the text "true" in any letter case; any other
			// value decodes as false.
			referencedData = Boolean.valueOf(refData.getNodeValue());
		}
	}

	public Node appendElement(Node parent) {
		try {
			Document doc = parent.getOwnerDocument();
			if (doc == null)
				doc = (Document) parent; 
			
			Element prop = XadesElement.createElementInXadesSpace(doc, this);
			if (this.uri == null);
				
			prop.setAttribute(I.I_2.I(8565), uri);
			if(referencedData != null){
				prop.setAttribute(I.I_2.I(102248), referencedData.toString());
			}
			parent.appendChild(prop);
			this.element = prop;
			return prop;
		} catch (Exception e) {
			return null;
		}
	}	

	public String getElementType() {
		return I.I_2.I(102240);
	}

	public String getUri(){
		return uri;
	}
	
	public boolean isReferencedData(){
		//an unset value counts as false
		if(referencedData == null || referencedData == false)
			return false;
		return true;
	}

	public void setReferencedData(Boolean ref){
		referencedData = ref;
	}
}
