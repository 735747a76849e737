/*
 * Keeps an ordered list of CommitmentTypeQualifier objects and writes them as child elements of
 * one XAdES-namespace container. Decoding rebuilds the list from the element children of a parsed
 * node, each decoded by its own CommitmentTypeQualifier. Appending creates the container, lets
 * each qualifier append itself in list order, then attaches the container to the parent.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommitmentTypeQualifiers extends XadesElement {
	public static String Type = StringTable.INSTANCE.decode(103366);
	
	/**
	 * Raw list that holds only CommitmentTypeQualifier instances; getQualifiers and appendElement
	 * cast each entry back to that type.
	 */
	private ArrayList qualifiers = new ArrayList();
	
	public CommitmentTypeQualifiers() {
		super(StringTable.INSTANCE.decode(89165), StringTable.INSTANCE.decode(89199));
	}

	public void addQualifier(CommitmentTypeQualifier q) {
		qualifiers.add(q);
	}
	
	public CommitmentTypeQualifier[] getQualifiers() {
		// Each call returns a new array, so changing the returned array does not change the list.
		return (CommitmentTypeQualifier[])qualifiers.toArray(new CommitmentTypeQualifier[0]);		
	}

	public void decodeElement(Node root) {
		this.element = root;
		// The list is replaced rather than extended, so qualifiers added before decoding are
		// dropped.
		qualifiers = new ArrayList();
		NodeList p = root.getChildNodes();
		int sz = p.getLength();
		
		// Every child element becomes a qualifier; whitespace text nodes from pretty-printed
		// sources and other non-element nodes are skipped.
		for (int i=0;i<sz;i++) {
			Node node = p.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) continue;
			CommitmentTypeQualifier qualifier = new CommitmentTypeQualifier();
			qualifier.decodeElement(node);
			qualifiers.add(qualifier);			
		}
		
	}

	public Node appendElement(Node rootNode) {
		 try {
			    Document doc = rootNode.getOwnerDocument();
 	    	    if (doc == null) doc = (Document)rootNode;	
 	    	    
 	    	    Element root = createElementInXadesSpace(doc,this);

			    for (int i=0;i<qualifiers.size();i++) {
			    	CommitmentTypeQualifier qualifier = (CommitmentTypeQualifier)qualifiers.get(i);
			    	// A qualifier's null result is not checked, so the container is still written
			    	// with whatever children did get appended.
			    	qualifier.appendElement(root);
			    }
			    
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
