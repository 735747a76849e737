/*
 * Parse-tree node holding an optional part and a TypeConstraints between two tokens. The visitor
 * result passes back unchanged through the ObjectVisitor accept.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class MultipleTypeConstraints implements Node {
    public NodeToken f0;
    public NodeOptional f1;
    public TypeConstraints f2;
    public NodeToken f3;

    public MultipleTypeConstraints(NodeToken n0, NodeOptional n1, TypeConstraints n2, NodeToken n3) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
        f3 = n3;
    }

    /**
     * Only the inner parts are supplied; the surrounding tokens are built from StringTable. They
     * use the same keys as EnumeratedType's f1 and f3.
     */
    public MultipleTypeConstraints(NodeOptional n0, TypeConstraints n1) {
        f0 = new NodeToken(StringTable.get(232327));
        f1 = n0;
        f2 = n1;
        f3 = new NodeToken(StringTable.get(74910));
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
