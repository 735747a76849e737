/*
 * General-message body content: inherits GeneralInfo's typed InfoTypeAndValue list and shared tag
 * map, and overrides accept to call the GenMsgContent visit overload.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * GenMsgContent ::= SEQUENCE OF InfoTypeAndValue
 * </pre>
 */
public class GenMsgContent extends GeneralInfo
{
    public GenMsgContent()
    {
        super();
    }

    @Override
    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
