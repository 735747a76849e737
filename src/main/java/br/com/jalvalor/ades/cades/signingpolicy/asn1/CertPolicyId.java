/*
 * An object identifier typed as an AcceptablePolicySet element; it adds to ASN1ObjectIdentifier
 * only the routing of accept to the visitor's CertPolicyId overload.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * CertPolicyId ::= OBJECT IDENTIFIER
 * </pre>
 */
public class CertPolicyId extends ASN1ObjectIdentifier {

    /**
     * Empty identifier, used by AcceptablePolicySet as the prototype that fills its tag map.
     */
    public CertPolicyId() {
    }

    public CertPolicyId(String value) throws NumberFormatException {
        super(value);
    }

    public CertPolicyId(int[] value) {
        super(value);
    }

    public CertPolicyId(ASN1ObjectIdentifier parent, int[] arcs) {
        super(parent, arcs);
    }

    public CertPolicyId(ASN1ObjectIdentifier parent, String arcs) throws NumberFormatException {
        super(parent, arcs);
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
