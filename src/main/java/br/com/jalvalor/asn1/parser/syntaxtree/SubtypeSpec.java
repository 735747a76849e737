/*
 * Syntax-tree node for a parenthesised subtype: opening token, list of alternatives, closing
 * token. Visitors receive it through either accept overload.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SubtypeSpec ::= "(" SubtypeValueSetList ")"
 */
public class SubtypeSpec implements Node {
    /**
     * The parenthesis tokens are kept as nodes, so a CodeCaptureVisitor run over this node
     * includes them in the captured text.
     */
    public NodeToken f0;
    public SubtypeValueSetList f1;
    public NodeToken f2;

    public SubtypeSpec(NodeToken n0, SubtypeValueSetList n1, NodeToken n2) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
    }

    @Override
    public void accept(Visitor v) {
        v.visit(this);
    }

    @Override
    public Object accept(ObjectVisitor v, Object argu) {
        return v.visit(this, argu);
    }
}
