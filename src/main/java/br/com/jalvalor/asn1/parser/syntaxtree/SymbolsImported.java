/*
 * Wraps a single SymbolsFromModuleList in a syntax tree node. Accept calls the visitor's overload
 * for this type, and the object form returns whatever the visitor yields.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class SymbolsImported implements Node {
   public SymbolsFromModuleList f0;

   public SymbolsImported(SymbolsFromModuleList n0) {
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
