package br.com.jalvalor.pkcs.pkcs5.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.math.BigInteger;

/**
 * PBKDF2 parameter data structure.
 */
public class PBKDF2Params extends ASN1Sequence
{
    /**
     * Tag templates for the two optional trailing fields; they are only used to test the next tag
     * during decode.
     */
    public static final ASN1Integer KEY_LENGTH_PROTO = new ASN1Integer();
    public static final AlgorithmIdentifier PRF_PROTO = new AlgorithmIdentifier();
    
    private Salt salt = null;
    private ASN1Integer iterationCount = null;
    private ASN1Integer keyLength = null;
    private AlgorithmIdentifier prf = null;
    
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#recalculateContentSize(br.com.jalvalor.asn1.Encoder)
     */
    @Override
    protected void recalculateContentSize(Encoder encoder)
    {
        // Salt and iterationCount are required; keyLength and prf add to the size only when
        // present.
        int _size = 0;
                                
        if(salt == null){
            throw new RuntimeException(StringTable.get(185595));
        }
        synchronized (salt) {
    	    salt._recalculateSize(encoder);
    	    _size += salt.get_Size();
	    }
    
        if(iterationCount == null){
            throw new RuntimeException(StringTable.get(185652));
        }
        synchronized (iterationCount) {
    	    iterationCount._recalculateSize(encoder);
    	    _size += iterationCount.get_Size();
	    }
        if(keyLength != null){
            synchronized (keyLength) {
        	    keyLength._recalculateSize(encoder);
        	    _size += keyLength.get_Size();
    	    }
        }
    
        if(prf != null){
            synchronized (prf) {
        	    prf._recalculateSize(encoder);
        	    _size += prf.get_Size();
    	    }
        }
        
        set_ContentSize(_size);
    }
    
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#encodeContent(br.com.jalvalor.asn1.Encoder)
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException
    {
            
        if(salt == null){
            throw new EncodingException(StringTable.get(185595));
        }
    	salt._encode(encoder);
        if(iterationCount == null){
            throw new EncodingException(StringTable.get(185652));
        }
    	iterationCount._encode(encoder);
	    // Optional fields are written only when non-null, in the order keyLength then prf, which
	    // is the order decode checks them.
	    if (keyLength != null) {
    	    keyLength._encode(encoder);
	    }
	    if (prf != null) {
    	    prf._encode(encoder);
	    }

    }
    
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#decodeContent(br.com.jalvalor.asn1.Decoder, int)
     */
    @Override
    protected void decodeContent(Decoder decoder,int contentSize) throws DecodingException
    {
        // Content end offset; contentSize < 0 marks indefinite length, where end-of-content is
        // found by tag instead.
        int buf = decoder.getPosition() + contentSize;
        
        if(salt == null){
	        salt = new Salt();
	    }
    	salt._decode(decoder);
        if(iterationCount == null){
	        iterationCount = new ASN1Integer();
	    }
    	iterationCount._decode(decoder);
	    // keyLength is decoded only when content remains, the next tag is not end-of-content and
	    // the tag matches INTEGER.
	    if (((contentSize < 0) || (decoder.getPosition() < buf)) && (!decoder.peekTag().equals (ASN1Constants.END_OF_CONTENT_TAG))) {
            if (KEY_LENGTH_PROTO.hasTag(decoder.peekTag())) {
	            if (keyLength == null) {
		            keyLength = new ASN1Integer();
		        }
        	    keyLength._decode(decoder);
            } else {
                // A non-INTEGER tag leaves the element unread, so the prf check below can still
                // claim it.
                keyLength = null;
            }
        } else {
            // With no content left, both optional fields are cleared and prf is not examined.
            keyLength = null;
            prf = null;
            return;
        }
	    // Checked again after keyLength, because reading keyLength may have used up the remaining
	    // content.
	    if (((contentSize < 0) || (decoder.getPosition() < buf)) && (!decoder.peekTag().equals (ASN1Constants.END_OF_CONTENT_TAG))) {
            if (PRF_PROTO.hasTag(decoder.peekTag())) {
	            if (prf == null) {
		            prf = new AlgorithmIdentifier();
		        }
        	    prf._decode(decoder);
            } else {
                prf = null;
            }
        } else {
            prf = null;
            return;
        }
    }
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#toString(java.lang.String, java.lang.StringBuffer)
     */
    @Override
    public void toString(String indentation,StringBuffer str) {
        str.append(indentation+StringTable.get(243319)); 
        if (salt != null) {
            str.append(indentation+StringTable.get(185525));
    	    salt.toString(indentation+StringTable.get(5110),str);
            str.append('\n');
        }
        else {
            str.append(indentation+StringTable.get(185534));
        }
        if (iterationCount != null) {
            str.append(indentation+StringTable.get(185550));
    	    iterationCount.toString(indentation+StringTable.get(5110),str);
            str.append('\n');
        }
        else {
            str.append(indentation+StringTable.get(185569));
        }
        if (keyLength != null) {
            str.append(indentation+StringTable.get(243341));
    	    keyLength.toString(indentation+StringTable.get(5110),str);
            str.append('\n');
        }
        else {
            str.append(indentation+StringTable.get(243355));
        }
        if (prf != null) {
            str.append(indentation+StringTable.get(243376));
    	    prf.toString(indentation+StringTable.get(5110),str);
            str.append('\n');
        }
        else {
            str.append(indentation+StringTable.get(243384));
        }
    }

