/*
 * Alias of CertId whose overridden accept calls visit(OldCertId), so visitors can tell the
 * old-certificate reference apart from other CertIds.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * OldCertId ::= CertId
 * </pre>
 */
public class OldCertId extends CertId
{
    public OldCertId()
    {
        super();
    }

    @Override
    public void accept(PKIXCRMFVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
