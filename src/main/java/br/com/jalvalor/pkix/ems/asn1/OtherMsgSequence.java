/*
 * Keeps an ordered list of OtherMsg elements on top of ASN1SequenceOf, forwarding each typed
 * method to the base class's untyped *_Object method. One tag map, filled from an OtherMsg, is
 * shared by all instances.
 */
package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class OtherMsgSequence extends ASN1SequenceOf {
   /**
    * Filled in the static block before any constructor runs, so super(_map) always receives the
    * populated map.
    */
   private static TagMap _map = new TagMap();

   static {
      { new OtherMsg()._fillTagMap(_map); };
   }

   /** Creates a new instance of OtherMsgSequence */
   public OtherMsgSequence() {
      super(_map);
   }

   public OtherMsg get(int pos) {
      return (OtherMsg)get_Object(pos);
   }

   public OtherMsgSequence add(OtherMsg value) {
      add_Object(value);
      // Returning this lets calls chain, e.g. seq.add(a).add(b).
      return this;
   }

   public OtherMsgSequence insert(int pos, OtherMsg value) {
      insert_Object(pos, value);
      return this;
   }

   public int indexOf(OtherMsg value) {
      return indexOf_Object(value);
   }

   public OtherMsgSequence remove(OtherMsg value) {
      remove_Object(value);
      return this;
   }

   public OtherMsgSequence remove(int pos) {
      remove_Object(pos);
      return this;
   }

   public void accept(EnrollmentMessageSyntaxVisitor v) throws VisitorException {
      // The visit overload taking OtherMsgSequence is chosen at compile time, giving the visitor
      // the concrete list type.
      v.visit(this);
   }
}
