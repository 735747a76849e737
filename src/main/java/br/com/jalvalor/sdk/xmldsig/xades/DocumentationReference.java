/*
 * Holds a URI as the text of a single element, reading it from the first child on decode and
 * writing it as a text node on append, with the node kept in element both ways.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class DocumentationReference extends XadesElement {

	public static String Type = StringTable.INSTANCE.decode(104586);

	private String uri; 
	
	public DocumentationReference() {
		super(StringTable.INSTANCE.decode(103933), StringTable.INSTANCE.decode(89199));
	}

	public DocumentationReference(String uri) {
		super(StringTable.INSTANCE.decode(103933), StringTable.INSTANCE.decode(89199));
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}

	public void decodeElement(Node root) {
		this.element = root;		
		// The element needs a child node; the URI text is stored without any check or
		// normalisation.
		this.uri = root.getFirstChild().getNodeValue();		
	}

	public Node appendElement(Node rootNode) {
		try {
			    Document doc = rootNode.getOwnerDocument();
		  	    if (doc == null) doc = (Document)rootNode;	
		  	    
		  	    Element root= createElementInXadesSpace(doc,this);

			    Text val = doc.createTextNode(uri);			    
			    root.appendChild(val);			    			    
			    			    
			    rootNode.appendChild(root);
			    this.element = root;
			    return root;
		}
		catch(Exception ex) {			 
			 // Failures return null instead of the new element.
			 return null;
		}
	}

	public String getElementType() {
		return Type;		 
	}	
}
