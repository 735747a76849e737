/*
 * Syntax tree node for a reference to a value by name, optionally qualified by a module, as in
 * Module.valueName.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * DefinedValue ::= [ modulereference "." ] identifier
 */
public class DefinedValue implements Node {
    public NodeOptional f0;
    /**
     * f1 is the identifier; a qualified reference keeps the module part and dot in f0, so
     * resolving the name may need both fields.
     */
    public identifier f1;

    public DefinedValue(NodeOptional n0, identifier n1) {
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
