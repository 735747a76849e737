/*
 * An ASN.1 ENUMERATED element with shared constant instances for the reason codes. Its
 * constructors pass the value to ASN1Enumerated, and accept dispatches to the visitor's CRLReason
 * overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * CRLReason ::= ENUMERATED; value 7 is not used.
 */
public class CRLReason extends ASN1Enumerated {

    /**
     * Codes run from 0 to 10 with 7 skipped, so a constant's code is not always its position in
     * this list.
     */
    public static final CRLReason UNSPECIFIED = new CRLReason(0);
    public static final CRLReason KEY_COMPROMISE = new CRLReason(1);
    public static final CRLReason CA_COMPROMISE = new CRLReason(2);
    public static final CRLReason AFFILIATION_CHANGED = new CRLReason(3);
    public static final CRLReason SUPERSEDED = new CRLReason(4);
    public static final CRLReason CESSATION_OF_OPERATION = new CRLReason(5);
    public static final CRLReason CERTIFICATE_HOLD = new CRLReason(6);
    /**
     * From here on, the code is one more than the position: REMOVE_FROM_CRL is the eighth constant
     * (position 7) yet carries 8.
     */
    public static final CRLReason REMOVE_FROM_CRL = new CRLReason(8);
    public static final CRLReason PRIVILEGE_WITHDRAWN = new CRLReason(9);
    public static final CRLReason AA_COMPROMISE = new CRLReason(10);

    /**
     * This calls ASN1Enumerated's no-argument constructor implicitly, so the starting value is
     * whatever that constructor sets.
     */
    public CRLReason() {
    }

    public CRLReason(long value) {
        super(value);
    }

    public CRLReason(BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
