/*
 * Marks a CMPCertificate as announcement content, so a PKIXCMPVisitor can tell it apart from other
 * certificate subclasses through a separate visit overload.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;

// CertAnnContent ::= CMPCertificate

public class CertAnnContent extends CMPCertificate
{
    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
