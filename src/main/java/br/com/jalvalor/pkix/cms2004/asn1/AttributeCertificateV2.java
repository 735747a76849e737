package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.attrcert2.asn1.AttributeCertificate;

/**
 * The v2AttrCert alternative of CertificateChoices.
 * <pre>
 * AttributeCertificateV2 ::= AttributeCertificate
 * </pre>
 * The structure is the attribute certificate of the attrcert2 module; this subtype exists only so
 * visitors of this module receive it through their own visit overload.
 */
public class AttributeCertificateV2 extends AttributeCertificate {

    /**
     * Dispatches to visit(AttributeCertificateV2). Callers must hold a
     * CryptographicMessageSyntax2004Visitor to reach it.
     */
    public void accept(final CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
