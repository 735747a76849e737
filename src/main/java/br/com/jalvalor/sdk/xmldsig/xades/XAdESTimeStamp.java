/*
 * Abstract base for time-stamp properties that hold Include references, a canonicalization method
 * and exactly one EncapsulatedTimeStamp token. Subclasses decide what gets time-stamped through
 * the abstract groupDataToBeTimeStamped, and they can use the protected overload to canonicalize
 * DOM nodes and join them with raw byte arrays in list order. decodeElement fills the includes,
 * the algorithm and the token from child nodes and requires exactly one token. appendElement
 * refuses to run without a token, then writes the includes, the method and finally the token.
 * getToken exposes the token through ITimeStamping.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;
import br.com.jalvalor.xml.security.c14n.Canonicalizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XAdESTimeStamp extends XadesElement implements ITimeStamping
{
    /**
     * Subclasses return the exact bytes to be time-stamped for the given signer, usually by
     * building a list for the overload below.
     */
    public abstract byte[] groupDataToBeTimeStamped(XMLSignerInformation signerInfo) throws PolicyBaseSigningException;

    protected byte[] groupDataToBeTimeStamped(ArrayList list) throws PolicyBaseSigningException
    {
        // Null or empty input is rejected before any canonicalizer is created.
        if (list == null || list.size() == 0)
            throw new IllegalArgumentException(StringTable.INSTANCE.get(102840));

        Canonicalizer c14n;
        ByteArrayOutputStream bOut;
        try
        {
            bOut = new ByteArrayOutputStream(2048);
            // Uses whatever algorithm canonicalizationMethod holds at call time, so a
            // setCanonicalizationMethod call must come before this one to take effect.
            c14n = Canonicalizer.getInstance(this.canonicalizationMethod);
            byte[] byteArrBrut;
            for (Object o: list)
            {
                byteArrBrut = null;
                // Each item is added to the same stream in list order: a Node adds its canonical
                // form and a byte[] is copied as it is. For example, a Node followed by a 32-byte
                // array gives the node's canonical bytes followed by those 32 bytes.
                if (o instanceof Node)
                    byteArrBrut = c14n.canonicalizeSubtree((Node) o);
                else if (o instanceof byte[])
                    byteArrBrut = (byte[]) o;
                else
                    throw new IllegalArgumentException(StringTable.INSTANCE.get(102881)+ o.getClass().getName() + StringTable.INSTANCE.get(33));

                try {
                    bOut.write(byteArrBrut);
                } catch (IOException e) {

                }
            }

        }
        catch (Exception e)
        {
            throw new PolicyBaseSigningException(e);
        }

        return bOut.toByteArray();
    }
    
    /**
     * The single token; decodeElement and appendElement both throw when it is still null at their
     * checks.
     */
    private EncapsulatedTimeStamp timeStamping;
    /**
     * Returned by getElementType, so each subclass supplies the type string that parent elements
     * sort on.
     */
    private String elementType;
	private String canonicalizationMethod;
    /**
     * Include entries in insertion order. The constructors create the list and decodeElement never
     * resets it, so decoding into an instance that is already in use appends to the entries it
     * has.
     */
    private List includes;

    @Override
    public void decodeElement(Node element)
    {
		super.element = element;
		NodeList nodeList = element.getChildNodes();
		XadesElement prop;
		int listLength = nodeList.getLength();
		// Counts CanonicalizationMethod children so that a second one throws.
		int canonicalSet = 0;
		for(int i = 0; i < listLength; i++) {
			Node nd = nodeList.item(i);
			prop = getProperty(nd,nd.getNodeName());
			if(prop!=null)
            {
				if (prop.getElementType().equals(StringTable.INSTANCE.get(102240)))
				{
					// Include children are recognised by a StringTable string rather than by a
					// Type field.
					this.includes.add((Include)prop);
				}
				else if (prop.getElementType().equals(CanonicalizationMethod.Type))
				{
                    if (canonicalSet > 0)
                        throw new IllegalStateException(StringTable.INSTANCE.get(103014));
                    this.canonicalizationMethod = ((CanonicalizationMethod)prop).getAlgorithm();
                    canonicalSet ++;
				}
				else if (prop.getElementType().equals(StringTable.INSTANCE.get(103096)))
                {
                    // A second token child throws. timeStamping is not cleared when decoding
                    // starts, so decoding into an instance that already holds a token also throws.
                    if (this.timeStamping != null)
                        throw new IllegalStateException(StringTable.INSTANCE.get(103118));
                    this.timeStamping = (EncapsulatedTimeStamp) prop;
                }
            }
		}
        // An element without a token child is rejected after the scan.
        if (this.timeStamping == null)
            throw new IllegalStateException(StringTable.INSTANCE.get(103199));
    }
    
    @Override
    public Node appendElement(Node parentNode)
    {
        // Checked before the try, so this exception reaches the caller instead of turning into a
        // null return.
        if (this.timeStamping == null)
	    	throw new IllegalStateException(StringTable.INSTANCE.get(102966));

    	Node element = null;
    	try {
    		Document document = parentNode.getOwnerDocument();
    		
    		if (document == null) document = (Document)parentNode;
    			
    		element = 
    			XadesElement.createElementInXadesSpace(document,this);
    		
    		Include inc;
    		for(int i = 0; i<this.includes.size(); i++){
    			inc = (Include)this.includes.get(i);
    			inc.appendElement(element);
    		}
            // Written after the includes and before the token, and left out only if the algorithm
            // was set to null.
            if (canonicalizationMethod != null)
                new CanonicalizationMethod(this.canonicalizationMethod).appendElement(element);


            this.timeStamping.appendElement(element);
    		parentNode.appendChild(element);
    		super.element = element;
    		    	
    	} catch (Exception ignore) {		
    		element = null;
    	}
    	return element;	
    }

    protected XAdESTimeStamp(String elementType, String uri, String localName)
    {
        super(uri, localName);
    	this.elementType = elementType;
        this.includes = new ArrayList();
		// Default algorithm string; getCanonicalizationMethod returns a different StringTable
		// string only when the field has been set to null.
		this.canonicalizationMethod = StringTable.INSTANCE.get(100509);
    }


    protected XAdESTimeStamp(String elementType)
    {
        // Uses the constructor string pair shared by most sibling elements; the other constructor
        // lets the subclass choose the pair.
        super(StringTable.INSTANCE.get(89165),StringTable.INSTANCE.get(89199));
    	this.elementType = elementType;
        this.includes = new ArrayList();
		this.canonicalizationMethod = StringTable.INSTANCE.get(100509);
    }

    @Override
    public String getElementType()
    {
        return this.elementType;
    }

	/**
	 * return The canonicalizationMethod of the timestamp which will be used to generate the c14nContent.
	 * @return String
	 */
	public String getCanonicalizationMethod() {
		if (this.canonicalizationMethod==null)
			return StringTable.INSTANCE.get(95429);
		return this.canonicalizationMethod;
	}

	public void setCanonicalizationMethod(String canonicalizationMethod) {
		this.canonicalizationMethod = canonicalizationMethod;
	}

    public List getIncludeList()
    {
    	return this.includes;
    }

    public EncapsulatedTimeStamp getTimeStampings()
    {
    	return this.timeStamping;
    }

    @Override
    public TSPToken getToken() throws DecodingException
    {
        if (timeStamping == null)
            throw new IllegalStateException(StringTable.INSTANCE.get(102941));

        return timeStamping.getToken();
    }

    public void setToken(TSPToken tspToken) throws TSPEncodingException
    {
        // Replaces any existing token; a TSPEncodingException from wrapping the token reaches the
        // caller.
        this.timeStamping = new EncapsulatedTimeStamp(tspToken);
    }

    public void setEncapsulatedTimeStamp(EncapsulatedTimeStamp encapsulatedTimeStamp)
    {
        this.timeStamping = encapsulatedTimeStamp;
    }

    /**
     * The URI of the time-stamped data is written as an Include entry.
     */
    public void addHashDataInfo(HashDataInfo hashDataInfo)
    {
        // Reads only the URI, once, when called; the HashDataInfo object itself is not kept.
        this.includes.add(new Include(hashDataInfo.getURI()));
    }
}
