/*
 * Wraps one SubtypeSpec in a syntax tree node. Accept sends the node to the visitor's overload for
 * this type, and the object form returns that overload's result.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class ValueConstraint implements Node {
   public SubtypeSpec f0;

   public ValueConstraint(SubtypeSpec n0) {
      f0 = n0;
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
