package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Time;

/**
 * This class implements the ASN.1 object corresponding to 'Time'
 * structure, defined in X509-Authentication-Framework:<br>
 * @see Time
 */
public class SigningTime extends Time
{

/**
 * Dispatches to the visitor's SigningTime overload rather than a Time one, since this is typed as
 * SigningTime here.
 */
public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException
{
	// The target is fixed when compiled, so subclasses that don't override accept still reach
	// visit(SigningTime).
	visitor.visit(this);
}

}
