/*
 * General-response body content with the same InfoTypeAndValue list as GeneralInfo; only accept
 * differs, calling the GenRepContent visit overload.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * GenRepContent ::= SEQUENCE OF InfoTypeAndValue
 * </pre>
 */
public class GenRepContent extends GeneralInfo
{
    public GenRepContent()
    {
        super();
    }

    @Override
    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
