package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

/**
 * This header is specified in RFC 4210 - PKIX Cerificate Management Protocol.
 * <p>
 * The CMPCertificate choice represents an extended version of PKIX certificate
 * structure (@ref Certificate).
 * </p>
 * <p>
 * <code>
 *      <pre>
 * CMPCertificate ::= CHOICE {
 * x509v3PKCert        Certificate,
 * x509v2AttrCert      [1] IMPLICIT AttributeCertificate
 * }
 *
 *  </pre>
 * </code>
 * </p>
 *
 */
public class CMPCertificate extends ASN1Choice {

   /**
    * Only the certificate alternative is implemented. The attribute-certificate branch of the
    * definition has no index or entry, so its tag is never mapped.
    */
   public static final int X509V_3PKCERT_INDEX = 0;

   /**
    * There is a single entry, matching the one alternative registered in the tag map.
    */
   public static final ASN1ChoiceElementInfo[] _info =
      new ASN1ChoiceElementInfo[1];
   private static TagMap tagMap16 = new TagMap();

   static {
      // A throwaway Certificate registers its own tags untagged in the map, so a plain certificate
      // is recognised directly.
      Certificate tmp0 = new Certificate();
      tmp0._fillTagMap(tagMap16, X509V_3PKCERT_INDEX);

      _info[0] = new ASN1ChoiceElementInfo();
   }

   public CMPCertificate() {
      super(tagMap16, _info);
   }

   /**
    * Sets the mandatory attribute x509v3PKCert in the structure.
    * @param x509v3PKCert The x509v3PKCert value.
    */
   public CMPCertificate setX509v3PKCert(Certificate x509v3PKCert) {
      if (x509v3PKCert == null)
         throw new IllegalArgumentException(
            StringTable.get(    169474));

      set_Object(X509V_3PKCERT_INDEX, x509v3PKCert);
      return this;
   }

   /**
    * Returns the mandatory attribute x509v3PKCert in the structure.
    * @return The x509v3PKCert value.
    */
   public Certificate getX509v3PKCert() {
      // Returns whatever alternative is currently chosen, cast to Certificate. Check
      // isX509v3PKCert first if the choice may be unset.
      return(Certificate) get_Object();
   }

   public boolean isX509v3PKCert() {
      return which() == X509V_3PKCERT_INDEX;
   }

   public void accept(PKIXCMPVisitor visitor) throws VisitorException {
      visitor.visit(this);
   }
}
