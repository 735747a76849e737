/*
 * Pairs one SymbolsFromModule with a NodeListOptional as a syntax tree node. Both accept methods
 * pass this node to the matching visit overload, and the second also returns that overload's
 * result.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class SymbolsFromModuleList implements Node {
   public SymbolsFromModule f0;
   public NodeListOptional f1;

   public SymbolsFromModuleList(SymbolsFromModule n0, NodeListOptional n1) {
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
