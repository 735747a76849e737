/*
 * Syntax tree node for an integer literal with an optional leading minus, kept as separate nodes
 * rather than as a parsed number.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SignedNumber ::= [ "-" ] number token
 */
public class SignedNumber implements Node {
    public NodeOptional f0;
    /**
     * The sign is in f0, apart from the digits in f1, so -5 gives a present f0 and the token 5 in
     * f1.
     */
    public NodeChoice f1;

    public SignedNumber(NodeOptional n0, NodeChoice n1) {
        f0 = n0;
        f1 = n1;
    }

    @Override
    public void accept(Visitor v) {
        v.visit(this);
    }

    @Override
    public Object accept(ObjectVisitor v, Object argu) {
        return v.visit(this, argu);
    }
}
