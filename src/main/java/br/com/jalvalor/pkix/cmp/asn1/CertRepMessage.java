package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * This header is specified in RFC 4210 - PKIX Cerificate Management Protocol.
 * <p>
 * <code>
 *      <pre>
 * CertRepMessage ::= SEQUENCE {
 *              caPubs       [1] SEQUENCE SIZE (1..MAX) OF CMPCertificate
 *                            OPTIONAL,
 *              response         SEQUENCE OF CertResponse
 * }
 *
 *  </pre>
 * </code>
 * </p>
 *
 */
public class CertRepMessage extends ASN1Sequence {

   /**
    * Tag for caPubs.
    */
   public static final Tag CA_PUBS_TAG = new Tag(2, 1);

   private CaPubs caPubs;

   private Response response;

   /**
    * caPubs is optional and counted only when present, using its context tag. A missing response
    * is an unchecked error, because it is mandatory.
    */
   protected void recalculateContentSize(Encoder encoder) {
      int contentSize = 0;

      if(caPubs != null) {
         synchronized (caPubs) {
            caPubs.recalculateSize(encoder, true, CA_PUBS_TAG);
            contentSize += caPubs.get_Size();
         }
      }

      if (response == null)
         throw new RuntimeException(
            StringTable.get(    -15879));

      synchronized (response) {
         response._recalculateSize(encoder);
         contentSize += response.get_Size();
      }

      super.set_ContentSize(contentSize);
   }

   protected void encodeContent(Encoder encoder) throws EncodingException {
      if(caPubs != null)
         caPubs.encode(encoder, true, CA_PUBS_TAG);

      if (response == null)
         throw new EncodingException(
            StringTable.get(    -15879));

      response._encode(encoder);
   }

   protected void decodeContent(Decoder decoder, int decodingLimit)
         throws DecodingException {
      // The presence of caPubs is decided only by peeking at the next tag. Any other tag means it
      // is absent, and a stale value from an earlier decode is cleared.
      if(decoder.peekTag().equals(CA_PUBS_TAG)) {
         if (caPubs == null) caPubs = new CaPubs();

         caPubs.decode(decoder, true, CA_PUBS_TAG);
      } else {
         caPubs = null;
      }

      // response is always read next with no tag check, so it must directly follow the optional
      // caPubs element.
      if (response == null) response = new Response();

      response._decode(decoder);
   }

   public void toString(String indent, StringBuffer sb) {
      sb.append(indent + StringTable.get(    172415));

      if (caPubs != null) {
         sb.append(indent + StringTable.get(    172439));
         caPubs.toString(indent + StringTable.get(   5110), sb);
         sb.append('\n');
      } else {
         sb.append(indent + StringTable.get(    172450));
      }

      if (response != null) {
         sb.append(indent + StringTable.get(    -15949));
         response.toString(indent + StringTable.get(   5110), sb);
         sb.append('\n');
      } else {
         sb.append(indent + StringTable.get(    -15936));
      }
   }

   /**
    * Sets an optional element caPubs in the structure.
    * @param caPubs The optional caPubs value.
    */
   public CertRepMessage setCaPubs(CaPubs caPubs) {
      // Null is accepted here and is equivalent to removeCaPubs.
      this.caPubs = caPubs;
      return this;
   }

   /**
    * Gets the optional element caPubs in the structure.
    * @return The optional caPubs value or null if there's no value.
    */
   public CaPubs getCaPubs() {
      return caPubs;
   }

   /**
    * Returns true if an optional element caPubs is set in the structure.
    * @return The optional caPubs flag.
    */
   public boolean hasCaPubs() {
      return caPubs != null;
   }

   /**
    * Removes the optional element caPubs from the structure if there is any.
    */
   public CertRepMessage removeCaPubs() {
      caPubs = null;
      return this;
   }

   /**
    * Sets the mandatory attribute response in the structure.
    * @param response The response value.
    */
   public CertRepMessage setResponse(Response response) {
      if (response == null)
         throw new IllegalArgumentException(
            StringTable.get(    -16085));

      this.response = response;
      return this;
   }

   /**
    * Returns the mandatory attribute response in the structure.
    * @return The response value.
    */
   public Response getResponse() {
      return response;
   }
   public void accept(PKIXCMPVisitor visitor) throws VisitorException {
      visitor.visit(this);
   }
}
