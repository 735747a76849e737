/*
 * Parse-tree node combining a ModuleIdentifier, tokens, an optional part and a ModuleBody.
 * Visitors read the seven parts in order through f0 to f6, and accept dispatches to the visitor
 * method for this type.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class ModuleDefinition implements Node {
    public ModuleIdentifier f0;
    public NodeToken f1;
    public NodeOptional f2;
    public NodeToken f3;
    public NodeToken f4;
    public ModuleBody f5;
    public NodeToken f6;

    public ModuleDefinition(ModuleIdentifier n0, NodeToken n1, NodeOptional n2, NodeToken n3, NodeToken n4, ModuleBody n5, NodeToken n6) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
        f3 = n3;
        f4 = n4;
        f5 = n5;
        f6 = n6;
    }

    /**
     * Only the identifier, the optional part and the body are supplied, and the four tokens are
     * built from StringTable. The keys for f3, f4 and f6 match those used for MacroDefinition's
     * f2, f3 and f5.
     */
    public ModuleDefinition(ModuleIdentifier n0, NodeOptional n1, ModuleBody n2) {
        f0 = n0;
        f1 = new NodeToken(StringTable.get(232428));
        f2 = n1;
        f3 = new NodeToken(StringTable.get(232414));
        f4 = new NodeToken(StringTable.get(232418));
        f5 = n2;
        f6 = new NodeToken(StringTable.get(232424));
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
