/*
 * AlgorithmIdentifier subtype whose accept routes to the CMP visitor's PreferredSymmAlgValue
 * overload, with fields and coding inherited unchanged.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * <pre>
 * PreferredSymmAlgValue ::= AlgorithmIdentifier
 * </pre>
 */
public class PreferredSymmAlgValue extends AlgorithmIdentifier
{
    public PreferredSymmAlgValue()
    {
        super();
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
