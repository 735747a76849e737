/*
 * An ASN.1 object identifier with no state of its own: its five constructors forward to the base,
 * and accept dispatches to a PKIX1Implicit88Visitor.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class KeyPurposeId
    extends br.com.jalvalor.asn1.ASN1ObjectIdentifier {
    public KeyPurposeId() {
        super();
    }

    public KeyPurposeId(int[] value) {
        super(value);
    }

    public KeyPurposeId(ASN1ObjectIdentifier prefix, int[] oid) {
        super(prefix, oid);
    }

    /**
     * There is no catch here, so a malformed dotted string surfaces as a NumberFormatException
     * thrown by the base.
     */
    public KeyPurposeId(String dotNotation) throws NumberFormatException {
        super(dotNotation);
    }

    public KeyPurposeId(ASN1ObjectIdentifier prefix, String dotNotation) throws NumberFormatException {
        super(prefix, dotNotation);
    }

    public void accept(PKIX1Implicit88Visitor vis)
        throws br.com.jalvalor.asn1.VisitorException {
        vis.visit(this);
    }

}
