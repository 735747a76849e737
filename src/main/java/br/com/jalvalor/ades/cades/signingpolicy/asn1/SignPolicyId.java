/*
 * OBJECT IDENTIFIER naming a signing policy. It is built from a dotted string, an arc array, or a
 * parent OID plus further arcs; the string forms may throw NumberFormatException on bad text.
 * accept dispatches to the visitor's SignPolicyId overload.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * SignPolicyId ::= OBJECT IDENTIFIER
 * </pre>
 */
public class SignPolicyId extends ASN1ObjectIdentifier {

    public SignPolicyId() {
    }

    public SignPolicyId(String value) throws NumberFormatException {
        super(value);
    }

    public SignPolicyId(int[] value) {
        super(value);
    }

    public SignPolicyId(ASN1ObjectIdentifier parent, int[] arcs) {
        super(parent, arcs);
    }

    public SignPolicyId(ASN1ObjectIdentifier parent, String arcs) throws NumberFormatException {
        super(parent, arcs);
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
