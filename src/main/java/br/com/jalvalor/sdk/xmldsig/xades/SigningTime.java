/*
 * Carries one signing instant as a Date and converts it to and from the text content of a XAdES
 * element. appendElement formats the instant by joining the date and time patterns with a
 * separator and then adding a zone offset, which is reshaped from the five characters of the zone
 * pattern. decodeElement parses the text back with DatatypeConverter.parseDateTime. Each instance
 * has its own SimpleDateFormat fields.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SigningTime extends XadesElement
{
	public static String Type = StringTable.INSTANCE.get(104562);
	
    /**
     * Null after the no-argument constructor until decodeElement runs; formatting a null date
     * throws, and appendElement turns that into a null return.
     */
    private Date signingTime;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable.INSTANCE.get(102034));
    private SimpleDateFormat timeFormat = new SimpleDateFormat(StringTable.INSTANCE.get(102045));
    private SimpleDateFormat zoneFormat = new SimpleDateFormat(StringTable.INSTANCE.get(102054));
    private SimpleDateFormat timestampFormat = new SimpleDateFormat(StringTable.INSTANCE.get(102060));
    
    public SigningTime() {
		super(StringTable.INSTANCE.get(103933),StringTable.INSTANCE.get(89199));
	}
    
	public SigningTime(Date signingTime)
	{
		super(StringTable.INSTANCE.get(103933),StringTable.INSTANCE.get(89199));
		this.signingTime = signingTime;
	}
	
	public Date getSigningTime()
	{
		return signingTime;
	}
	
    @Override
    public void decodeElement(Node element)
    {
		super.element = element;
		// Needs a first child node, and an empty element throws NullPointerException here. Text
		// that parseDateTime cannot read throws IllegalArgumentException.
		String strTime = element.getFirstChild().getNodeValue();
		signingTime = parseSigningTime(strTime);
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
    		
    		element.appendChild(document.createTextNode(formatSigningTime(signingTime)));
    		parentNode.appendChild(element);
    		super.element = element;
        		    	
        	} catch (Exception ignore) {		
        		element = null;
        	}
        	return element;
    }
    
    private String formatSigningTime(Date signingTime)
    {
    	String date = dateFormat.format(signingTime);
    	String time = timeFormat.format(signingTime);

		String zone = zoneFormat.format(signingTime);
		
		// A separator string from StringTable joins the date part and the time part.
		String ret = date + StringTable.INSTANCE.get(-24874) + time;

		ret += formatZoneOffset(zone);

		return ret;
    }
    
    private String formatZoneOffset(String zone)
    {
    	// Needs at least five characters and throws StringIndexOutOfBoundsException on a shorter
    	// string. For a zone string such as +0100, this gives +01, the separator, then 00.
    	return zone.substring(0, 3) + StringTable.INSTANCE.get(1359) + zone.substring(3, 5);
    }
    
    private Date parseSigningTime(String strDate)
    {
		// The returned Calendar keeps the offset from the text, and getTime turns it into an
		// absolute instant.
		Calendar cal = DatatypeConverter.parseDateTime(strDate);
		return cal.getTime();
    }
    
	@Override
	public String getElementType() {
		return Type;
	}
}
