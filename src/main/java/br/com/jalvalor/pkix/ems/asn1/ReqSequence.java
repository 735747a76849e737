/*
 * Keeps an ordered list of TaggedRequest elements on top of ASN1SequenceOf; typed methods cast or
 * forward to the base class's untyped *_Object methods. One tag map, built from a TaggedRequest,
 * is shared by every instance.
 */
package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class ReqSequence extends ASN1SequenceOf {
   /**
    * Static initialization fills this before the first constructor call, so each super(_map)
    * receives the filled map.
    */
   private static TagMap _map = new TagMap();

   static {
      { new TaggedRequest()._fillTagMap(_map); };
   }

   /** Creates a new instance of ReqSequence */
   public ReqSequence() {
      super(_map);
   }

   public TaggedRequest get(int pos) {
      return (TaggedRequest)get_Object(pos);
   }

   public ReqSequence add(TaggedRequest value) {
      add_Object(value);
      return this;
   }

   public ReqSequence insert(int pos, TaggedRequest value) {
      insert_Object(pos, value);
      return this;
   }

   public int indexOf(TaggedRequest value) {
      return indexOf_Object(value);
   }

   public ReqSequence remove(TaggedRequest value) {
      remove_Object(value);
      return this;
   }

   public ReqSequence remove(int pos) {
      remove_Object(pos);
      return this;
   }

   public void accept(EnrollmentMessageSyntaxVisitor v) throws VisitorException {
      // Double dispatch: the compiler picks the visit overload for ReqSequence, so v handles this
      // list as a request sequence.
      v.visit(this);
   }
}
