/*
 * Parse-tree node of an optional part followed by a Type. f0 may hold no node, so visitors check
 * its present() before reading it.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class NamedType implements Node {
    public NodeOptional f0;
    public Type f1;

    public NamedType(NodeOptional n0, Type n1) {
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
