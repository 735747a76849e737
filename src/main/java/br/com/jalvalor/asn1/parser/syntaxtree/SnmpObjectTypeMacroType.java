package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

/**
 * Grammar production:
 * SnmpObjectTypeMacroType ::= OBJECT-TYPE SYNTAX Type [ UNITS cstring ] ( ACCESS | MAX-ACCESS ) SnmpAccess STATUS SnmpStatus
 * [ SnmpDescrPart ] [ SnmpReferPart ] [ SnmpIndexPart ] [ DefValPart ] [ AUGMENTS "{" Value "}" ]
 * (f8 INDEX, f10 AUGMENTS and f9 DEFVAL are read in this source order)
 */
public class SnmpObjectTypeMacroType implements Node {
    public NodeToken f0;
    public NodeSequence f1;
    public NodeOptional f2;
    public NodeChoice f3;
    public SnmpAccess f4;
    /**
     * f1 and f5 are sequences holding SYNTAX with its Type and STATUS with its SnmpStatus, and f3
     * records whether ACCESS or MAX-ACCESS was written.
     */
    public NodeSequence f5;
    public NodeOptional f6;
    public NodeOptional f7;
    /**
     * Any of f6 to f10 may be absent, and the default visitor skips an absent one and visits the
     * rest in field order.
     */
    public NodeOptional f8;
    public NodeOptional f9;
    public NodeOptional f10;

    public SnmpObjectTypeMacroType(NodeToken n0, NodeSequence n1, NodeOptional n2, NodeChoice n3, SnmpAccess n4, NodeSequence n5, NodeOptional n6, NodeOptional n7, NodeOptional n8, NodeOptional n9, NodeOptional n10) {
        f0 = n0;
        f1 = n1;
        f2 = n2;
        f3 = n3;
        f4 = n4;
        f5 = n5;
        f6 = n6;
        f7 = n7;
        f8 = n8;
        f9 = n9;
        f10 = n10;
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
