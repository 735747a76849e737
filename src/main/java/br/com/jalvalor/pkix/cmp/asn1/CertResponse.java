package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * This header is specified in RFC 4210 - PKIX Cerificate Management Protocol.
 * Contains the status information.
 * <p>
 * <code>
 *      <pre>
 * CertResponse ::= SEQUENCE {
 *              certReqId              INTEGER,
 *              status                 PKIStatusInfo,
 *              certifiedKeyPair       CertifiedKeyPair OPTIONAL,
 *              rspInfo                OCTET STRING     OPTIONAL
 * }
 *
 *  </pre>
 * </code>
 * </p>
 *
 */
public class CertResponse extends ASN1Sequence {

   /**
    * These prototypes are used only to test tags during decoding; they are shared static objects
    * and must never be filled with data.
    */
   public static final CertifiedKeyPair CERTIFIED_KEY_PAIR_PROTO =
      new CertifiedKeyPair();

   public static final ASN1OctetString RSP_INFO_PROTO = new ASN1OctetString();

   private ASN1Integer certReqId;

   private PKIStatusInfo status;

   private CertifiedKeyPair certifiedKeyPair;

   private ASN1OctetString rspInfo;

   /**
    * certReqId and status are mandatory and fail with an unchecked exception if missing. The
    * optional elements contribute to the size only when set.
    */
   protected void recalculateContentSize(Encoder encoder) {
      int contentSize = 0;

      if(certReqId == null)
         throw new RuntimeException(
            StringTable.get(    169849));

      synchronized (certReqId) {
         certReqId._recalculateSize(encoder);
         contentSize += certReqId.get_Size();
      }

      if(status == null)
         throw new RuntimeException(StringTable.get(     80336));

      synchronized (status) {
         status._recalculateSize(encoder);
         contentSize += status.get_Size();
      }

      if(certifiedKeyPair != null) {
         synchronized (certifiedKeyPair) {
            certifiedKeyPair._recalculateSize(encoder);
            contentSize += certifiedKeyPair.get_Size();
         }
      }

      if(rspInfo != null) {
         synchronized (rspInfo) {
            rspInfo._recalculateSize(encoder);
            contentSize += rspInfo.get_Size();
         }
      }

      super.set_ContentSize(contentSize);
   }

   protected void encodeContent(Encoder encoder) throws EncodingException {
      if(certReqId == null)
         throw new EncodingException(
            StringTable.get(    169849));

      certReqId._encode(encoder);

      if(status == null)
         throw new EncodingException(StringTable.get(     80336));

      status._encode(encoder);

      if(certifiedKeyPair != null)
         certifiedKeyPair._encode(encoder);

      if(rspInfo != null)
         rspInfo._encode(encoder);
   }

   /**
    * decodingLimit below zero means indefinite length, where only an end-of-content tag marks the
    * end. Otherwise, position relative to initialPos shows whether content bytes remain before
    * peeking at the next tag.
    */
   protected void decodeContent(Decoder decoder, int decodingLimit)
         throws DecodingException {
      int initialPos = decoder.getPosition();

      if(certReqId == null) certReqId = new ASN1Integer();

      certReqId._decode(decoder);

      if(status == null) status = new PKIStatusInfo();

      status._decode(decoder);

      // The sequence may end right after status. Both optional fields are then cleared, so values
      // from a previous decode do not survive.
      if(decodingLimit < 0 || decoder.getPosition() < initialPos +
            decodingLimit) {
         if(decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            certifiedKeyPair = null;
            rspInfo = null;
            return;
         }

         // An unmatched tag leaves certifiedKeyPair absent without consuming input, so the same
         // tag can still be matched as rspInfo below.
         if(CERTIFIED_KEY_PAIR_PROTO.hasTag(decoder.peekTag())) {
            if(certifiedKeyPair == null) certifiedKeyPair =
               new CertifiedKeyPair();

            certifiedKeyPair._decode(decoder);
         } else {
            certifiedKeyPair = null;
         }
      } else {
         certifiedKeyPair = null;
         rspInfo = null;
         return;
      }

      // The remaining bytes are checked again, because certifiedKeyPair may have used up the rest
      // of the content.
      if(decodingLimit < 0 || decoder.getPosition() < initialPos +
            decodingLimit) {
         if(decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            rspInfo = null;
            return;
         }

         // An unexpected tag is left unread here. The enclosing sequence decoder, not this method,
         // sees any trailing data.
         if(RSP_INFO_PROTO.hasTag(decoder.peekTag())) {
            if(rspInfo == null) rspInfo = new ASN1OctetString();

            rspInfo._decode(decoder);
         } else {
            rspInfo = null;
         }
      } else {
         rspInfo = null;
         return;
      }
   }

