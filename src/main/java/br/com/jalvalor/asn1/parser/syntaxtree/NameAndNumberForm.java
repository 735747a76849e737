/*
 * Parse-tree node pairing an identifier with an optional part that may hold no node. Visitors read
 * both through public fields after double dispatch.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class NameAndNumberForm implements Node {
    public identifier f0;
    public NodeOptional f1;

    public NameAndNumberForm(identifier n0, NodeOptional n1) {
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
