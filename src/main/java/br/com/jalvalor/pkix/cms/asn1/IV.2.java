package br.com.jalvalor.pkix.cms.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

//------------------------------------------------------------------------------


/**
 Estrutura IV.
 <pre>
 IV ::= OCTET STRING
 </pre>
 */
public class IV extends ASN1OctetString {

    /**
     * The no-argument form leaves the value unset, for use before decoding.
     */
    public IV () {
    }
    
    //--------------------------------------------------------------------------

    public IV (byte[] value) {
        super (value);
    }    
    

    //--------------------------------------------------------------------------

    public IV (ByteSource value) {
        super (value);
    }    
    

    //--------------------------------------------------------------------------

    public IV (ASN1Object value) throws EncodingException {
        // This constructor may throw EncodingException, presumably while the given object is
        // turned into the octet content.
        super (value);
    }    
    
    
    //--------------------------------------------------------------------------
    
    public void accept (CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit (this);
    }
}
