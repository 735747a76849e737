/*
 * Parse-tree node for a sequence of element types. f0 holds the first ElementType and f1 the rest,
 * so an empty f1 still means one element is present.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class ElementTypeList implements Node {
    public ElementType f0;
    public NodeListOptional f1;

    public ElementTypeList(ElementType n0, NodeListOptional n1) {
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
