/*
 * Syntax tree node for one assignment, wrapping the matched macro definition, type assignment or
 * value assignment in a single choice.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * Assignment ::= MacroDefinition | TypeAssignment | ValueAssignment
 */
public class Assignment implements Node {
    /**
     * f0.which tells the three cases apart: 0 is the macro, 1 the type and 2 the value, in the
     * production's order.
     */
    public NodeChoice f0;

    public Assignment(NodeChoice n0) {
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
