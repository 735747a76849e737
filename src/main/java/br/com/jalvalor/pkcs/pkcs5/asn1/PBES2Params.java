/*
 * Models the PBES2 parameters as an ASN.1 sequence of two algorithm identifiers, the key
 * derivation function and the encryption scheme, and both are required. Sizing, encoding and
 * decoding all walk the two fields in the same fixed order, keyDerivationFunc then
 * encryptionScheme, so the bytes written can be read back. A null field makes sizing and encoding
 * throw, while decoding fills in both fields, reusing instances already present. toString renders
 * an indented text view that also shows absent fields.
 */
package br.com.jalvalor.pkcs.pkcs5.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * PBES2 parameter data structure.
 */
public class PBES2Params extends ASN1Sequence
{
    /**
     * Required first element; it is null until set or decoded, and sizing or encoding throws while
     * it stays null.
     */
    private AlgorithmIdentifier keyDerivationFunc = null;
    /**
     * Required second element, always encoded right after keyDerivationFunc.
     */
    private AlgorithmIdentifier encryptionScheme = null;
    
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#recalculateContentSize(br.com.jalvalor.asn1.Encoder)
     */
    @Override
    protected void recalculateContentSize(Encoder encoder)
    {
        // The content size is the sum of the sizes the two children report after recalculating;
        // for example, children of 13 and 29 bytes give 42.
        int _size = 0;
                                
        if(keyDerivationFunc == null){
            throw new RuntimeException(StringTable.get(243609));
        }
        // Holding the child's monitor keeps its recalculation and the size read together against
        // other code that locks the same child.
        synchronized (keyDerivationFunc) {
    	    keyDerivationFunc._recalculateSize(encoder);
    	    _size += keyDerivationFunc.get_Size();
	    }
    
        if(encryptionScheme == null){
            throw new RuntimeException(StringTable.get(243805));
        }
        synchronized (encryptionScheme) {
    	    encryptionScheme._recalculateSize(encoder);
    	    _size += encryptionScheme.get_Size();
	    }
        
        set_ContentSize(_size);
    }
    
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#encodeContent(br.com.jalvalor.asn1.Encoder)
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException
    {
            
        // Fields are written in declaration order, and decodeContent depends on that same order to
        // read them back.
        if(keyDerivationFunc == null){
            throw new EncodingException(StringTable.get(243609));
        }
    	keyDerivationFunc._encode(encoder);
        if(encryptionScheme == null){
            throw new EncodingException(StringTable.get(243805));
        }
    	encryptionScheme._encode(encoder);

    }
    
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#decodeContent(br.com.jalvalor.asn1.Decoder, int)
     */
    @Override
    protected void decodeContent(Decoder decoder,int contentSize) throws DecodingException
    {
        
        // Any existing instance is reused, so decoding overwrites it in place; contentSize is not
        // consulted, because both elements are always read.
        if(keyDerivationFunc == null){
	        keyDerivationFunc = new AlgorithmIdentifier();
	    }
    	keyDerivationFunc._decode(decoder);
        if(encryptionScheme == null){
	        encryptionScheme = new AlgorithmIdentifier();
	    }
    	encryptionScheme._decode(decoder);
    }
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#toString(java.lang.String, java.lang.StringBuffer)
     */
    @Override
    public void toString(String indentation,StringBuffer str) {
        // Writes the header first, then each field one indentation step deeper, or a placeholder
        // line when the field is null.
        str.append(indentation+StringTable.get(243735)); 
        if (keyDerivationFunc != null) {
            str.append(indentation+StringTable.get(243507));
    	    keyDerivationFunc.toString(indentation+StringTable.get(5110),str);
            str.append('\n');
        }
        else {
            str.append(indentation+StringTable.get(243529));
        }
        if (encryptionScheme != null) {
            str.append(indentation+StringTable.get(243756));
    	    encryptionScheme.toString(indentation+StringTable.get(5110),str);
            str.append('\n');
        }
        else {
            str.append(indentation+StringTable.get(243777));
        }
    }

    /**
     * Set <b>keyDerivationFunc</b>.
     * @param _keyDerivationFunc - the new value for <b>keyDerivationFunc</b>
     * @return the object this method was called on
     */
    public PBES2Params setKeyDerivationFunc(AlgorithmIdentifier _keyDerivationFunc) {
        if (_keyDerivationFunc == null) {
            throw new IllegalArgumentException(StringTable.get(243442));
        }
        // Stores the caller's object itself, not a copy, so later changes to it alter what this
        // sequence encodes.
        keyDerivationFunc = _keyDerivationFunc;
        return this;
    }

    /**
     * @return The value of <b>keyDerivationFunc</b>
     */
    public AlgorithmIdentifier getKeyDerivationFunc()
    {
        return keyDerivationFunc;
    }

    /**
     * Set <b>encryptionScheme</b>.
     * @param _encryptionScheme - the new value for <b>encryptionScheme</b>
     * @return the object this method was called on
     */
    public PBES2Params setEncryptionScheme(AlgorithmIdentifier _encryptionScheme) {
        if (_encryptionScheme == null) {
            throw new IllegalArgumentException(StringTable.get(243693));
        }
        // As in setKeyDerivationFunc, the reference is shared with the caller rather than copied.
        encryptionScheme = _encryptionScheme;
        return this;
    }

    /**
     * @return The value of <b>encryptionScheme</b>
     */
    public AlgorithmIdentifier getEncryptionScheme()
    {
        return encryptionScheme;
    }

    /**
     * Dispatches this object to the given visitor.
     */
    public void accept(PKCS5v20Visitor visitor) throws VisitorException {
	    // Passing this as PBES2Params makes the visitor's overload for this type be chosen.
	    visitor.visit(this);
    }
}
