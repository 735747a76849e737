/*
 * Holds the start and end of the period in which a policy may be used, bound from XML by JAXB
 * through the fields, with NotBefore written before NotAfter.
 */
package br.com.jalvalor.ades.xades.lpav2.jaxb;

import javax.xml.datatype.XMLGregorianCalendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Period in which signatures under the policy may be made.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SigningPeriodType", propOrder = {"notBefore", "notAfter"})
public class SigningPeriodType {

	// Either bound stays null when its element is absent from the input, so callers must check
	// before comparing dates.
	@XmlElement(name = "NotBefore")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar notBefore;

	// Typed as xs:dateTime, so the calendar keeps the time of day and any time zone offset the XML
	// carries.
	@XmlElement(name = "NotAfter")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar notAfter;

	public XMLGregorianCalendar getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(XMLGregorianCalendar value) {
		this.notBefore = value;
	}

	public XMLGregorianCalendar getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(XMLGregorianCalendar value) {
		this.notAfter = value;
	}
}