    /**
     * Set <b>salt</b>.
     * @param _salt - the new value for <b>salt</b>
     * @return the object this method was called on
     */
    public PBKDF2Params setSalt(Salt _salt) {
        if (_salt == null) {
            throw new IllegalArgumentException(StringTable.get(185473));
        }
        salt = _salt;
        return this;
    }

    /**
     * @return The value of <b>salt</b>
     */
    public Salt getSalt()
    {
        return salt;
    }

    /**
     * Set <b>iterationCount</b>.
     * @param _iterationCount - the new value for <b>iterationCount</b>
     * @return the object this method was called on
     */
    public PBKDF2Params setIterationCount(ASN1Integer _iterationCount) {
        if (_iterationCount == null) {
            throw new IllegalArgumentException(StringTable.get(185404));
        }
        iterationCount = new ASN1Integer(_iterationCount.getValue());
        return this;
    }

    /**
     * Set <b>iterationCount</b>.
     * @param _iterationCount - the new value for <b>iterationCount</b>
     * @return the object this method was called on
     */
    public PBKDF2Params setIterationCount(BigInteger _iterationCount) {
        if (_iterationCount == null) {
            throw new IllegalArgumentException(StringTable.get(185404));
        }
        iterationCount = new ASN1Integer(_iterationCount);
        return this;
    }

    /**
     * Set <b>iterationCount</b>.
     * @param _iterationCount - the new value for <b>iterationCount</b>
     * @return the object this method was called on
     */
    public PBKDF2Params setIterationCount(long _iterationCount) {
        iterationCount = new ASN1Integer(_iterationCount);
        return this;
    }

    /**
     * @return The value of <b>iterationCount</b>
     */
    public ASN1Integer getIterationCount()
    {
        return iterationCount;
    }

    /**
     * Set <b>keyLength</b>.
     * @param _keyLength - the new value for <b>keyLength</b>
     * @return the object this method was called on
     */
    public PBKDF2Params setKeyLength(ASN1Integer _keyLength) {
        // A null argument throws on getValue(); removeKeyLength is the way to clear the field.
        keyLength = new ASN1Integer(_keyLength.getValue());
        return this;
    }

    /**
     * Set <b>keyLength</b>.
     * @param _keyLength - the new value for <b>keyLength</b>
     * @return the object this method was called on
     */
    public PBKDF2Params setKeyLength(BigInteger _keyLength) {
        keyLength = new ASN1Integer(_keyLength);
        return this;
    }

    /**
     * Set <b>keyLength</b>.
     * @param _keyLength - the new value for <b>keyLength</b>
     * @return the object this method was called on
     */
    public PBKDF2Params setKeyLength(long _keyLength) {
        keyLength = new ASN1Integer(_keyLength);
        return this;
    }

    /**
     * @return The value of <b>keyLength</b>
     */
    public ASN1Integer getKeyLength()
    {
        return keyLength;
    }
    
    /**
     * Checks if it contains an optional <b>keyLength</b>.
     * @return <b>true</b> if optional <b>keyLength</b> is used, <b>false</b> otherwise.
     */
    public boolean hasKeyLength() {
        return (keyLength != null);
    }

    /**
     * Make optional <b>keyLength</b> unused.
     * @return the object this method was called on
     */
    public PBKDF2Params removeKeyLength() {
        keyLength = null;
        return this;
    }

    /**
     * Set <b>prf</b>.
     * @param _prf - the new value for <b>prf</b>
     * @return the object this method was called on
     */
    public PBKDF2Params setPrf(AlgorithmIdentifier _prf) {
        // Null is accepted and means absent, the same as removePrf.
        prf = _prf;
        return this;
    }

    /**
     * @return The value of <b>prf</b>
     */
    public AlgorithmIdentifier getPrf()
    {
        return prf;
    }
    
    /**
     * Checks if it contains an optional <b>prf</b>.
     * @return <b>true</b> if optional <b>prf</b> is used, <b>false</b> otherwise.
     */
    public boolean hasPrf() {
        return (prf != null);
    }

    /**
     * Make optional <b>prf</b> unused.
     * @return the object this method was called on
     */
    public PBKDF2Params removePrf() {
        prf = null;
        return this;
    }

    /**
     * Dispatches this object to the given visitor.
     */
    public void accept(PKCS5v20Visitor visitor) throws VisitorException {
	    visitor.visit(this);
    }
}
