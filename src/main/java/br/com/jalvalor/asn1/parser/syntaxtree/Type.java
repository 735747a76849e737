/*
 * Pairs a NodeChoice with a NodeOptional as a syntax tree node. Accept hands the node to the
 * visitor, and the object variant returns the visitor's value unchanged.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class Type implements Node {
   public NodeChoice f0;
   public NodeOptional f1;

   public Type(NodeChoice n0, NodeOptional n1) {
      f0 = n0;
      f1 = n1;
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
