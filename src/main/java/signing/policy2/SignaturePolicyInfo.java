/*
 * Top-level signature policy document: a list of policy entries followed by a next-update time,
 * both required. Sizing and encoding throw if either is unset, decoding reads the two in order
 * into existing or new children, and both setters reject null.
 */
package signing.policy2;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Time;
import strings.StringTable;

public class SignaturePolicyInfo extends ASN1Sequence {
   
   private SignaturePolicyEntryList policyEntries;
   
   private Time nextUpdate;
   
   /**
    * The content size is the entry list's size plus the time's size, each recalculated first.
    * Example: 500 and 15 give 515.
    */
   @Override
   protected void recalculateContentSize(Encoder encoder) {
      int contentSize = 0;
      if (this.policyEntries != null) {
         // Holding the list's monitor keeps its recalculated size and the value read from it
         // together.
         synchronized (this.policyEntries) {
            this.policyEntries._recalculateSize(encoder);
            contentSize += this.policyEntries.get_Size();
         }
      } else {
         throw new RuntimeException(StringTable.get(71967));
      }
      if (this.nextUpdate != null) {
         synchronized (this.nextUpdate) {
            this.nextUpdate._recalculateSize(encoder);
            contentSize += this.nextUpdate.get_Size();
         }
      } else {
         throw new RuntimeException(StringTable.get(72003));
      }
      this.set_ContentSize(contentSize);
   }
   
   /**
    * Writes the entries before the time, which is the order decodeContent expects.
    */
   @Override
   protected void encodeContent(Encoder encoder) throws EncodingException {
      if (this.policyEntries != null) {
         this.policyEntries._encode(encoder);
      } else {
         throw new EncodingException(StringTable.get(71967));
      }
      if (this.nextUpdate != null) {
         this.nextUpdate._encode(encoder);
      } else {
         throw new EncodingException(StringTable.get(72003));
      }
   }
   
   /**
    * There are no optional fields, so length is not consulted; each child reads its own element.
    */
   @Override
   protected void decodeContent(Decoder decoder, int length) throws DecodingException {
      if (this.policyEntries == null) {
         this.policyEntries = new SignaturePolicyEntryList();
      }
      this.policyEntries._decode(decoder);
      if (this.nextUpdate == null) {
         this.nextUpdate = new Time();
      }
      this.nextUpdate._decode(decoder);
   }
   
   /**
    * Writes a header, then each field either labelled and rendered at a deeper indent, or marked
    * absent.
    */
   @Override
   public void toString(String indent, StringBuffer buffer) {
      buffer.append(indent + StringTable.get(71915));
      if (this.policyEntries != null) {
         buffer.append(indent + StringTable.get(71928));
         this.policyEntries.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(71944));
      }
      if (this.nextUpdate != null) {
         buffer.append(indent + StringTable.get(-31487));
         this.nextUpdate.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(-31472));
      }
   }
   
   /**
    * Stores the list passed in, so entries added to it later are encoded too.
    */
   public SignaturePolicyInfo setPolicyInfos(SignaturePolicyEntryList value) {
      if (value == null) throw new IllegalArgumentException(StringTable.get(71878));
      this.policyEntries = value;
      return this;
   }
   
   public SignaturePolicyEntryList getPolicyInfos() {
      return this.policyEntries;
   }
   
   public SignaturePolicyInfo setNextUpdate(Time value) {
      if (value == null) throw new IllegalArgumentException(StringTable.get(71842));
      this.nextUpdate = value;
      return this;
   }
   
   public Time getNextUpdate() {
      return this.nextUpdate;
   }
   
   /**
    * Double dispatch to the SignaturePolicyInfo visit overload.
    */
   public void accept(PolicyVisitor iASN1Visitor) throws VisitorException {
      iASN1Visitor.visit(this);
   }
}
