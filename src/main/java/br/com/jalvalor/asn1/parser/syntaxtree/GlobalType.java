/*
 * Parse-tree node wrapping one NodeChoice in f0. Both accept overloads hand this node to the
 * matching visitor method, and the ObjectVisitor form returns that method's result.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class GlobalType implements Node {
    public NodeChoice f0;

    public GlobalType(NodeChoice n0) {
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
