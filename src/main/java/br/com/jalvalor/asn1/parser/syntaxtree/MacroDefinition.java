/*
 * Parse-tree node of a NodeChoice, three tokens, a MacroBody and a closing token. Visitors read
 * the six parts through f0 to f5 after double dispatch, and the ObjectVisitor form returns the
 * visitor's result.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class MacroDefinition implements Node {
    public NodeChoice f0;
    public NodeToken f1;
    public NodeToken f2;
    public NodeToken f3;
    public MacroBody f4;
    public NodeToken f5;

    public MacroDefinition(NodeChoice n0, NodeToken n1, NodeToken n2, NodeToken n3, MacroBody n4, NodeToken n5) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
        f3 = n3;
        f4 = n4;
        f5 = n5;
    }

    /**
     * Only the choice and the body are supplied, and all four tokens are built from StringTable.
     * The keys for f2, f3 and f5 are the same ones ModuleDefinition uses for its f3, f4 and f6.
     */
    public MacroDefinition(NodeChoice n0, MacroBody n1) {
        f0 = n0;
        f1 = new NodeToken(StringTable.get(232408));
        f2 = new NodeToken(StringTable.get(232414));
        f3 = new NodeToken(StringTable.get(232418));
        f4 = n1;
        f5 = new NodeToken(StringTable.get(232424));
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
