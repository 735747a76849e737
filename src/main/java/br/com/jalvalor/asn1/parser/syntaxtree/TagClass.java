/*
 * Holds one NodeChoice as a syntax tree node. Visitors are dispatched back to their overload for
 * this type, and the object form returns that overload's result.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class TagClass implements Node {
   public NodeChoice f0;

   public TagClass(NodeChoice n0) {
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
