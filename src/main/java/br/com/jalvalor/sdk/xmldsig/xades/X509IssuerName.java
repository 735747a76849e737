/*
 * Stores a certificate issuer's distinguished name as a string and carries it as the text of an
 * element built with a different constructor string pair than most sibling elements. The
 * constructor that takes an X509Principal stores its reversed name, and getIssuerDN parses the
 * stored string back with the two-argument X509Principal constructor. decodeElement keeps the text
 * only if the one-argument X509Principal constructor accepts it.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class X509IssuerName extends XadesElement
{
	public static String Type = StringTable.INSTANCE.get(99824);

    private String issuer;
    
    protected X509IssuerName() {
		super(StringTable.INSTANCE.get(96299),StringTable.INSTANCE.get(102008));
	}
    
	protected X509IssuerName(X509Principal issuer)
	{
		super(StringTable.INSTANCE.get(96299),StringTable.INSTANCE.get(102008));
		// A null principal throws NullPointerException here.
		this.issuer = issuer.getReversedName();
	}
	
	public String getIssuer()
	{
		return this.issuer;
	}
	
	public X509Principal getIssuerDN() throws X509Exception
	{
		// Builds a new principal from the stored string on each call; an X509Exception goes to the
		// caller.
		return new X509Principal(this.issuer,true);
	}
	
    @Override
    public void decodeElement(Node element)
    {
    	if (element != null)
    	{
    		Node _node = element.getFirstChild();
    		try
    		{
    			String decodedIssuer = _node.getNodeValue();
    			// If parsing throws, the assignment below is skipped, so invalid text leaves any
    			// earlier issuer value in place.
    			new X509Principal(decodedIssuer); //check to see if it's valid.
    			this.issuer = decodedIssuer;
    		}
    		catch (X509Exception e1)
    		{
    			e1.printStackTrace();
    		}
			catch (DOMException e)
			{
				e.printStackTrace();
			}
    	}
    }
    
    @Override
    public Node appendElement(Node parentNode)
    {
    		// Exceptions reach the caller and super.element is not set; a null issuer goes
    		// straight to createTextNode.
    		Document document = parentNode.getOwnerDocument();
    		
    		if (document == null) document = (Document)parentNode;
    			
    		Element element = 
    			XadesElement.createElementInXadesSpace(document,this);

    		element.appendChild(document.createTextNode(issuer));
    		parentNode.appendChild(element);    		

    		return element;
    }
	
	@Override
	public String getElementType() {
		return Type;
	}
}
