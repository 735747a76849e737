/*
 * An ASN.1 enumeration with shared constants for its two values 1 and 2; unlike CertInfoReq, it
 * has no constant for 0.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * CertRefReq ::= ENUMERATED { signerOnly (1), fullPath (2) }
 */
public class CertRefReq extends ASN1Enumerated {

    public static final CertRefReq SIGNER_ONLY = new CertRefReq(1);
    public static final CertRefReq FULL_PATH = new CertRefReq(2);

    public CertRefReq() {
    }

    public CertRefReq(long _value) {
        super(_value);
    }

    public CertRefReq(BigInteger _value) {
        super(_value);
    }

    /**
     * Dispatches to the visitor's CertRefReq overload, kept apart from the CertInfoReq one.
     */
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _visitor) throws VisitorException {
        _visitor.visit(this);
    }
}
