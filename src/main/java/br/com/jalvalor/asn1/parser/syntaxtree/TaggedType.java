/*
 * Joins a Tag, a NodeOptional and a Type, in that order, into one syntax tree node. Accept
 * forwards the node to the visitor, so the visitor decides the traversal order.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class TaggedType implements Node {
   public Tag f0;
   public NodeOptional f1;
   public Type f2;

   public TaggedType(Tag n0, NodeOptional n1, Type n2) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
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
