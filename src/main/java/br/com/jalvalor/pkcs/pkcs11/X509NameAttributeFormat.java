/*
 * Converts an attribute value to and from the DER encoding of an X.509 name. Encoding accepts raw
 * bytes unchanged, null, an X509Principal, any other Principal, or any other object through its
 * toString text. Decoding tries to parse the bytes and falls back to returning them raw. The
 * private constructor leaves FORMAT as the one shared instance.
 */
package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.io.Serializable;
import java.security.Principal;

import org.apache.log4j.Category;

class X509NameAttributeFormat extends AttributeFormat implements Serializable {
  private static final Category logger = Category.getInstance(X509NameAttributeFormat.class.getName());
  static final X509NameAttributeFormat FORMAT = new X509NameAttributeFormat();

  private X509NameAttributeFormat() {
    super(StringTable.get(121340));
  }

  public  byte[] encodeAttribute(Object value, LocalEncoder localEncoder) {
    // Byte arrays are returned as they are, without checking that they parse as a name.
    if (value instanceof byte[]) return (byte[])value;
    try {
      // Null encodes as the name built from an empty string.
      if (value == null) {
    	  return (new X509Principal("")).getEncoded(); 
      } else if (value instanceof X509Principal) {
          return ((X509Principal)value).getEncoded(); 
      } else if (value instanceof Principal) {
          return (new X509Principal((Principal)value)).getEncoded(); 
      } else { //Usar toString deste objeto
          String s = value.toString();
          return (new X509Principal(s)).getEncoded(); 
      }
      
    } catch (X509Exception e) {
      // Parse failures are logged and rethrown as an unchecked IllegalArgumentException, so
      // callers never see X509Exception.
      logger.error(StringTable.get(121287)+e);
      throw new IllegalArgumentException(StringTable.get(121313)+e);
    }
  }

  public Object decodeAttribute(byte data[], LocalEncoder localEncoder)  {
    try {
      return new X509Principal(data);
    } catch (X509Exception e) {
      // Bytes that do not parse as a name come back unchanged, so callers may get either an
      // X509Principal or a byte array.
      return data;
    }
  }
  
  /**
   * The serializable form is the encoded byte array; no local encoder is passed.
   */
  public Object getSerializableValue(Object value) {
      return encodeAttribute(value, null);  
  }
}
