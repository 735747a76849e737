/*
 * Parse-tree node for a symbol sequence. f0 holds the first Symbol and f1 any further ones, so an
 * empty f1 still means one symbol is present.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class ExportSymbolList implements Node {
    public Symbol f0;
    public NodeListOptional f1;

    public ExportSymbolList(Symbol n0, NodeListOptional n1) {
        f0 = n0;
        f1 = n1;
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
