/*
 * Syntax tree node for the DEFVAL clause of an OBJECT-TYPE, keeping the keyword, both braces and
 * the default Value between them.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SnmpDefValPart ::= DEFVAL "{" Value "}"
 */
public class SnmpDefValPart implements Node {
    public NodeToken f0;
    public NodeToken f1;
    /**
     * f2 is the default value and can be any Value alternative; for example, DEFVAL { 0 } gives a
     * Value for 0 here.
     */
    public Value f2;
    public NodeToken f3;

    public SnmpDefValPart(NodeToken n0, NodeToken n1, Value n2, NodeToken n3) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
        f3 = n3;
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
