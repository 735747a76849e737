/*
 * An object identifier typed as a CMSAttrs element, whose only addition to ASN1ObjectIdentifier is
 * routing accept to the visitor's AttrsOID overload.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * element of CMSAttrs ::= SEQUENCE OF OBJECT IDENTIFIER
 * </pre>
 */
public class AttrsOID extends ASN1ObjectIdentifier {

    /**
     * Empty identifier, used by CMSAttrs as the prototype that fills its tag map.
     */
    public AttrsOID() {
    }

    public AttrsOID(String value) throws NumberFormatException {
        super(value);
    }

    public AttrsOID(int[] value) {
        super(value);
    }

    public AttrsOID(ASN1ObjectIdentifier parent, int[] arcs) {
        super(parent, arcs);
    }

    public AttrsOID(ASN1ObjectIdentifier parent, String arcs) throws NumberFormatException {
        super(parent, arcs);
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
