/*
 * Holds an ordered, mixed list of unsigned signature properties and maps it to and from a XAdES
 * element. decodeElement rebuilds the list from the child nodes and tells getProperty whether each
 * child is an element in one namespace taken from StringTable. appendElement asks each stored
 * property, in list order, to write itself under the new element. Callers add properties through
 * addProperty or through getProperties, which returns the list itself.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UnsignedSignatureProperties extends XadesElement
{
	public static String Type = StringTable.INSTANCE.get(104234);
	
	/** list of <code>XadesElement</code> */
    private List properties = new ArrayList();
    
    public UnsignedSignatureProperties() {
    	super(StringTable.INSTANCE.get(103933), StringTable.INSTANCE.get(89199));
    }
    
    public void addProperty(XadesElement prop){
    	this.properties.add(prop);
    }
   
    /**
     * @return List of XadesElements
     */
    public List getProperties(){
    	return this.properties;
    }
        
    @Override
    public void decodeElement(Node element)
    {
		super.element = element;
		XadesElement prop;
		// Decoding discards properties added before.
		properties = new ArrayList();
		NodeList nodeList = element.getChildNodes();
		Node nd;
		int listLength = nodeList.getLength();
		for(int i = 0; i < listLength; i++) {
			nd = nodeList.item(i);
			String nodeName = nd.getNodeName();
            boolean isXades = false;
            // isXades is true only for element nodes whose namespace URI equals that StringTable
            // string; text and comment nodes pass false.
            if (nd.getNodeType() == Node.ELEMENT_NODE && StringTable.INSTANCE.get(89883).equals(nd.getNamespaceURI()))
                isXades = true;
            prop = getProperty(nd, nodeName, isXades);
			// Child properties are kept in document order; null results from getProperty
			// (such as whitespace text nodes) are skipped.
			if (prop != null)
				properties.add(prop);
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
    		
    		for(int i = 0; i<properties.size(); i++){
    			XadesElement prop = (XadesElement)properties.get(i);
    			prop.appendElement(element);
    		}
    		
    		parentNode.appendChild(element);
    		super.element = element;
        		    	
    	} catch (Exception ignore) {		
    		element = null;
    	}
    	return element;
    }
	
	@Override
	public String getElementType() {
		return Type;
	}
}
