/*
 * Adds visitor dispatch to a CMPCertificate, so a PKIXCMPVisitor can handle it through its own
 * visit overload.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class CAProtEncCertValue extends CMPCertificate
{
    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
