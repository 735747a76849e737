/*
 * Represents a SEQUENCE of two required GeneralName fields, service and ident, followed by an
 * optional octet string, authInfo. Unlike RoleSyntax, its children are sized, encoded and decoded
 * through the untagged _recalculateSize, _encode and _decode calls. Decoding reads the two
 * required names and then decides whether authInfo follows. It stops when a definite length is
 * used up or an end-of-content tag is next, and otherwise checks the next tag against
 * AUTH_INFO_PROTO. The service and ident setters reject null, while authInfo can be set to null or
 * removed.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

public class SvceAuthInfo extends ASN1Sequence {

   private GeneralName service;

   private GeneralName ident;

   private ASN1OctetString authInfo;

   /**
    * Not encoded itself; decodeContent uses this object only to test whether the next tag belongs
    * to an octet string.
    */
   public final static ASN1OctetString AUTH_INFO_PROTO = new ASN1OctetString();

   /**
    * The content size is service plus ident plus authInfo when present. For example, sizes 10, 8
    * and 6 give 24, and with no authInfo the result is 18.
    */
   protected void recalculateContentSize(Encoder encoder) {
      int contentSize = 0;

      // Both names are required. This method declares no checked exceptions, so a missing name is
      // reported with a RuntimeException.
      if (service == null) {
         throw new RuntimeException(StringTable.get(24952));
      }
      synchronized (service) {
         service._recalculateSize(encoder);
         contentSize += service.get_Size();
      }

      if (ident == null) {
         throw new RuntimeException(StringTable.get(24984));
      }
      synchronized (ident) {
         ident._recalculateSize(encoder);
         contentSize += ident.get_Size();
      }
      
      if (authInfo != null) {
         synchronized (authInfo) {
            authInfo._recalculateSize(encoder);
            contentSize += authInfo.get_Size();
         }
      }
      
      set_ContentSize(contentSize);
   }

   /**
    * Writes service, ident, then any authInfo: the order decodeContent reads them.
    */
   protected void encodeContent(Encoder encoder) throws EncodingException {

      if (service == null) {
         throw new EncodingException(StringTable.get(24952));
      }
      service._encode(encoder);

      if (ident == null) {
         throw new EncodingException(StringTable.get(24984));
      }
      ident._encode(encoder);

      if (authInfo != null) {
         authInfo._encode(encoder);
      }
   }
   
   protected void decodeContent(Decoder decoder, int lengthSpecified) throws DecodingException {
      // limit marks where this sequence's content ends. For example, a position of 40 with a
      // length of 30 gives 70.
      int limit = decoder.getPosition() + lengthSpecified;

      if (service == null) {
         service = new GeneralName();
      }
      service._decode(decoder);

      if (ident == null) {
         ident = new GeneralName();
      }
      ident._decode(decoder);

      // Because of operator precedence, this tests (definite length and position at or past limit)
      // or (next tag is end-of-content). A negative lengthSpecified skips the position test, so
      // only an end-of-content tag ends the content early. In either case authInfo is cleared so
      // an older value does not survive.
      if ((lengthSpecified >= 0) && (decoder.getPosition() >= limit) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
         this.authInfo = null;
         return;
      }
      
      // Any other following tag leaves authInfo absent and is not consumed here.
      if (AUTH_INFO_PROTO.hasTag(decoder.peekTag())) {
         if (authInfo == null) {
            authInfo = new ASN1OctetString();
         }
         authInfo._decode(decoder);
      } else {
         authInfo = null;
      }

   }
   
   /**
    * Appends a heading, then each field under an extended prefix, or an absent-field line when the
    * field is null.
    */
   public void toString(String prefix, StringBuffer text) {
      text.append(prefix + StringTable.get(24839));

      if (service != null) {
         text.append(prefix + StringTable.get(24861));
         service.toString(prefix + StringTable.get(5110), text);
         text.append('\n');
      } else {
         text.append(prefix + StringTable.get(24873));
      }

      if (ident != null) {
         text.append(prefix + StringTable.get(24892));
         ident.toString(prefix + StringTable.get(5110), text);
         text.append('\n');
      } else {
         text.append(prefix + StringTable.get(24902));
      }

      if (authInfo != null) {
         text.append(prefix + StringTable.get(24919));
         authInfo.toString(prefix + StringTable.get(5110), text);
         text.append('\n');
      } else {
         text.append(prefix + StringTable.get(24932));
      }
   }

   /**
    * Atribui para o campo 'service'.
    * @param service
    * @return a prรณpria estrutura.
    */
   public SvceAuthInfo setService(GeneralName service) {
      if (service == null) {
         throw new IllegalArgumentException(StringTable.get(24806));
      }
      this.service = service;
      return this;
   }

   /**
    * @return O campo 'service'.
    */
   public GeneralName getService() {
      return service;
   }

   /**
    * Atribui para o campo 'ident'.
    * @param ident
    * @return a prรณpria estrutura.
    */
   public SvceAuthInfo setIdent(GeneralName ident) {
      if (ident == null) {
         throw new IllegalArgumentException(StringTable.get(24775));
      }
      this.ident = ident;
      return this;
   }

   /**
    * @return O campo 'ident'.
    */
   public GeneralName getIdent() {
      return ident;
   }

   /**
    * Atribui para o campo 'authInfo'.
    * @param authInfo
    * @return a prรณpria estrutura.
    */
   public SvceAuthInfo setAuthInfo(ASN1OctetString authInfo) {
      // Null is accepted and has the same effect as removeAuthInfo.
      this.authInfo = authInfo;
      return this;
   }

   /**
    * Atribui para o campo 'authInfo'.
    * @param authInfo
    * @return a prรณpria estrutura.
    */
   public SvceAuthInfo setAuthInfo(byte[] authInfo) {
      // The byte[], ASN1Object and ByteSource overloads each store a new ASN1OctetString built
      // from the argument; only the ASN1Object form declares EncodingException.
      this.authInfo = new ASN1OctetString(authInfo);
      return this;
   }

   /**
    * Atribui para o campo 'authInfo'.
    * @param authInfo
    * @return a prรณpria estrutura.
    * @throws EncodingException no caso do objeto ASN.1 informado ser invรกlido.
    */
   public SvceAuthInfo setAuthInfo(ASN1Object authInfo) throws EncodingException {
      this.authInfo = new ASN1OctetString(authInfo);
      return this;
   }

   /**
    * Atribui para o campo 'authInfo'.
    * @param authInfo
    * @return a prรณpria estrutura.
    */
   public SvceAuthInfo setAuthInfo(ByteSource authInfo) {
      this.authInfo = new ASN1OctetString(authInfo);
      return this;
   }

   /**
    * @return O campo 'authInfo'.
    */
   public ASN1OctetString getAuthInfo() {
      return authInfo;
   }

   /**
    * @return true caso o campo 'authInfo' esteja presente e false caso contrรกrio.
    */
   public boolean hasAuthInfo() {
      return authInfo != null;
   }

   /**
    * Retira da estrutura o campo 'authInfo'.
    * @return a prria estrutura.
    */
   public SvceAuthInfo removeAuthInfo() {
      this.authInfo = null;
      return this;
   }

   public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
      visitor.visit(this);
   }
}