   public void toString(String indent, StringBuffer sb) {
      sb.append(indent + StringTable.get(    172468));

      if (certReqId != null) {
         sb.append(indent + StringTable.get(    169777));
         certReqId.toString(indent + StringTable.get(   5110), sb);
         sb.append('\n');
      } else {
         sb.append(indent + StringTable.get(    169791));
      }

      if (status != null) {
         sb.append(indent + StringTable.get(     80233));
         status.toString(indent + StringTable.get(   5110), sb);
         sb.append('\n');
      } else {
         sb.append(indent + StringTable.get(     80244));
      }

      if (certifiedKeyPair != null) {
         sb.append(indent + StringTable.get(    172490));
         certifiedKeyPair.toString(indent + StringTable.get(   5110), sb);
         sb.append('\n');
      } else {
         sb.append(indent + StringTable.get(    172511));
      }

      if (rspInfo != null) {
         sb.append(indent + StringTable.get(    172539));
         rspInfo.toString(indent + StringTable.get(   5110), sb);
         sb.append('\n');
      } else {
         sb.append(indent + StringTable.get(    172551));
      }
   }

   public CertResponse setCertReqId(ASN1Integer certReqId) {
      if(certReqId == null)
         throw new IllegalArgumentException(
            StringTable.get(    169722));

      // A new ASN1Integer is built from the given value instead of keeping the caller's object, so
      // later changes to the argument do not affect this field.
      this.certReqId = new ASN1Integer(certReqId.getValue());
      return this;
   }

   /**
    * Sets the mandatory element certReqId from a big integer.
    * @param certReqId The BigInteger value.
    */
   public CertResponse setCertReqId(java.math.BigInteger certReqId) {
      if(certReqId == null)
         throw new IllegalArgumentException(
            StringTable.get(    169722));

      this.certReqId = new ASN1Integer(certReqId);
      return this;
   }

   /**
    * Sets the mandatory element certReqId from long precision integer.
    * @param certReqId The long value.
    */
   public CertResponse setCertReqId(long certReqId) {
      this.certReqId = new ASN1Integer(certReqId);
      return this;
   }

   /**
    * Returns the mandatory element certReqId.
    * @return The certReqId value.
    */
   public ASN1Integer getCertReqId() {
      return certReqId;
   }

   /**
    * Sets the mandatory attribute status in the structure.
    * @param status The status value.
    */
   public CertResponse setStatus(PKIStatusInfo status) {
      if(status == null)
         throw new IllegalArgumentException(StringTable.get(     80178));

      this.status = status;
      return this;
   }

   /**
    * Returns the mandatory attribute status in the structure.
    * @return The status value.
    */
   public PKIStatusInfo getStatus() {
      return status;
   }

   /**
    * Sets an optional element certifiedKeyPair in the structure.
    * @param certifiedKeyPair The optional certifiedKeyPair value.
    */
   public CertResponse setCertifiedKeyPair(CertifiedKeyPair certifiedKeyPair)
   {
      // Null is allowed and clears the optional element, the same as removeCertifiedKeyPair.
      this.certifiedKeyPair = certifiedKeyPair;
      return this;
   }

   /**
    * Gets the optional element certifiedKeyPair in the structure.
    * @return The optional certifiedKeyPair value or null if there's no value.
    */
   public CertifiedKeyPair getCertifiedKeyPair() {
      return certifiedKeyPair;
   }

   /**
    * Returns true if an optional element certifiedKeyPair is set in the
    * structure.
    * @return The optional certifiedKeyPair flag.
    */
   public boolean hasCertifiedKeyPair() {
      return certifiedKeyPair != null;
   }

   /**
    * Removes the optional element certifiedKeyPair from the structure if
    * there is any.
    */
   public CertResponse removeCertifiedKeyPair() {
      certifiedKeyPair = null;
      return this;
   }

   /**
    * Sets an optional element rspInfo in the structure.
    * @param rspInfo The optional rspInfo value.
    */
   public CertResponse setRspInfo(ASN1OctetString rspInfo) {
      // Null is allowed and clears the optional element; the other overloads always create a new
      // OCTET STRING.
      this.rspInfo = rspInfo;
      return this;
   }

   /**
    * Sets the OCTET STRING element rspInfo from binary representation.
    * @param bytes The bytes value.
    */
   public CertResponse setRspInfo(byte[] bytes) {
      this.rspInfo = new ASN1OctetString(bytes);
      return this;
   }

   /**
    * Sets the OCTET STRING element rspInfo from an ASN.1 structure or string.
    * @param obj The ASN.1 object value.
    * @exception EncodingException would be thrown if the object cannot be encoded.
    */
   public CertResponse setRspInfo(ASN1Object obj) throws EncodingException {
      // The object is encoded into the octet string at this point, so later changes to obj are not
      // reflected.
      this.rspInfo = new ASN1OctetString(obj);
      return this;
   }

   /**
    * Sets the OCTET STRING element rspInfo from a byte source.
    * @param source The byte source.
    */
   public CertResponse setRspInfo(ByteSource source) {
      this.rspInfo = new ASN1OctetString(source);
      return this;
   }

   /**
    * Gets the optional element rspInfo in the structure.
    * @return The optional rspInfo value or null if there's no value.
    */
   public ASN1OctetString getRspInfo() {
      return rspInfo;
   }

   /**
    * Returns true if an optional element rspInfo is set in the structure.
    * @return The optional rspInfo flag.
    */
   public boolean hasRspInfo() {
      return rspInfo != null;
   }

   /**
    * Removes the optional element rspInfo from the structure if there is any.
    */
   public CertResponse removeRspInfo() {
      rspInfo = null;
      return this;
   }
   public void accept(PKIXCMPVisitor visitor) throws VisitorException {
      visitor.visit(this);
   }
}
