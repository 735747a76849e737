package br.com.jalvalor.pkix.attrcert1.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * The attributes of a version 1 attribute certificate.
 * <pre>
 * Attributes ::= SEQUENCE OF Attribute
 * </pre>
 * The structure is the one of the attrcert2 module; this subtype exists only so visitors of this
 * module receive it through their own visit overload.
 */
public class Attributes extends br.com.jalvalor.pkix.attrcert2.asn1.Attributes {

	public void accept(AttributeCertificateVersion1Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
