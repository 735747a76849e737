package br.com.jalvalor.pkcs.pkcs3.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * ASN.1 sequence of a required prime and base followed by an optional privateValueLength, encoded
 * in that order.
 */
public class DHParameter extends ASN1Sequence
{
    /**
     * Used only to test the tag of the next element while decoding, so the optional field is
     * recognised before it is consumed.
     */
    public static final ASN1Integer PRIVATE_VALUE_LENGTH_PROTO = new ASN1Integer();

    private ASN1Integer prime = null;

    private ASN1Integer base = null;

    private ASN1Integer privateValueLength = null;

    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#recalculateContentSize(br.com.jalvalor.asn1.Encoder)
     */
    @Override
    protected void recalculateContentSize(Encoder encoder)
    {
	// Content size is the sum of the encoded sizes of the present children; an absent
	// privateValueLength adds nothing.
	int _size = 0;
	// Prime is required; sizing fails with an unchecked exception here, while encodeContent
	// reports the same case as an EncodingException.
	if (prime == null)
	{
	    throw new RuntimeException(StringTable.get(244019));
	}
	// The size pass runs on the child itself, so it is locked to keep another thread from resizing
	// the same instance at the same moment.
	synchronized (prime)
	{
	    prime._recalculateSize(encoder);
	    _size += prime.get_Size();
	}
	if (base == null)
	{
	    throw new RuntimeException(StringTable.get(9560));
	}
	synchronized (base)
	{
	    base._recalculateSize(encoder);
	    _size += base.get_Size();
	}
	// Optional field: when it is null it is neither sized nor encoded, so both passes must make
	// the same choice.
	if (privateValueLength != null)
	{
	    synchronized (privateValueLength)
	    {
		privateValueLength._recalculateSize(encoder);
		_size += privateValueLength.get_Size();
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
	// Children are written in the order prime, base, privateValueLength; decodeContent reads them
	// in the same order.
	if (prime == null)
	{
	    throw new EncodingException(StringTable.get(244019));
	}
	prime._encode(encoder);
	if (base == null)
	{
	    throw new EncodingException(StringTable.get(9560));
	}
	base._encode(encoder);
	if (privateValueLength != null)
	{
	    privateValueLength._encode(encoder);
	}
    }

    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#decodeContent(br.com.jalvalor.asn1.Decoder,
     *      int)
     */
    @Override
    protected void decodeContent(Decoder decoder, int contentSize)
	    throws DecodingException
    {
	// End offset of this sequence's content. A negative contentSize marks indefinite length, which
	// is why the check below also accepts contentSize < 0.
	int buf = decoder.getPosition() + contentSize;
	// Existing children are reused and decoded in place; a new one is created only when the field
	// is null.
	if (prime == null)
	{
	    prime = new ASN1Integer();
	}
	prime._decode(decoder);
	if (base == null)
	{
	    base = new ASN1Integer();
	}
	base._decode(decoder);
	// The optional field is read only when content remains and the next tag is not end-of-content;
	// otherwise it is cleared so no value is left over from an earlier decode.
	if (((contentSize < 0) || (decoder.getPosition() < buf))
		&& (!decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)))
	{
	    // A next element whose tag is not INTEGER is not consumed here; the field is cleared and
	    // that element is left for the enclosing structure.
	    if (PRIVATE_VALUE_LENGTH_PROTO.hasTag(decoder.peekTag()))
	    {
		if (privateValueLength == null)
		{
		    privateValueLength = new ASN1Integer();
		}
		privateValueLength._decode(decoder);
	    }
	    else
	    {
		privateValueLength = null;
	    }
	}
	else
	{
	    privateValueLength = null;
	}
    }

    /**
     * @see br.com.jalvalor.asn1.ASN1Sequence#toString(java.lang.String,
     *      java.lang.StringBuffer)
     */
    @Override
    public void toString(String indentation, StringBuffer str)
    {
	// Absent fields still print a placeholder line, so the dump always shows all three fields.
	str.append(indentation + StringTable.get(243918));
	if (prime != null)
	{
	    str.append(indentation + StringTable.get(243939));
	    prime.toString(indentation + StringTable.get(5110), str);
	    str.append('\n');
	}
	else
	{
	    str.append(indentation + StringTable.get(243949));
	}
	if (base != null)
	{
	    str.append(indentation + StringTable.get(9473));
	    base.toString(indentation + StringTable.get(5110), str);
	    str.append('\n');
	}
	else
	{
	    str.append(indentation + StringTable.get(9482));
	}
	if (privateValueLength != null)
	{
	    str.append(indentation + StringTable.get(243966));
	    privateValueLength.toString(indentation + StringTable.get(5110), str);
	    str.append('\n');
	}
	else
	{
	    str.append(indentation + StringTable.get(243989));
	}
    }

