/*
 * Holds the nine ASN.1 INTEGER values of an RSA private key with its CRT components, and converts
 * them to and from an ASN.1 SEQUENCE through the ASN1Sequence hooks. Values come in through the
 * fluent setters or through decodeContent, which reads the nine children in a fixed order.
 * recalculateContentSize and encodeContent walk the same order to size and write the children.
 * Encoding needs every field to be set, while toString accepts missing fields and prints a
 * placeholder for each one. The nine fields are the only state, and all of these methods share
 * them; accept hands the whole object to a PKCS1Visitor.
 */
package br.com.jalvalor.pkcs.pkcs1.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Every child is an ASN1Integer, so only its position in the sequence tells the fields apart.
 * Every method below must keep the order version, modulus, publicExponent, privateExponent,
 * prime1, prime2, exponent1, exponent2, coefficient.
 */
public class ASN1RSAPrivateCRTKey extends ASN1Sequence
{
	/**
	 * Each field starts null and is assigned only by a setter or by decodeContent. No code here
	 * ever sets a field back to null.
	 */
	private ASN1Integer version;
	private ASN1Integer modulus;
	private ASN1Integer publicExponent;
	private ASN1Integer privateExponent;
	private ASN1Integer prime1;
	private ASN1Integer prime2;
	private ASN1Integer exponent1;
	private ASN1Integer exponent2;
	private ASN1Integer coefficient;
    
	/**
	 * Has each child recompute its own size, then sums those sizes into the content size, so a
	 * value changed through a setter is counted at its current size. For example, child sizes of
	 * 3, 10, 10, 10, 10, 10, 10, 10 and 10 give a content size of 83. A missing field raises an
	 * unchecked RuntimeException, because this signature declares no checked exception.
	 */
	protected void recalculateContentSize(
		final Encoder encoder)
	{
		int _totalSize = 0;

		// version is checked and sized first because it is the first child. The same null check,
		// recalculation and sum then repeat for each field in order.
		if (this.version == null)
			throw new RuntimeException(StringDecoder.decode(32473));
		// get_Size is read only after the child has recalculated, so the total uses sizes for the
		// values the children hold now.
		this.version._recalculateSize(encoder); 
		_totalSize += this.version.get_Size();

		if (this.modulus == null)
			throw new RuntimeException(StringDecoder.decode(175676));
		this.modulus._recalculateSize(encoder); 
		_totalSize += this.modulus.get_Size();

		if (this.publicExponent == null)
			throw new RuntimeException(StringDecoder.decode(175708));
		this.publicExponent._recalculateSize(encoder); 
		_totalSize += this.publicExponent.get_Size();

		if (this.privateExponent == null)
			throw new RuntimeException(StringDecoder.decode(175862));
		this.privateExponent._recalculateSize(encoder); 
		_totalSize += this.privateExponent.get_Size();

		if (this.prime1 == null)
			throw new RuntimeException(StringDecoder.decode(176270));
		this.prime1._recalculateSize(encoder); 
		_totalSize += this.prime1.get_Size();

		if (this.prime2 == null)
			throw new RuntimeException(StringDecoder.decode(176301));
		this.prime2._recalculateSize(encoder); 
		_totalSize += this.prime2.get_Size();

		if (this.exponent1 == null)
			throw new RuntimeException(StringDecoder.decode(176332));
		this.exponent1._recalculateSize(encoder); 
		_totalSize += this.exponent1.get_Size();

		if (this.exponent2 == null)
			throw new RuntimeException(StringDecoder.decode(176366));
		this.exponent2._recalculateSize(encoder); 
		_totalSize += this.exponent2.get_Size();

		if (this.coefficient == null)
			throw new RuntimeException(StringDecoder.decode(176400));
		this.coefficient._recalculateSize(encoder); 
		_totalSize += this.coefficient.get_Size();

		// Reached only when all nine fields are present. If any check throws, the content size
		// stored earlier is left unchanged.
		this.set_ContentSize(_totalSize); 
	}

