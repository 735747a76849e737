/*
 * Parse-tree node for a numbered-name sequence. f0 holds the first NamedNumber and f1 the rest, so
 * an empty f1 still means one entry is present.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class NamedNumberList implements Node {
    public NamedNumber f0;
    public NodeListOptional f1;

    public NamedNumberList(NamedNumber n0, NodeListOptional n1) {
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
