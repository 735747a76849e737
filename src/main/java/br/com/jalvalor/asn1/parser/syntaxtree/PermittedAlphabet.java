/*
 * Syntax tree node for a FROM constraint on permitted characters: f0 is the FROM keyword and f1
 * the subtype spec that gives the allowed characters.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * PermittedAlphabet ::= FROM SubtypeSpec
 */
public class PermittedAlphabet implements Node {
    public NodeToken f0;
    public SubtypeSpec f1;

    public PermittedAlphabet(NodeToken n0, SubtypeSpec n1) {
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
