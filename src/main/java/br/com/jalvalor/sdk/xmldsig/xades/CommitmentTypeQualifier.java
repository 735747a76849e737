/*
 * Holds one qualifier string and maps it to and from a single XAdES-namespace element whose only
 * content is a text node. decodeElement reads the first child's value and remembers the parsed
 * node, while appendElement builds a new element, attaches it to the given parent and remembers
 * that element instead.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class CommitmentTypeQualifier extends XadesElement {
	
	public static String Type = StringTable.INSTANCE.decode(103391);
	
	private String qualifier;
	
	public CommitmentTypeQualifier() {
		super(StringTable.INSTANCE.decode(89165), StringTable.INSTANCE.decode(89199));
	}

	public CommitmentTypeQualifier(String qualifier) {
		super(StringTable.INSTANCE.decode(89165), StringTable.INSTANCE.decode(89199));
		
		this.qualifier = qualifier;
	}

	public String getQualifier() {
		return qualifier;
	}

	/**
	 * Reads only the first child, so the element needs at least one child node, and text split
	 * over several nodes keeps only its first piece.
	 */
	public void decodeElement(Node root) {
		this.element = root;
		this.qualifier = root.getFirstChild().getNodeValue();
	}

	public Node appendElement(Node rootNode) {
		 try {
			    Document doc = rootNode.getOwnerDocument();
 	    	    // A Document has no owner document, so getOwnerDocument returns null when the
 	    	    // parent is the document itself, and the parent is then used directly.
 	    	    if (doc == null) doc = (Document)rootNode;	
 	    	    
 	    	    Element root = createElementInXadesSpace(doc,this);

			    Text val = doc.createTextNode(qualifier);			    
			    root.appendChild(val);			    			    
			    			    
			    rootNode.appendChild(root);
			    this.element = root;
			    return root;
		 }
		 catch(Exception ex) {			 
			 return null;
		 }		
	}

	public String getElementType() {
		return Type;		 
	}
}
