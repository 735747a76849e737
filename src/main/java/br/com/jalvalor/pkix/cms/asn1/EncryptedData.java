/*
 * Holds the fields of a CMS EncryptedData SEQUENCE and converts them to and from ASN.1 through the
 * overridden ASN1Sequence hooks. recalculateContentSize adds up the children's sizes and stores
 * the total, encodeContent writes the children in the same order, and decodeContent reads them
 * back in that order. decodeContent uses the content length or the next tag to decide whether the
 * optional unprotectedAttrs element is present. version and encryptedContentInfo are mandatory:
 * their setters reject null, and sizing or encoding throws while either is unset. Every setter
 * returns this so calls can be chained.
 */
package br.com.jalvalor.pkix.cms.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

//------------------------------------------------------------------------------

/**
 Estrutura EncryptedData.
 <pre>
 EncryptedData ::= SEQUENCE {
  version CMSVersion,
  encryptedContentInfo EncryptedContentInfo,
  unprotectedAttrs [1] IMPLICIT UnprotectedAttributes OPTIONAL
}
 </pre>
 */


public class EncryptedData extends ASN1Sequence {
     
    /**
     * Tag para IMPLICIT.
     */
    public final static Tag UNPROTECTED_ATTRS_TAG = 
        new Tag (2, 1);
    
    
    /**
     * Mandatory field. Each setVersion overload replaces it with a new CMSVersion, and
     * decodeContent decodes into it when it is already set.
     */
    private CMSVersion version;
        
    private EncryptedContentInfo encryptedContentInfo;
        
    /**
     * Optional field. A null value means the [1] element is left out when encoding, and marks it
     * as absent after decoding.
     */
    private UnprotectedAttributes unprotectedAttrs;
    
    
    //--------------------------------------------------------------------------
    
    /**
     Calcula o tamanho do Content do objeto EncryptedData.
     @param encoder enconder de referencia
     */
    @Override
    protected void recalculateContentSize (Encoder encoder) {
        
        // Running total of the children's encoded sizes. Each get_Size call follows that child's
        // recalculation, so the total reflects the children's current values.
        int size = 0;
                
        // Missing mandatory fields fail here with an unchecked RuntimeException, while
        // encodeContent reports the same condition as EncodingException.
        if (version == null) {
            throw new RuntimeException ("Campo version nao pode ser nulo");
        }
        version._recalculateSize (encoder);
        size += version.get_Size ();
                
        if (encryptedContentInfo == null) {
            throw new RuntimeException ("Campo encryptedContentInfo nao pode ser nulo");
        }
        encryptedContentInfo._recalculateSize (encoder);
        size += encryptedContentInfo.get_Size ();
                
        // The optional field is sized under UNPROTECTED_ATTRS_TAG, the implicit [1] of the
        // definition. It adds nothing when null.
        if (unprotectedAttrs != null) {
            unprotectedAttrs.recalculateSize (encoder, false, UNPROTECTED_ATTRS_TAG);
            size += unprotectedAttrs.get_Size ();
        }
        
        // Example: a 3-byte version and a 40-byte encryptedContentInfo with no attributes store a
        // content size of 43.
        set_ContentSize (size);
    } // recalculateContentSize
    
        
    //--------------------------------------------------------------------------
    
    /**
     Encoda o Content do objeto EncryptedData.
     @param encoder enconder de referencia 
     @throws br.com.jalvalor.asn1.EncodingException se um campo obrigatorio for nulo
     */
    @Override
    protected void encodeContent (Encoder encoder) throws EncodingException {
        
        // Fields are written in definition order, the same order recalculateContentSize sums them
        // in, so the stored size agrees with the bytes written.
        if (version == null) {
            throw new EncodingException ("Campo version nao pode ser nulo");
        }
        version._encode (encoder);
                
        if (encryptedContentInfo == null) {
            throw new EncodingException ("Campo encryptedContentInfo nao pode ser nulo");
        }
        encryptedContentInfo._encode (encoder);
                
        // Written under the implicit [1] tag in place of its own, and skipped entirely when null.
        if (unprotectedAttrs != null) {
            unprotectedAttrs.encode (encoder, false, UNPROTECTED_ATTRS_TAG);
        }
    }    
    
    
    //--------------------------------------------------------------------------
    
