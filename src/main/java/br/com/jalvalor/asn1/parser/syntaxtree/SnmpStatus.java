/*
 * Syntax tree node for the STATUS of an SNMP OBJECT-TYPE, kept as a plain identifier, so values
 * such as current or deprecated are not checked against a fixed list here.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SnmpStatus ::= identifier (mandatory, optional, obsolete, deprecated, current)
 */
public class SnmpStatus implements Node {
    public identifier f0;

    public SnmpStatus(identifier n0) {
        f0 = n0;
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
