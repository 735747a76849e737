package br.com.jalvalor.pkix.x509.microsoft;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.util.Arrays;

//====================================================================
/**
*
* OtherName Microsoft 'Object GUID'.
* 
* ObjectGUID ::= OCTET STRING
* 
* <p>This class doesn't perform any verification of the supplied values, 
* but leaves it for the application.</p>
* 
*/
//====================================================================
public class ObjectGUID_OtherName
      extends X509OtherName implements Cloneable  {
   
   static {
      // Always register OID
      X509OtherName.registerOtherName(StringTable.lookup(237010), ObjectGUID_OtherName.class);
   }

   /**
    * OID of Microsoft 'Object GUID'.
    */
   public static final String OID = "1.3.6.1.4.1.311.25.1";

   /**
    * Holds the binary GUID. The array passed to setGUID(byte[]) is kept as given, not copied.
    * getGUID() hands back this same array.
    */
   private byte[] guid;
   /**
    * Caches the DER encoding that getValue() builds. Null means it must be rebuilt on the next
    * call, so every setter clears it.
    */
   private byte[] encoded;
   //=========================================================================
   /**
    * Class constructor.
    */
   public ObjectGUID_OtherName() {
      super(StringTable.lookup(237010));
   }
   
   //=========================================================================
   /**
    * Sets the GUID using a byte array.
    * 
    * @param guid binary representation of the GUID
    */
   public void setGUID(byte[] guid) {
      // A null array, or one of any length other than 16, is ignored. The previous GUID and its
      // cached encoding stay in place.
      if ( (guid != null) && (guid.length == 16) ) {
         this.guid = guid;
         encoded = null; // Clears the prior encoding
      }
   }
   
   //=========================================================================
   /**
    * Sets the GUID using the constant representation.
    * Ex.: '94c48f60-4e4b-11da-8bd3-0800200c9a66'
    * 
    * @param guid string representation of the GUID
    */
   public void setGUID(String guid) {
      // Only the 36-character text form is accepted: 32 hex digits plus 4 separators. Any other
      // length leaves the object unchanged. The characters at 8, 13, 18 and 23 are skipped as
      // separators.
      if ( (guid != null) && (guid.length() == 36) ) {
         byte [] temp = new byte[16];
         int offset = 0;
         
         // The first group is stored in reverse byte order. For example, '94c48f60' gives
         // temp[0..3] = 0x60, 0x8f, 0xc4, 0x94.
         temp[     3] = (byte)Integer.parseInt(guid.substring(offset, offset + 2), 16);        
         temp[     2] = (byte)Integer.parseInt(guid.substring(offset + 2, offset + 4), 16);
         temp[     1] = (byte)Integer.parseInt(guid.substring(offset + 4, offset + 6), 16);
         temp[     0] = (byte)Integer.parseInt(guid.substring(offset + 6, offset + 8), 16);
         // The second and third groups are also reversed. For example, '4e4b' gives temp[4] = 0x4b
         // and temp[5] = 0x4e.
         temp[     5] = (byte)Integer.parseInt(guid.substring(offset + 9, offset + 11), 16);
         temp[     4] = (byte)Integer.parseInt(guid.substring(offset + 11, offset + 13), 16);
         temp[     7] = (byte)Integer.parseInt(guid.substring(offset + 14, offset + 16), 16);
         temp[     6] = (byte)Integer.parseInt(guid.substring(offset + 16, offset + 18), 16);
         // The last two groups keep text order. For example, '8bd3' gives temp[8] = 0x8b and
         // temp[9] = 0xd3.
         temp[     8] = (byte)Integer.parseInt(guid.substring(offset + 19, offset + 21), 16);
         temp[     9] = (byte)Integer.parseInt(guid.substring(offset + 21, offset + 23), 16);
         // Skip offset 23, which is the '-'
         temp[    10] = (byte)Integer.parseInt(guid.substring(offset + 24, offset + 26), 16);
         temp[    11] = (byte)Integer.parseInt(guid.substring(offset + 26, offset + 28), 16);
         temp[    12] = (byte)Integer.parseInt(guid.substring(offset + 28, offset + 30), 16);
         temp[    13] = (byte)Integer.parseInt(guid.substring(offset + 30, offset + 32), 16);
         temp[    14] = (byte)Integer.parseInt(guid.substring(offset + 32, offset + 34), 16);
         temp[    15] = (byte)Integer.parseInt(guid.substring(offset + 34, offset + 36), 16);
         
         this.guid = temp;
         encoded = null; // Clears the prior encoding
      }
   }

   //=========================================================================
   /**
    * Gets the binary representation of the GUID.
    * 
    * @return guid - binary representation of the GUID, or <CODE>null</CODE>
    */
   public byte[] getGUID() {
      return guid;
   }
   
   //=========================================================================
   /**
    * Gets the string representation of the GUID.
    * 
    * @return guid - string representation of the GUID, or an empty string
    */
   public String getGUIDStr() {
      // Returns an empty string for a null or empty GUID. Otherwise it produces 36 lowercase
      // characters.
      StringBuffer buff = new StringBuffer(36); // Capacity of 36 len chars
      
      if ( (guid != null) && (guid.length > 0) ) {
         // Undoes the byte swapping done by setGUID(String): the first three groups are read back
         // in reverse. This lets a GUID set from text print as the same text.
         buff.append( toHexByte(guid[3] & 0xFF) );
         buff.append( toHexByte(guid[2] & 0xFF) );
         buff.append( toHexByte(guid[1] & 0xFF) );
         buff.append( toHexByte(guid[0] & 0xFF) );
         buff.append(StringTable.lookup(1880));
         buff.append( toHexByte(guid[5] & 0xFF) );
         buff.append( toHexByte(guid[4] & 0xFF) );
         buff.append(StringTable.lookup(1880));
         buff.append( toHexByte(guid[7] & 0xFF) );
         buff.append( toHexByte(guid[6] & 0xFF) );
         buff.append(StringTable.lookup(1880));
         buff.append( toHexByte(guid[8] & 0xFF) );
         buff.append( toHexByte(guid[9] & 0xFF) );
         buff.append(StringTable.lookup(1880));
         buff.append( toHexByte(guid[10] & 0xFF) );
         buff.append( toHexByte(guid[11] & 0xFF) );
         buff.append( toHexByte(guid[12] & 0xFF) );
         buff.append( toHexByte(guid[13] & 0xFF) );
         buff.append( toHexByte(guid[14] & 0xFF) );
         buff.append( toHexByte(guid[15] & 0xFF) );
      }
      
      return buff.toString();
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
      // Returns the cached array itself, so every call yields the same instance until a setter
      // clears it.
      if( encoded != null ) {
         return encoded;
      }

      // If encoding throws, encoded stays null. This call then returns null, and the next call
      // tries again.
      ASN1OctetString derGUID = new ASN1OctetString(guid);
      
      try{
         this.encoded = derGUID.getBytes();
      }catch( Exception e ){}

      return encoded;
   }

   //=========================================================================
   /**
    * See the {@link X509OtherName#equalsOtherName(X509OtherName)} method.
    */
   protected boolean equalsOtherName(X509OtherName other) {
      boolean isEqual = false;
      
      if (other instanceof ObjectGUID_OtherName) {
         ObjectGUID_OtherName o = (ObjectGUID_OtherName)other;
         // Compares DER encodings rather than the guid fields directly.
         isEqual = Arrays.equals(getValue(), o.getValue());
      }
      
      return isEqual;
   }
   
   //=========================================================================
   /**
    * See the {@link X509OtherName#otherNameValueHashCode()} method.
    */
   protected int otherNameValueHashCode() {
      // Hashes the raw GUID bytes. Arrays.hashCode gives 0 for a null array.
      int hashCode = Arrays.hashCode(guid);

      return hashCode;
   }

   //=========================================================================
   /**
    * See the {@link X509OtherName#otherNameValueToString(StringBuffer, String)} method.
    */
   protected void otherNameValueToString(StringBuffer buff, String tab) {
      String strValue = null;
      
      // A null or empty GUID is printed with the fixed placeholder instead of getGUIDStr().
      if ( (guid != null) && (guid.length > 0) ) {
         strValue = StringTable.lookup(232327) + getGUIDStr() + StringTable.lookup(74910);
      } else {
         strValue = StringTable.lookup(-10567);
      }
      
      buff.append(StringTable.lookup(2032) + tab + StringTable.lookup(237031)).append(strValue).append(StringTable.lookup(2078));
   }

   //=========================================================================
   /**
    * @see br.com.jalvalor.pkix.x509.imp.X509OtherName#decode
    * (byte[])
    */
   protected void decode(byte [] value) throws X509Exception {
      ASN1OctetString derGUID = null;

      derGUID = new ASN1OctetString();
      try{
         derGUID.decode( value );
      }catch( Exception e ){
         throw new X509Exception(StringTable.lookup(21147));
      }
      
      byte[] tempGuid = derGUID.getByteArray();
      
      // Keeps the input bytes as the cached encoding. getValue() then returns exactly what was
      // decoded, without re-encoding.
      this.encoded = value;
      this.guid    = tempGuid;
   }
   
   //=========================================================================
   /**
    * Copies the <CODE>ObjectGUID_OtherName</CODE> object.
    * 
    * @return the object clone
    */
   public Object clone() {
      // The clone shares the guid and encoded arrays with this object; neither is copied.
      ObjectGUID_OtherName c = new ObjectGUID_OtherName();
      
      c.guid = this.guid;
      c.encoded = this.encoded;
      
      return(c);
   }

   //=========================================================================   
   /**
    * Builds a string representation of <CODE>b</CODE> assuming
    * that it is a single byte: as a numeral between 0 and 255; 
    * coded as two characters in hexadecimal notation
    * (always two digits; with leading 0 when necessary).
    */
   static String toHexByte(int b) {
      // Integer.toHexString gives a single digit below 0x10 (e.g. 10 gives "a"), so a prefix is
      // added to make two characters. Callers mask with 0xFF so b stays within 0..255.
      if (b < 0x10) {
         return StringTable.lookup(8466) + Integer.toHexString(b);
      }
      return Integer.toHexString(b);
   }

}
