/*
 * CMPCertificate typed as OOBCert; it adds no data and overrides accept to call the OOBCert visit
 * overload.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * OOBCert ::= CMPCertificate
 * </pre>
 */
public class OOBCert extends CMPCertificate
{
    public OOBCert()
    {
        super();
    }

    @Override
    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
