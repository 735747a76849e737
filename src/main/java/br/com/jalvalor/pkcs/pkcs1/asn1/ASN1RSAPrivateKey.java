/*
 * Models an RSA private key as an ASN.1 sequence built on ASN1Sequence's size, encode and decode
 * hooks. Sizing and encoding walk the four stored integers in schema order and then five zero
 * integers, so both passes must agree on CRT_FIELDS. Decoding fills the four fields in the same
 * order and then consumes whatever integers follow. The setters return this for chaining, and
 * accept hands the key to a PKCS1Visitor.
 */
package br.com.jalvalor.pkcs.pkcs1.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * An RSA private key known only by modulus and private exponent, in the PKCS #1 RSAPrivateKey
 * layout: version, modulus, publicExponent (0 when unknown) and privateExponent, followed on
 * encoding by zero prime1, prime2, exponent1, exponent2 and coefficient. Decoding reads the first
 * four and passes over the CRT fields, so a full PKCS #1 key decodes too.
 */
public class ASN1RSAPrivateKey extends ASN1Sequence
{
	/**
	 * prime1, prime2, exponent1, exponent2 and coefficient, written as zero.
	 */
	private static final int CRT_FIELDS = 5;

	/**
	 * version and publicExponent start as zero integers, so a key with only modulus and private
	 * exponent set can still be sized and encoded; modulus and privateExponent have no default and
	 * must be set first.
	 */
	private ASN1Integer version = new ASN1Integer(0);
	private ASN1Integer modulus;
	private ASN1Integer publicExponent = new ASN1Integer(0);
	private ASN1Integer privateExponent;

	/**
	 * Sums the encoded sizes of the four fields plus five zero integers into the content size.
	 * Each child is resized first so that get_Size reflects its current value. A null required
	 * field aborts with a RuntimeException.
	 */
	protected void recalculateContentSize(final Encoder encoder)
	{
		int _totalSize = 0;

		if (this.version == null)
			throw new RuntimeException("version must be set");
		this.version._recalculateSize(encoder);
		_totalSize += this.version.get_Size();

		if (this.modulus == null)
			throw new RuntimeException("modulus must be set");
		this.modulus._recalculateSize(encoder);
		_totalSize += this.modulus.get_Size();

		if (this.publicExponent == null)
			throw new RuntimeException("publicExponent must be set");
		this.publicExponent._recalculateSize(encoder);
		_totalSize += this.publicExponent.get_Size();

		if (this.privateExponent == null)
			throw new RuntimeException("privateExponent must be set");
		this.privateExponent._recalculateSize(encoder);
		_totalSize += this.privateExponent.get_Size();

		// Fresh zero integers are sized the same way encodeContent writes them, so the declared
		// content size matches the bytes actually written.
		for (int i = 0; i < CRT_FIELDS; i++)
		{
			ASN1Integer zero = new ASN1Integer(0);
			zero._recalculateSize(encoder);
			_totalSize += zero.get_Size();
		}
		this.set_ContentSize(_totalSize);
	}

	/**
	 * Writes the fields in the order recalculateContentSize counted them. Changing this order, or
	 * the trailing zero count, without the same change to the sizing would make the length
	 * disagree with the content.
	 */
	protected void encodeContent(final Encoder encoder) throws EncodingException
	{
		if (this.version == null)
			throw new EncodingException("version must be set");
		this.version._encode(encoder);

		if (this.modulus == null)
			throw new EncodingException("modulus must be set");
		this.modulus._encode(encoder);

		if (this.publicExponent == null)
			throw new EncodingException("publicExponent must be set");
		this.publicExponent._encode(encoder);

		if (this.privateExponent == null)
			throw new EncodingException("privateExponent must be set");
		this.privateExponent._encode(encoder);

		for (int i = 0; i < CRT_FIELDS; i++)
			new ASN1Integer(0)._encode(encoder);
	}

