/*
 * Wraps a single NodeToken as a syntax tree node. Accept lets a visitor handle it, and the object
 * form forwards an argument and returns the visitor's value.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class identifier implements Node {
   public NodeToken f0;

   public identifier(NodeToken n0) {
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
