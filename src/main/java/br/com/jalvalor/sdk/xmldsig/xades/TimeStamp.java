/*
 * Models a time-stamp element made of zero or more HashDataInfo children followed by one token,
 * which is either an EncapsulatedTimeStamp or an XMLTimeStamp. decodeElement resolves each child
 * through getProperty and sorts it by element type. appendElement writes the HashDataInfo entries
 * in order and then at most one token, choosing the encapsulated one when both are set.
 * setEncapsulatedTimeStamp clears the XML token, but setXMLTimeStamp leaves an encapsulated token
 * in place, and that token still wins on output.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TimeStamp extends XadesElement
{
	public static String Type = StringTable.INSTANCE.get(103250);
    
    private ArrayList   hashDataInfos = new ArrayList();
    private EncapsulatedTimeStamp encapsulatedTimeStamp;
    private XMLTimeStamp xmlTimeStamp;
	
	public TimeStamp() {
		super(StringTable.INSTANCE.get(89165),StringTable.INSTANCE.get(89199));
	}
	
	public void addHashDataInfo(HashDataInfo hash)
	{
		this.hashDataInfos.add(hash);
	}
	
	public HashDataInfo[] getHashDataInfoList()
	{
		// Returns a new array on each call, so changing the array does not change the list.
		return (HashDataInfo[])this.hashDataInfos.toArray(new HashDataInfo[]{});
	}
	
	public void setEncapsulatedTimeStamp(EncapsulatedTimeStamp encapsulatedTimeStamp)
	{
		this.encapsulatedTimeStamp = encapsulatedTimeStamp;
		// Clearing the XML form keeps only one kind of token set.
		this.xmlTimeStamp = null; 
	}
	
	public EncapsulatedTimeStamp getEncapsulatedTimeStamp()
	{
		return this.encapsulatedTimeStamp;
	}
	
	public void setXMLTimeStamp(XMLTimeStamp timeStamp)
	{
		this.xmlTimeStamp = timeStamp;
	}
	
	public XMLTimeStamp getXMLTimeStamp()
	{
		return this.xmlTimeStamp;
	}
	
    @Override
    public void decodeElement(Node element)
    {
		super.element = element;
		XadesElement prop;
		// Only the hash list is reset here; token fields set earlier stay unless the element holds
		// replacements.
		hashDataInfos = new ArrayList();
		NodeList nodeList = element.getChildNodes();
		Node nd;
		int listLength = nodeList.getLength();
		for(int i = 0; i < listLength; i++) {
			nd = nodeList.item(i);
			prop = getProperty(nd,nd.getNodeName());
			if(prop!=null) {
				// A later child of the same token type overwrites an earlier one; children of any
				// other type are ignored.
				if (prop.getElementType().equals(HashDataInfo.Type))
				{
					hashDataInfos.add(prop);
				}
				else if (prop.getElementType().equals(XMLTimeStamp.Type))
				{
					xmlTimeStamp = (XMLTimeStamp)prop;
				}
				else if (prop.getElementType().equals(StringTable.INSTANCE.get(103096)))
				{
					// Encapsulated tokens are recognised by a StringTable string rather than by a
					// Type field.
					encapsulatedTimeStamp = (EncapsulatedTimeStamp)prop;
				}
			}
		}
    }
    
    @Override
    public Node appendElement(Node parentNode)
    {
    	Node element = null;
    	try {
    		Document document = parentNode.getOwnerDocument();
    		
    		if (document == null) document = (Document)parentNode;
    			
    		element = 
    			XadesElement.createElementInXadesSpace(document,this);
    		
    		HashDataInfo dataInfo;
    		
    		if (this.hashDataInfos != null && this.hashDataInfos.size() > 0)
    		{
    			for(int i = 0; i<hashDataInfos.size(); i++){
    				dataInfo = (HashDataInfo)hashDataInfos.get(i);
    				dataInfo.appendElement(element);
    			}
    		}
    		
    		// At most one token is written: the encapsulated one if present, otherwise the XML
    		// one, otherwise none.
    		if (this.encapsulatedTimeStamp != null)
    			this.encapsulatedTimeStamp.appendElement(element);
    		else if (this.xmlTimeStamp != null)
    			this.xmlTimeStamp.appendElement(element);
    		
    		parentNode.appendChild(element);
    		super.element = element;
        		    	
        	} catch (Exception ignore) {		
        		element = null;
        	}
        	return element;
    }
	
	@Override
	public String getElementType()
	{
		return Type;
	}	
}
