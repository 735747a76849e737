/*
 * Same shape as the other SignatureEsec subclasses: the constructor sets a message digest named in
 * the string table, and engineGetURI reports a fixed URI from the same table.
 */
package br.com.jalvalor.sdk.xmldsig;

import strings.StringTable;

/**
 * Class SHA256WithRSASignatureEsec
 */
public class SHA256WithRSASignatureEsec extends SignatureEsec {

   /**
    * Constructor SHA256WithRSASignatureEsec
    *
    * @throws org.apache.xml.security.signature.XMLSignatureException
    */
   public SHA256WithRSASignatureEsec() throws org.apache.xml.security.signature.XMLSignatureException {
      
	  setMessageDigest(StringTable.get(237486));
   }

   /**
    * Method engineGetURI
    *
    * @inheritDoc
    */
   @Override
   public String engineGetURI() {
      
      return StringTable.get(104730);
   }
}
