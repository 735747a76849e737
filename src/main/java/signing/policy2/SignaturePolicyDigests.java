/*
 * Holds up to three hash values: a required first digest and two optional ones, each written and
 * read under its own tag. recalculateContentSize, encodeContent and decodeContent all walk the
 * fields in the same fixed order (first, second, third), so the three methods must change
 * together. While decoding, an optional field is detected by peeking at the next tag, and a
 * missing one is reset to null. Setters return this so calls can be chained, and accept hands the
 * object to a PolicyVisitor.
 */
package signing.policy2;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;
import strings.StringTable;

public class SignaturePolicyDigests extends ASN1Sequence {
   
   /**
    * The three tags differ only in their second argument, and that difference is what lets
    * decodeContent tell the optional digests apart.
    */
   public static final Tag TEXTUAL_POLICY_DIGEST_TAG = new Tag(2, 0);
   
   public static final Tag ASN_1POLICY_DIGEST_TAG = new Tag(2, 1);
   
   public static final Tag XML_POLICY_DIGEST_TAG = new Tag(2, 2);
   
   private OtherHashAlgAndValue textualPolicyDigest;
   
   private OtherHashAlgAndValue asn1PolicyDigest;
   
   private OtherHashAlgAndValue xmlPolicyDigest;
   
   /**
    * Sums the sizes of the fields that are set, after each one recalculates its size under its own
    * tag; an unset first digest throws. Example: digests of 35 and 51 bytes with the third absent
    * give a content size of 86.
    */
   @Override
   protected void recalculateContentSize(Encoder encoder) {
      int contentSize = 0;
      if (this.textualPolicyDigest != null) {
         // The child's monitor is held across recalculating and reading its size, so the two steps
         // see one consistent state if another thread works on the same child.
         synchronized (this.textualPolicyDigest) {
            this.textualPolicyDigest.recalculateSize(encoder, false, TEXTUAL_POLICY_DIGEST_TAG);
            contentSize += this.textualPolicyDigest.get_Size();
         }
      } else {
         throw new RuntimeException(StringTable.get(151451));
      }
      if (this.asn1PolicyDigest != null) {
         synchronized (this.asn1PolicyDigest) {
            this.asn1PolicyDigest.recalculateSize(encoder, false, ASN_1POLICY_DIGEST_TAG);
            contentSize += this.asn1PolicyDigest.get_Size();
         }
      }
      if (this.xmlPolicyDigest != null) {
         synchronized (this.xmlPolicyDigest) {
            this.xmlPolicyDigest.recalculateSize(encoder, false, XML_POLICY_DIGEST_TAG);
            contentSize += this.xmlPolicyDigest.get_Size();
         }
      }
      this.set_ContentSize(contentSize);
   }
   
   /**
    * Writes the fields that are set, in the order and with the tags used for sizing; an unset
    * first digest stops encoding with an EncodingException.
    */
   @Override
   protected void encodeContent(Encoder encoder) throws EncodingException {
      if (this.textualPolicyDigest != null) {
         this.textualPolicyDigest.encode(encoder, false, TEXTUAL_POLICY_DIGEST_TAG);
      } else {
         throw new EncodingException(StringTable.get(151451));
      }
      if (this.asn1PolicyDigest != null) {
         this.asn1PolicyDigest.encode(encoder, false, ASN_1POLICY_DIGEST_TAG);
      }
      if (this.xmlPolicyDigest != null) {
         this.xmlPolicyDigest.encode(encoder, false, XML_POLICY_DIGEST_TAG);
      }
   }
   
