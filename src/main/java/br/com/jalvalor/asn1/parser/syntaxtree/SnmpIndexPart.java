/*
 * Syntax tree node for the INDEX clause of an OBJECT-TYPE, listing the types or values that index
 * table rows.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SnmpIndexPart ::= INDEX "{" TypeOrValueList "}"
 */
public class SnmpIndexPart implements Node {
    public NodeToken f0;
    public NodeToken f1;
    /**
     * f2 holds the entries between the braces in order, while f0, f1 and f3 are the INDEX keyword
     * and the two braces.
     */
    public TypeOrValueList f2;
    public NodeToken f3;

    public SnmpIndexPart(NodeToken n0, NodeToken n1, TypeOrValueList n2, NodeToken n3) {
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
