package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

/**
 * <pre>
 * CurrentCRLValue ::= CertificateList
 * </pre>
 */
public class CurrentCRLValue extends CertificateList
{
    public CurrentCRLValue()
    {
        super();
    }

    public void accept(PKIXCMPVisitor visitor) throws VisitorException
    {
        // This accept takes the CMP visitor, so the value is visited as a CurrentCRLValue and not
        // as a plain CertificateList.
        visitor.visit(this);
    }
}
