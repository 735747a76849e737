/*
 * Groups optional certificate values and revocation values, plus a URI read from an attribute,
 * under one element. Decoding reads the attribute if present and types each child through
 * getProperty. Appending writes certificate values before revocation values, skipping absent ones,
 * then attaches the element; it writes only these children, not the URI.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ValidationData extends XadesElement {

	public static String Type = StringTable.INSTANCE.decode(89859);
	
	private CertificateValues certificateValues;
	private RevocationValues revocationValues;
	private String uri;	
	
	public ValidationData() {
		super(StringTable.INSTANCE.decode(89883), StringTable.INSTANCE.decode(89917));
	}
	
	public CertificateValues getCertValues() {
		return certificateValues;		
	}
	
	public void setCertValues(CertificateValues certValues) {
		this.certificateValues = certValues;
	}
	
	public RevocationValues getRevValues() {
		return revocationValues;		
	}
	
	public void setRevValues(RevocationValues revValues) {
		this.revocationValues= revValues;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}	

	public String getUri() {
		return uri;
	}

	public void decodeElement(Node root) {
		this.element = root;
		
		// An absent attribute leaves uri as set by setUri or an earlier decode.
		Node self = root.getAttributes().getNamedItem(StringTable.INSTANCE.decode(8565));
		if (self!=null) {
			String v = self.getNodeValue();
			if (v!=null)
				uri = v;
		}		
				
		NodeList p = root.getChildNodes();
		int sz = p.getLength();
		
		for (int i=0;i<sz;i++) {
			Node child = p.item(i);
			// Children of other types are ignored, and a repeated type keeps the later child.
			XadesElement retEl = getProperty(child, child.getNodeName());
			if (retEl!=null) {
				if (retEl.getElementType().equals(CertificateValues.Type))
					certificateValues = (CertificateValues)retEl;
				else 
				if (retEl.getElementType().equals(RevocationValues.Type))
					revocationValues = (RevocationValues)retEl;
						
			}
		}
		
	}

	public Node appendElement(Node rootNode) {
		 try {
			    Document doc = rootNode.getOwnerDocument();
	    	    if (doc == null) doc = (Document)rootNode;	
	    	    
	    	    Element el = createElementInXadesSpace(doc,this);

				// The output order is fixed: certificate values, then revocation values.
				if (certificateValues!=null)
					certificateValues.appendElement(el);
				
				if (revocationValues!=null)
					revocationValues.appendElement(el);
								    
			    rootNode.appendChild(el);
			    this.element = el;
			    return el;
		 }
		 catch(Exception ex) {
			 // Any failure returns null, and the parent stays untouched because appendChild comes
			 // last.
			 return null;
		 }
	}

	public String getElementType() {
		return Type;		 
	}
}
