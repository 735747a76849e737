/*
 * Models an ASN.1 sequence of four members in a fixed order: a required enumerated digested object
 * type, an optional object identifier, a required algorithm identifier and a required bit-string
 * digest. Each is written with its own tag. Sizing and encoding walk them in that order and throw
 * at the first required member found null. Decoding reads the required members without tag checks.
 * The optional identifier is decided only by whether the next tag is an object identifier's.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.math.BigInteger;

public class ObjectDigestInfo extends ASN1Sequence {
   /**
    * decodeContent uses this shared instance only to ask whether the next tag is an object
    * identifier's.
    */
   public static final ASN1ObjectIdentifier OTHER_OBJECT_TYPE_ID_PROTO = new ASN1ObjectIdentifier();
   private ASN1Enumerated digestedObjectType;
   private ASN1ObjectIdentifier otherObjectTypeID;
   private AlgorithmIdentifier digestAlgorithm;
   private CommomBitString objectDigest;

   /**
    * Each required member is checked just before its turn. For example, with the type present and
    * the algorithm null, the type's size is already computed when the exception is thrown, and no
    * content size is stored.
    */
   protected void recalculateContentSize(Encoder encoder) {
      int size = 0;
      if (this.digestedObjectType == null) {
         throw new RuntimeException(StringTable.get(22758));
      } else {
         synchronized(this.digestedObjectType) {
            this.digestedObjectType._recalculateSize(encoder);
            size += this.digestedObjectType.get_Size();
         }

         if (this.otherObjectTypeID != null) {
            synchronized(this.otherObjectTypeID) {
               this.otherObjectTypeID._recalculateSize(encoder);
               size += this.otherObjectTypeID.get_Size();
            }
         }

         // Unlike otherObjectTypeID, a null digestAlgorithm does not just skip its size; it stops
         // sizing.
         if (this.digestAlgorithm == null) {
            throw new RuntimeException(StringTable.get(22801));
         } else {
            synchronized(this.digestAlgorithm) {
               this.digestAlgorithm._recalculateSize(encoder);
               size += this.digestAlgorithm.get_Size();
            }

            if (this.objectDigest == null) {
               throw new RuntimeException(StringTable.get(22841));
            } else {
               synchronized(this.objectDigest) {
                  this.objectDigest._recalculateSize(encoder);
                  size += this.objectDigest.get_Size();
               }

               this.set_ContentSize(size);
            }
         }
      }
   }

   /**
    * When a later required member is null, the earlier members' bytes are already written by the
    * time the EncodingException is raised.
    */
   protected void encodeContent(Encoder encoder) throws EncodingException {
      if (this.digestedObjectType == null) {
         throw new EncodingException(StringTable.get(22758));
      } else {
         this.digestedObjectType._encode(encoder);
         if (this.otherObjectTypeID != null) {
            this.otherObjectTypeID._encode(encoder);
         }

         if (this.digestAlgorithm == null) {
            throw new EncodingException(StringTable.get(22801));
         } else {
            this.digestAlgorithm._encode(encoder);
            if (this.objectDigest == null) {
               throw new EncodingException(StringTable.get(22841));
            } else {
               this.objectDigest._encode(encoder);
            }
         }
      }
   }

   /**
    * Existing member objects are reused and overwritten in place. A missing one is created before
    * its decode call.
    */
   protected void decodeContent(Decoder decoder, int length) throws DecodingException {
      if (this.digestedObjectType == null) {
         this.digestedObjectType = new ASN1Enumerated();
      }

      this.digestedObjectType._decode(decoder);
      // No remaining-length or end-of-contents check comes first; only the tag decides. When the
      // tag does not match, the identifier is cleared and that element is left for
      // digestAlgorithm.
      if (OTHER_OBJECT_TYPE_ID_PROTO.hasTag(decoder.peekTag())) {
         if (this.otherObjectTypeID == null) {
            this.otherObjectTypeID = new ASN1ObjectIdentifier();
         }

         this.otherObjectTypeID._decode(decoder);
      } else {
         this.otherObjectTypeID = null;
      }

      if (this.digestAlgorithm == null) {
         this.digestAlgorithm = new AlgorithmIdentifier();
      }

      this.digestAlgorithm._decode(decoder);
      if (this.objectDigest == null) {
         this.objectDigest = new CommomBitString();
      }

      // The digest is always read last, right after the algorithm identifier.
      this.objectDigest._decode(decoder);
   }

   /**
    * Prints a header, then each of the four members' labels with nested dumps, or a placeholder
    * line for each null one.
    */
   public void toString(String indent, StringBuffer buffer) {
      buffer.append(indent + StringTable.get(22540));
      if (this.digestedObjectType != null) {
         buffer.append(indent + StringTable.get(22566));
         this.digestedObjectType.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(22589));
      }

      if (this.otherObjectTypeID != null) {
         buffer.append(indent + StringTable.get(22619));
         this.otherObjectTypeID.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(22641));
      }

      if (this.digestAlgorithm != null) {
         buffer.append(indent + StringTable.get(22670));
         this.digestAlgorithm.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(22690));
      }

      if (this.objectDigest != null) {
         buffer.append(indent + StringTable.get(22717));
         this.objectDigest.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(22734));
      }

   }

   /**
    * Builds a new ASN1Enumerated from the argument's value instead of storing the argument object.
    */
   public ObjectDigestInfo setDigestedObjectType(ASN1Enumerated enumerated) {
      if (enumerated == null) {
         throw new IllegalArgumentException(StringTable.get(22496));
      } else {
         this.digestedObjectType = new ASN1Enumerated(enumerated.getValue());
         return this;
      }
   }

   public ObjectDigestInfo setDigestedObjectType(BigInteger integer) {
      if (integer == null) {
         throw new IllegalArgumentException(StringTable.get(22496));
      } else {
         this.digestedObjectType = new ASN1Enumerated(integer);
         return this;
      }
   }

   /**
    * The long overload needs no null check.
    */
   public ObjectDigestInfo setDigestedObjectType(long type) {
      this.digestedObjectType = new ASN1Enumerated(type);
      return this;
   }

   public ASN1Enumerated getDigestedObjectType() {
      return this.digestedObjectType;
   }

   /**
    * Stores a new identifier built from the argument's ID, not the argument itself. Use
    * removeOtherObjectTypeID to clear the field.
    */
   public ObjectDigestInfo setOtherObjectTypeID(ASN1ObjectIdentifier identifier) {
      this.otherObjectTypeID = new ASN1ObjectIdentifier(identifier.getID());
      return this;
   }

   public ObjectDigestInfo setOtherObjectTypeID(int[] components) {
      this.otherObjectTypeID = new ASN1ObjectIdentifier(components);
      return this;
   }

   /**
    * Each of these overloads passes its arguments straight to the matching ASN1ObjectIdentifier
    * constructor.
    */
   public ObjectDigestInfo setOtherObjectTypeID(ASN1ObjectIdentifier identifier, int[] components) {
      this.otherObjectTypeID = new ASN1ObjectIdentifier(identifier, components);
      return this;
   }

   /**
    * A NumberFormatException from the constructor reaches the caller, and the previously stored
    * identifier stays unchanged.
    */
   public ObjectDigestInfo setOtherObjectTypeID(String id) throws NumberFormatException {
      this.otherObjectTypeID = new ASN1ObjectIdentifier(id);
      return this;
   }

   public ObjectDigestInfo setOtherObjectTypeID(ASN1ObjectIdentifier identifier, String id) throws NumberFormatException {
      this.otherObjectTypeID = new ASN1ObjectIdentifier(identifier, id);
      return this;
   }

   public ASN1ObjectIdentifier getOtherObjectTypeID() {
      return this.otherObjectTypeID;
   }

   public boolean hasOtherObjectTypeID() {
      return this.otherObjectTypeID != null;
   }

   public ObjectDigestInfo removeOtherObjectTypeID() {
      this.otherObjectTypeID = null;
      return this;
   }

   /**
    * Rejects null because the algorithm is required, then stores the reference as given.
    */
   public ObjectDigestInfo setDigestAlgorithm(AlgorithmIdentifier identifier) {
      if (identifier == null) {
         throw new IllegalArgumentException(StringTable.get(22455));
      } else {
         this.digestAlgorithm = identifier;
         return this;
      }
   }

   public AlgorithmIdentifier getDigestAlgorithm() {
      return this.digestAlgorithm;
   }

   /**
    * Rejects null because the digest is required for sizing and encoding.
    */
   public ObjectDigestInfo setObjectDigest(CommomBitString digest) {
      if (digest == null) {
         throw new IllegalArgumentException(StringTable.get(22417));
      } else {
         this.objectDigest = digest;
         return this;
      }
   }

   public CommomBitString getObjectDigest() {
      return this.objectDigest;
   }

   /**
    * Dispatches to the visitor's overload for ObjectDigestInfo.
    */
   public void accept(PKIXAttributeCertificateVisitor visitor) throws VisitorException {
      visitor.visit(this);
   }
}
