/*
 * Syntax tree node for the DESCRIPTION clause: f0 is the keyword and f1 the text as one token.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SnmpDescrPart ::= DESCRIPTION cstring
 */
public class SnmpDescrPart implements Node {
    public NodeToken f0;
    /**
     * f1.tokenImage is the raw string token, so its quotes and any line breaks stay as the lexer
     * read them.
     */
    public NodeToken f1;

    public SnmpDescrPart(NodeToken n0, NodeToken n1) {
        f0 = n0;
        f1 = n1;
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
