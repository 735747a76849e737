/*
 * Parse-tree node of three optional parts, any of which may hold no node. Visitors should test
 * each part's present() before reading its node.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class ModuleBody implements Node {
    public NodeOptional f0;
    public NodeOptional f1;
    public NodeOptional f2;

    public ModuleBody(NodeOptional n0, NodeOptional n1, NodeOptional n2) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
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
