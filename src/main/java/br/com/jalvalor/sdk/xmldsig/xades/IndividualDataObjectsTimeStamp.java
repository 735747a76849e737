/*
 * Groups HashDataInfo entries with one timestamp, either encapsulated or in XML form. Decoding
 * runs each child node through the inherited getProperty and sorts the results by element type.
 * Appending writes the hash data infos in list order, then at most one timestamp, preferring the
 * encapsulated one.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IndividualDataObjectsTimeStamp extends XadesElement {
	
	public static String Type = I.I_2.I(103260);
	
	/**
	 * Insertion order is kept and is the order in which appendElement writes the entries.
	 */
	private ArrayList hashDataInfos = new ArrayList();
	private EncapsulatedTimeStamp encapsulatedTimeStamp;
	private XMLTimeStamp xmlTimeStamp;
	
	public IndividualDataObjectsTimeStamp() {
		super(I.I_2.I(89165), I.I_2.I(89199));
	}
		
	public void addHashDataInfo(HashDataInfo ref){
		hashDataInfos.add(ref);
	}
	
	public HashDataInfo[] getHashDataInfoList(){
		return (HashDataInfo[])hashDataInfos.toArray(new HashDataInfo[0]);
	}

	public void setEncapsulatedTimeStamp(EncapsulatedTimeStamp ts){
		this.encapsulatedTimeStamp = ts;
		// Clearing the XML form means appendElement writes this timestamp; setXMLTimeStamp does
		// not clear this field, and appendElement writes the encapsulated one whenever it is set.
		this.xmlTimeStamp = null;
	}
	
	public EncapsulatedTimeStamp getEncapsulatedTimeStamp(){
		return encapsulatedTimeStamp;
	}
	
	public void setXMLTimeStamp(XMLTimeStamp xmlTimeStamp){
		this.xmlTimeStamp = xmlTimeStamp;
	}
	
	public XMLTimeStamp getXMLTimeStamp(){
		return xmlTimeStamp;
	}
	
	public void decodeElement(Node node) {
		this.element = node;
		
		NodeList nodes = node.getChildNodes();
		int length = nodes.getLength();

		// Only the list is reset, so a node without timestamp children keeps any timestamp already
		// held.
		hashDataInfos = new ArrayList();
		for(int i=0; i<length; i++){
			Node n = nodes.item(i);
			// Children for which getProperty yields null are skipped, as are results of any type
			// not matched below.
			XadesElement ref = this.getProperty(n, n.getNodeName());			
			if(ref != null){
				// If several timestamp children of one kind appear, the last one decoded is kept.
				if(ref.getElementType().equals(HashDataInfo.Type))
					hashDataInfos.add(ref);
				else
				if(ref.getElementType().equals(XMLTimeStamp.Type))
					this.xmlTimeStamp = (XMLTimeStamp)ref; 
				else
				if(ref.getElementType().equals(I.I_2.I(103096)))
					this.encapsulatedTimeStamp = (EncapsulatedTimeStamp)ref;
			}			
		}
	}
	
	public Node appendElement(Node parent) {
		try {
			Document doc = parent.getOwnerDocument();
			if (doc == null)
				doc = (Document) parent;			
			
			Element prop = XadesElement.createElementInXadesSpace(doc, this);
			
			//HashDataInfo
			if(hashDataInfos != null && hashDataInfos.size() > 0){
				for(int i=0; i<hashDataInfos.size(); i++){
					HashDataInfo ref = (HashDataInfo) hashDataInfos.get(i);
					ref.appendElement(prop);
				}
			}
			
			//EncapsulatedTimeStamp or XMLTimeStamp
			if(encapsulatedTimeStamp != null)
				encapsulatedTimeStamp.appendElement(prop);
			else
			if(xmlTimeStamp != null)
				xmlTimeStamp.appendElement(prop);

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
