/*
 * Holds an ASN.1 SEQUENCE of three required components: certificate info, signature algorithm and
 * signature. They are sized, encoded and decoded in that fixed order. A new instance has all three
 * null until the chained setters or decoding fill them. Size calculation refuses a null component
 * with a RuntimeException and encoding refuses one with EncodingException, so all three must be
 * set before either runs. toString prints each component nested under a sequence header, or a null
 * line in its place.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

//------------------------------------------------------------------------------

/**
 Estrutura ExtendedCertificate.
 <pre>
 ExtendedCertificate ::= SEQUENCE {
  extendedCertificateInfo ExtendedCertificateInfo,
  signatureAlgorithm SignatureAlgorithmIdentifier,
  signature Signature
}
 </pre>
 */


public class ExtendedCertificate extends ASN1Sequence {
     
    /**
     * First component; null until set or decoded.
     */
    private ExtendedCertificateInfo extendedCertificateInfo;
        
    /**
     * Second component; null until set or decoded.
     */
    private SignatureAlgorithmIdentifier signatureAlgorithm;
        
    /**
     * Third component; null until set or decoded.
     */
    private Signature signature;
    
    
    //--------------------------------------------------------------------------
    
    /**
     Calcula o tamanho do Content do objeto ExtendedCertificate.
     @param encoder enconder de referencia
     */
    @Override
    protected void recalculateContentSize (Encoder encoder) {
        
        // The content size is the sum of the three children's get_Size values, e.g. children of
        // 300, 15 and 131 give 446.
        int size = 0;
                
        // Unchecked exception here, unlike encodeContent, since this method declares no checked
        // exception.
        if (extendedCertificateInfo == null) {
            throw new RuntimeException ("Campo extendedCertificateInfo nao pode ser nulo");
        }
        // The child must recalculate first so that get_Size reflects its current value and not a
        // stale one.
        extendedCertificateInfo._recalculateSize (encoder);
        size += extendedCertificateInfo.get_Size ();
                
        if (signatureAlgorithm == null) {
            throw new RuntimeException ("Campo signatureAlgorithm nao pode ser nulo");
        }
        signatureAlgorithm._recalculateSize (encoder);
        size += signatureAlgorithm.get_Size ();
                
        if (signature == null) {
            throw new RuntimeException ("Campo signature nao pode ser nulo");
        }
        signature._recalculateSize (encoder);
        size += signature.get_Size ();
                
        set_ContentSize (size);
    } // recalculateContentSize
    
        
    //--------------------------------------------------------------------------
    
    /**
     Encoda o Content do objeto ExtendedCertificate.
     @param encoder enconder de referencia 
     @throws br.com.jalvalor.asn1.EncodingException se um campo obrigatorio for nulo
     */
    @Override
    protected void encodeContent (Encoder encoder) throws EncodingException {
        
        // Components are written in definition order, the same order decodeContent reads them in;
        // reordering these steps would produce an encoding that this class cannot decode back.
        if (extendedCertificateInfo == null) {
            throw new EncodingException ("Campo extendedCertificateInfo nao pode ser nulo");
        }
        extendedCertificateInfo._encode (encoder);
                
        if (signatureAlgorithm == null) {
            throw new EncodingException ("Campo signatureAlgorithm nao pode ser nulo");
        }
        signatureAlgorithm._encode (encoder);
                
        if (signature == null) {
            throw new EncodingException ("Campo signature nao pode ser nulo");
        }
        signature._encode (encoder);
    }    
    
    
    //--------------------------------------------------------------------------
    
    /**
     Decoda o Content do objeto ExtendedCertificate.
     @param decoder deco de referencia 
     @param theContentLength se indefinido negativo, senao tamanho certo do Content
     @throws br.com.jalvalor.asn1.DecodingException em caso de erro na decodificacao
     */
    @Override
    protected void decodeContent (Decoder decoder, int theContentLength) throws DecodingException {
        
        // An already present child is reused and decoded into in place, so a caller still holding
        // that object sees the decoded value; a missing child is created first.
        if (extendedCertificateInfo == null) {
            extendedCertificateInfo = new ExtendedCertificateInfo ();
        }
        // theContentLength is not consulted: the three children are each decoded from the decoder
        // in turn, in definition order.
        extendedCertificateInfo._decode (decoder);
                
        if (signatureAlgorithm == null) {
            signatureAlgorithm = new SignatureAlgorithmIdentifier ();
        }
        signatureAlgorithm._decode (decoder);
                
        if (signature == null) {
            signature = new Signature ();
        }
        signature._decode (decoder);
    }    
    
    
    //--------------------------------------------------------------------------
    
    /**
     {@inheritDoc}
     */
    @Override
    public void toString (String tab, StringBuffer sb) {
        // Each level of nesting adds two spaces to tab, so with an empty tab the fields print
        // under the header indented by two spaces.
        sb.append (tab + "[seq ExtendedCertificate : \n");
        if (extendedCertificateInfo != null) {
            sb.append (tab + "  extendedCertificateInfo :");
            extendedCertificateInfo.toString (tab + "  ", sb);
            sb.append ('\n');
        }
        else {
            // A null component still gets a line, so the output always shows all three fields.
            sb.append (tab + "   extendedCertificateInfo : null\n"); 
        }

        if (signatureAlgorithm != null) {
            sb.append (tab + "  signatureAlgorithm :");
            signatureAlgorithm.toString (tab + "  ", sb);
            sb.append ('\n');
        }
        else {
            sb.append (tab + "   signatureAlgorithm : null\n"); 
        }

        if (signature != null) {
            sb.append (tab + "  signature :");
            signature.toString (tab + "  ", sb);
            sb.append ('\n');
        }
        else {
            sb.append (tab + "   signature : null\n"); 
        }

    }    
    

    /**
     * Setters refuse null, so a field once set cannot be cleared back to null; they return this
     * for chaining.
     */
    public ExtendedCertificate setExtendedCertificateInfo (ExtendedCertificateInfo theExtendedCertificateInfo) {
        if (theExtendedCertificateInfo == null) {
            throw new IllegalArgumentException ("Valor nulo nao aceito em extendedCertificateInfo");
        }
        extendedCertificateInfo = theExtendedCertificateInfo;
        return this;
    }    
    

    /**
     * Returns null on a fresh instance before a set or decode.
     */
    public ExtendedCertificateInfo getExtendedCertificateInfo () {
        return extendedCertificateInfo;
    }    
    

    public ExtendedCertificate setSignatureAlgorithm (SignatureAlgorithmIdentifier theSignatureAlgorithm) {
        if (theSignatureAlgorithm == null) {
            throw new IllegalArgumentException ("Valor nulo nao aceito em signatureAlgorithm");
        }
        signatureAlgorithm = theSignatureAlgorithm;
        return this;
    }    
    

    public SignatureAlgorithmIdentifier getSignatureAlgorithm () {
        return signatureAlgorithm;
    }    
    

    public ExtendedCertificate setSignature (Signature theSignature) {
        if (theSignature == null) {
            throw new IllegalArgumentException ("Valor nulo nao aceito em signature");
        }
        signature = theSignature;
        return this;
    }    
    

    public Signature getSignature () {
        return signature;
    }    
    

    /**
     * Visits only this sequence; its three components are not passed to the visitor here.
     */
    public void accept (CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit (this);
    }
}
