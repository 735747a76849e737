/*
 * Wraps one state or province string as the text content of a XAdES element: appendElement writes
 * it and decodeElement reads it back. The constructors are protected, so instances are created
 * inside this package or by subclasses.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StateOrProvince extends XadesElement
{
	public static String Type = StringTable.INSTANCE.get(102149);
	
    private String stateOrProvince;
    
    protected StateOrProvince() {
		super(StringTable.INSTANCE.get(89165),StringTable.INSTANCE.get(89199));
	}
    
	protected StateOrProvince(String stateOrProvince)
	{
		super(StringTable.INSTANCE.get(89165),StringTable.INSTANCE.get(89199));
		this.stateOrProvince = stateOrProvince;
	}
	
	public String getStateOrProvince()
	{
		return this.stateOrProvince;
	}
	
    @Override
    public void decodeElement(Node element)
    {
    	// A null element leaves the stored value unchanged; an element with no child node fails at
    	// getNodeValue with a NullPointerException, which this catch does not cover.
    	if (element != null)
    	{
    		Node _node = element.getFirstChild();
    		try
    		{
    			stateOrProvince = _node.getNodeValue();
    		}
    		catch (DOMException e1)
    		{
    		}
    	}
    }
    
    @Override
    public Node appendElement(Node parentNode)
    {
    		// Nothing here catches exceptions, so they reach the caller, and super.element is not
    		// updated.
    		Document document = parentNode.getOwnerDocument();
    		
    		if (document == null) document = (Document)parentNode;
    				
    		Element element = 
    			XadesElement.createElementInXadesSpace(document,this);

    		element.appendChild(document.createTextNode(stateOrProvince));
    		parentNode.appendChild(element);

    		return element;
    }

	@Override
	public String getElementType() {
		return Type;
	}
}
