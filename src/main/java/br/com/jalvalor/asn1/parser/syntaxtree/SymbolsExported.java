/*
 * Holds one ExportSymbolList as a syntax tree node and hands itself to either visitor kind, so the
 * traversal logic lives in the visitor rather than here.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class SymbolsExported implements Node {
   public ExportSymbolList f0;

   public SymbolsExported(ExportSymbolList n0) {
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