   /**
    * Reads the required first digest, then the optional ones. A negative length means the content
    * has no fixed end and stops at an end-of-content tag; otherwise it stops once the position
    * reaches end, and end is never consulted when length is negative.
    */
   @Override
   protected void decodeContent(Decoder decoder, int length) throws DecodingException {
      int end = decoder.getPosition() + length;
      // Existing child objects are reused and decoded into; only a missing one is created.
      if (this.textualPolicyDigest == null) {
         this.textualPolicyDigest = new OtherHashAlgAndValue();
      }
      this.textualPolicyDigest.decode(decoder, false, TEXTUAL_POLICY_DIGEST_TAG);
      // Content remains. Example: length 40 starting at position 100 gives end 140, so the
      // optional fields are read only while the position is below 140.
      if (((length < 0) || (decoder.getPosition() < end)) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
         if (decoder.peekTag().equals(ASN_1POLICY_DIGEST_TAG)) {
            if (this.asn1PolicyDigest == null) {
               this.asn1PolicyDigest = new OtherHashAlgAndValue();
            }
            this.asn1PolicyDigest.decode(decoder, false, ASN_1POLICY_DIGEST_TAG);
         } else {
            // Reset so that an object decoded twice does not keep a digest from earlier input.
            this.asn1PolicyDigest = null;
         }
         // Checked again because reading the second digest may have used up the content.
         if (((length >= 0) && (decoder.getPosition() >= end)) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.xmlPolicyDigest = null;
         } else {
            if (decoder.peekTag().equals(XML_POLICY_DIGEST_TAG)) {
               if (this.xmlPolicyDigest == null) {
                  this.xmlPolicyDigest = new OtherHashAlgAndValue();
               }
               this.xmlPolicyDigest.decode(decoder, false, XML_POLICY_DIGEST_TAG);
            } else {
               this.xmlPolicyDigest = null;
            }
         }
      } else {
         // No content is left after the first digest, so both optional fields are cleared.
         this.asn1PolicyDigest = null;
         this.xmlPolicyDigest = null;
      }
   }
   
   /**
    * Appends a header, then for each field either a label, the field's own rendering at a deeper
    * indent and a newline, or a line marking the field absent.
    */
   @Override
   public void toString(String indent, StringBuffer buffer) {
      buffer.append(indent + StringTable.get(151276));
      if (this.textualPolicyDigest != null) {
         buffer.append(indent + StringTable.get(151300));
         this.textualPolicyDigest.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(151324));
      }
      if (this.asn1PolicyDigest != null) {
         buffer.append(indent + StringTable.get(151355));
         this.asn1PolicyDigest.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(151376));
      }
      if (this.xmlPolicyDigest != null) {
         buffer.append(indent + StringTable.get(151404));
         this.xmlPolicyDigest.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(151424));
      }
   }
   
   /**
    * The first digest is required, so null is rejected here rather than at encoding time.
    */
   public SignaturePolicyDigests setTextualPolicyDigest(OtherHashAlgAndValue value) {
      if (value == null) throw new IllegalArgumentException(StringTable.get(151231));
      this.textualPolicyDigest = value;
      return this;
   }
   
   public OtherHashAlgAndValue getTextualPolicyDigest() {
      return this.textualPolicyDigest;
   }
   
   /**
    * Passing null has the same effect as removeAsn1PolicyDigest.
    */
   public SignaturePolicyDigests setAsn1PolicyDigest(OtherHashAlgAndValue value) {
      this.asn1PolicyDigest = value;
      return this;
   }
   
   public OtherHashAlgAndValue getAsn1PolicyDigest() {
      return this.asn1PolicyDigest;
   }
   
   public boolean hasAsn1PolicyDigest() {
      return this.asn1PolicyDigest != null;
   }
   
   public SignaturePolicyDigests removeAsn1PolicyDigest() {
      this.asn1PolicyDigest = null;
      return this;
   }
   
   /**
    * Passing null clears the field, as removeXmlPolicyDigest does.
    */
   public SignaturePolicyDigests setXmlPolicyDigest(OtherHashAlgAndValue value) {
      this.xmlPolicyDigest = value;
      return this;
   }
   
   public OtherHashAlgAndValue getXmlPolicyDigest() {
      return this.xmlPolicyDigest;
   }
   
   public boolean hasXmlPolicyDigest() {
      return this.xmlPolicyDigest != null;
   }
   
   public SignaturePolicyDigests removeXmlPolicyDigest() {
      this.xmlPolicyDigest = null;
      return this;
   }
   
   /**
    * Double dispatch: calls the visit overload for SignaturePolicyDigests.
    */
   public void accept(PolicyVisitor iASN1Visitor) throws VisitorException {
      iASN1Visitor.visit(this);
   }
}
