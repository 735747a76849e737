/*
 * Holds the parse of an ANY type: the ANY keyword token in f0 and, in f1, the optional DEFINED BY
 * part.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * AnyType ::= ANY [ DEFINED BY identifier ]
 */
public class AnyType implements Node {
    public NodeToken f0;
    public NodeOptional f1;

    public AnyType(NodeToken n0, NodeOptional n1) {
        f0 = n0;
        f1 = n1;
    }

    /**
     * v.visit(this) resolves to the visitor's visit(AnyType) overload, because this has static
     * type AnyType here.
     */
    @Override
    public void accept(Visitor v) {
        v.visit(this);
    }

    @Override
    public Object accept(ObjectVisitor v, Object argu) {
        return v.visit(this, argu);
    }
}