	/**
	 * Writes the children in the same order decodeContent reads them. If two steps were swapped,
	 * the output would still be well formed, but a round trip would silently exchange the two
	 * values, since only position identifies them.
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException
	{
		// Each field is checked just before it is written, not all at once up front. When a later
		// field is missing, the EncodingException is thrown after the earlier children have
		// already gone to the encoder.
		if (this.version == null)
			throw new EncodingException(StringDecoder.decode(32473));
		this.version._encode(encoder);

		if (this.modulus == null)
			throw new EncodingException(StringDecoder.decode(175676));
		this.modulus._encode(encoder);

		if (this.publicExponent == null)
			throw new EncodingException(StringDecoder.decode(175708));
		this.publicExponent._encode(encoder);

		if (this.privateExponent == null)
			throw new EncodingException(StringDecoder.decode(175862));
		this.privateExponent._encode(encoder);

		if (this.prime1 == null)
			throw new EncodingException(StringDecoder.decode(176270));
		this.prime1._encode(encoder);

		if (this.prime2 == null)
			throw new EncodingException(StringDecoder.decode(176301));
		this.prime2._encode(encoder);

		if (this.exponent1 == null)
			throw new EncodingException(StringDecoder.decode(176332));
		this.exponent1._encode(encoder);

		if (this.exponent2 == null)
			throw new EncodingException(StringDecoder.decode(176366));
		this.exponent2._encode(encoder);

		if (this.coefficient == null)
			throw new EncodingException(StringDecoder.decode(176400));
		this.coefficient._encode(encoder);
	}

	/**
	 * Reads exactly nine integers in the fixed order. An ASN1Integer that is already set is
	 * decoded into and kept, and a new one is made only for a null field, so a getter result taken
	 * earlier is the same object that receives the decoded value.
	 */
	protected void decodeContent(Decoder decoder, int contentSize)
		throws DecodingException
	{
		if (this.version == null)
			this.version = new ASN1Integer();
		// A DecodingException from any child propagates at once. Fields before it keep their newly
		// decoded values, and the fields after it are left as they were.
		this.version._decode(decoder);

		if (this.modulus == null)
			this.modulus = new ASN1Integer();
		this.modulus._decode(decoder);

		if (this.publicExponent == null)
			this.publicExponent = new ASN1Integer();
		this.publicExponent._decode(decoder);

		if (this.privateExponent == null)
			this.privateExponent = new ASN1Integer();
		this.privateExponent._decode(decoder);

		if (this.prime1 == null)
			this.prime1 = new ASN1Integer();
		this.prime1._decode(decoder);

		if (this.prime2 == null)
			this.prime2 = new ASN1Integer();
		this.prime2._decode(decoder);

		if (this.exponent1 == null)
			this.exponent1 = new ASN1Integer();
		this.exponent1._decode(decoder);

		if (this.exponent2 == null)
			this.exponent2 = new ASN1Integer();
		this.exponent2._decode(decoder);

		if (this.coefficient == null)
			this.coefficient = new ASN1Integer();
		this.coefficient._decode(decoder);
	}

