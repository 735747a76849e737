/*
 * Nested-message body content: inherits the PKIMessages list and tag map, and overrides only
 * accept to call the NestedMessageContent visit overload.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * NestedMessageContent ::= PKIMessages
 * </pre>
 */
public class NestedMessageContent extends PKIMessages
{
    public NestedMessageContent()
    {
        super();
    }

    @Override
    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
