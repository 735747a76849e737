/*
 * Alias of SubjectPublicKeyInfo that adds an accept overload, so CRMF visitors receive the
 * protocol encryption key through visit(ProtocolEncrKey).
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;

/**
 * <pre>
 * ProtocolEncrKey ::= SubjectPublicKeyInfo
 * </pre>
 */
public class ProtocolEncrKey extends SubjectPublicKeyInfo
{
    public ProtocolEncrKey()
    {
        super();
    }

    public void accept(PKIXCRMFVisitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
