/*
 * Parse-tree node with an optional part between two tokens. f1 may hold no node, so visitors
 * should check its present() before reading it; accept only dispatches to the visitor.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class Exports implements Node {
    public NodeToken f0;
    public NodeOptional f1;
    public NodeToken f2;

    public Exports(NodeToken n0, NodeOptional n1, NodeToken n2) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
    }

    /**
     * Only the optional part is supplied, and the two token texts come from StringTable. The
     * closing key is the same one Imports uses.
     */
    public Exports(NodeOptional n0) {
        f0 = new NodeToken(StringTable.get(232376));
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
