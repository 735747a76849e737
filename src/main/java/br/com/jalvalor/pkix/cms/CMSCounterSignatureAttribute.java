/*
 * Carries the countersignature attribute as a list of SignerInfo values under the PKCS #9
 * countersignature type. When building, addSignerInformation fills the list; when parsing,
 * decodeValues fills it from the parsed values. getAttributeValues hands the same list out for
 * encoding. Loading the class registers it for that type.
 */
package br.com.jalvalor.pkix.cms;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.cms2004.asn1.SignerInfo;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class CMSCounterSignatureAttribute extends X509Attribute {

   /**
    * Object Identifier for this Attribute.
    */
   public static final String OID = PKCS9Constants.PKCS_9_AT_COUNTERSIGNATURE
         .toString();

   private ArrayList signerInfos;
   
   /**
    * Set by the first register call, so later calls, including the one from the static
    * initializer, return without registering again.
    */
   private static volatile boolean registered;

   static {
      register();
   }
   
   public static void register(){
      if(registered){
         return;
      }
      registered = true;
      registerAttributeType(PKCS9Constants.PKCS_9_AT_COUNTERSIGNATURE, CMSCounterSignatureAttribute.class);
   }
   

   public CMSCounterSignatureAttribute() {
      signerInfos = new ArrayList();
   }

   /**
    * Add a {@link CMSSignerInformation} to the attribute.
    * 
    * @param signerInformation
    *           The signerInformation to be added 
    * @throws GeneralSecurityException 
    * 
    */
   public void addSignerInformation(
         final CMSSignerInformation signerInformation) throws GeneralSecurityException {
      // Stores the SignerInfo produced by the given information object. If producing it throws,
      // nothing is added.
      signerInfos.add(signerInformation.getSignerInfo());
   }

   /**
    * Returns the first <code>SignerInfo</code> present in the counterSignature.
    * 
    * @return Returns the first <code>SignerInfo</code> in the counterSignature.
    */
   public SignerInfo getSignerInfo() {
      // Null when the list is empty; otherwise the entry at index 0, in insertion or decoding
      // order.
      return signerInfos.size() > 0 ? (SignerInfo) signerInfos.get(0) : null;
   }

   /**
    * Returns an ArrayList with all the <code>SignerInfo</code>.
    * 
    * @return Returns an ArrayList with all the <code>SignerInfo</code>.
    */
   public List getSignerInfos() {
      // Returns the live list, so changes made through it show up in getAttributeValues and
      // toString.
      return signerInfos;
   }

   @Override
   public void decodeValues(final Values aValues) throws DecodingException {
      // Each value's content is copied into a fresh SignerInfo and appended. The list is not
      // cleared first, so decoding twice keeps both sets.
      for(int i = 0; i < aValues.size(); ++i) {
         SignerInfo signerInfo = new SignerInfo();

         aValues.get(i).copyContent(signerInfo);

         signerInfos.add(signerInfo);
      }
   }

   @Override
   public ASN1ObjectIdentifier getAttributeType() {
      return PKCS9Constants.PKCS_9_AT_COUNTERSIGNATURE;
   }

   @Override
   public ASN1Object[] getAttributeValues() {
      ASN1Object[] valueArray = new ASN1Object[signerInfos.size()];

      signerInfos.toArray(valueArray);

      return valueArray;
   }

   @Override
   protected void toStringValue(final StringBuffer aStringBuffer,
         final String aPrefix) {
      aStringBuffer.append(StringTable.get(2032) + aPrefix + StringTable.get(-28080));

      for(int i = 0; i < signerInfos.size(); ++i) {
         ((SignerInfo)signerInfos.get(i)).toString(aPrefix
               + StringTable.get(8593), aStringBuffer);
      }
   }

}
