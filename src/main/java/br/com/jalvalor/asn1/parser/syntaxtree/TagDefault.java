/*
 * A syntax tree node made of a NodeChoice followed by a token. Both accept methods dispatch to the
 * visitor's overload for this type.
 */
package br.com.jalvalor.asn1.parser.syntaxtree;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.parser.visitor.ObjectVisitor;
import br.com.jalvalor.asn1.parser.visitor.Visitor;

public class TagDefault implements Node {
   public NodeChoice f0;
   public NodeToken f1;

   public TagDefault(NodeChoice n0, NodeToken n1) {
      f0 = n0;
      f1 = n1;
   }

   public TagDefault(NodeChoice n0) {
      f0 = n0;
      // When only the choice is given, the trailing token comes from a fixed string-table entry,
      // so it is set rather than left null.
      f1 = new NodeToken(StringTable.get(232541));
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
