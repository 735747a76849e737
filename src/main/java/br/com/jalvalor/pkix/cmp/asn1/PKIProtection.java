/*
 * BIT STRING holding a message's protection value, built empty or from a byte array; accept calls
 * the PKIProtection visit overload.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * PKIProtection ::= BIT STRING
 * </pre>
 */
public class PKIProtection extends CommomBitString
{
    public PKIProtection()
    {
        super();
    }

    public PKIProtection(byte[] value)
    {
        super(value);
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
