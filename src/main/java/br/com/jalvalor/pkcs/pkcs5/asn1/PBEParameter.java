package br.com.jalvalor.pkcs.pkcs5.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * PBE parameter data structure.
 */
public class PBEParameter extends ASN1Sequence
{
    /**
     * Both fields are required. Encoding and sizing throw while either one is null.
     */
    private ASN1OctetString salt = null;
    private ASN1Integer iterationCount = null;
    
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#recalculateContentSize(br.com.jalvalor.asn1.Encoder)
     */
    @Override
    protected void recalculateContentSize(Encoder encoder)
    {
        int _size = 0;
                                
        if(salt == null){
            throw new RuntimeException(StringTable.get(185595));
        }
        // The child is locked during its size pass so that concurrent sizing of the same instance
        // does not interleave.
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
        
        set_ContentSize(_size);
    }
    
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#encodeContent(br.com.jalvalor.asn1.Encoder)
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException
    {
            
        // Salt is written before iterationCount; decodeContent depends on this fixed order.
        if(salt == null){
            throw new EncodingException(StringTable.get(185595));
        }
    	salt._encode(encoder);
        if(iterationCount == null){
            throw new EncodingException(StringTable.get(185652));
        }
    	iterationCount._encode(encoder);

    }
    
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#decodeContent(br.com.jalvalor.asn1.Decoder, int)
     */
    @Override
    protected void decodeContent(Decoder decoder,int contentSize) throws DecodingException
    {
        
        // Both fields are required, so they are decoded in order without looking at tags or
        // contentSize; a missing element surfaces as a decoding error from the child.
        if(salt == null){
	        salt = new ASN1OctetString();
	    }
    	salt._decode(decoder);
        if(iterationCount == null){
	        iterationCount = new ASN1Integer();
	    }
    	iterationCount._decode(decoder);
    }
    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#toString(java.lang.String, java.lang.StringBuffer)
     */
    @Override
    public void toString(String indentation,StringBuffer str) {
        // A null field prints a placeholder instead of being skipped.
        str.append(indentation+StringTable.get(243846)); 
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
    }

    /**
     * Set <b>salt</b>.
     * @param _salt - the new value for <b>salt</b>
     * @return the object this method was called on
     */
    public PBEParameter setSalt(ASN1OctetString _salt) {
        if (_salt == null) {
            throw new IllegalArgumentException(StringTable.get(185473));
        }
        // The caller's instance is stored as is, unlike setIterationCount, which copies the value;
        // changes the caller makes later show up here.
        salt = _salt;
        return this;
    }

    /**
     * Set <b>salt</b>.
     * @param _salt - the new value for <b>salt</b>
     * @return the object this method was called on
     */
    public PBEParameter setSalt(byte[] _salt) {
        if (_salt == null) {
            throw new IllegalArgumentException(StringTable.get(185473));
        }
        salt = new ASN1OctetString (_salt);
        return this;
    }

    /**
     * Set <b>salt</b>.
     * @param _salt - the new value for <b>salt</b>
     * @return the object this method was called on
     */
    public PBEParameter setSalt(ASN1Object _salt) throws EncodingException {
        if (_salt == null) {
            throw new IllegalArgumentException(StringTable.get(185473));
        }
        // Wraps the object as the octet string's content, which is why this overload declares
        // EncodingException.
        salt = new ASN1OctetString (_salt);
        return this;
    }

    /**
     * Set <b>salt</b>.
     * @param _salt - the new value for <b>salt</b>
     * @return the object this method was called on
     */
    public PBEParameter setSalt(ByteSource _salt) {
        if (_salt == null) {
            throw new IllegalArgumentException(StringTable.get(185473));
        }
        salt = new ASN1OctetString (_salt);
        return this;
    }

    /**
     * @return The value of <b>salt</b>
     */
    public ASN1OctetString getSalt()
    {
        return salt;
    }

    /**
     * Set <b>iterationCount</b>.
     * @param _iterationCount - the new value for <b>iterationCount</b>
     * @return the object this method was called on
     */
    public PBEParameter setIterationCount(ASN1Integer _iterationCount) {
        if (_iterationCount == null) {
            throw new IllegalArgumentException(StringTable.get(185404));
        }
        // Stores a fresh ASN1Integer built from the value, leaving the caller's instance unshared.
        iterationCount = new ASN1Integer(_iterationCount.getValue());
        return this;
    }

    /**
     * Set <b>iterationCount</b>.
     * @param _iterationCount - the new value for <b>iterationCount</b>
     * @return the object this method was called on
     */
    public PBEParameter setIterationCount(BigInteger _iterationCount) {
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
    public PBEParameter setIterationCount(long _iterationCount) {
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
     * Dispatches this object to the given visitor.
     */
    public void accept(PKCS5v20Visitor visitor) throws VisitorException {
	    visitor.visit(this);
    }
}
