/*
 * Syntax tree node for a constraint made of an optional value part and an optional presence part.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * Constraint ::= [ ValueConstraint ] [ PresenceConstraint ]
 */
public class Constraint implements Node {
    /**
     * Both parts can be absent, so a Constraint may match no tokens at all.
     */
    public NodeOptional f0;
    /**
     * f1 holds the presence part, kept apart from the value part in f0.
     */
    public NodeOptional f1;

    public Constraint(NodeOptional n0, NodeOptional n1) {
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
