/*
 * Subclass of SignatureEsec: its constructor selects a message digest by a name from the string
 * table, and engineGetURI returns another table string as the algorithm URI.
 */
package br.com.jalvalor.sdk.xmldsig;

import strings.StringTable;

/**
 * Class SHA1WithRSASignatureEsec
 */
public class SHA1WithRSASignatureEsec extends SignatureEsec {

   /**
    * Constructor SHA1WithRSASignatureEsec
    *
    * @throws org.apache.xml.security.signature.XMLSignatureException
    */
   public SHA1WithRSASignatureEsec() throws org.apache.xml.security.signature.XMLSignatureException {
	  
	  setMessageDigest(StringTable.get(26826));
   }

   /**
    * Method engineGetURI
    *
    * @inheritDoc
    */
   @Override
   public String engineGetURI() {
      
      return StringTable.get(104780);
   }
}
