/*
 * Parse-tree node holding a single token in f0, dispatched to visitors through the two accept
 * overloads.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class HexString implements Node {
    public NodeToken f0;

    public HexString(NodeToken n0) {
        f0 = n0;
    }

    /**
     * The no-argument form builds its token from a fixed StringTable entry rather than taking one
     * from the parser.
     */
    public HexString() {
        f0 = new NodeToken(StringTable.get(232384));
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
