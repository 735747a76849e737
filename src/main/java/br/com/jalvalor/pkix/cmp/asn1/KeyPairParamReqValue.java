/*
 * OBJECT IDENTIFIER typed as KeyPairParamReqValue; accept calls the PKIXCMPVisitor overload for
 * this type.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * KeyPairParamReqValue ::= OBJECT IDENTIFIER
 * </pre>
 */
public class KeyPairParamReqValue extends ASN1ObjectIdentifier
{
    public KeyPairParamReqValue()
    {
        super();
    }

    /**
     * Takes the identifier in dotted-decimal text, such as "1.2.3", passed unchanged to the
     * superclass.
     */
    public KeyPairParamReqValue(String dottedDecimal)
    {
        super(dottedDecimal);
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
