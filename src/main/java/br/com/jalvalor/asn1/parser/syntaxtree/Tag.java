/*
 * A syntax tree node made of two tokens placed around a NodeOptional and a ClassNumber. Visitors
 * reach it through accept and read the four public fields in order.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class Tag implements Node {
   public NodeToken f0;
   public NodeOptional f1;
   public ClassNumber f2;
   public NodeToken f3;

   public Tag(NodeToken n0, NodeOptional n1, ClassNumber n2, NodeToken n3) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
   }

   public Tag(NodeOptional n1, ClassNumber n2) {
      // This constructor is for when the surrounding tokens are not supplied. It makes both of
      // them here from fixed string-table entries and keeps the same four-field order the full
      // constructor sets.
      f0 = new NodeToken(StringTable.get(2266));
      f1 = n1;
      f2 = n2;
      f3 = new NodeToken(StringTable.get(2270));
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
