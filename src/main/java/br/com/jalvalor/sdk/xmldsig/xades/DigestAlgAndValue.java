/*
 * Pairs a DigestMethod and a DigestValue under one element. The two-argument constructor builds
 * both from an algorithm name and raw digest bytes. Decoding fills them from the children
 * getProperty recognises, and appending writes the method before the value, then attaches the
 * container to the parent.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DigestAlgAndValue extends XadesElement {

	public static final String DEFAULT_MESSAGE_DIGEST = "http://www.w3.org/2000/09/xmldsig#sha1";
	public static final String Type = "DigestAlgAndValue";
	
	private DigestMethod digestMethod;
	private DigestValue digestValue;

	public DigestAlgAndValue() {
		super(StringTable.INSTANCE.decode(103933), StringTable.INSTANCE.decode(89199));
	}


	public DigestAlgAndValue(String method, byte[] digest) {
		super(StringTable.INSTANCE.decode(103933), StringTable.INSTANCE.decode(89199));
		this.digestMethod = new DigestMethod(method);
		// The method name is passed to DigestMethod, which normalises it through its lookup table,
		// while the digest bytes are kept as given.
		this.digestValue = new DigestValue(digest);
	}

	/**
	 * Both getters read through the parts directly, so they need a decode or the two-argument
	 * constructor first.
	 */
	public String getDigestMethod() {
		return digestMethod.getAlgorithm();
	}
	
	public byte[] getDigestValue() {
		return digestValue.getDigestValue();
	}
		
	/**
	 * Children of other types are ignored, and a repeated type keeps the later child.
	 */
	public void decodeElement(Node root) {
		this.element = root;		
		
		NodeList p = root.getChildNodes();
		int sz = p.getLength();
		
		for (int i=0;i<sz;i++) {
			Node child = p.item(i);
			
			XadesElement retEl = getProperty(child, child.getNodeName());
			if (retEl!=null) {
				if (retEl.getElementType().equals(DigestMethod.Type))
					digestMethod = (DigestMethod)retEl;
				else 
				if (retEl.getElementType().equals(DigestValue.Type))
					digestValue = (DigestValue)retEl;
			}
		}		
	}

	public Node appendElement(Node rootNode) {
		try {
		    Document doc = rootNode.getOwnerDocument();
	 	    if (doc == null) doc = (Document)rootNode;	
	 	    Element root = createElementInXadesSpace(doc,this);		    
		    
  		    // If either part is unset, the resulting exception is caught, its stack trace printed,
  		    // and null returned.
  		    digestMethod.appendElement(root);
		    
  		    digestValue.appendElement(root);		   			    
			    
		    
		    rootNode.appendChild(root);
		    this.element = root;
		    return root;
			    
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public String getElementType() {
		return StringTable.INSTANCE.decode(102103);		 
	}


}
