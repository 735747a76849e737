package br.com.jalvalor.pkix.x509.microsoft;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.util.Arrays;

//====================================================================
/**
*
* OtherName Microsoft 'UPN'.
* 
* UPN ::= UTF8String
* 
* <p>This class doesn't perform any verification of the supplied values, 
* but leaves it for the application.</p>
* 
*/
//====================================================================
public class UPN_OtherName
      extends X509OtherName implements Cloneable  {
   
   static {
      // Always register OID
      X509OtherName.registerOtherName(StringTable.lookup(236980), UPN_OtherName.class);
   }

   /**
    * OID of Microsoft 'UPN' OtherName.
    */
   public static final String OID = "1.3.6.1.4.1.311.20.2.3";

   /**
    * May be null or empty; setUPN() stores whatever it is given.
    */
   private String upn;
   /**
    * Caches the DER encoding built by getValue(). Null means it must be rebuilt, so setUPN()
    * clears it.
    */
   private byte[] encoded;
   
   //=========================================================================
   /**
    * Class constructor.
    */
   public UPN_OtherName() {
      super(StringTable.lookup(236980));
   }

   //=========================================================================
   /**
    * Sets the UPN.
    * 
    * @param upn The UPN
    */
   public void setUPN(String upn) {
      if (upn != null && upn.length() > 0) {
         
      }
      
      // Any value, including null or an empty string, is stored and the cached encoding dropped.
      this.upn = upn;
      encoded = null; // Clears the prior encoding
   }
   
   //=========================================================================
   /**
    * Gets the UPN value.
    * 
    * @return upn - the upn
    */
   public String getUPN() {
      return upn;
   }
   
   //=========================================================================
   /**
    * Gets the <CODE>OtherName</CODE> value, ready to encode.
    * 
    * @return ready to encode value.
    * 
    * @see X509OtherName#getValue()
    */
   public byte[] getValue() {
      if( encoded != null ) {
         return encoded;
      }

      // If encoding throws, encoded stays null. This call then returns null, and the next call
      // tries again.
      ASN1UTF8String derUPN = new ASN1UTF8String(upn);
      
      try{
         this.encoded = derUPN.getBytes();
      }catch( Exception e ){}

      return encoded;
   }

   //=========================================================================
   /**
    * See the {@link X509OtherName#equalsOtherName(X509OtherName)} method.
    */
   protected boolean equalsOtherName(X509OtherName other) {
      boolean isEqual = false;
      
      if (other instanceof UPN_OtherName) {
         UPN_OtherName o = (UPN_OtherName)other;
         // Compares DER encodings rather than the upn text directly.
         isEqual = Arrays.equals(getValue(), o.getValue());
      }
      
      return isEqual;
   }
   
   //=========================================================================
   /**
    * See the {@link X509OtherName#otherNameValueHashCode()} method.
    */
   protected int otherNameValueHashCode() {
      // Hashes the text, while equalsOtherName compares encodings.
      int hashCode = (upn == null) ? 0 : upn.hashCode();

      return hashCode;
   }

   //=========================================================================
   /**
    * See the {@link X509OtherName#otherNameValueToString(StringBuffer, String)} method.
    */
   protected void otherNameValueToString(StringBuffer buff, String tab) {
      String strValue = null;
      
      if (upn != null && upn.length() > 0) {
         strValue = upn;
      } else {
         strValue = StringTable.lookup(-10567);
      }
      
      buff.append(StringTable.lookup(2032) + tab + StringTable.lookup(237003)).append(strValue).append(StringTable.lookup(2078));
   }

   //=========================================================================
   /**
    * @see br.com.jalvalor.pkix.x509.imp.X509OtherName#decode
    * (byte[])
    */
   protected void decode(byte [] value) throws X509Exception {
      ASN1UTF8String derUPN = null;

      derUPN = new ASN1UTF8String();
      try{
         derUPN.decode( value );
      }catch( Exception e ){
         throw new X509Exception(StringTable.lookup(21147));
      }
      
      // Only the decoded text is stored. Unlike ObjectGUID_OtherName.decode, the input bytes are
      // not kept as the cached encoding.
      this.upn = derUPN.getText();
   }
   
   //=========================================================================
   /**
    * Copies the <CODE>UPN_OtherName</CODE> object.
    * 
    * @return the object clone
    */
   public Object clone() {
      UPN_OtherName c = new UPN_OtherName();
      
      // The clone shares the cached encoded array with this object.
      c.upn = this.upn;
      c.encoded = this.encoded;
      
      return(c);
   }
}
