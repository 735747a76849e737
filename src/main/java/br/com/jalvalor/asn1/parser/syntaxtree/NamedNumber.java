/*
 * Parse-tree node of an identifier, a token, a NodeChoice and a closing token. Visitors read the
 * parts through f0 to f3, and accept only dispatches.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class NamedNumber implements Node {
    public identifier f0;
    public NodeToken f1;
    public NodeChoice f2;
    public NodeToken f3;

    public NamedNumber(identifier n0, NodeToken n1, NodeChoice n2, NodeToken n3) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
        f3 = n3;
    }

    /**
     * Only the identifier and the choice are supplied; the two tokens are built from StringTable
     * entries, so the caller provides no token text.
     */
    public NamedNumber(identifier n0, NodeChoice n1) {
        f0 = n0;
        f1 = new NodeToken(StringTable.get(1705));
        f2 = n1;
        f3 = new NodeToken(StringTable.get(33));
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
