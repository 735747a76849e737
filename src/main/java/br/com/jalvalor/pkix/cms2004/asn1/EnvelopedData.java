/*
 * Models the CMS EnvelopedData sequence as five fields: version, recipientInfos and
 * encryptedContentInfo are mandatory, and the other two are optional context-tagged fields.
 * recalculateContentSize, encodeContent and decodeContent walk the fields in the same schema
 * order, so the size summed by the first matches what the second writes and what the third reads
 * back. Decoding reuses field objects already held and decides each optional field by peeking at
 * the next tag. The chainable setters refuse null for mandatory fields, so objects built through
 * them do not reach the null checks in sizing and encoding.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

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
 Estrutura EnvelopedData.
 <pre>
 EnvelopedData ::= SEQUENCE {
  version CMSVersion,
  originatorInfo [0] IMPLICIT OriginatorInfo OPTIONAL,
  recipientInfos RecipientInfos,
  encryptedContentInfo EncryptedContentInfo,
  unprotectedAttrs [1] IMPLICIT UnprotectedAttributes OPTIONAL
}
 </pre>
 */


public class EnvelopedData extends ASN1Sequence {
     
    /**
     * Tag para IMPLICIT.
     */
    public final static Tag ORIGINATOR_INFO_TAG = 
        new Tag (2, 0);
    
    /**
     * Tag para IMPLICIT.
     */
    public final static Tag UNPROTECTED_ATTRS_TAG = 
        new Tag (2, 1);
    
    
    /**
     * Mandatory. setVersion always replaces this with a new CMSVersion instead of changing the
     * existing one.
     */
    private CMSVersion version;
        
    /**
     * Optional. When it is null, the [0] field is left out of sizing and encoding, and decoding
     * sets it to null when its tag is absent.
     */
    private OriginatorInfo originatorInfo;
        
    private RecipientInfos recipientInfos;
        
    private EncryptedContentInfo encryptedContentInfo;
        
    /**
     * Optional. When it is null, the trailing [1] field is left out, and decoding clears it
     * whenever the field is not found.
     */
    private UnprotectedAttributes unprotectedAttrs;
    
    
    //--------------------------------------------------------------------------
    
    /**
     Calcula o tamanho do Content do objeto EnvelopedData.
     @param encoder enconder de referencia
     */
    @Override
    protected void recalculateContentSize (Encoder encoder) {
        
        // Sums get_Size of each present field in schema order, and the total becomes this
        // sequence's content length through set_ContentSize.
        int size = 0;
                
        // A missing mandatory field makes sizing fail with an unchecked RuntimeException, whereas
        // encodeContent throws EncodingException for the same case.
        if (version == null) {
            throw new RuntimeException ("Campo version nao pode ser nulo");
        }
        version._recalculateSize (encoder);
        size += version.get_Size ();
                
        if (originatorInfo != null) {
            // Optional fields are sized with their context tag so the result matches what
            // encodeContent writes. For example, field sizes of 3, 40, 200 and 500 give a content
            // size of 743.
            originatorInfo.recalculateSize (encoder, false, ORIGINATOR_INFO_TAG);
            size += originatorInfo.get_Size ();
        }
        
        if (recipientInfos == null) {
            throw new RuntimeException ("Campo recipientInfos nao pode ser nulo");
        }
        recipientInfos._recalculateSize (encoder);
        size += recipientInfos.get_Size ();
                
        if (encryptedContentInfo == null) {
            throw new RuntimeException ("Campo encryptedContentInfo nao pode ser nulo");
        }
        encryptedContentInfo._recalculateSize (encoder);
        size += encryptedContentInfo.get_Size ();
                
        if (unprotectedAttrs != null) {
            unprotectedAttrs.recalculateSize (encoder, false, UNPROTECTED_ATTRS_TAG);
            size += unprotectedAttrs.get_Size ();
        }
        
        set_ContentSize (size);
    } // recalculateContentSize
    
        
    //--------------------------------------------------------------------------
    
