package br.com.jalvalor.pkix.ocsp.asn1;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * UnknownInfo ::= NULL -- this can be replaced with an enumeration
 * </pre>
 */
public class UnknownInfo extends ASN1Null {

    public UnknownInfo() {
        super();
    }

    /**
     * Dispatches to the OCSPVisitor overload for UnknownInfo, which carries no value.
     */
    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
