/*
 * A syntax tree node of an identifier, a GlobalType, a token and two NodeOptionals, kept in that
 * order and handed to visitors through accept.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class ValueAssignment implements Node {
   public identifier f0;
   public GlobalType f1;
   public NodeToken f2;
   public NodeOptional f3;
   public NodeOptional f4;

   public ValueAssignment(identifier n0, GlobalType n1, NodeToken n2, 
            NodeOptional n3, NodeOptional n4) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
   }

   public ValueAssignment(identifier n0, GlobalType n1, NodeOptional n3, 
            NodeOptional n4) {
      f0 = n0;
      f1 = n1;
      // The four-argument constructor supplies the token from the same fixed string-table entry
      // that TypeAssignment uses. Callers that leave it out still get a token in the third
      // position.
      f2 = new NodeToken(StringTable.get(232414));
      f3 = n3;
      f4 = n4;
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
