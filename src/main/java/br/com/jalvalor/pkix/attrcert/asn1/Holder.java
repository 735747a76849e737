/*
 * Models a holder as an ASN.1 sequence of three optional members, each written under one of the
 * class's tag constants instead of under its own tag. Sizing, encoding and decoding all walk the
 * members in the same order: base certificate ID, then entity name, then object digest info. Each
 * step skips members that are null. recalculateContentSize sums the sizes of the members that are
 * present into the content size, and encodeContent writes those same members in that order.
 * Decoding reuses member objects already held and sets to null every member whose tag does not
 * turn up in turn.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

public class Holder extends ASN1Sequence {
   /**
    * The three tags differ only in their second argument (0, 1, 2). That difference is all
    * decodeContent uses to tell which optional member comes next.
    */
   public static final Tag BASE_CERTIFICATE_ID_TAG;
   public static final Tag ENTITY_NAME_TAG;
   public static final Tag OBJECT_DIGEST_INFO_TAG;
   private IssuerSerial baseCertificateID;
   private GeneralNames entityName;
   private ObjectDigestInfo objectDigestInfo;

   /**
    * Each member that is present recomputes its own size under its tag, and that size is then
    * added. The member's lock is held across both calls, so another thread locking the same member
    * cannot resize it in between. Example: only entityName present with size 12 gives a content
    * size of 12.
    */
   protected void recalculateContentSize(Encoder encoder) {
      int size = 0;
      if (this.baseCertificateID != null) {
         synchronized(this.baseCertificateID) {
            this.baseCertificateID.recalculateSize(encoder, false, BASE_CERTIFICATE_ID_TAG);
            size += this.baseCertificateID.get_Size();
         }
      }

      if (this.entityName != null) {
         synchronized(this.entityName) {
            this.entityName.recalculateSize(encoder, false, ENTITY_NAME_TAG);
            size += this.entityName.get_Size();
         }
      }

      if (this.objectDigestInfo != null) {
         synchronized(this.objectDigestInfo) {
            this.objectDigestInfo.recalculateSize(encoder, false, OBJECT_DIGEST_INFO_TAG);
            size += this.objectDigestInfo.get_Size();
         }
      }

      // With all three members null, the stored content size is zero.
      this.set_ContentSize(size);
   }

   /**
    * Uses the same order and tags as recalculateContentSize, so the written bytes match the
    * computed size; absent members write nothing.
    */
   protected void encodeContent(Encoder encoder) throws EncodingException {
      if (this.baseCertificateID != null) {
         this.baseCertificateID.encode(encoder, false, BASE_CERTIFICATE_ID_TAG);
      }

      if (this.entityName != null) {
         this.entityName.encode(encoder, false, ENTITY_NAME_TAG);
      }

      if (this.objectDigestInfo != null) {
         this.objectDigestInfo.encode(encoder, false, OBJECT_DIGEST_INFO_TAG);
      }

   }

   /**
    * end is where the contents stop when the length is known. A negative length instead makes the
    * loop run until the end-of-contents tag.
    */
   protected void decodeContent(Decoder decoder, int length) throws DecodingException {
      int end = decoder.getPosition() + length;
      // A member is tried only while bytes remain (or length is negative) and the next tag is not
      // end-of-contents. Otherwise this member and every later one are set to null, which clears
      // values left from an earlier decode.
      if ((length < 0 || decoder.getPosition() < end) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
         // peekTag does not consume the tag. On a mismatch the member is cleared and the same tag
         // is offered to the next member, so members may be skipped but never read out of order.
         if (decoder.peekTag().equals(BASE_CERTIFICATE_ID_TAG)) {
            if (this.baseCertificateID == null) {
               // An existing object is reused, and decode overwrites it in place.
               this.baseCertificateID = new IssuerSerial();
            }

            this.baseCertificateID.decode(decoder, false, BASE_CERTIFICATE_ID_TAG);
         } else {
            this.baseCertificateID = null;
         }

         if ((length < 0 || decoder.getPosition() < end) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            if (decoder.peekTag().equals(ENTITY_NAME_TAG)) {
               if (this.entityName == null) {
                  this.entityName = new GeneralNames();
               }

               this.entityName.decode(decoder, false, ENTITY_NAME_TAG);
            } else {
               this.entityName = null;
            }

            if ((length < 0 || decoder.getPosition() < end) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
               if (decoder.peekTag().equals(OBJECT_DIGEST_INFO_TAG)) {
                  if (this.objectDigestInfo == null) {
                     this.objectDigestInfo = new ObjectDigestInfo();
                  }

                  this.objectDigestInfo.decode(decoder, false, OBJECT_DIGEST_INFO_TAG);
               } else {
                  this.objectDigestInfo = null;
               }

            } else {
               this.objectDigestInfo = null;
            }
         } else {
            this.entityName = null;
            this.objectDigestInfo = null;
         }
      } else {
         this.baseCertificateID = null;
         this.entityName = null;
         this.objectDigestInfo = null;
      }
   }

   /**
    * Appends a header, then one entry per member. A member that is present gets its label and its
    * own dump at a deeper indent; a null member gets a placeholder line.
    */
   public void toString(String indent, StringBuffer buffer) {
      buffer.append(indent + StringTable.get(31034));
      if (this.baseCertificateID != null) {
         buffer.append(indent + StringTable.get(29816));
         this.baseCertificateID.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(29838));
      }

      if (this.entityName != null) {
         buffer.append(indent + StringTable.get(31050));
         this.entityName.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(31065));
      }

      if (this.objectDigestInfo != null) {
         buffer.append(indent + StringTable.get(29867));
         this.objectDigestInfo.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(29888));
      }

   }

   /**
    * Stores the reference as given. Passing null has the same effect as removeBaseCertificateID;
    * like every setter here, it returns this for chaining.
    */
   public Holder setBaseCertificateID(IssuerSerial serial) {
      this.baseCertificateID = serial;
      return this;
   }

   public IssuerSerial getBaseCertificateID() {
      return this.baseCertificateID;
   }

   public boolean hasBaseCertificateID() {
      return this.baseCertificateID != null;
   }

   public Holder removeBaseCertificateID() {
      this.baseCertificateID = null;
      return this;
   }

   /**
    * Null is accepted and leaves the entity name absent, so it is neither sized nor encoded.
    */
   public Holder setEntityName(GeneralNames names) {
      this.entityName = names;
      return this;
   }

   public GeneralNames getEntityName() {
      return this.entityName;
   }

   public boolean hasEntityName() {
      return this.entityName != null;
   }

   public Holder removeEntityName() {
      this.entityName = null;
      return this;
   }

   /**
    * Null is accepted here too, and matches removeObjectDigestInfo.
    */
   public Holder setObjectDigestInfo(ObjectDigestInfo info) {
      this.objectDigestInfo = info;
      return this;
   }

   public ObjectDigestInfo getObjectDigestInfo() {
      return this.objectDigestInfo;
   }

   public boolean hasObjectDigestInfo() {
      return this.objectDigestInfo != null;
   }

   public Holder removeObjectDigestInfo() {
      this.objectDigestInfo = null;
      return this;
   }

   /**
    * Dispatches to the visitor's overload for Holder.
    */
   public void accept(PKIXAttributeCertificateVisitor visitor) throws VisitorException {
      visitor.visit(this);
   }

   static {
      BASE_CERTIFICATE_ID_TAG = new Tag(2, 0);
      ENTITY_NAME_TAG = new Tag(2, 1);
      OBJECT_DIGEST_INFO_TAG = new Tag(2, 2);
   }
}
