/*
 * Holds an object identifier naming a kind of information, with an optional value of any ASN.1
 * type, and converts the pair to and from an encoding. Sizing and encoding both require infoType
 * and include infoValue only when set. Decoding reads the identifier, then takes the next element
 * as the value only if input remains and its tag passes the ASN1Any prototype's hasTag test. The
 * setInfoType overloads build the identifier from different inputs and reject null arguments.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class InfoTypeAndValue extends ASN1Sequence
{

	/**
	 * Prototype used in this class only to ask, via hasTag, whether the next tag can be taken as
	 * the info value.
	 */
	public static final ASN1Any INFO_VALUE_PROTO = new ASN1Any();

	private ASN1ObjectIdentifier infoType;

	private ASN1Any infoValue;

	/**
	 * Recalculate the size of the content but not the tag and size
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder)
	{
		// Content size is the identifier's full encoded size plus the value's when one is set.
		int size = 0;

		if (infoType != null)
		{
			synchronized (infoType)
			{
				infoType._recalculateSize(encoder);
				size += infoType.get_Size();
			}
		}
		else
		{
			// The identifier is mandatory; a newly constructed object has none until a setter or
			// decode supplies it, and sizing stops here.
			throw new RuntimeException(StringTable.get(169290));
		}

		if (infoValue != null)
		{
			synchronized (infoValue)
			{
				infoValue._recalculateSize(encoder);
				size += infoValue.get_Size();
			}
		}

		this.set_ContentSize(size);
	}

	/**
	 * Encode the content without the tag and length
	 */
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException
	{
		if (infoType != null)
		{
			infoType._encode(encoder);
		}
		else
		{
			throw new EncodingException(StringTable.get(169290));
		}

		if (infoValue != null)
		{
			infoValue._encode(encoder);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException
	{
		// endPos is used only when length is non-negative, that is for a definite length.
		final int endPos = decoder.getPosition() + length;

		if (infoType == null)
		{
			infoType = new ASN1ObjectIdentifier();
		}
		infoType._decode(decoder);

		// a negative length means indefinite length, closed by an end-of-content tag
		if ((length >= 0 && decoder.getPosition() >= endPos)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			// Reached when the definite length is used up or an end-of-content tag follows;
			// clearing infoValue drops any value left from an earlier decode.
			infoValue = null;
			return;
		}

		if (INFO_VALUE_PROTO.hasTag(decoder.peekTag()))
		{
			if (infoValue == null)
			{
				infoValue = new ASN1Any();
			}
			infoValue._decode(decoder);
		}
		else
		{
			// When the prototype rejects the tag, the value is treated as absent and this method
			// does not consume that element.
			infoValue = null;
		}

	}

	@Override
	public void toString(String prefix, StringBuffer out)
	{
		out.append(prefix + StringTable.get(169196));

		if (infoType != null)
		{
			out.append(prefix + StringTable.get(169222));

			infoType.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(169235));
		}

		if (infoValue != null)
		{
			out.append(prefix + StringTable.get(169255));

			infoValue.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(169269));
		}

	}

	public InfoTypeAndValue setInfoType(final ASN1ObjectIdentifier value)
	{
		if (value != null)
		{
			// Builds a fresh identifier from the argument's ID instead of keeping a reference to
			// the argument.
			this.infoType = new ASN1ObjectIdentifier(value.getID());
		}
		else
		{
			throw new IllegalArgumentException(StringTable.get(169162));
		}
		return this;
	}

	public InfoTypeAndValue setInfoType(final int[] id)
	{
		if (id != null)
		{
			this.infoType = new ASN1ObjectIdentifier(id);
		}
		else
		{
			throw new IllegalArgumentException(StringTable.get(169162));
		}
		return this;
	}

	public InfoTypeAndValue setInfoType(final ASN1ObjectIdentifier base,
			final int[] extension)
	{
		if (base != null && extension != null)
		{
			// Combines a base identifier with extra arcs; both parts must be non-null or the call
			// throws.
			this.infoType = new ASN1ObjectIdentifier(base, extension);
		}
		else
		{
			throw new IllegalArgumentException(StringTable.get(169162));
		}
		return this;
	}

	public InfoTypeAndValue setInfoType(final String id)
			throws NumberFormatException
	{
		if (id != null)
		{
			// Parses the string form; the method declares NumberFormatException for strings the
			// constructor cannot parse.
			this.infoType = new ASN1ObjectIdentifier(id);
		}
		else
		{
			throw new IllegalArgumentException(StringTable.get(169162));
		}
		return this;
	}

	public InfoTypeAndValue setInfoType(final ASN1ObjectIdentifier base,
			final String extension) throws NumberFormatException
	{
		if (base != null && extension != null)
		{
			this.infoType = new ASN1ObjectIdentifier(base, extension);
		}
		else
		{
			throw new IllegalArgumentException(StringTable.get(169162));
		}
		return this;
	}

	public ASN1ObjectIdentifier getInfoType()
	{
		return infoType;
	}

	public InfoTypeAndValue setInfoValue(final ASN1Any value)
	{
		// Wraps the argument in a new ASN1Any instead of storing it directly.
		this.infoValue = new ASN1Any(value);
		return this;
	}

	public InfoTypeAndValue setInfoValue(final ASN1Object value)
			throws EncodingException
	{
		// The EncodingException this method declares can only come from this constructor, the only
		// call in it.
		this.infoValue = new ASN1Any(value);
		return this;
	}

	public ASN1Any getInfoValue()
	{
		return infoValue;
	}

	public boolean hasInfoValue()
	{
		return infoValue != null;
	}

	public InfoTypeAndValue removeInfoValue()
	{
		this.infoValue = null;
		return this;
	}

	public void accept(PKIXCMPVisitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}
}
