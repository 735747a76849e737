/*
 * Parse-tree node of a token followed by an optional part that may hold no node. Visitors read
 * both fields after double dispatch.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class IntegerType implements Node {
    public NodeToken f0;
    public NodeOptional f1;

    public IntegerType(NodeToken n0, NodeOptional n1) {
        f0 = n0;
        f1 = n1;
    }

    /**
     * Only the optional part is supplied; the token is built from a fixed StringTable entry.
     */
    public IntegerType(NodeOptional n0) {
        f0 = new NodeToken(StringTable.get(232400));
        f1 = n0;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Object accept(ObjectVisitor visitor, Object argu) {
        return visitor.visit(this, argu);
    }
}
