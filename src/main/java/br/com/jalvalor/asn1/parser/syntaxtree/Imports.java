/*
 * Parse-tree node with an optional part between two tokens. f1 may hold no node, so visitors
 * should check its present() first; accept only dispatches to the visitor.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class Imports implements Node {
    public NodeToken f0;
    public NodeOptional f1;
    public NodeToken f2;

    public Imports(NodeToken n0, NodeOptional n1, NodeToken n2) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
    }

    /**
     * Only the optional part is supplied, and the token texts come from StringTable. The closing
     * key is the same one Exports uses.
     */
    public Imports(NodeOptional n0) {
        f0 = new NodeToken(StringTable.get(232387));
        f1 = n0;
        f2 = new NodeToken(StringTable.get(1645));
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
