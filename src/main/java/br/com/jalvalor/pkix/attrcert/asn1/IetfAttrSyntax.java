/*
 * Models an ASN.1 sequence of an optional policy authority, written under POLICY_AUTHORITY_TAG,
 * followed by a required values member written with its own tag. Sizing and encoding throw when
 * values is null. Decoding always fills values and creates the object if it does not exist yet.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

public class IetfAttrSyntax extends ASN1Sequence {
   /**
    * decodeContent compares the first element's tag with this one to decide whether a policy
    * authority is present.
    */
   public static final Tag POLICY_AUTHORITY_TAG;
   private GeneralNames policyAuthority;
   private Values values;

   /**
    * Adds the policy authority's size, recomputed under its replacement tag, to the size of
    * values. A null values throws a RuntimeException before any content size is stored.
    */
   protected void recalculateContentSize(Encoder encoder) {
      int size = 0;
      if (this.policyAuthority != null) {
         synchronized(this.policyAuthority) {
            this.policyAuthority.recalculateSize(encoder, false, POLICY_AUTHORITY_TAG);
            size += this.policyAuthority.get_Size();
         }
      }

      if (this.values == null) {
         throw new RuntimeException(StringTable.get(10510));
      } else {
         // The lock is held across the recompute and the read, so the size added is the one just
         // calculated.
         synchronized(this.values) {
            this.values._recalculateSize(encoder);
            size += this.values.get_Size();
         }

         this.set_ContentSize(size);
      }
   }

   /**
    * Writes in the same order as sizing. A null values throws after the policy authority's bytes
    * have already gone to the encoder.
    */
   protected void encodeContent(Encoder encoder) throws EncodingException {
      if (this.policyAuthority != null) {
         this.policyAuthority.encode(encoder, false, POLICY_AUTHORITY_TAG);
      }

      if (this.values == null) {
         throw new EncodingException(StringTable.get(10510));
      } else {
         this.values._encode(encoder);
      }
   }

   /**
    * Only a matching tag decodes a policy authority. Otherwise the field is cleared and the
    * element is left for values to read.
    */
   protected void decodeContent(Decoder decoder, int length) throws DecodingException {
      if (decoder.peekTag().equals(POLICY_AUTHORITY_TAG)) {
         if (this.policyAuthority == null) {
            this.policyAuthority = new GeneralNames();
         }

         this.policyAuthority.decode(decoder, false, POLICY_AUTHORITY_TAG);
      } else {
         this.policyAuthority = null;
      }

      // values is required, so it is created when missing and then decoded with no tag check.
      if (this.values == null) {
         this.values = new Values();
      }

      this.values._decode(decoder);
   }

   /**
    * Prints a header, then each member's label and nested dump, or a placeholder for a null
    * member.
    */
   public void toString(String indent, StringBuffer buffer) {
      buffer.append(indent + StringTable.get(24437));
      if (this.policyAuthority != null) {
         buffer.append(indent + StringTable.get(24461));
         this.policyAuthority.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(24481));
      }

      if (this.values != null) {
         buffer.append(indent + StringTable.get(10481));
         this.values.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(10492));
      }

   }

   public IetfAttrSyntax setPolicyAuthority(GeneralNames names) {
      this.policyAuthority = names;
      return this;
   }

   public GeneralNames getPolicyAuthority() {
      return this.policyAuthority;
   }

   public boolean hasPolicyAuthority() {
      return this.policyAuthority != null;
   }

   public IetfAttrSyntax removePolicyAuthority() {
      this.policyAuthority = null;
      return this;
   }

   /**
    * Rejects null because sizing and encoding depend on values being set.
    */
   public IetfAttrSyntax setValues(Values values) {
      if (values == null) {
         throw new IllegalArgumentException(StringTable.get(10430));
      } else {
         this.values = values;
         return this;
      }
   }

   public Values getValues() {
      return this.values;
   }

   /**
    * Dispatches to the visitor's overload for IetfAttrSyntax.
    */
   public void accept(PKIXAttributeCertificateVisitor visitor) throws VisitorException {
      visitor.visit(this);
   }

   static {
      POLICY_AUTHORITY_TAG = new Tag(2, 0);
   }
}
