/*
 * Models an ASN.1 sequence of a required issuer name set, a required certificate serial number and
 * an optional issuer unique identifier, each written with its own tag. Sizing and encoding go in
 * that order and throw at the first required member that is null. Decoding reads the two required
 * members without looking at tags. It then reads the identifier only if the next tag matches it
 * and the contents have not ended.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;
import br.com.jalvalor.pkix.x509.exp.asn1.UniqueIdentifier;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

import java.math.BigInteger;

public class IssuerSerial extends ASN1Sequence {
   /**
    * decodeContent uses this shared instance only for its hasTag test on the next tag.
    */
   public static final UniqueIdentifier ISSUER_UID_PROTO = new UniqueIdentifier();
   private GeneralNames issuer;
   private CertificateSerialNumber serial;
   private UniqueIdentifier issuerUID;

   /**
    * issuer is checked before serial, so a missing issuer is reported first. The content size is
    * stored only after both required members pass.
    */
   protected void recalculateContentSize(Encoder encoder) {
      int size = 0;
      if (this.issuer == null) {
         throw new RuntimeException(StringTable.get(8298));
      } else {
         synchronized(this.issuer) {
            this.issuer._recalculateSize(encoder);
            size += this.issuer.get_Size();
         }

         if (this.serial == null) {
            throw new RuntimeException(StringTable.get(23170));
         } else {
            // Locking the member keeps its recomputed size and the get_Size read together.
            synchronized(this.serial) {
               this.serial._recalculateSize(encoder);
               size += this.serial.get_Size();
            }

            if (this.issuerUID != null) {
               synchronized(this.issuerUID) {
                  this.issuerUID._recalculateSize(encoder);
                  size += this.issuerUID.get_Size();
               }
            }

            this.set_ContentSize(size);
         }
      }
   }

   /**
    * With issuer set but serial null, the issuer's bytes are already written when the
    * EncodingException is thrown.
    */
   protected void encodeContent(Encoder encoder) throws EncodingException {
      if (this.issuer == null) {
         throw new EncodingException(StringTable.get(8298));
      } else {
         this.issuer._encode(encoder);
         if (this.serial == null) {
            throw new EncodingException(StringTable.get(23170));
         } else {
            this.serial._encode(encoder);
            if (this.issuerUID != null) {
               this.issuerUID._encode(encoder);
            }

         }
      }
   }

   /**
    * end is taken before any member is read. Only the optional trailing identifier uses it.
    */
   protected void decodeContent(Decoder decoder, int length) throws DecodingException {
      int end = decoder.getPosition() + length;
      if (this.issuer == null) {
         this.issuer = new GeneralNames();
      }

      // The first element is always treated as the issuer and the second as the serial. A mismatch
      // surfaces from inside their decode calls.
      this.issuer._decode(decoder);
      if (this.serial == null) {
         this.serial = new CertificateSerialNumber();
      }

      this.serial._decode(decoder);
      // The identifier is read only if bytes remain (or length is negative), the next tag is not
      // end-of-contents, and it matches UniqueIdentifier's tag. Any other case clears a previously
      // held value.
      if ((length < 0 || decoder.getPosition() < end) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
         if (ISSUER_UID_PROTO.hasTag(decoder.peekTag())) {
            if (this.issuerUID == null) {
               this.issuerUID = new UniqueIdentifier();
            }

            this.issuerUID._decode(decoder);
         } else {
            this.issuerUID = null;
         }

      } else {
         this.issuerUID = null;
      }
   }

   /**
    * Same layout as the other dumps: a header, then each member's label and nested text, or its
    * placeholder.
    */
   public void toString(String indent, StringBuffer buffer) {
      buffer.append(indent + StringTable.get(5077));
      if (this.issuer != null) {
         buffer.append(indent + StringTable.get(5099));
         this.issuer.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(5113));
      }

      if (this.serial != null) {
         buffer.append(indent + StringTable.get(23106));
         this.serial.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(23117));
      }

      if (this.issuerUID != null) {
         buffer.append(indent + StringTable.get(23135));
         this.issuerUID.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(23149));
      }

   }

   /**
    * Rejects null, since issuer is required for sizing and encoding.
    */
   public IssuerSerial setIssuer(GeneralNames names) {
      if (names == null) {
         throw new IllegalArgumentException(StringTable.get(5045));
      } else {
         this.issuer = names;
         return this;
      }
   }

   public GeneralNames getIssuer() {
      return this.issuer;
   }

   /**
    * Wraps the argument's value in a new CertificateSerialNumber instead of storing the
    * ASN1Integer itself.
    */
   public IssuerSerial setSerial(ASN1Integer integer) {
      if (integer == null) {
         throw new IllegalArgumentException(StringTable.get(23074));
      } else {
         this.serial = new CertificateSerialNumber(integer.getValue());
         return this;
      }
   }

   public IssuerSerial setSerial(BigInteger integer) {
      if (integer == null) {
         throw new IllegalArgumentException(StringTable.get(23074));
      } else {
         this.serial = new CertificateSerialNumber(integer);
         return this;
      }
   }

   /**
    * A primitive long cannot be null, so this overload has no check.
    */
   public IssuerSerial setSerial(long serial) {
      this.serial = new CertificateSerialNumber(serial);
      return this;
   }

   public CertificateSerialNumber getSerial() {
      return this.serial;
   }

   /**
    * Null is accepted and is equivalent to removeIssuerUID.
    */
   public IssuerSerial setIssuerUID(UniqueIdentifier identifier) {
      this.issuerUID = identifier;
      return this;
   }

   public UniqueIdentifier getIssuerUID() {
      return this.issuerUID;
   }

   public boolean hasIssuerUID() {
      return this.issuerUID != null;
   }

   public IssuerSerial removeIssuerUID() {
      this.issuerUID = null;
      return this;
   }

   /**
    * Dispatches to the visitor's overload for IssuerSerial.
    */
   public void accept(PKIXAttributeCertificateVisitor visitor) throws VisitorException {
      visitor.visit(this);
   }
}