    /**
     * Set <b>prime</b>.
     * 
     * @param _prime
     *            - the new value for <b>prime</b>
     * @return the object this method was called on
     */
    public DHParameter setPrime(ASN1Integer _prime)
    {
	if (_prime == null)
	{
	    throw new IllegalArgumentException(StringTable.get(243887));
	}
	// A new ASN1Integer is stored rather than the caller's instance, so later changes to the
	// argument do not reach this structure.
	prime = new ASN1Integer(_prime.getValue());
	return this;
    }

    /**
     * Set <b>prime</b>.
     * 
     * @param _prime
     *            - the new value for <b>prime</b>
     * @return the object this method was called on
     */
    public DHParameter setPrime(BigInteger _prime)
    {
	if (_prime == null)
	{
	    throw new IllegalArgumentException(StringTable.get(243887));
	}
	prime = new ASN1Integer(_prime);
	return this;
    }

    /**
     * Set <b>prime</b>.
     * 
     * @param _prime
     *            - the new value for <b>prime</b>
     * @return the object this method was called on
     */
    public DHParameter setPrime(long _prime)
    {
	// The long overload has no null case, so it needs no check.
	prime = new ASN1Integer(_prime);
	return this;
    }

    /**
     * @return The value of <b>prime</b>
     */
    public ASN1Integer getPrime()
    {
	return prime;
    }

    /**
     * Set <b>base</b>.
     * 
     * @param _base
     *            - the new value for <b>base</b>
     * @return the object this method was called on
     */
    public DHParameter setBase(ASN1Integer _base)
    {
	if (_base == null)
	{
	    throw new IllegalArgumentException(StringTable.get(9419));
	}
	base = new ASN1Integer(_base.getValue());
	return this;
    }

    /**
     * Set <b>base</b>.
     * 
     * @param _base
     *            - the new value for <b>base</b>
     * @return the object this method was called on
     */
    public DHParameter setBase(BigInteger _base)
    {
	if (_base == null)
	{
	    throw new IllegalArgumentException(StringTable.get(9419));
	}
	base = new ASN1Integer(_base);
	return this;
    }

    /**
     * Set <b>base</b>.
     * 
     * @param _base
     *            - the new value for <b>base</b>
     * @return the object this method was called on
     */
    public DHParameter setBase(long _base)
    {
	base = new ASN1Integer(_base);
	return this;
    }

    /**
     * @return The value of <b>base</b>
     */
    public ASN1Integer getBase()
    {
	return base;
    }

    /**
     * Set <b>privateValueLength</b>.
     * 
     * @param _privateValueLength
     *            - the new value for <b>privateValueLength</b>
     * @return the object this method was called on
     */
    public DHParameter setPrivateValueLength(ASN1Integer _privateValueLength)
    {
	// No null check here; a null argument fails on getValue() rather than clearing the field. Use
	// removePrivateValueLength to clear it.
	privateValueLength = new ASN1Integer(_privateValueLength.getValue());
	return this;
    }

    /**
     * Set <b>privateValueLength</b>.
     * 
     * @param _privateValueLength
     *            - the new value for <b>privateValueLength</b>
     * @return the object this method was called on
     */
    public DHParameter setPrivateValueLength(BigInteger _privateValueLength)
    {
	// A null BigInteger is passed on to the ASN1Integer constructor unchecked.
	privateValueLength = new ASN1Integer(_privateValueLength);
	return this;
    }

    /**
     * Set <b>privateValueLength</b>.
     * 
     * @param _privateValueLength
     *            - the new value for <b>privateValueLength</b>
     * @return the object this method was called on
     */
    public DHParameter setPrivateValueLength(long _privateValueLength)
    {
	privateValueLength = new ASN1Integer(_privateValueLength);
	return this;
    }

    /**
     * @return The value of <b>privateValueLength</b>
     */
    public ASN1Integer getPrivateValueLength()
    {
	return privateValueLength;
    }

    /**
     * Checks if it contains an optional <b>privateValueLength</b>.
     * 
     * @return <b>true</b> if optional <b>privateValueLength</b> is used,
     *         <b>false</b> otherwise.
     */
    public boolean hasPrivateValueLength()
    {
	return (privateValueLength != null);
    }

    /**
     * Make optional <b>privateValueLength</b> unused.
     * 
     * @return the object this method was called on
     */
    public DHParameter removePrivateValueLength()
    {
	privateValueLength = null;
	return this;
    }

    /**
     * Dispatches this object to the given visitor.
     */
    public void accept(PKCS3Visitor visitor) throws VisitorException
    {
	visitor.visit(this);
    }
}
