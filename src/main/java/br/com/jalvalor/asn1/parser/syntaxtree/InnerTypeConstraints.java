/*
 * Parse-tree node of a token followed by a NodeChoice. Visitors read both through public fields
 * after double dispatch.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class InnerTypeConstraints implements Node {
    public NodeToken f0;
    public NodeChoice f1;

    public InnerTypeConstraints(NodeToken n0, NodeChoice n1) {
        f0 = n0;
        f1 = n1;
    }

    /**
     * Only the choice is supplied; the leading token is built from a fixed StringTable entry.
     */
    public InnerTypeConstraints(NodeChoice n0) {
        f0 = new NodeToken(StringTable.get(232395));
        f1 = n0;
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
