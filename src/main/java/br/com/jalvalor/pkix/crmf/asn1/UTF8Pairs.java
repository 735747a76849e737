/*
 * UTF8String node for UTF8Pairs. It adds nothing but an accept overload, so PKIXCRMFVisitor sees
 * it through visit(UTF8Pairs) and not as a plain UTF8String.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * UTF8Pairs ::= UTF8String
 * </pre>
 */
public class UTF8Pairs extends ASN1UTF8String
{
    public UTF8Pairs()
    {
        super();
    }

    public UTF8Pairs(String text)
    {
        super(text);
    }

    public void accept(PKIXCRMFVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
