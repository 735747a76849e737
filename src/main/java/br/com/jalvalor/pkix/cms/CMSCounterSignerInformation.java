/*
 * Produces and checks a countersignature. Instead of message content, the signed data is another
 * signer's signature value, placed as eContent in a new EncapsulatedContentInfo and passed to the
 * inherited generation and verification routines. setSignatureToBeCounterSigned must be called
 * first, or both paths throw IllegalStateException. The SignerInfo constructor keeps the given
 * structure as the base signer info; the identifier constructor leaves it null.
 */
package br.com.jalvalor.pkix.cms;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.SignerIdentifier;
import br.com.jalvalor.pkix.cms2004.asn1.EncapsulatedContentInfo;
import br.com.jalvalor.pkix.cms2004.asn1.SignerInfo;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

public class CMSCounterSignerInformation extends CMSSignerInformation {

   private CMSSignerInformation signatureToCounterSign;

   private SignerInfo baseSignerInfo;

   public CMSCounterSignerInformation(final SignerInfo signerInfo) throws GeneralSecurityException {
      super(signerInfo);
      this.baseSignerInfo = signerInfo;
   }

   public CMSCounterSignerInformation(final SignerIdentifier signerIdentifier) {
      super(signerIdentifier);
   }

   public void setSignatureToBeCounterSigned(
         final CMSSignerInformation csignatureToBeCounterSigned) {

      if (csignatureToBeCounterSigned == null) {
         throw new IllegalArgumentException(
               StringTable.get(75579));
      }

      this.signatureToCounterSign = csignatureToBeCounterSigned;

   }

   @Override
   public SignerInfo getSignerInfo(
         final EncapsulatedContentInfo contentInformation,
         final CMSProviderConfiguration conf) throws GeneralSecurityException,
         PKCS7MessageException {

      // The supplied content information is ignored; the countersigned value always takes its
      // place.
      return getSignerInfo(conf);

   }

   public SignerInfo getSignerInfo(final CMSProviderConfiguration conf)
         throws GeneralSecurityException, PKCS7MessageException {

      if (signatureToCounterSign == null) {
         throw new IllegalStateException(
               StringTable.get(85515));
      }

      if (conf == null) {
         throw new IllegalArgumentException(
               StringTable.get(85563));
      }

      // Wrapping the other signer's signature value means the countersignature covers that value
      // only.
      EncapsulatedContentInfo data = new EncapsulatedContentInfo();
      data.setEContent(signatureToCounterSign.getSignatureValue());

      // All signing work, including building the returned SignerInfo, is done by
      // generateSignerInfo in the parent class.
      return super.generateSignerInfo(data, null, conf, TwoPartsStrategy.DISABLE);
   }

   @Override
   public void verifySignature(final PublicKey signerKey,
         final EncapsulatedContentInfo contentInformation,
         final CMSProviderConfiguration conf) throws GeneralSecurityException,
         PKCS7MessageException {
      verifySignature(signerKey, conf);
   }

   public void verifySignature(final PublicKey signerKey,
         final CMSProviderConfiguration conf) throws GeneralSecurityException,
         PKCS7MessageException {

      if (signatureToCounterSign == null) {
         throw new IllegalStateException(
               StringTable.get(85464));
      }

      // Uses the same wrapping as getSignerInfo, so a countersignature is verified against the
      // same data it was generated over.
      EncapsulatedContentInfo data = new EncapsulatedContentInfo();
      data.setEContent(signatureToCounterSign.getSignatureValue());

      super.doVerifySignature(signerKey, data, null, conf);
   }

   /**
    * Null when the object was built from a SignerIdentifier.
    */
   public final SignerInfo getBaseSignerInfo() {
      return baseSignerInfo;
   }

}
