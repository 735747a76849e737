/*
 * Models a XAdES property element that holds a list of HashDataInfo children and at most one
 * time-stamp, either encapsulated or XML. Callers either fill it through the add and set methods
 * and then call appendElement, or rebuild it from a parsed DOM node with decodeElement. Both paths
 * store the DOM node in the inherited element field. When both time-stamps are set at
 * serialization time, only the encapsulated one is written.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AllDataObjectsTimeStamp extends XadesElement {

	// constants
	public static String Type = StringDecoder.INSTANCE.decode(103304);
	
	// variables
	private ArrayList hashDataInfos;  // HashDataInfo element
	private EncapsulatedTimeStamp encapsulatedTimeStamp;
	private XMLTimeStamp xmlTimeStamp;
	
	// ctors
	public AllDataObjectsTimeStamp() {
		super(StringDecoder.INSTANCE.decode(89165), StringDecoder.INSTANCE.decode(89199));
		hashDataInfos = new ArrayList();
	}
	
	// services
	public void addHashDataInfo(HashDataInfo info) {
		hashDataInfos.add(info);
	}
	
	public HashDataInfo[] getHashDataInfoList() {
		// toArray fills a new array, so changing the returned array does not change the list held
		// here.
		return (HashDataInfo[]) hashDataInfos.toArray(new HashDataInfo[] {});
	}
	
	public void setEncapsulatedTimeStamp(EncapsulatedTimeStamp encapsulatedTimeStamp) {
		this.encapsulatedTimeStamp = encapsulatedTimeStamp;
		// Setting an encapsulated time-stamp drops any XML one, but setXMLTimeStamp does not clear
		// the encapsulated one, so the encapsulated stamp still wins in appendElement.
		xmlTimeStamp = null;
	}
	
	public EncapsulatedTimeStamp getEncapsulatedTimeStamp() {
		
		return encapsulatedTimeStamp;
	}
	
	
	public void setXMLTimeStamp(XMLTimeStamp xmlTimeStamp) {
		this.xmlTimeStamp = xmlTimeStamp;
	}
	
	public XMLTimeStamp getXMLTimeStamp() {
		return xmlTimeStamp;
	}
	
	@Override
	public void decodeElement(Node node) {
		this.element = node;
		NodeList children = node.getChildNodes();
		int numberChildren = children.getLength();
		int i;
		// The list is reset so that decoding a second node does not add to the first node's
		// entries. The two time-stamp fields are not reset and keep earlier values if the new node
		// lacks them.
		this.hashDataInfos = new ArrayList();
		XadesElement elem;
		Node child;
		for (i = 0; i < numberChildren; i++) {
			child = children.item(i);
			// getProperty maps a child node to a typed XadesElement by its name; children it does
			// not map come back as null and are skipped.
			elem = this.getProperty(child, child.getNodeName());
			if (elem != null) {
				if (elem.getElementType().equals(HashDataInfo.Type)) {
					this.hashDataInfos.add(elem);
				}
				else {
					if (elem.getElementType().equals(XMLTimeStamp.Type)) {
						this.xmlTimeStamp = (XMLTimeStamp)elem;
					}
					else if (elem.getElementType().equals(StringDecoder.INSTANCE.decode(103096))) {
						this.encapsulatedTimeStamp = (EncapsulatedTimeStamp)elem;
					}
				}
			}
		}
	}

	@Override
	public Node appendElement(Node node) {
		try {
			Document document = node.getOwnerDocument();
			// A Document has no owner document, so a null here means the given node is itself the
			// document to create elements in.
			if (document == null)
				document = (Document) node;
			Element element = XadesElement.createElementInXadesSpace(document, this);
			
			if (hashDataInfos != null && hashDataInfos.size() > 0) {
				for (int i = 0; i < hashDataInfos.size(); i++) {
					HashDataInfo h = (HashDataInfo)hashDataInfos.get(i);
					h.appendElement(element);
				}
			}
			
			// The encapsulated time-stamp takes precedence; the XML one is written only when no
			// encapsulated stamp is set.
			if (encapsulatedTimeStamp != null) {
				encapsulatedTimeStamp.appendElement(element);
			}
			else {
				if (xmlTimeStamp != null) {
					xmlTimeStamp.appendElement(element);
				}
			}
			
			// The new element is attached only after all its children were added, so an exception
			// above returns null and leaves node unchanged.
			node.appendChild(element);
			this.element = element;
			return element;
		}
		catch (Exception ex) {
			return null;
		}
	}

	@Override
	public String getElementType() {
		return Type;
	}
}
