/*
 * UTF8String node for a registration token. It adds nothing but an accept overload, so
 * PKIXCRMFVisitor sees it through visit(RegToken) and not as a plain UTF8String.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * RegToken ::= UTF8String
 * </pre>
 */
public class RegToken extends ASN1UTF8String
{
    public RegToken()
    {
        super();
    }

    public RegToken(String text)
    {
        super(text);
    }

    public void accept(PKIXCRMFVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
