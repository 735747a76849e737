/*
 * Syntax-tree node for a "|"-separated list of subtype alternatives. The first alternative sits in
 * f0 and any further ones in the optional list f1.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SubtypeValueSetList ::= SubtypeValueSet ( "|" SubtypeValueSet )*
 */
public class SubtypeValueSetList implements Node {
    public SubtypeValueSet f0;
    /**
     * Holds the "|" SubtypeValueSet repeats; DepthFirstVisitor walks it only when present() is
     * true.
     */
    public NodeListOptional f1;

    public SubtypeValueSetList(SubtypeValueSet n0, NodeListOptional n1) {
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
