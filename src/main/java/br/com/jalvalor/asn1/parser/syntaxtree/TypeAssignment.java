/*
 * A syntax tree node of a typereference, a token and a GlobalType, in that order, dispatched to
 * visitors through accept.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class TypeAssignment implements Node {
   public typereference f0;
   public NodeToken f1;
   public GlobalType f2;

   public TypeAssignment(typereference n0, NodeToken n1, GlobalType n2) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
   }

   public TypeAssignment(typereference n0, GlobalType n2) {
      f0 = n0;
      // When no middle token is given, the constructor makes one from a fixed string-table entry.
      // ValueAssignment uses the same entry for its own middle token.
      f1 = new NodeToken(StringTable.get(232414));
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
