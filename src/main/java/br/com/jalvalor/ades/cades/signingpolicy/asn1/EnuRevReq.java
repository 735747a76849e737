/*
 * ASN.1 ENUMERATED type for the revocation checks a CAdES signing policy requires. The six shared
 * constants carry the values 0 to 5 of the definition above, and accept passes the object to the
 * policy-syntax visitor's overload for this type.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * EnuRevReq ::= ENUMERATED { clrCheck (0), ocspCheck (1), bothCheck (2), eitherCheck (3), noCheck (4), other (5) }
 */
public class EnuRevReq extends ASN1Enumerated {

    public static final EnuRevReq CLR_CHECK = new EnuRevReq(0);
    public static final EnuRevReq OCSP_CHECK = new EnuRevReq(1);
    public static final EnuRevReq BOTH_CHECK = new EnuRevReq(2);
    public static final EnuRevReq EITHER_CHECK = new EnuRevReq(3);
    public static final EnuRevReq NO_CHECK = new EnuRevReq(4);
    public static final EnuRevReq OTHER = new EnuRevReq(5);

    public EnuRevReq() {
    }

    public EnuRevReq(long _value) {
        super(_value);
    }

    public EnuRevReq(BigInteger _value) {
        super(_value);
    }

    /**
     * Double dispatch: the call resolves to the visitor's visit overload for EnuRevReq.
     */
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _visitor) throws VisitorException {
        _visitor.visit(this);
    }
}
