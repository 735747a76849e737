package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * BuiltinType ::= IntegerType | BitStringType | SetOrSequenceOfType | SetOrSequenceType | ChoiceType | SelectionType
 * | TaggedType | AnyType | EnumeratedType | OCTET STRING | OBJECT IDENTIFIER | REAL | BOOLEAN | NULL | EXTERNAL
 */
public class BuiltinType implements Node {
    /**
     * which counts the alternatives in the listed order from 0, e.g. 9 is OCTET STRING and 14 is
     * EXTERNAL.
     */
    public NodeChoice f0;

    public BuiltinType(NodeChoice n0) {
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
