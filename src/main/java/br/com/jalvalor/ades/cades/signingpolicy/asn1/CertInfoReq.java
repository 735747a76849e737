/*
 * An ASN.1 enumeration with shared constants for its three values 0, 1 and 2, plus a visitor hook.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * CertInfoReq ::= ENUMERATED { none (0), signerOnly (1), fullPath (2) }
 */
public class CertInfoReq extends ASN1Enumerated {

    public static final CertInfoReq NONE = new CertInfoReq(0);
    public static final CertInfoReq SIGNER_ONLY = new CertInfoReq(1);
    public static final CertInfoReq FULL_PATH = new CertInfoReq(2);

    public CertInfoReq() {
    }

    public CertInfoReq(long _value) {
        super(_value);
    }

    public CertInfoReq(BigInteger _value) {
        super(_value);
    }

    /**
     * Passes itself to the visitor's CertInfoReq overload, kept apart from the CertRefReq one
     * although both are enumerations.
     */
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _visitor) throws VisitorException {
        _visitor.visit(this);
    }
}
