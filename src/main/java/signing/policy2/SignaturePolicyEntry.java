/*
 * Describes one signature policy: a name, a field of application, a signing period, an optional
 * revocation time, a set of URIs and a set of digests, the last two built from SignaturePolicyUris
 * and SignaturePolicyDigests. Sizing, encoding and decoding all walk the six fields in that order.
 * Every field except the revocation time must be set before sizing or encoding, or those methods
 * throw. Decoding fills the fields in place and tells the optional revocation time apart by the
 * next tag alone. Setters for required fields reject null, and all setters return this.
 */
package signing.policy2;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningPeriod;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;
import br.com.jalvalor.pkix.x509.exp.asn1.Time;
import strings.StringTable;

public class SignaturePolicyEntry extends ASN1Sequence {
   
   /**
    * Shared prototype used only to test whether the next tag belongs to a Time. decodeContent
    * never decodes into it, so one instance serves all entries.
    */
   public static final Time REVOCATION_DATE_PROTO = new Time();
   
   private DirectoryString policyName;
   
   private DirectoryString fieldOfApplication;
   
   private SigningPeriod signingPeriod;
   
   private Time revocationDate;
   
   private SignaturePolicyUris policiesUri;
   
   private SignaturePolicyDigests policiesDigest;
   
   /**
    * Adds up each field's size after the field recalculates it with the plain form, which takes no
    * caller-supplied tag, unlike the tagged fields inside SignaturePolicyUris and
    * SignaturePolicyDigests. Required fields are checked in field order, so the first missing one
    * decides which RuntimeException is thrown.
    */
   @Override
   protected void recalculateContentSize(Encoder encoder) {
      int contentSize = 0;
      if (this.policyName != null) {
         synchronized (this.policyName) {
            this.policyName._recalculateSize(encoder);
            contentSize += this.policyName.get_Size();
         }
      } else {
         throw new RuntimeException(StringTable.get(151732));
      }
      if (this.fieldOfApplication != null) {
         synchronized (this.fieldOfApplication) {
            this.fieldOfApplication._recalculateSize(encoder);
            contentSize += this.fieldOfApplication.get_Size();
         }
      } else {
         throw new RuntimeException(StringTable.get(71027));
      }
      if (this.signingPeriod != null) {
         synchronized (this.signingPeriod) {
            this.signingPeriod._recalculateSize(encoder);
            contentSize += this.signingPeriod.get_Size();
         }
      } else {
         throw new RuntimeException(StringTable.get(69010));
      }
      // An absent revocation time adds nothing. Example: sizes 12, 20, 34, 60 and 86 sum to 212
      // without it.
      if (this.revocationDate != null) {
         synchronized (this.revocationDate) {
            this.revocationDate._recalculateSize(encoder);
            contentSize += this.revocationDate.get_Size();
         }
      }
      if (this.policiesUri != null) {
         synchronized (this.policiesUri) {
            this.policiesUri._recalculateSize(encoder);
            contentSize += this.policiesUri.get_Size();
         }
      } else {
         throw new RuntimeException(StringTable.get(151767));
      }
      if (this.policiesDigest != null) {
         synchronized (this.policiesDigest) {
            this.policiesDigest._recalculateSize(encoder);
            contentSize += this.policiesDigest.get_Size();
         }
      } else {
         throw new RuntimeException(StringTable.get(151803));
      }
      this.set_ContentSize(contentSize);
   }
   
   /**
    * Writes the fields in the order they are decoded; the decoder relies on this, because only the
    * revocation time is optional.
    */
   @Override
   protected void encodeContent(Encoder encoder) throws EncodingException {
      if (this.policyName != null) {
         this.policyName._encode(encoder);
      } else {
         throw new EncodingException(StringTable.get(151732));
      }
      if (this.fieldOfApplication != null) {
         this.fieldOfApplication._encode(encoder);
      } else {
         throw new EncodingException(StringTable.get(71027));
      }
      if (this.signingPeriod != null) {
         this.signingPeriod._encode(encoder);
      } else {
         throw new EncodingException(StringTable.get(69010));
      }
      if (this.revocationDate != null) {
         this.revocationDate._encode(encoder);
      }
      if (this.policiesUri != null) {
         this.policiesUri._encode(encoder);
      } else {
         throw new EncodingException(StringTable.get(151767));
      }
      if (this.policiesDigest != null) {
         this.policiesDigest._encode(encoder);
      } else {
         throw new EncodingException(StringTable.get(151803));
      }
   }
   
