/*
 * Carries a time stamp as an opaque string that forms the text content of a XAdES element.
 * decodeElement reads the value of the first child and appendElement writes the string back
 * unchanged, so it round-trips without any parsing.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLTimeStamp extends XadesElement
{
	public static String Type = StringTable.INSTANCE.get(89152);
	
    private String timeStamp;
    
    public XMLTimeStamp() {
		super(StringTable.INSTANCE.get(89165),StringTable.INSTANCE.get(89199));
	}
    
    public XMLTimeStamp(String ts)
    {
        super(StringTable.INSTANCE.get(89165),StringTable.INSTANCE.get(89199));
        this.timeStamp = ts;
    }
    
    public String getTimeStamp()
    {
    	return this.timeStamp;
    }
	
    @Override
    public void decodeElement(Node element)
    {
		super.element = element;
		// Needs a first child node, and an empty element throws NullPointerException. If the first
		// child is an element rather than text, its node value is null.
		this.timeStamp = element.getFirstChild().getNodeValue();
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
    		
    		// The string is written as given; a failure inside the try returns null and leaves
    		// super.element unchanged.
    		element.appendChild(document.createTextNode(this.timeStamp));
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
