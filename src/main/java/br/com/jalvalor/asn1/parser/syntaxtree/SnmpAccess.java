/*
 * Syntax tree node for the access level of an SNMP OBJECT-TYPE, stored as a plain identifier, so
 * values such as read-only are not checked against a fixed set here.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SnmpAccess ::= identifier (read-only, read-write, not-accessible, ...)
 */
public class SnmpAccess implements Node {
    public identifier f0;

    public SnmpAccess(identifier n0) {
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
