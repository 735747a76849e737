/*
 * Typed ASN.1 sequence of AlgAndLength elements: storage and indexing are delegated to the
 * ASN1SequenceOf base, reads are cast back to AlgAndLength, and mutators return this so calls can
 * be chained.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class AlgorithmConstraints extends ASN1SequenceOf
{
   /**
    * Shared by every instance and filled once by the static block before any constructor passes it
    * to the base.
    */
   private static TagMap _map = new TagMap();

   static {
      // A throwaway AlgAndLength exists only to register its tags into the shared map.
      AlgAndLength temp = new AlgAndLength();
      temp._fillTagMap(_map);
   }

   public AlgorithmConstraints()
   {
      super(_map);
   }

   public br.com.jalvalor.ades.cades.signingpolicy.asn1.AlgAndLength get(int pos)
   {
      // The cast throws ClassCastException if the element at pos is not an AlgAndLength.
      return (br.com.jalvalor.ades.cades.signingpolicy.asn1.AlgAndLength)get_Object(pos);
   }

   public AlgorithmConstraints add(br.com.jalvalor.ades.cades.signingpolicy.asn1.AlgAndLength value)
   {
      add_Object(value);
      return this;
   }

   public AlgorithmConstraints insert(int pos, br.com.jalvalor.ades.cades.signingpolicy.asn1.AlgAndLength value)
   {
      insert_Object(pos, value);
      return this;
   }

   public int indexOf(br.com.jalvalor.ades.cades.signingpolicy.asn1.AlgAndLength value)
   {
      return indexOf_Object(value);
   }

   public AlgorithmConstraints remove(br.com.jalvalor.ades.cades.signingpolicy.asn1.AlgAndLength value)
   {
      remove_Object(value);
      return this;
   }

   public AlgorithmConstraints remove(int pos)
   {
      remove_Object(pos);
      return this;
   }

   public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException
   {
      // The static type of this selects the visitor overload for AlgorithmConstraints.
      visitor.visit(this);
   }
}
