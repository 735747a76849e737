/*
 * A syntax tree node of eight parts in a fixed order: three tokens interleaved with a
 * NodeOptional, an SnmpStatus, two more NodeOptionals and a Type. Visitors read the public fields
 * after accept dispatches to them.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class TextualConventionMacroType implements Node {
   public NodeToken f0;
   public NodeOptional f1;
   public NodeToken f2;
   public SnmpStatus f3;
   public NodeOptional f4;
   public NodeOptional f5;
   public NodeToken f6;
   public Type f7;

   public TextualConventionMacroType(NodeToken n0, NodeOptional n1, 
            NodeToken n2, SnmpStatus n3, NodeOptional n4, NodeOptional n5, 
            NodeToken n6, Type n7) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
      f5 = n5;
      f6 = n6;
      f7 = n7;
   }

   public TextualConventionMacroType(NodeOptional n1, SnmpStatus n3, 
            NodeOptional n4, NodeOptional n5, Type n7) {
      // The five-argument constructor takes only the variable parts. It builds the first, third
      // and seventh fields from fixed string-table entries, so visitors see the same eight-field
      // layout from either constructor.
      f0 = new NodeToken(StringTable.get(232546));
      f1 = n1;
      f2 = new NodeToken(StringTable.get(232524));
      f3 = n3;
      f4 = n4;
      f5 = n5;
      f6 = new NodeToken(StringTable.get(232510));
      f7 = n7;
   }

   @Override
   public void accept(Visitor v) {
      v.visit(this);
   }

   @Override
   public Object accept(ObjectVisitor v, Object argu) {
      return v.visit(this,argu);
   }
}
