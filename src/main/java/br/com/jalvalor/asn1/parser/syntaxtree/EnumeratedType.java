/*
 * Parse-tree node holding a NamedNumberList between tokens. Visitors reach the parts in order
 * through the public fields f0 to f3, and the visitor result passes back through accept.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class EnumeratedType implements Node {
    public NodeToken f0;
    public NodeToken f1;
    public NamedNumberList f2;
    public NodeToken f3;

    public EnumeratedType(NodeToken n0, NodeToken n1, NamedNumberList n2, NodeToken n3) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
        f3 = n3;
    }

    /**
     * Only the list is supplied, and all three tokens come from StringTable. The keys for f1 and
     * f3 are the same ones MultipleTypeConstraints uses for its surrounding tokens.
     */
    public EnumeratedType(NamedNumberList n0) {
        f0 = new NodeToken(StringTable.get(232365));
        f1 = new NodeToken(StringTable.get(232327));
        f2 = n0;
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
