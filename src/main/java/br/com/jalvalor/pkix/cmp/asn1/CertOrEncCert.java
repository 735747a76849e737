package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.crmf.asn1.EncryptedValue;

/**
 * This header is specified in RFC 4210 - PKIX Cerificate Management Protocol.
 * This class represents the CertOrEncCert choice from RFC4210
 * whith a PKIX Certificate ( @ref Certificate) or a {@link
 * EncryptedValue encrypted cert}.
 * <p>
 * <code>
 *      <pre>
 * CertOrEncCert ::= CHOICE {
 *              certificate     [0] CMPCertificate,
 *              encryptedCert   [1] EncryptedValue
 * }
 *
 *  </pre>
 * </code>
 * </p>
 *
 */
public class CertOrEncCert extends ASN1Choice {

   /**
    * Both alternatives are context tagged, 0 for the certificate and 1 for the encrypted one,
    * which keeps them distinguishable when decoding.
    */
   public static final Tag CERTIFICATE_TAG = new Tag(2, 0);

   public static final Tag ENCRYPTED_CERT_TAG = new Tag(2, 1);

   public static final int CERTIFICATE_INDEX = 0;

   public static final int ENCRYPTED_CERT_INDEX = 1;

   public static final ASN1ChoiceElementInfo[] _info =
      new ASN1ChoiceElementInfo[2];
   private static TagMap tagMap17 = new TagMap();

   static {
      CMPCertificate tmp0 = new CMPCertificate();
      // The true flag marks the tag as explicit: the inner CMPCertificate is itself a choice, and
      // a choice cannot be implicitly tagged, so its own tag must remain inside [0].
      tmp0.fillTagMap(tagMap17, true, CERTIFICATE_TAG, CERTIFICATE_INDEX);

      // Element info must match the tag map registration; changing one without the other breaks
      // encode/decode symmetry.
      _info[0] = new ASN1ChoiceElementInfo(true, CERTIFICATE_TAG);

      EncryptedValue tmp1 = new EncryptedValue();
      tmp1.fillTagMap(tagMap17, true, ENCRYPTED_CERT_TAG,
         ENCRYPTED_CERT_INDEX);

      _info[1] = new ASN1ChoiceElementInfo(true, ENCRYPTED_CERT_TAG);
   }

   public CertOrEncCert() {
      super(tagMap17, _info);
   }

   /**
    * Sets the mandatory attribute certificate in the structure.
    * @param certificate The certificate value.
    */
   public CertOrEncCert setCertificate(CMPCertificate certificate) {
      if (certificate == null)
         throw new IllegalArgumentException(
            StringTable.get(     83628));

      set_Object(CERTIFICATE_INDEX, certificate);
      return this;
   }

   /**
    * Returns the mandatory attribute certificate in the structure.
    * @return The certificate value.
    */
   public CMPCertificate getCertificate() {
      // There is no check on which alternative is set; calling this when the encrypted alternative
      // is chosen fails with ClassCastException. Use isCertificate first.
      return(CMPCertificate) get_Object();
   }

   public boolean isCertificate() {
      return which() == CERTIFICATE_INDEX;
   }

   /**
    * Sets the mandatory attribute encryptedCert in the structure.
    * @param encryptedCert The encryptedCert value.
    */
   public CertOrEncCert setEncryptedCert(EncryptedValue encryptedCert) {
      if (encryptedCert == null)
         throw new IllegalArgumentException(
            StringTable.get(    172096));

      set_Object(ENCRYPTED_CERT_INDEX, encryptedCert);
      return this;
   }

   /**
    * Returns the mandatory attribute encryptedCert in the structure.
    * @return The encryptedCert value.
    */
   public EncryptedValue getEncryptedCert() {
      // Same as getCertificate: call isEncryptedCert first, or the cast fails when the certificate
      // alternative is set.
      return(EncryptedValue) get_Object();
   }

   public boolean isEncryptedCert() {
      return which() == ENCRYPTED_CERT_INDEX;
   }

   public void accept(PKIXCMPVisitor visitor) throws VisitorException {
      visitor.visit(this);
   }
}