	/**
	 * Appends a header line, then handles each of the nine fields in turn. A set field gets a
	 * label, its own rendering and a newline; a null field gets a single placeholder line. Because
	 * of this, the method can describe a partly built key without throwing. All text is built from
	 * the caller's prefix and strings from StringDecoder.
	 */
	public void toString(final String prefix, final StringBuffer buffer)
	{
		// The header is written even when every field is null.
		buffer.append(new StringBuffer(String.valueOf(prefix))
			.append(StringDecoder.decode(176073))
			.toString());
		
		if (this.version != null)
		{
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(30839))
				.toString());
			// The child gets the caller's prefix extended by a fixed suffix, the same one for all
			// nine fields, so every child is rendered with the same nested prefix.
			this.version.toString(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(16049)).toString(), 
				buffer);
			buffer.append('\n');
		} else
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(30851)).toString());
		
		// The null branch of each field adds no newline of its own; only the set branch appends
		// one after the child's text.
		if (this.modulus != null)
		{
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(175600))
				.toString());
			this.modulus.toString(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(16049)).toString(), 
				buffer);
			buffer.append('\n');
		} else
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(175612)).toString());
		if (this.publicExponent != null)
		{
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(175631))
				.toString());
			this.publicExponent.toString(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(16049)).toString(), 
				buffer);
			buffer.append('\n');
		} else
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(175650))
				.toString());
		if (this.privateExponent != null)
		{
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(175815))
				.toString());
			this.privateExponent.toString(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(16049)).toString(), 
				buffer);
			buffer.append('\n');
		} else
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(175835))
				.toString());
		if (this.prime1 != null)
		{
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(176103))
				.toString());
			this.prime1.toString(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(16049)).toString(), 
				buffer);
			buffer.append('\n');
		} else
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(176114)).toString());
		if (this.prime2 != null)
		{
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(176132))
				.toString());
			this.prime2.toString(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(16049)).toString(), 
				buffer);
			buffer.append('\n');
		} else
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(176143)).toString());
		if (this.exponent1 != null)
		{
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(176161))
				.toString());
			this.exponent1.toString(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(16049)).toString(), 
				buffer);
			buffer.append('\n');
		} else
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(176175)).toString());
		if (this.exponent2 != null)
		{
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(176196))
				.toString());
			this.exponent2.toString(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(16049)).toString(), 
				buffer);
			buffer.append('\n');
		} else
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(176210)).toString());
		if (this.coefficient != null)
		{
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(176231))
				.toString());
			this.coefficient.toString(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(16049)).toString(), 
				buffer);
			buffer.append('\n');
		} else
			buffer.append(new StringBuffer(String.valueOf(prefix))
				.append(StringDecoder.decode(176247)).toString());
	}

	/**
	 * This ASN1Integer overload wraps the argument's value in a new ASN1Integer, so the key never
	 * keeps the caller's instance. A null argument throws IllegalArgumentException before the
	 * field is touched, and any previous value stays in place. Like every setter here, it returns
	 * this so that calls can be chained.
	 */
	public ASN1RSAPrivateCRTKey setVersion(
		final ASN1Integer version)
	{
		if (version == null)
			throw new IllegalArgumentException(
					StringDecoder.decode(31971));
		
		this.version = new ASN1Integer(version.getValue());
	
		return this;
	}

	/**
	 * The BigInteger overload stores a new ASN1Integer built around the given value, and rejects
	 * null in the same way.
	 */
	public ASN1RSAPrivateCRTKey setVersion(
		final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException(
				StringDecoder.decode(31971));

		this.version = new ASN1Integer(value);

		return this;
	}

	/**
	 * A primitive long cannot be null, so this overload has no check and always replaces the
	 * field.
	 */
	public ASN1RSAPrivateCRTKey setVersion(final long value)
	{
		this.version = new ASN1Integer(value); 

		return this;
	}

	/**
	 * Returns the stored instance itself, not a copy, and returns null until a setter or
	 * decodeContent has assigned it. The other eight getters work the same way.
	 */
	public ASN1Integer getVersion()
	{
		return this.version; 
	}

	/**
	 * modulus and every field after it follow the same three setter overloads and the same getter
	 * as version. Each field has its own StringDecoder message for a null argument.
	 */
	public ASN1RSAPrivateCRTKey setModulus(
		final ASN1Integer modulus)
	{
		if (modulus == null)
			throw new IllegalArgumentException(
					StringDecoder.decode(175541));
		
		this.modulus = new ASN1Integer(modulus.getValue());
	
		return this;
	}

	public ASN1RSAPrivateCRTKey setModulus(
		final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException(
				StringDecoder.decode(175541));

		this.modulus = new ASN1Integer(value);

		return this;
	}

	public ASN1RSAPrivateCRTKey setModulus(final long value)
	{
		this.modulus = new ASN1Integer(value); 

		return this;
	}

	public ASN1Integer getModulus()
	{
		return this.modulus; 
	}

	public ASN1RSAPrivateCRTKey setPublicExponent(
		final ASN1Integer publicExponent)
	{
		if (publicExponent == null)
			throw new IllegalArgumentException(
					StringDecoder.decode(175501));
		
		this.publicExponent = new ASN1Integer(publicExponent.getValue());
	
		return this;
	}

	public ASN1RSAPrivateCRTKey setPublicExponent(
		final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException(
				StringDecoder.decode(175501));

		this.publicExponent = new ASN1Integer(value);

		return this;
	}

	public ASN1RSAPrivateCRTKey setPublicExponent(final long value)
	{
		this.publicExponent = new ASN1Integer(value); 

		return this;
	}

	public ASN1Integer getPublicExponent()
	{
		return this.publicExponent; 
	}

	public ASN1RSAPrivateCRTKey setPrivateExponent(
		final ASN1Integer privateExponent)
	{
		if (privateExponent == null)
			throw new IllegalArgumentException(
					StringDecoder.decode(175747));
		
		this.privateExponent = new ASN1Integer(privateExponent.getValue());
	
		return this;
	}

	public ASN1RSAPrivateCRTKey setPrivateExponent(
		final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException(
				StringDecoder.decode(175747));

		this.privateExponent = new ASN1Integer(value);

		return this;
	}

	public ASN1RSAPrivateCRTKey setPrivateExponent(final long value)
	{
		this.privateExponent = new ASN1Integer(value); 

		return this;
	}

	public ASN1Integer getPrivateExponent()
	{
		return this.privateExponent; 
	}

	/**
	 * Setters take each value on its own; this class stores what it is given and does not relate
	 * it to the other eight fields.
	 */
	public ASN1RSAPrivateCRTKey setPrime1(
		final ASN1Integer prime1)
	{
		if (prime1 == null)
			throw new IllegalArgumentException(
					StringDecoder.decode(176041));
		
		this.prime1 = new ASN1Integer(prime1.getValue());
	
		return this;
	}

	public ASN1RSAPrivateCRTKey setPrime1(
		final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException(
				StringDecoder.decode(176041));

		this.prime1 = new ASN1Integer(value);

		return this;
	}

	public ASN1RSAPrivateCRTKey setPrime1(final long value)
	{
		this.prime1 = new ASN1Integer(value); 

		return this;
	}

	public ASN1Integer getPrime1()
	{
		return this.prime1; 
	}

	public ASN1RSAPrivateCRTKey setPrime2(
		final ASN1Integer prime2)
	{
		if (prime2 == null)
			throw new IllegalArgumentException(
					StringDecoder.decode(176009));
		
		this.prime2 = new ASN1Integer(prime2.getValue());
	
		return this;
	}

	public ASN1RSAPrivateCRTKey setPrime2(
		final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException(
				StringDecoder.decode(176009));

		this.prime2 = new ASN1Integer(value);

		return this;
	}

	public ASN1RSAPrivateCRTKey setPrime2(final long value)
	{
		this.prime2 = new ASN1Integer(value); 

		return this;
	}

	public ASN1Integer getPrime2()
	{
		return this.prime2; 
	}

	public ASN1RSAPrivateCRTKey setExponent1(
		final ASN1Integer exponent1)
	{
		if (exponent1 == null)
			throw new IllegalArgumentException(
					StringDecoder.decode(175974));
		
		this.exponent1 = new ASN1Integer(exponent1.getValue());
	
		return this;
	}

	public ASN1RSAPrivateCRTKey setExponent1(
		final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException(
				StringDecoder.decode(175974));

		this.exponent1 = new ASN1Integer(value);

		return this;
	}

	public ASN1RSAPrivateCRTKey setExponent1(final long value)
	{
		this.exponent1 = new ASN1Integer(value); 

		return this;
	}

	public ASN1Integer getExponent1()
	{
		return this.exponent1; 
	}

	public ASN1RSAPrivateCRTKey setExponent2(
		final ASN1Integer exponent2)
	{
		if (exponent2 == null)
			throw new IllegalArgumentException(
					StringDecoder.decode(175939));
		
		this.exponent2 = new ASN1Integer(exponent2.getValue());
	
		return this;
	}

	public ASN1RSAPrivateCRTKey setExponent2(
		final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException(
				StringDecoder.decode(175939));

		this.exponent2 = new ASN1Integer(value);

		return this;
	}

	public ASN1RSAPrivateCRTKey setExponent2(final long value)
	{
		this.exponent2 = new ASN1Integer(value); 

		return this;
	}

	public ASN1Integer getExponent2()
	{
		return this.exponent2; 
	}

	public ASN1RSAPrivateCRTKey setCoefficient(
		final ASN1Integer coefficient)
	{
		if (coefficient == null)
			throw new IllegalArgumentException(
					StringDecoder.decode(175902));
		
		this.coefficient = new ASN1Integer(coefficient.getValue());
	
		return this;
	}

	public ASN1RSAPrivateCRTKey setCoefficient(
		final BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException(
				StringDecoder.decode(175902));

		this.coefficient = new ASN1Integer(value);

		return this;
	}

	public ASN1RSAPrivateCRTKey setCoefficient(final long value)
	{
		this.coefficient = new ASN1Integer(value); 

		return this;
	}

	/**
	 * coefficient is the last child, so it is the last one sized, written, read and printed.
	 */
	public ASN1Integer getCoefficient()
	{
		return this.coefficient; 
	}

	/**
	 * Lets a PKCS1Visitor handle this key. Nothing is changed before the call, and any
	 * VisitorException the visitor raises reaches the caller unchanged.
	 */
	public void accept(final PKCS1Visitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}
}