   /**
    * Ignores length and reads each field in turn, relying on each child to consume exactly its own
    * element. Existing child objects are reused and missing ones are created.
    */
   @Override
   protected void decodeContent(Decoder decoder, int length) throws DecodingException {
      if (this.policyName == null) {
         this.policyName = new DirectoryString();
      }
      this.policyName._decode(decoder);
      if (this.fieldOfApplication == null) {
         this.fieldOfApplication = new DirectoryString();
      }
      this.fieldOfApplication._decode(decoder);
      if (this.signingPeriod == null) {
         this.signingPeriod = new SigningPeriod();
      }
      this.signingPeriod._decode(decoder);
      // The only optional field. If the prototype's hasTag rejects the next tag, that element is
      // read as the URI sequence instead, and the old revocation time is cleared so that no stale
      // value survives a second decode.
      if (REVOCATION_DATE_PROTO.hasTag(decoder.peekTag())) {
         if (this.revocationDate == null) {
            this.revocationDate = new Time();
         }
         this.revocationDate._decode(decoder);
      } else {
         this.revocationDate = null;
      }
      if (this.policiesUri == null) {
         this.policiesUri = new SignaturePolicyUris();
      }
      this.policiesUri._decode(decoder);
      if (this.policiesDigest == null) {
         this.policiesDigest = new SignaturePolicyDigests();
      }
      this.policiesDigest._decode(decoder);
   }
   
   /**
    * Writes a header, then for each field either a label and the field's rendering at a deeper
    * indent, or a line marking the field absent.
    */
   @Override
   public void toString(String indent, StringBuffer buffer) {
      buffer.append(indent + StringTable.get(69936));
      if (this.policyName != null) {
         buffer.append(indent + StringTable.get(151110));
         this.policyName.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(151125));
      }
      if (this.fieldOfApplication != null) {
         buffer.append(indent + StringTable.get(67894));
         this.fieldOfApplication.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(67917));
      }
      if (this.signingPeriod != null) {
         buffer.append(indent + StringTable.get(68881));
         this.signingPeriod.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(68899));
      }
      if (this.revocationDate != null) {
         buffer.append(indent + StringTable.get(19893));
         this.revocationDate.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(19912));
      }
      if (this.policiesUri != null) {
         buffer.append(indent + StringTable.get(151147));
         this.policiesUri.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(151163));
      }
      if (this.policiesDigest != null) {
         buffer.append(indent + StringTable.get(151186));
         this.policiesDigest.toString(indent + StringTable.get(5110), buffer);
         buffer.append('\n');
      } else {
         buffer.append(indent + StringTable.get(151205));
      }
   }
   
   /**
    * Required-field setters throw IllegalArgumentException on null, so an entry can lack a
    * required field only if it was never set.
    */
   public SignaturePolicyEntry setPolicyName(DirectoryString value) {
      if (value == null) throw new IllegalArgumentException(StringTable.get(151074));
      this.policyName = value;
      return this;
   }
   
   public DirectoryString getPolicyName() {
      return this.policyName;
   }
   
   public SignaturePolicyEntry setFieldOfApplication(DirectoryString value) {
      if (value == null) throw new IllegalArgumentException(StringTable.get(70500));
      this.fieldOfApplication = value;
      return this;
   }
   
   public DirectoryString getFieldOfApplication() {
      return this.fieldOfApplication;
   }
   
   public SignaturePolicyEntry setSigningPeriod(SigningPeriod value) {
      if (value == null) throw new IllegalArgumentException(StringTable.get(68807));
      this.signingPeriod = value;
      return this;
   }
   
   public SigningPeriod getSigningPeriod() {
      return this.signingPeriod;
   }
   
   /**
    * Null is accepted and clears the revocation time, as removeRevocationDate does.
    */
   public SignaturePolicyEntry setRevocationDate(Time value) {
      this.revocationDate = value;
      return this;
   }
   
   public Time getRevocationDate() {
      return this.revocationDate;
   }
   
   public boolean hasRevocationDate() {
      return this.revocationDate != null;
   }
   
   public SignaturePolicyEntry removeRevocationDate() {
      this.revocationDate = null;
      return this;
   }
   
   /**
    * Stores the object passed in, so later changes made to that object show up when this entry is
    * encoded.
    */
   public SignaturePolicyEntry setPoliciesURI(SignaturePolicyUris value) {
      if (value == null) throw new IllegalArgumentException(StringTable.get(151037));
      this.policiesUri = value;
      return this;
   }
   
   public SignaturePolicyUris getPoliciesURI() {
      return this.policiesUri;
   }
   
   public SignaturePolicyEntry setPoliciesDigest(SignaturePolicyDigests value) {
      if (value == null) throw new IllegalArgumentException(StringTable.get(150997));
      this.policiesDigest = value;
      return this;
   }
   
   public SignaturePolicyDigests getPoliciesDigest() {
      return this.policiesDigest;
   }
   
   /**
    * Double dispatch: calls the visit overload for SignaturePolicyEntry.
    */
   public void accept(PolicyVisitor iASN1Visitor) throws VisitorException {
      iASN1Visitor.visit(this);
   }
}
