package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * This header is specified in RFC 4210 - PKIX Cerificate Management Protocol.
 * <p>
 * This class represents the CAKeyUpdAnnContent sequence from RFC4210
 * with three certificates referred as oldWithNew, newWithOld and newWithNew.
 * </p>
 * <p>
 * <code>
 *      <pre>
 * CAKeyUpdAnnContent ::= SEQUENCE {
 *             oldWithNew   CMPCertificate, -- old pub signed with new priv
 *             newWithOld   CMPCertificate, -- new pub signed with old priv
 *             newWithNew   CMPCertificate -- new pub signed with new priv
 * }
 *
 *  </pre>
 * </code>
 * </p>
 *
 */
public class CAKeyUpdAnnContent extends ASN1Sequence {

   private CMPCertificate oldWithNew;

   private CMPCertificate newWithOld;

   private CMPCertificate newWithNew;

   /**
    * All three certificates are mandatory; a missing one fails size calculation with an unchecked
    * exception, because this method cannot declare EncodingException.
    */
   protected void recalculateContentSize(Encoder encoder) {
      int contentSize = 0;

      if (oldWithNew == null)
         throw new RuntimeException(
            StringTable.get(    170763));

      // The lock keeps the recalculated size and the size read from it consistent if the same
      // child object is shared by another thread.
      synchronized (oldWithNew) {
         oldWithNew._recalculateSize(encoder);
         contentSize += oldWithNew.get_Size();
      }

      if (newWithOld == null)
         throw new RuntimeException(
            StringTable.get(    170798));

      synchronized (newWithOld) {
         newWithOld._recalculateSize(encoder);
         contentSize += newWithOld.get_Size();
      }

      if (newWithNew == null)
         throw new RuntimeException(
            StringTable.get(    170833));

      synchronized (newWithNew) {
         newWithNew._recalculateSize(encoder);
         contentSize += newWithNew.get_Size();
      }

      // Content size is the sum of the three full child encodings, tags and lengths included.
      super.set_ContentSize(contentSize);
   }

   /**
    * Encoding order must follow the ASN.1 definition: oldWithNew, then newWithOld, then
    * newWithNew. The null checks repeat here because encoding can be reached without a prior size
    * calculation.
    */
   protected void encodeContent(Encoder encoder) throws EncodingException {
      if (oldWithNew == null)
         throw new EncodingException(
            StringTable.get(    170763));

      oldWithNew._encode(encoder);

      if (newWithOld == null)
         throw new EncodingException(
            StringTable.get(    170798));

      newWithOld._encode(encoder);

      if (newWithNew == null)
         throw new EncodingException(
            StringTable.get(    170833));

      newWithNew._encode(encoder);
   }

   /**
    * The fields are read strictly in order with no tag checks, since all three are mandatory.
    * Existing objects are reused and overwritten rather than replaced. decodingLimit is not needed
    * because the sequence has no optional tail.
    */
   protected void decodeContent(Decoder decoder, int decodingLimit)
         throws DecodingException {
      if (oldWithNew == null) oldWithNew = new CMPCertificate();

      oldWithNew._decode(decoder);

      if (newWithOld == null) newWithOld = new CMPCertificate();

      newWithOld._decode(decoder);

      if (newWithNew == null) newWithNew = new CMPCertificate();

      newWithNew._decode(decoder);
   }

   /**
    * Missing fields get their own text instead of failing, so partially built structures can still
    * be printed.
    */
   public void toString(String indent, StringBuffer sb) {
      sb.append(indent + StringTable.get(    170624));

      if (oldWithNew != null) {
         sb.append(indent + StringTable.get(    170652));
         oldWithNew.toString(indent + StringTable.get(   5110), sb);
         sb.append('\n');
      } else {
         sb.append(indent + StringTable.get(    170667));
      }

      if (newWithOld != null) {
         sb.append(indent + StringTable.get(    170689));
         newWithOld.toString(indent + StringTable.get(   5110), sb);
         sb.append('\n');
      } else {
         sb.append(indent + StringTable.get(    170704));
      }

      if (newWithNew != null) {
         sb.append(indent + StringTable.get(    170726));
         newWithNew.toString(indent + StringTable.get(   5110), sb);
         sb.append('\n');
      } else {
         sb.append(indent + StringTable.get(    170741));
      }
   }

   /**
    * Sets the mandatory attribute oldWithNew in the structure.
    * @param oldWithNew The oldWithNew value.
    */
   public CAKeyUpdAnnContent setOldWithNew(CMPCertificate oldWithNew) {
      // Null is refused because the field is mandatory; without this check, the failure would
      // surface only later, at encoding time.
      if (oldWithNew == null)
         throw new IllegalArgumentException(
            StringTable.get(    170588));

      this.oldWithNew = oldWithNew;
      return this;
   }

   /**
    * Returns the mandatory attribute oldWithNew in the structure.
    * @return The oldWithNew value.
    */
   public CMPCertificate getOldWithNew() {
      return oldWithNew;
   }

   /**
    * Sets the mandatory attribute newWithOld in the structure.
    * @param newWithOld The newWithOld value.
    */
   public CAKeyUpdAnnContent setNewWithOld(CMPCertificate newWithOld) {
      if (newWithOld == null)
         throw new IllegalArgumentException(
            StringTable.get(    170552));

      this.newWithOld = newWithOld;
      return this;
   }

   /**
    * Returns the mandatory attribute newWithOld in the structure.
    * @return The newWithOld value.
    */
   public CMPCertificate getNewWithOld() {
      return newWithOld;
   }

   /**
    * Sets the mandatory attribute newWithNew in the structure.
    * @param newWithNew The newWithNew value.
    */
   public CAKeyUpdAnnContent setNewWithNew(CMPCertificate newWithNew) {
      if (newWithNew == null)
         throw new IllegalArgumentException(
            StringTable.get(    170516));

      this.newWithNew = newWithNew;
      return this;
   }

   /**
    * Returns the mandatory attribute newWithNew in the structure.
    * @return The newWithNew value.
    */
   public CMPCertificate getNewWithNew() {
      return newWithNew;
   }
   public void accept(PKIXCMPVisitor visitor) throws VisitorException {
      visitor.visit(this);
   }
}
