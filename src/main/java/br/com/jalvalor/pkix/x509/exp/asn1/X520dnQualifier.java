/*
 * A PrintableString value, created empty or from a string, that dispatches itself to a
 * PKIX1Explicit88Visitor.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.VisitorException;

public class X520dnQualifier extends ASN1PrintableString
{
    public X520dnQualifier ()
    {
        super ();
    }

    public X520dnQualifier (String str)
    {
        super (str);
    }
    
    public void accept (PKIX1Explicit88Visitor visitor) throws VisitorException
    {
        // Passing this selects the overload the visitor declares for X520dnQualifier, so each
        // visitor must implement that case.
        visitor.visit (this);
    }
}
