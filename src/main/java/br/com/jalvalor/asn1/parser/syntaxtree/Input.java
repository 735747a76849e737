/*
 * Parse-tree node whose f0 holds a list of nodes that may be empty. The list's present() tells
 * whether it holds any element, and accept only dispatches to the visitor.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class Input implements Node {
    public NodeListOptional f0;

    public Input(NodeListOptional n0) {
        f0 = n0;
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
