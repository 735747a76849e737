/*
 * Wraps at most one UnsignedSignatureProperties as the only child of a XAdES element.
 * decodeElement picks that child out by element type. appendElement writes it when it is set and
 * otherwise produces an empty element. Exceptions raised while writing turn into a null return
 * instead of reaching the caller.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UnsignedProperties extends XadesElement
{
	public static String Type = StringTable.INSTANCE.get(104262);
	
    public UnsignedProperties() {
    	super(StringTable.INSTANCE.get(103933), StringTable.INSTANCE.get(89199));
    }
    
    public void setUnsignedSignatureProperties(UnsignedSignatureProperties prop){
    	this.unsignedSignatureProperties = prop;
    }
    public UnsignedSignatureProperties getUnsignedSignatureProperties(){
    	return this.unsignedSignatureProperties;
    }
    
    @Override
    public void decodeElement(Node element)
    {
		super.element = element;
		Node nd;
		XadesElement prop;
		NodeList nodeList = element.getChildNodes();
		int listLength = nodeList.getLength();
		for(int i = 0; i < listLength; i++) {
			nd = nodeList.item(i);
			prop = getProperty(nd,nd.getNodeName());
			// When several children match, the last one is kept; when none match, a value set
			// earlier through the setter stays.
			if(prop!=null && prop.getElementType().equals(UnsignedSignatureProperties.Type)){
				unsignedSignatureProperties = (UnsignedSignatureProperties)prop;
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
    		
    		if (this.unsignedSignatureProperties != null)
    			this.unsignedSignatureProperties.appendElement(element);
    		
    		parentNode.appendChild(element);
    		super.element = element;
        		    	
    	} catch (Exception ignore) {		
    		element = null;
    	}
    	return element;
    }
	
    /** object specific */
    private UnsignedSignatureProperties unsignedSignatureProperties;

	@Override
	public String getElementType() {
		return Type;
	}
}
