/*
 * Syntax-tree node with one child: the NodeChoice holding whichever alternative was parsed. Both
 * accept overloads pass the node to the visitor's matching visit method.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SpecialRealValue ::= PLUS-INFINITY | MINUS-INFINITY
 */
public class SpecialRealValue implements Node {
    /**
     * DepthFirstVisitor walks this through its NodeChoice visit, which forwards only to the chosen
     * alternative.
     */
    public NodeChoice f0;

    public SpecialRealValue(NodeChoice n0) {
        f0 = n0;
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
