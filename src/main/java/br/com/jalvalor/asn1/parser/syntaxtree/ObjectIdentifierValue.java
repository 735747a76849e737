/*
 * Syntax tree node for a braced object identifier value, keeping the opening brace, the component
 * list and the closing brace in separate fields.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * ObjectIdentifierValue ::= "{" ObjIdComponentList "}"
 */
public class ObjectIdentifierValue implements Node {
    public NodeToken f0;
    /**
     * f1 always has a first component, because ObjIdComponentList requires one; for { iso 3 },
     * f1.f0 is iso and f1.f1 holds 3.
     */
    public ObjIdComponentList f1;
    public NodeToken f2;

    public ObjectIdentifierValue(NodeToken n0, ObjIdComponentList n1, NodeToken n2) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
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
