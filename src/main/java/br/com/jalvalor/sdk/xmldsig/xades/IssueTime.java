/*
 * Element holding a single date-time. It is written as date, separator, time and zone built from
 * three SimpleDateFormat patterns, and read back with DatatypeConverter.parseDateTime, which
 * accepts the XML Schema dateTime form.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class IssueTime extends XadesElement {
	public static String Type = I.I_2.I(102206);

	private Date issueTime;
	/**
	 * These formatters use the JVM's default time zone, so the written time and zone are those of
	 * that zone at issueTime.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(I.I_2.I(102034)); 
	private SimpleDateFormat timeFormat = new SimpleDateFormat(I.I_2.I(102045));
	private SimpleDateFormat timeZoneFormat = new SimpleDateFormat(I.I_2.I(102054));
	
	private SimpleDateFormat zoneOffsetFormat = new SimpleDateFormat(I.I_2.I(102060));

	public IssueTime() {
		super(I.I_2.I(89165), I.I_2.I(89199));
	}

    public IssueTime(Date time) {
        super(I.I_2.I(89165), I.I_2.I(89199));
        this.issueTime = time;
    }    

	public Date getIssueTime() {
		return issueTime;
	}
	
	public void decodeElement(Node node) {
		this.element = node;

		// The first child must be the text node; an element with no child throws here.
		issueTime = parseDate(node.getFirstChild().getNodeValue());		
	}

	public Node appendElement(Node parent) {
		try {
			Document doc = parent.getOwnerDocument();

			if (doc == null)
				doc = (Document) parent;

            Element prop = XadesElement.createElementInXadesSpace(doc, this);
			
			Text txt = doc.createTextNode(formatIssueTime(issueTime));
			
			prop.appendChild(txt);
			parent.appendChild(prop);
			this.element = prop;
			return prop;
		} catch (Exception e) {
			return null;
		}
	}
	
	private String formatIssueTime(Date issueTime){
		String date = dateFormat.format(issueTime);
		String time = timeFormat.format(issueTime);
		String zone = timeZoneFormat.format(issueTime);

		// The date, a fixed separator and the time are joined, and the zone text gets a separator
		// inserted by insertColon.
		return date+I.I_2.I(-24874)+time+insertColon(zone);
	}
	
	private String insertColon(String timeZone){
		// Keeps the first three characters, a fixed separator and characters three to four; any
		// characters after index 4 are dropped, and a string shorter than five characters throws
		// StringIndexOutOfBoundsException.
		return timeZone.substring(0,3)+I.I_2.I(1359)+timeZone.substring(3,5);
	}
	
	private Date parseDate(String dt){		
		// The parsed Calendar's zone is folded into the returned Date, which is an absolute
		// instant.
		return DatatypeConverter.parseDateTime(dt).getTime();
	}
 
	public String getElementType() {
		return Type;
	}

}
