/*
 * Syntax tree node for a BIT STRING type: the two keyword tokens come first, then the optional
 * braced list that names bits.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * BitStringType ::= BIT STRING [ "{" NamedNumberList "}" ]
 */
public class BitStringType implements Node {
    public NodeToken f0;
    public NodeToken f1;
    /**
     * f2 covers the whole optional "{" NamedNumberList "}" part, braces included, so code that
     * reads named bits goes through it.
     */
    public NodeOptional f2;

    public BitStringType(NodeToken n0, NodeToken n1, NodeOptional n2) {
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