    /**
     Encoda o Content do objeto EnvelopedData.
     @param encoder enconder de referencia 
     @throws br.com.jalvalor.asn1.EncodingException se um campo obrigatorio for nulo
     */
    @Override
    protected void encodeContent (Encoder encoder) throws EncodingException {
        
        if (version == null) {
            throw new EncodingException ("Campo version nao pode ser nulo");
        }
        // Fields are written in schema order. Reordering them here without the same change in
        // recalculateContentSize and decodeContent would make a decoder read the bytes as
        // different fields.
        version._encode (encoder);
                
        if (originatorInfo != null) {
            // Written only when present, under ORIGINATOR_INFO_TAG in place of its own tag.
            originatorInfo.encode (encoder, false, ORIGINATOR_INFO_TAG);
        }
        
        if (recipientInfos == null) {
            throw new EncodingException ("Campo recipientInfos nao pode ser nulo");
        }
        recipientInfos._encode (encoder);
                
        if (encryptedContentInfo == null) {
            throw new EncodingException ("Campo encryptedContentInfo nao pode ser nulo");
        }
        encryptedContentInfo._encode (encoder);
                
        if (unprotectedAttrs != null) {
            unprotectedAttrs.encode (encoder, false, UNPROTECTED_ATTRS_TAG);
        }
    }    
    
    
    //--------------------------------------------------------------------------
    
