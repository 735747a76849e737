package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * PrintableString-typed organizational unit name; behaviour comes from the superclass.
 */
public class OrganizationalUnitName extends ASN1PrintableString{

	public OrganizationalUnitName() {
		super();
	}

    public OrganizationalUnitName(String title) {
		super(title);
	}

	
	public void accept(PKIX1Explicit88Visitor v) throws VisitorException{ v.visit(this); } 
}
