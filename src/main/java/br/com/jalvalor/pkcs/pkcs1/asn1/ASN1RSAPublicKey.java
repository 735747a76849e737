/*
 * Models the PKCS #1 RSAPublicKey sequence of modulus and public exponent on top of ASN1Sequence.
 * Sizing, encoding and decoding all visit modulus and then publicExponent, the schema order, so a
 * change to one pass needs the same change in the others.
 */
package br.com.jalvalor.pkcs.pkcs1.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * <pre>
 * RSAPublicKey ::= SEQUENCE {
 *   modulus           INTEGER,  -- n
 *   publicExponent    INTEGER   -- e
 * }
 * </pre>
 */
public class ASN1RSAPublicKey extends ASN1Sequence
{
	/**
	 * Neither field has a default; both must be set through the setters or by decoding before the
	 * key is sized or encoded.
	 */
	private ASN1Integer modulus;
	private ASN1Integer publicExponent;

	/**
	 * Content size is the sum of both children's full encoded sizes after each is recalculated. A
	 * missing field raises a RuntimeException here and an EncodingException in encodeContent.
	 */
	protected void recalculateContentSize(final Encoder encoder)
	{
		int _totalSize = 0;

		if (this.modulus == null)
			throw new RuntimeException("modulus must be set");
		this.modulus._recalculateSize(encoder);
		_totalSize += this.modulus.get_Size();

		if (this.publicExponent == null)
			throw new RuntimeException("publicExponent must be set");
		this.publicExponent._recalculateSize(encoder);
		_totalSize += this.publicExponent.get_Size();

		this.set_ContentSize(_totalSize);
	}

	protected void encodeContent(final Encoder encoder) throws EncodingException
	{
		if (this.modulus == null)
			throw new EncodingException("modulus must be set");
		this.modulus._encode(encoder);

		if (this.publicExponent == null)
			throw new EncodingException("publicExponent must be set");
		this.publicExponent._encode(encoder);

	}

	/**
	 * Reads exactly two integers in order, reusing any field objects already present, so decoding
	 * over a filled key overwrites its values.
	 */
	protected void decodeContent(final Decoder decoder, final int contentSize)
		throws DecodingException
	{
		if (this.modulus == null)
			this.modulus = new ASN1Integer();
		this.modulus._decode(decoder);

		if (this.publicExponent == null)
			this.publicExponent = new ASN1Integer();
		this.publicExponent._decode(decoder);

	}

	public void toString(final String prefix, final StringBuffer buffer)
	{
		buffer.append(prefix + "ASN1RSAPublicKey {\n");
		if (this.modulus != null)
		{
			buffer.append(prefix + "  modulus = ");
			this.modulus.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else
			buffer.append(prefix + "  modulus = (not set)\n");
		if (this.publicExponent != null)
		{
			buffer.append(prefix + "  publicExponent = ");
			this.publicExponent.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else
			buffer.append(prefix + "  publicExponent = (not set)\n");
		buffer.append(prefix + "}");
	}

	/**
	 * The setters copy the value into a new ASN1Integer instead of storing the argument. They
	 * reject null and return this for chaining.
	 */
	public ASN1RSAPublicKey setModulus(final ASN1Integer value)
	{
		if (value == null)
			throw new IllegalArgumentException("modulus cannot be null");
		this.modulus = new ASN1Integer(value.getValue());
		return this;
	}

	public ASN1RSAPublicKey setModulus(final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException("modulus cannot be null");
		this.modulus = new ASN1Integer(value);
		return this;
	}

	public ASN1Integer getModulus()
	{
		return this.modulus;
	}

	public ASN1RSAPublicKey setPublicExponent(final ASN1Integer value)
	{
		if (value == null)
			throw new IllegalArgumentException("publicExponent cannot be null");
		this.publicExponent = new ASN1Integer(value.getValue());
		return this;
	}

	public ASN1RSAPublicKey setPublicExponent(final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException("publicExponent cannot be null");
		this.publicExponent = new ASN1Integer(value);
		return this;
	}

	public ASN1Integer getPublicExponent()
	{
		return this.publicExponent;
	}

	/**
	 * Calling visit(this) selects the ASN1RSAPublicKey overload.
	 */
	public void accept(final PKCS1Visitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}
}