    /**
     Decoda o Content do objeto EncryptedData.
     @param decoder deco de referencia 
     @param theContentLength se indefinido negativo, senao tamanho certo do Content
     @throws br.com.jalvalor.asn1.DecodingException em caso de erro na decodificacao
     */
    @Override
    protected void decodeContent (Decoder decoder, int theContentLength) throws DecodingException {
        
        // End offset of the content; for example, position 10 and length 43 give 53. For a
        // negative (indefinite) length the value is meaningless, and the check below tests the
        // length sign before using it.
        int _lastPos = decoder.getPosition () + theContentLength;
                
        // When a child already exists it is kept as the decode target rather than replaced, so a
        // reference taken from a getter before decoding still points at the decoded object.
        if (version == null) {
            version = new CMSVersion ();
        }
        version._decode (decoder);
                
        if (encryptedContentInfo == null) {
            encryptedContentInfo = new EncryptedContentInfo ();
        }
        encryptedContentInfo._decode (decoder);
                
        // Fim do conteudo: o campo opcional nao esta presente
        if ((theContentLength >= 0 && decoder.getPosition () >= _lastPos) 
            || (decoder.peekTag ().equals (ASN1Constants.END_OF_CONTENT_TAG))) {
            // The optional field is absent here: either a definite length has been used up
            // (position 53 in the example above) or the next tag is end-of-contents. Because of
            // the short-circuit, peekTag is not called once a definite-length content is
            // exhausted.
            unprotectedAttrs = null;
            return;
        }
        else {
            // Only the implicit [1] tag selects unprotectedAttrs; an existing instance is reused
            // as the decode target.
            if (decoder.peekTag ().equals (UNPROTECTED_ATTRS_TAG)) {
                if (unprotectedAttrs == null) {
                    unprotectedAttrs = new UnprotectedAttributes ();
                }
                unprotectedAttrs.decode (decoder, false, UNPROTECTED_ATTRS_TAG);
            }
            else {
                // Any other tag leaves the field null without consuming the element, so the
                // decoder stays positioned at it.
                unprotectedAttrs = null;
            }
        }
    }    
    
    
    //--------------------------------------------------------------------------
    
    /**
     {@inheritDoc}
     */
    @Override
    public void toString (String tab, StringBuffer sb) {
        // A set field prints its name after a two-space indent and recurses with tab plus two
        // spaces. A null field prints as name : null after three spaces.
        sb.append (tab + "[seq EncryptedData : \n");
        if (version != null) {
            sb.append (tab + "  version :");
            version.toString (tab + "  ", sb);
            sb.append ('\n');
        }
        else {
            sb.append (tab + "   version : null\n"); 
        }

        if (encryptedContentInfo != null) {
            sb.append (tab + "  encryptedContentInfo :");
            encryptedContentInfo.toString (tab + "  ", sb);
            sb.append ('\n');
        }
        else {
            sb.append (tab + "   encryptedContentInfo : null\n"); 
        }

        if (unprotectedAttrs != null) {
            sb.append (tab + "  unprotectedAttrs :");
            unprotectedAttrs.toString (tab + "  ", sb);
            sb.append ('\n');
        }
        else {
            sb.append (tab + "   unprotectedAttrs : null\n"); 
        }

    }    
    

    /**
     * The argument object is not kept; its value is wrapped in a new CMSVersion.
     */
    public EncryptedData setVersion (ASN1Integer theVersion) {
        if (theVersion == null) {
            throw new IllegalArgumentException ("Valor nulo nao aceito em version");
        }
        version = new CMSVersion (theVersion.getValue ());
        return this;
    }    
    

    public EncryptedData setVersion (BigInteger theVersion) {
        if (theVersion == null) {
            throw new IllegalArgumentException ("Valor nulo nao aceito em version");
        }
        version = new CMSVersion (theVersion);
        return this;
    }    
    

    /**
     * The primitive overload needs no null check because a long cannot be null.
     */
    public EncryptedData setVersion (long theVersion) {
        version = new CMSVersion (theVersion);
        return this;
    }    
    

    public CMSVersion getVersion () {
        return version;
    }    
    

    /**
     * Rejects null because encryptedContentInfo is mandatory for sizing and encoding.
     */
    public EncryptedData setEncryptedContentInfo (EncryptedContentInfo theEncryptedContentInfo) {
        if (theEncryptedContentInfo == null) {
            throw new IllegalArgumentException ("Valor nulo nao aceito em encryptedContentInfo");
        }
        encryptedContentInfo = theEncryptedContentInfo;
        return this;
    }    
    

    public EncryptedContentInfo getEncryptedContentInfo () {
        return encryptedContentInfo;
    }    
    

    /**
     * Accepts null, which has the same effect as removeUnprotectedAttrs.
     */
    public EncryptedData setUnprotectedAttrs (UnprotectedAttributes theUnprotectedAttrs) {
        unprotectedAttrs = theUnprotectedAttrs;
        return this;
    }    
    

    public UnprotectedAttributes getUnprotectedAttrs () {
        return unprotectedAttrs;
    }    
    

    public boolean hasUnprotectedAttrs () {
        return (unprotectedAttrs != null);
    }    
    

    public EncryptedData removeUnprotectedAttrs () {
        unprotectedAttrs = null;
        return this;
    }    
    

    /**
     * Java picks the visitor's EncryptedData overload from the static type of this.
     */
    public void accept (CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit (this);
    }
}
