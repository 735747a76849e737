/*
 * Alias of CertRequest whose overridden accept calls visit(CertReq), so a visitor can tell this
 * field apart from a plain CertRequest.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * CertReq ::= CertRequest
 * </pre>
 */
public class CertReq extends CertRequest
{
    public CertReq()
    {
        super();
    }

    @Override
    public void accept(PKIXCRMFVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
