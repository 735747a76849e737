/*
 * Models an ASN.1 SEQUENCE of two required field elements, a and b, followed by an optional
 * bit-string seed. recalculateContentSize sums the sizes of the children that are present.
 * encodeContent writes a and b, then the seed only if one is set. decodeContent reads a and b,
 * then uses the remaining length and the next tag to decide whether a seed follows. setA and setB,
 * given a FieldElement, keep the caller's object itself rather than building a new one.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class Curve extends br.com.jalvalor.asn1.ASN1Sequence
{

	public Curve()
	{
	}

	
	/**
	 * An absent seed contributes nothing; only a and b are required. For example, a and b of size
	 * 5 each plus a seed of size 22 give 32, or 10 without the seed.
	 */
	protected void recalculateContentSize(br.com.jalvalor.asn1.Encoder encoder)
	{
		int size = 0;
		if (a == null)
		{
			throw new RuntimeException(StringTable.get(251036));
		}
		synchronized (a)
		{
			a._recalculateSize(encoder);
			size += a.get_Size();
		}
		if (b == null)
		{
			throw new RuntimeException(StringTable.get(251062));
		}
		synchronized (b)
		{
			b._recalculateSize(encoder);
			size += b.get_Size();
		}
		if (seed != null)
		{
			synchronized (seed)
			{
				seed._recalculateSize(encoder);
				size += seed.get_Size();
			}
		}
		set_ContentSize(size);
	}

	
	protected void encodeContent(br.com.jalvalor.asn1.Encoder encoder) throws EncodingException
	{
		if (a == null)
		{
			throw new EncodingException(StringTable.get(251036));
		}
		a._encode(encoder);
		if (b == null)
		{
			throw new EncodingException(StringTable.get(251062));
		}
		b._encode(encoder);
		if (seed != null)
		{
			seed._encode(encoder);
		}
	}

	
	/**
	 * limit marks where this sequence's contents end; for example, position 10 with contentSize 20
	 * gives 30.
	 */
	protected void decodeContent(br.com.jalvalor.asn1.Decoder decoder, int contentSize) throws DecodingException
	{
		int limit = decoder.getPosition() + contentSize;
		if (a == null)
			a = new FieldElement();
		a._decode(decoder);
		if (b == null)
			b = new FieldElement();
		b._decode(decoder);
		// && binds tighter than ||, so decoding stops when a non-negative contentSize has been
		// fully consumed, or in any case when the next tag is end-of-content. A negative
		// contentSize therefore relies on the end-of-content tag alone. Clearing seed ensures no
		// value from an earlier decode survives.
		if (contentSize >= 0 && decoder.getPosition() >= limit || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			seed = null;
			return;
		}
		// Only a tag that matches the bit-string prototype is taken as the seed. Any other tag
		// leaves seed null, and the decoder is not advanced past that element.
		if (SEED_PROTO.hasTag(decoder.peekTag()))
		{
			if (seed == null)
				seed = new CommomBitString();
			seed._decode(decoder);
		}
		else
		{
			seed = null;
		}
	}

	
	public void toString(String indent, StringBuffer buf)
	{
		buf.append(indent + StringTable.get(250983));

			if (a != null)
			{
				buf.append(indent + StringTable.get(250998));
				a.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(251004));
			}

			if (b != null)
			{
				buf.append(indent + StringTable.get(251017));
				b.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(251023));
			}

			if (seed != null)
			{
				buf.append(indent + StringTable.get(250543));
				seed.toString(indent + StringTable.get(5110), buf);
				buf.append('\n');
			}
			else
			{
				buf.append(indent + StringTable.get(250552));
			}

	}

	
	private FieldElement a;

	/**
	 * Stores the given element itself rather than building a new one.
	 */
	public Curve setA(FieldElement a)
	{
		if (a == null)
		{
			throw new IllegalArgumentException(StringTable.get(250956));
		}
		this.a = a;
		return this;
	}


	public Curve setA(byte[] a)
	{
		if (a == null)
		{
			throw new IllegalArgumentException(StringTable.get(250956));
		}
		this.a = new FieldElement(a);
		return this;
	}


	/**
	 * Converts any ASN.1 object into a FieldElement; an EncodingException from that conversion
	 * reaches the caller.
	 */
	public Curve setA(br.com.jalvalor.asn1.ASN1Object a) throws EncodingException
	{
		if (a == null)
		{
			throw new IllegalArgumentException(StringTable.get(250956));
		}
		this.a = new FieldElement(a);
		return this;
	}


	public Curve setA(br.com.jalvalor.asn1.ByteSource a)
	{
		if (a == null)
		{
			throw new IllegalArgumentException(StringTable.get(250956));
		}
		this.a = new FieldElement(a);
		return this;
	}


	public FieldElement getA()
	{
		return a;
	}

	private FieldElement b;

	public Curve setB(FieldElement b)
	{
		if (b == null)
		{
			throw new IllegalArgumentException(StringTable.get(250929));
		}
		this.b = b;
		return this;
	}


	public Curve setB(byte[] b)
	{
		if (b == null)
		{
			throw new IllegalArgumentException(StringTable.get(250929));
		}
		this.b = new FieldElement(b);
		return this;
	}


	public Curve setB(br.com.jalvalor.asn1.ASN1Object b) throws EncodingException
	{
		if (b == null)
		{
			throw new IllegalArgumentException(StringTable.get(250929));
		}
		this.b = new FieldElement(b);
		return this;
	}


	public Curve setB(br.com.jalvalor.asn1.ByteSource b)
	{
		if (b == null)
		{
			throw new IllegalArgumentException(StringTable.get(250929));
		}
		this.b = new FieldElement(b);
		return this;
	}


	public FieldElement getB()
	{
		return b;
	}

	/**
	 * Shared template used only for its tag, to recognise a seed while decoding; it is never
	 * assigned to the seed field.
	 */
	public static final CommomBitString SEED_PROTO = new CommomBitString();

	private CommomBitString seed;

	/**
	 * Passing null clears the seed, the same as removeSeed.
	 */
	public Curve setSeed(CommomBitString seed)
	{
		this.seed = seed;
		return this;
	}

	public CommomBitString getSeed()
	{
		return seed;
	}

	public boolean hasSeed()
	{
		return seed != null;
	}

	public Curve removeSeed()
	{
		seed = null;
		return this;
	}

	/**
	 * Dispatches to the visitor's overload for Curve.
	 */
	public void accept(PKIX1Algorithms88Visitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}

}
