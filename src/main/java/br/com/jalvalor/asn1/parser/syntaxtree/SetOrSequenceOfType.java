/*
 * Syntax tree node for SET OF or SEQUENCE OF, with an optional size or subtype constraint before
 * OF and the element type after it.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SetOrSequenceOfType ::= ( SET | SEQUENCE ) [ SizeConstraint | SubtypeSpec ] OF Type
 */
public class SetOrSequenceOfType implements Node {
    /**
     * f0.which 0 means SET and 1 means SEQUENCE, so one class serves both forms.
     */
    public NodeChoice f0;
    public NodeOptional f1;
    public NodeToken f2;
    /**
     * f3 is the element type, and f1 holds a constraint only when one was written.
     */
    public Type f3;

    public SetOrSequenceOfType(NodeChoice n0, NodeOptional n1, NodeToken n2, Type n3) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
        f3 = n3;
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