	/**
	 * contentSize is the decoded content length, or negative for indefinite length, as the loop
	 * test below shows; end only matters in the definite case.
	 */
	protected void decodeContent(final Decoder decoder, final int contentSize)
		throws DecodingException
	{
		int end = decoder.getPosition() + contentSize;
		// Existing field objects are reused and decoded over, so decoding into a key that already
		// holds values replaces those values instead of allocating new objects.
		if (this.version == null)
			this.version = new ASN1Integer();
		this.version._decode(decoder);

		if (this.modulus == null)
			this.modulus = new ASN1Integer();
		this.modulus._decode(decoder);

		if (this.publicExponent == null)
			this.publicExponent = new ASN1Integer();
		this.publicExponent._decode(decoder);

		if (this.privateExponent == null)
			this.privateExponent = new ASN1Integer();
		// Example: a full PKCS #1 key holds nine integers, so after these four reads the loop
		// below consumes five more. A four-integer body leaves the position at end, and the loop
		// reads nothing.
		this.privateExponent._decode(decoder);

		// Prime and CRT fields are read and dropped, up to the end of the content or to the
		// end-of-content mark of an indefinite length.
		while (contentSize >= 0 ? decoder.getPosition() < end
				: !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
			new ASN1Integer()._decode(decoder);
	}

	/**
	 * Prints only the four stored fields; the zero CRT fields exist only in the encoding and are
	 * not shown.
	 */
	public void toString(final String prefix, final StringBuffer buffer)
	{
		buffer.append(prefix + "ASN1RSAPrivateKey {\n");
		if (this.version != null)
		{
			buffer.append(prefix + "  version = ");
			this.version.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else
			buffer.append(prefix + "  version = (not set)\n");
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
		if (this.privateExponent != null)
		{
			buffer.append(prefix + "  privateExponent = ");
			this.privateExponent.toString(prefix + "    ", buffer);
			buffer.append('\n');
		} else
			buffer.append(prefix + "  privateExponent = (not set)\n");
		buffer.append(prefix + "}");
	}

	/**
	 * Each setter wraps the argument's value in a new ASN1Integer, so the key does not keep the
	 * caller's ASN1Integer object. Null is rejected with IllegalArgumentException, and the key is
	 * returned for chaining.
	 */
	public ASN1RSAPrivateKey setVersion(final ASN1Integer value)
	{
		if (value == null)
			throw new IllegalArgumentException("version cannot be null");
		this.version = new ASN1Integer(value.getValue());
		return this;
	}

	public ASN1RSAPrivateKey setVersion(final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException("version cannot be null");
		this.version = new ASN1Integer(value);
		return this;
	}

	public ASN1Integer getVersion()
	{
		return this.version;
	}

	public ASN1RSAPrivateKey setModulus(final ASN1Integer value)
	{
		if (value == null)
			throw new IllegalArgumentException("modulus cannot be null");
		this.modulus = new ASN1Integer(value.getValue());
		return this;
	}

	public ASN1RSAPrivateKey setModulus(final BigInteger value)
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

	public ASN1RSAPrivateKey setPublicExponent(final ASN1Integer value)
	{
		if (value == null)
			throw new IllegalArgumentException("publicExponent cannot be null");
		this.publicExponent = new ASN1Integer(value.getValue());
		return this;
	}

	public ASN1RSAPrivateKey setPublicExponent(final BigInteger value)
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

	public ASN1RSAPrivateKey setPrivateExponent(final ASN1Integer value)
	{
		if (value == null)
			throw new IllegalArgumentException("privateExponent cannot be null");
		this.privateExponent = new ASN1Integer(value.getValue());
		return this;
	}

	public ASN1RSAPrivateKey setPrivateExponent(final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException("privateExponent cannot be null");
		this.privateExponent = new ASN1Integer(value);
		return this;
	}

	public ASN1Integer getPrivateExponent()
	{
		return this.privateExponent;
	}

	/**
	 * Calling visit(this) here picks the ASN1RSAPrivateKey overload of PKCS1Visitor.
	 */
	public void accept(final PKCS1Visitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}
}
