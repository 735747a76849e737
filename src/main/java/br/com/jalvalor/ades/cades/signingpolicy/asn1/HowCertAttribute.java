/*
 * ASN.1 ENUMERATED type for how a certificate attribute may be supplied. The three shared
 * constants carry the values 0, 1 and 2 of the definition above, and accept routes the object to
 * the matching visit overload of the policy-syntax visitor.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * HowCertAttribute ::= ENUMERATED { claimedAttribute (0), certifiedAttribtes (1), either (2) }
 */
public class HowCertAttribute extends ASN1Enumerated {

    public static final HowCertAttribute CLAIMED_ATTRIBUTE = new HowCertAttribute(0);
    public static final HowCertAttribute CERTIFIED_ATTRIBTES = new HowCertAttribute(1);
    public static final HowCertAttribute EITHER = new HowCertAttribute(2);

    public HowCertAttribute() {
    }

    public HowCertAttribute(long _value) {
        super(_value);
    }

    public HowCertAttribute(BigInteger _value) {
        super(_value);
    }

    /**
     * Resolves to the visitor's HowCertAttribute overload.
     */
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _visitor) throws VisitorException {
        _visitor.visit(this);
    }
}
