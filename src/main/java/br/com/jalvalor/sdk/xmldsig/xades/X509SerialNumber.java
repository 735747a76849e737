/*
 * Stores a certificate serial number as a BigInteger and carries it as the decimal text of an
 * element built with the same constructor strings as X509IssuerName. decodeElement parses the
 * first child's text with new BigInteger(String), and appendElement writes the number back with
 * toString. The value therefore round-trips in base 10: 4096 is written as "4096" and read back as
 * 4096.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.math.BigInteger;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class X509SerialNumber extends XadesElement
{
	public static String Type = StringTable.INSTANCE.get(99839);

    private BigInteger serialNumber;
    
    protected X509SerialNumber() {
    	super(StringTable.INSTANCE.get(96299),StringTable.INSTANCE.get(102008));
	}
    
	protected X509SerialNumber(BigInteger serial)
	{
		super(StringTable.INSTANCE.get(96299),StringTable.INSTANCE.get(102008));
		this.serialNumber = serial;
	}
	
	public BigInteger getSerialNumber()
	{
		return this.serialNumber;
	}
	
    @Override
    public void decodeElement(Node element)
    {
    	if (element != null)
    	{
    		Node _node = element.getFirstChild();
    		try
    		{
    			// BigInteger(String) reads base 10, so text such as 0x1F, or text with surrounding
    			// whitespace, throws NumberFormatException, which this DOMException catch does not
    			// handle.
    			this.serialNumber = new BigInteger(_node.getNodeValue());
    		}
    		catch (DOMException e1)
    		{
    		}
    	}
    }
    
    @Override
    public Node appendElement(Node parentNode)
    {
    		Document document = parentNode.getOwnerDocument();
    		
    		if (document == null) document = (Document)parentNode;
    				
    		Element element = 
    			XadesElement.createElementInXadesSpace(document,this);

    		// A null serialNumber throws NullPointerException to the caller; nothing here catches
    		// it.
    		element.appendChild(document.createTextNode(serialNumber.toString()));
    		parentNode.appendChild(element);
        		    	
    		return element;
    }

	@Override
	public String getElementType() {
		return Type;
	}
}