    /**
     Decoda o Content do objeto EnvelopedData.
     @param decoder deco de referencia 
     @param theContentLength se indefinido negativo, senao tamanho certo do Content
     @throws br.com.jalvalor.asn1.DecodingException em caso de erro na decodificacao
     */
    @Override
    protected void decodeContent (Decoder decoder, int theContentLength) throws DecodingException {
        
        // End offset of the content, which only holds for a non-negative length; for example,
        // position 10 and length 120 give 130. When the length is indefinite (negative), the end
        // is found by the end-of-content tag instead.
        int _lastPos = decoder.getPosition () + theContentLength;
                
        // Field objects already held are decoded into again, and only missing ones are created.
        if (version == null) {
            version = new CMSVersion ();
        }
        version._decode (decoder);
                
        // The next tag alone decides whether the optional [0] field is present. Any other tag
        // leaves it null and decoding goes on with recipientInfos.
        if (decoder.peekTag ().equals (ORIGINATOR_INFO_TAG)) {
            if (originatorInfo == null) {
                originatorInfo = new OriginatorInfo ();
            }
            originatorInfo.decode (decoder, false, ORIGINATOR_INFO_TAG);
        }
        else {
            originatorInfo = null;
        }
        
        if (recipientInfos == null) {
            recipientInfos = new RecipientInfos ();
        }
        recipientInfos._decode (decoder);
                
        if (encryptedContentInfo == null) {
            encryptedContentInfo = new EncryptedContentInfo ();
        }
        encryptedContentInfo._decode (decoder);
                
        // Fim do conteudo: o campo opcional nao esta presente
        if ((theContentLength >= 0 && decoder.getPosition () >= _lastPos) 
            || (decoder.peekTag ().equals (ASN1Constants.END_OF_CONTENT_TAG))) {
            // The content has ended, either because the definite length was reached or because an
            // end-of-content tag is next. The trailing optional field is therefore absent, and any
            // value left from an earlier decode is cleared.
            unprotectedAttrs = null;
            return;
        }
        else {
            // Otherwise the [1] field is read only when its tag matches. A different tag is not
            // consumed, and the field is cleared.
            if (decoder.peekTag ().equals (UNPROTECTED_ATTRS_TAG)) {
                if (unprotectedAttrs == null) {
                    unprotectedAttrs = new UnprotectedAttributes ();
                }
                unprotectedAttrs.decode (decoder, false, UNPROTECTED_ATTRS_TAG);
            }
            else {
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
        // Each present field prints its name followed by its own nested dump, indented two more
        // spaces. Absent fields print as null with a three-space indent.
        sb.append (tab + "[seq EnvelopedData : \n");
        if (version != null) {
            sb.append (tab + "  version :");
            version.toString (tab + "  ", sb);
            sb.append ('\n');
        }
        else {
            sb.append (tab + "   version : null\n"); 
        }

        if (originatorInfo != null) {
            sb.append (tab + "  originatorInfo :");
            originatorInfo.toString (tab + "  ", sb);
            sb.append ('\n');
        }
        else {
            sb.append (tab + "   originatorInfo : null\n"); 
        }

        if (recipientInfos != null) {
            sb.append (tab + "  recipientInfos :");
            recipientInfos.toString (tab + "  ", sb);
            sb.append ('\n');
        }
        else {
            sb.append (tab + "   recipientInfos : null\n"); 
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
     * Builds a fresh CMSVersion from the integer's value instead of storing theVersion itself.
     */
    public EnvelopedData setVersion (ASN1Integer theVersion) {
        if (theVersion == null) {
            throw new IllegalArgumentException ("Valor nulo nao aceito em version");
        }
        version = new CMSVersion (theVersion.getValue ());
        return this;
    }    
    

    public EnvelopedData setVersion (BigInteger theVersion) {
        if (theVersion == null) {
            throw new IllegalArgumentException ("Valor nulo nao aceito em version");
        }
        version = new CMSVersion (theVersion);
        return this;
    }    
    

    /**
     * A primitive cannot be null, so this overload needs no check.
     */
    public EnvelopedData setVersion (long theVersion) {
        version = new CMSVersion (theVersion);
        return this;
    }    
    

    public CMSVersion getVersion () {
        return version;
    }    
    

    /**
     * Passing null is allowed and has the same effect as removeOriginatorInfo.
     */
    public EnvelopedData setOriginatorInfo (OriginatorInfo theOriginatorInfo) {
        originatorInfo = theOriginatorInfo;
        return this;
    }    
    

    public OriginatorInfo getOriginatorInfo () {
        return originatorInfo;
    }    
    

    public boolean hasOriginatorInfo () {
        return (originatorInfo != null);
    }    
    

    public EnvelopedData removeOriginatorInfo () {
        originatorInfo = null;
        return this;
    }    
    

    /**
     * Null is refused here, so the mandatory-field checks in sizing and encoding are not reached
     * through this setter.
     */
    public EnvelopedData setRecipientInfos (RecipientInfos theRecipientInfos) {
        if (theRecipientInfos == null) {
            throw new IllegalArgumentException ("Valor nulo nao aceito em recipientInfos");
        }
        recipientInfos = theRecipientInfos;
        return this;
    }    
    

    public RecipientInfos getRecipientInfos () {
        return recipientInfos;
    }    
    

    /**
     * Refuses null for the same reason as setRecipientInfos.
     */
    public EnvelopedData setEncryptedContentInfo (EncryptedContentInfo theEncryptedContentInfo) {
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
     * Null is allowed and has the same effect as removeUnprotectedAttrs.
     */
    public EnvelopedData setUnprotectedAttrs (UnprotectedAttributes theUnprotectedAttrs) {
        unprotectedAttrs = theUnprotectedAttrs;
        return this;
    }    
    

    public UnprotectedAttributes getUnprotectedAttrs () {
        return unprotectedAttrs;
    }    
    

    public boolean hasUnprotectedAttrs () {
        return (unprotectedAttrs != null);
    }    
    

    public EnvelopedData removeUnprotectedAttrs () {
        unprotectedAttrs = null;
        return this;
    }    
    

    /**
     * Double dispatch: calls the CryptographicMessageSyntax2004Visitor overload for EnvelopedData.
     */
    public void accept (CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit (this);
    }
}
