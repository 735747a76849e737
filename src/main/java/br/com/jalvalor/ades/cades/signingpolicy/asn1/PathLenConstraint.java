/*
 * ASN.1 INTEGER holding a certification path length limit, limited to 0..MAX by its definition.
 * Each constructor hands its value straight to ASN1Integer, and accept dispatches to the visitor's
 * PathLenConstraint overload.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * <pre>
 * PathLenConstraint ::= INTEGER (0..MAX)
 * </pre>
 */
public class PathLenConstraint extends ASN1Integer {

    public PathLenConstraint() {
    }

    public PathLenConstraint(BigInteger value) {
        super(value);
    }

    public PathLenConstraint(long value) {
        super(value);
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
