/*
 * Syntax tree node for a reference to a type by name, optionally qualified by its module, as in
 * Module.TypeName.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * DefinedType ::= [ modulereference "." ] typereference
 */
public class DefinedType implements Node {
    /**
     * f0 carries the module prefix and its dot, while f1 is the type name itself and is never
     * optional.
     */
    public NodeOptional f0;
    public typereference f1;

    public DefinedType(NodeOptional n0, typereference n1) {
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
