/*
 * ASN.1 NULL typed as ImplicitConfirmValue, holding no data; accept calls the PKIXCMPVisitor
 * overload for this type.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * ImplicitConfirmValue ::= NULL
 * </pre>
 */
public class ImplicitConfirmValue extends ASN1Null
{
    public ImplicitConfirmValue()
    {
        super();
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
