/*
 * Holds a list of DocumentationReference children that is read from and written to a DOM node in
 * the XAdES namespace. Decoding rebuilds the list from the node's element children. Appending
 * creates a new element, appends each reference to it in insertion order, attaches it to the
 * parent and records it as this object's node.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumentationReferences extends XadesElement {
		
	public static String Type = I.I_2.I(104609);
	private ArrayList references = new ArrayList();
	
	public DocumentationReferences(){
		super(I.I_2.I(103933), I.I_2.I(89199));
	}
	
	public void addReference(DocumentationReference reference){
		references.add(reference);
	}
	
	/**
	 * Returns a new array each call; an empty list gives a zero-length array.
	 */
	public DocumentationReference[] getDocumentationReferenceList(){
		return (DocumentationReference[]) references
				.toArray(new DocumentationReference[0]);
	}
	
	/**
	 * Replaces any previously held references, so decoding twice never accumulates entries. Every
	 * child element is decoded as a reference; other child nodes such as whitespace text are skipped.
	 */
	public void decodeElement(Node node) {
		this.element = node;
		
		references = new ArrayList();
		NodeList nodes = node.getChildNodes();
		int len = nodes.getLength();
		for(int i=0; i<len; i++){
			Node refNode = nodes.item(i);
			if (refNode.getNodeType() != Node.ELEMENT_NODE)
				continue;
			DocumentationReference ref = new DocumentationReference();
			ref.decodeElement(refNode);
			references.add(ref);
		}
	}
	
	public Node appendElement(Node parent) {
		try {
			Document doc = parent.getOwnerDocument();
			// A Document parent has no owner document, so the parent itself is used; any failure
			// in building the element is caught below and turns into a null return.
			if (doc == null)
				doc = (Document) parent;			
			
			Element prop = XadesElement.createElementInXadesSpace(doc, this);
			
			// References are written as children before the new element is attached to the parent,
			// in the order they were added.
			for(int i=0; i<references.size(); i++){
				DocumentationReference ref = (DocumentationReference)references.get(i);
				ref.appendElement(prop);
			}
			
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
