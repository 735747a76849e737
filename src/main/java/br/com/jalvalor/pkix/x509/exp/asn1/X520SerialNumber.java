/*
 * Printable-string value typed as a serial number, so a PKIX1Explicit88Visitor can handle it
 * separately.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.VisitorException;

public class X520SerialNumber extends ASN1PrintableString
{
	
	
	/**
	 * Passes itself, so the visitor receives this subtype rather than a plain printable string.
	 */
	public void accept( PKIX1Explicit88Visitor visitor) throws VisitorException 
	{
		visitor.visit(this);
	}

	public X520SerialNumber()
	{
		super();
	}
	
	public X520SerialNumber(String value)
	{
		super(value);
	}
	

}
