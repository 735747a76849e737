/*
 * Parse-tree node made of two tokens. Both accept overloads pass the node back to the visitor, so
 * each visitor method gets the concrete DisplayHint type.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class DisplayHint implements Node {
    public NodeToken f0;
    public NodeToken f1;

    public DisplayHint(NodeToken n0, NodeToken n1) {
        f0 = n0;
        f1 = n1;
    }

    /**
     * With no arguments, both tokens are built from fixed StringTable entries, so the caller does
     * not supply any token.
     */
    public DisplayHint() {
        f0 = new NodeToken(StringTable.get(232352));
        f1 = new NodeToken(StringTable.get(1729));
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
