/*
 * A syntax tree node that joins a SymbolList, a token and a ModuleIdentifier, in that order.
 * Visitors receive it through accept and read the public fields directly.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class SymbolsFromModule implements Node {
   public SymbolList f0;
   public NodeToken f1;
   public ModuleIdentifier f2;

   public SymbolsFromModule(SymbolList n0, NodeToken n1, ModuleIdentifier n2) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
   }

   public SymbolsFromModule(SymbolList n0, ModuleIdentifier n2) {
      f0 = n0;
      // The short constructor builds the middle token itself from a fixed string-table entry, so
      // callers that leave it out still get a token in that position.
      f1 = new NodeToken(StringTable.get(232475));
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
