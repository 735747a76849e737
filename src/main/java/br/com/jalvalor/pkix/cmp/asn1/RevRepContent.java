/*
 * Models a sequence with a required status followed by two optional components, each written with
 * its own context tag. Sizing, encoding and decoding all walk the components in the same order:
 * status, revCerts, crls. recalculateContentSize adds up the component sizes into the content
 * size, and encodeContent writes the components. decodeContent reads them back into this object,
 * reusing existing component objects and clearing any optional one not found in the input. A
 * status must be set before sizing or encoding.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class RevRepContent extends ASN1Sequence {

   /**
    * Tag used for revCerts in recalculateSize, encode and decode; CRLS_TAG does the same for crls.
    */
   public static final Tag REV_CERTS_TAG = new Tag(2, 0);

   public static final Tag CRLS_TAG = new Tag(2, 1);

   private Status status;

   private RevCerts revCerts;

   private Crls crls;

   public RevRepContent() {
   }

   @Override
   protected void recalculateContentSize(final Encoder aEncoder) {
      int lComponentsSize = 0;

      // The default constructor leaves status null, so sizing fails until setStatus is called.
      if (status == null) {
         throw new RuntimeException(StringTable.get(80336));
      }
      // The lock is held across recalculation and the size read, so both see the same state for
      // any thread that synchronizes on the same component.
      synchronized (status) {
         status._recalculateSize(aEncoder);
         lComponentsSize += status.get_Size();
      }

      // An absent optional component adds nothing to the size, and encodeContent does not write
      // it.
      if (revCerts != null) {
         synchronized (revCerts) {
            revCerts.recalculateSize(aEncoder, true, REV_CERTS_TAG);
            lComponentsSize += revCerts.get_Size();
         }
      }

      if (crls != null) {
         synchronized (crls) {
            crls.recalculateSize(aEncoder, true, CRLS_TAG);
            lComponentsSize += crls.get_Size();
         }
      }

      set_ContentSize(lComponentsSize);
   }

   @Override
   protected void encodeContent(final Encoder aEncoder)
         throws EncodingException {
      if (status == null) {
         throw new EncodingException(StringTable.get(80336));
      }
      status._encode(aEncoder);

      if (revCerts != null) {
         revCerts.encode(aEncoder, true, REV_CERTS_TAG);
      }

      if (crls != null) {
         crls.encode(aEncoder, true, CRLS_TAG);
      }
   }

   @Override
   protected void decodeContent(final Decoder aDecoder, final int aContentLength)
         throws DecodingException {
      // End of the content, meaningful only for a definite length. Example: position 10 and length
      // 30 give 40, so once status ends at 40 both optional fields are cleared. With a negative
      // length, only the end-of-content tag stops decoding.
      int lFinalPosition = aDecoder.getPosition() + aContentLength;

      // status
      if (status == null) {
         // An existing status object is reused and overwritten by the decode.
         status = new Status();
      }
      status._decode(aDecoder);

      // revCerts [0] OPTIONAL
      if ((aContentLength >= 0 &&
            aDecoder.getPosition() >= lFinalPosition) ||
            aDecoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
         // The fields are cleared rather than left alone, so values from an earlier decode into
         // the same object do not survive.
         revCerts = null;
         crls = null;
         return;
      }
      if (aDecoder.peekTag().equals(REV_CERTS_TAG)) {
         if (revCerts == null) {
            revCerts = new RevCerts();
         }
         revCerts.decode(aDecoder, true, REV_CERTS_TAG);
      } else {
         // The next element is not tagged for revCerts, so it is left for the crls check below.
         revCerts = null;
      }

      // crls [1] OPTIONAL
      if ((aContentLength >= 0 &&
            aDecoder.getPosition() >= lFinalPosition) ||
            aDecoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
         crls = null;
         return;
      }
      if (aDecoder.peekTag().equals(CRLS_TAG)) {
         if (crls == null) {
            crls = new Crls();
         }
         crls.decode(aDecoder, true, CRLS_TAG);
      } else {
         crls = null;
      }
   }

   @Override
   public void toString(final String aPrefix, final StringBuffer aSb) {
      // Each present component gets a header line and is printed with a longer prefix, then a
      // newline. An absent component gets a single line instead.
      aSb.append(aPrefix + StringTable.get(170868));

      // status
      if (status != null) {
         aSb.append(aPrefix + StringTable.get(80233));
         status
               .toString(
                     aPrefix + StringTable.get(5110),
                     aSb);
         aSb.append('\n');
      }else {
         aSb.append(aPrefix + StringTable.get(80244));
      }

      // revCerts OPTIONAL
      if (revCerts != null) {
         aSb.append(aPrefix + StringTable.get(170891));
         revCerts
               .toString(aPrefix + StringTable.get(
                     5110),
                     aSb);
         aSb.append('\n');
      }else {
         aSb.append(aPrefix + StringTable.get(170904));
      }

      // crls OPTIONAL
      if (crls != null) {
         aSb.append(aPrefix + StringTable.get(66022));
         crls.toString(aPrefix + StringTable.get(5110), aSb);
         aSb.append('\n');
      }else {
         aSb.append(aPrefix + StringTable.get(66031));
      }

   }

   /**
    * Sets the status field value.
    *
    * 
    * @see #getStatus
    */
   public RevRepContent setStatus(final Status value) {
      // Null is rejected because status is required; the optional components have remove methods
      // instead.
      if (value == null) {
         throw new IllegalArgumentException(StringTable.get(80178));
      }
      this.status = value;
      return this;
   }

   /**
    * Returns the status field value.
    *
    * 
    * @see #setStatus
    */
   public Status getStatus() {
      return status;
   }

   /**
    * Passing null has the same effect as removeRevCerts. Setters return this so calls can be
    * chained.
    */
   public RevRepContent setRevCerts(final RevCerts value) {
      revCerts = value;
      return this;
   }

   public RevCerts getRevCerts() {
      return revCerts;
   }

   public boolean hasRevCerts() {
      return revCerts != null;
   }

   public RevRepContent removeRevCerts() {
      revCerts = null;
      return this;
   }
   
   public RevRepContent setCrls(final Crls value) {
      crls = value;
      return this;
   }

   public Crls getCrls() {
      return crls;
   }

   public boolean hasCrls() {
      return crls != null;
   }

   public RevRepContent removeCrls() {
      crls = null;
      return this;
   }
   

   public void accept(final PKIXCMPVisitor aVisitor)
         throws VisitorException {
      // Double dispatch: the visitor's overload for this type handles the object.
      aVisitor.visit(this);
   }
}
