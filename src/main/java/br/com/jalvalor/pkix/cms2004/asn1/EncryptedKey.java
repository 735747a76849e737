/*
 * Models the CMS EncryptedKey type as an OCTET STRING subtype that adds no fields of its own. Each
 * constructor only forwards its argument to ASN1OctetString, and accept gives the CMS 2004 visitor
 * a type-specific callback.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

//------------------------------------------------------------------------------


/**
 Estrutura EncryptedKey.
 <pre>
 EncryptedKey ::= OCTET STRING
 </pre>
 */
public class EncryptedKey extends ASN1OctetString {

    public EncryptedKey () {
    }
    
    //--------------------------------------------------------------------------

    public EncryptedKey (byte[] value) {
        super (value);
    }    
    

    //--------------------------------------------------------------------------

    public EncryptedKey (ByteSource value) {
        super (value);
    }    
    

    //--------------------------------------------------------------------------

    public EncryptedKey (ASN1Object value) throws EncodingException {
        // Any EncodingException raised while building from the given ASN1Object propagates to the
        // caller unchanged.
        super (value);
    }    
    
    
    //--------------------------------------------------------------------------
    
    public void accept (CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        // Because this has static type EncryptedKey here, the visitor's overload for EncryptedKey
        // is the one chosen.
        visitor.visit (this);
    }
}
