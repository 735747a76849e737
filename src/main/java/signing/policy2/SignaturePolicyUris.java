/*
 * Holds up to three policy locations as IA5 strings: a required first URI and two optional ones,
 * each under its own tag. It has the same shape as SignaturePolicyDigests: sizing and encoding
 * walk the fields in a fixed order, and decoding peeks at the next tag to find which optional
 * strings are present and sets the rest to null. Setters take plain Strings and wrap them, so
 * callers never build the string objects themselves.
 */
package signing.policy2;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import strings.StringTable;

public class SignaturePolicyUris extends ASN1Sequence {
   
   /**
    * These are the same three tags SignaturePolicyDigests uses; they only need to differ from each
    * other within this sequence.
    */
   public static final Tag TEXTUAL_POLICY_URI_TAG = new Tag(2, 0);
   
   public static final Tag ASN_1POLICY_URI_TAG = new Tag(2, 1);
   
   public static final Tag XML_POLICY_URI_TAG = new Tag(2, 2);
   
   private ASN1IA5String textualPolicyUri;
   
   private ASN1IA5String asn1PolicyUri;
   
   private ASN1IA5String xmlPolicyUri;
   
   /**
    * Sums the tagged sizes of the strings that are set; a missing first URI throws. Example:
    * strings sized 30 and 25 with the second absent give 55.
    */
   @Override
   protected void recalculateContentSize(Encoder encoder) {
      int contentSize = 0;
      if (this.textualPolicyUri != null) {
         synchronized (this.textualPolicyUri) {
            this.textualPolicyUri.recalculateSize(encoder, false, TEXTUAL_POLICY_URI_TAG);
            contentSize += this.textualPolicyUri.get_Size();
         }
      } else {
         throw new RuntimeException(StringTable.get(151691));
      }
      if (this.asn1PolicyUri != null) {
         synchronized (this.asn1PolicyUri) {
            this.asn1PolicyUri.recalculateSize(encoder, false, ASN_1POLICY_URI_TAG);
            contentSize += this.asn1PolicyUri.get_Size();
         }
      }
      if (this.xmlPolicyUri != null) {
         synchronized (this.xmlPolicyUri) {
            this.xmlPolicyUri.recalculateSize(encoder, false, XML_POLICY_URI_TAG);
            contentSize += this.xmlPolicyUri.get_Size();
         }
      }
      this.set_ContentSize(contentSize);
   }
   
   /**
    * The field order and tags match the sizing above and the decoding below.
    */
   @Override
   protected void encodeContent(Encoder encoder) throws EncodingException {
      if (this.textualPolicyUri != null) {
         this.textualPolicyUri.encode(encoder, false, TEXTUAL_POLICY_URI_TAG);
      } else {
         throw new EncodingException(StringTable.get(151691));
      }
      if (this.asn1PolicyUri != null) {
         this.asn1PolicyUri.encode(encoder, false, ASN_1POLICY_URI_TAG);
      }
      if (this.xmlPolicyUri != null) {
         this.xmlPolicyUri.encode(encoder, false, XML_POLICY_URI_TAG);
      }
   }
   
   /**
    * With a length of zero or more, the content ends at the start position plus length. With a
    * negative length it ends at an end-of-content tag, and end is then never consulted.
    */
   @Override
   protected void decodeContent(Decoder decoder, int length) throws DecodingException {
      int end = decoder.getPosition() + length;
      if (this.textualPolicyUri == null) {
         this.textualPolicyUri = new ASN1IA5String();
      }
      this.textualPolicyUri.decode(decoder, false, TEXTUAL_POLICY_URI_TAG);
      // Example: length 60 from position 10 sets end to 70; if the first URI ends at 70, the else
      // branch clears both optional URIs.
      if (((length < 0) || (decoder.getPosition() < end)) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
         if (decoder.peekTag().equals(ASN_1POLICY_URI_TAG)) {
            if (this.asn1PolicyUri == null) {
               this.asn1PolicyUri = new ASN1IA5String();
            }
            this.asn1PolicyUri.decode(decoder, false, ASN_1POLICY_URI_TAG);
         } else {
            // A different tag here means the second URI is absent; the third may still follow.
            this.asn1PolicyUri = null;
         }
         // Checked again because reading the second URI can reach the end.
         if (((length >= 0) && (decoder.getPosition() >= end)) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.xmlPolicyUri = null;
         } else {
            if (decoder.peekTag().equals(XML_POLICY_URI_TAG)) {
               if (this.xmlPolicyUri == null) {
                  this.xmlPolicyUri = new ASN1IA5String();
               }
               this.xmlPolicyUri.decode(decoder, false, XML_POLICY_URI_TAG);
            } else {
               this.xmlPolicyUri = null;
            }
         }
      } else {
         this.asn1PolicyUri = null;
         this.xmlPolicyUri = null;
      }
   }
   
   @Override
   public void toString(String indent, StringBuffer buffer) {
      buffer.append(indent + StringTable.get(151537));
      if (this.textualPolicyUri != null) {
         buffer.append(indent + StringTable.get(151558));
         this.textualPolicyUri.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(151579));
      }
      if (this.asn1PolicyUri != null) {
         buffer.append(indent + StringTable.get(151607));
         this.asn1PolicyUri.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(151625));
      }
      if (this.xmlPolicyUri != null) {
         buffer.append(indent + StringTable.get(151650));
         this.xmlPolicyUri.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(151667));
      }
   }
   
   /**
    * Null is rejected first, so the conditional below always wraps the value.
    */
   public SignaturePolicyUris setTextualPolicyURI(String value) {
      if (value == null) throw new IllegalArgumentException(StringTable.get(151495));
      this.textualPolicyUri = value != null ? new ASN1IA5String(value) : null;
      return this;
   }
   
   public ASN1IA5String getTextualPolicyURI() {
      return this.textualPolicyUri;
   }
   
   /**
    * Null clears the field, as removeAsn1PolicyURI does; a non-null value creates a new string
    * object on each call.
    */
   public SignaturePolicyUris setAsn1PolicyURI(String value) {
      this.asn1PolicyUri = value != null ? new ASN1IA5String(value) : null;
      return this;
   }
   
   public ASN1IA5String getAsn1PolicyURI() {
      return this.asn1PolicyUri;
   }
   
   public boolean hasAsn1PolicyURI() {
      return this.asn1PolicyUri != null;
   }
   
   public SignaturePolicyUris removeAsn1PolicyURI() {
      this.asn1PolicyUri = null;
      return this;
   }
   
   /**
    * Null clears the field, as removeXmlPolicyURI does.
    */
   public SignaturePolicyUris setXmlPolicyURI(String value) {
      this.xmlPolicyUri = value != null ? new ASN1IA5String(value) : null;
      return this;
   }
   
   public ASN1IA5String getXmlPolicyURI() {
      return this.xmlPolicyUri;
   }
   
   public boolean hasXmlPolicyURI() {
      return this.xmlPolicyUri != null;
   }
   
   public SignaturePolicyUris removeXmlPolicyURI() {
      this.xmlPolicyUri = null;
      return this;
   }
   
   /**
    * Double dispatch to the SignaturePolicyUris visit overload.
    */
   public void accept(PolicyVisitor iASN1Visitor) throws VisitorException {
      iASN1Visitor.visit(this);
   }
}
