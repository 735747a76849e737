/*
 * Package-private helpers for the CMP classes. They convert JDK Certificate and X509CRL objects
 * into the library's X509 types, format bytes as hex, and append an object's text line by line
 * with a prefix. Both conversions return the argument itself when it already has the target type.
 * Otherwise they rebuild it from its encoding, and they wrap both encoding failures and parse
 * failures in CMPException.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.misc.ListWriter;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509CRL;
import java.util.Iterator;

/**
 * Utility class. Package private.
 *
 */
class Tools {
   /**
    * Converts the parameter to {@link X509CertificateImpl}.
    *
    */
   static X509CertificateImpl toX509CertificateImpl(Certificate cert)
         throws CMPException {
      Debug.checkParam(cert != null,
         StringTable.get(    -22664));

      if (cert instanceof X509CertificateImpl)
         return(X509CertificateImpl) cert;

      // Other certificate implementations are copied through their encoding
      try {
         // Re-parsing the encoding gives a new X509CertificateImpl that does not share state with
         // the foreign object.
         return new X509CertificateImpl(cert.getEncoded());
      } catch (X509Exception e) {
         throw new CMPException(e);
      } catch (CertificateEncodingException e) {
         throw new CMPException(e);
      }
   }

   static X509CRLImpl toX509CRLImpl(X509CRL crl) throws CMPException {
      Debug.checkParam(crl != null,
         StringTable.get(    -21247));

      if (crl instanceof X509CRLImpl) return(X509CRLImpl) crl;

      try {
         // Same copy-through-encoding approach as for certificates, with CRLException as the
         // encoding failure.
         return new X509CRLImpl(crl.getEncoded());
      }
      catch (X509Exception e)
      {
         throw new CMPException(e);
      }
      catch (CRLException e)
      {
         throw new CMPException(e);
      }
   }

   static String toHexByte(byte b) {
      // Masking with 0xff maps negative bytes into 0..255, so byte -1 becomes 255 and prints "ff"
      // instead of a sign-extended value.
      int i = b & 0xff;

      String result = Integer.toHexString(i);

      // Pads single hex digits, so 10 gives "0a" and every byte yields exactly two characters.
      if (result.length() == 1) result = '0' + result;

      return result;
   }

   static String toHexBytes(byte[] b) {
      Debug.checkParam(b != null,
         StringTable.get(    175104));

      final StringBuffer buffer = new StringBuffer(StringTable.get( 2266));

      // An empty array returns its own fixed string, without the leading and trailing strings the
      // non-empty case adds.
      if (b.length == 0) return StringTable.get(    175125);

      buffer.append(toHexByte(b[0]));

      // Each byte after the first gets one leading space, so {0x01, (byte) 0xab} becomes "01 ab"
      // between the wrapping strings.
      for (int i = 1; i < b.length; i++) {
         buffer.append(' ' + toHexByte(b[i]));
      }

      return buffer.toString() + StringTable.get( 2270);
   }

   /**
    * Appends object's lines to the buffer instance.
    *
    */
   static void appendLines(Object obj, StringBuffer buffer, String prefix) {
      Debug.checkParam(obj != null,
         StringTable.get(    176534));
      Debug.checkParam(buffer != null,
         StringTable.get(    175954));
      Debug.checkParam(prefix != null,
         StringTable.get(    175972));

      ListWriter writer = new ListWriter();
      writer.write(obj.toString());
      writer.close();

      Iterator it = writer.getList().iterator();

      while (it.hasNext()) {
         // Each line from the writer's list gets the prefix before it and a fixed string after it.
         buffer.append(prefix + it.next() + StringTable.get( 2032));
      }
   }
}
