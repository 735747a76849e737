/*
 * Models a sequence of a required PKIStatusInfo followed by an optional INTEGER error code and
 * optional PKIFreeText details, and converts it to and from an ASN.1 encoding. The ASN1Sequence
 * base drives the work. recalculateContentSize sums the children's sizes, and encodeContent writes
 * the present children in field order. decodeContent reads them back in the same order, treating a
 * child as absent when the input ends or the next tag does not match. Setters return this for
 * chaining, and accept hands the object to a PKIXCMPVisitor.
 */
package br.com.jalvalor.pkix.cmp.asn1;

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

public class ErrorMsgContent extends ASN1Sequence
{

	/**
	 * Prototype used in this class only to test, through hasTag, whether the next tag in the input
	 * can start an error code; it never holds decoded data.
	 */
	public static final ASN1Integer ERROR_CODE_PROTO = new ASN1Integer();

	public static final PKIFreeText ERROR_DETAILS_PROTO = new PKIFreeText();

	private PKIStatusInfo pkiStatusInfo;

	private ASN1Integer errorCode;

	private PKIFreeText errorDetails;

	/**
	 * Recalculate the size of the content but not the tag and size
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder)
	{
		// Content size is the sum of each present child's full encoded size, tag and length
		// included; e.g. a 12-byte status plus a 5-byte error code with no details gives 17.
		int size = 0;

		if (pkiStatusInfo != null)
		{
			// Locking the child keeps its recalculation and the size read right after it together
			// when another thread locks the same object.
			synchronized (pkiStatusInfo)
			{
				pkiStatusInfo._recalculateSize(encoder);
				size += pkiStatusInfo.get_Size();
			}
		}
		else
		{
			// The status is mandatory, so sizing fails at once instead of producing a length for
			// an incomplete sequence.
			throw new RuntimeException(StringTable.get(170066));
		}

		if (errorCode != null)
		{
			synchronized (errorCode)
			{
				errorCode._recalculateSize(encoder);
				size += errorCode.get_Size();
			}
		}

		if (errorDetails != null)
		{
			synchronized (errorDetails)
			{
				errorDetails._recalculateSize(encoder);
				size += errorDetails.get_Size();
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
		if (pkiStatusInfo != null)
		{
			pkiStatusInfo._encode(encoder);
		}
		else
		{
			throw new EncodingException(StringTable.get(170066));
		}

		if (errorCode != null)
		{
			errorCode._encode(encoder);
		}

		if (errorDetails != null)
		{
			errorDetails._encode(encoder);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException
	{
		// For a definite length, endPos marks where this sequence's content stops; e.g. position
		// 40 and length 25 give 65. For a negative length the value goes unused.
		final int endPos = decoder.getPosition() + length;

		// An existing child object is reused and overwritten; a new one is made only when none is
		// held yet.
		if (pkiStatusInfo == null)
		{
			pkiStatusInfo = new PKIStatusInfo();
		}
		pkiStatusInfo._decode(decoder);

		// a negative length means indefinite length, closed by an end-of-content tag
		if ((length >= 0 && decoder.getPosition() >= endPos)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			// The definite-length test runs first, so no tag is peeked past the end. Clearing the
			// optional fields keeps values from an earlier decode of this object from surviving
			// when the input omits them.
			errorCode = null;
			errorDetails = null;
			return;
		}

		if (ERROR_CODE_PROTO.hasTag(decoder.peekTag()))
		{
			if (errorCode == null)
			{
				errorCode = new ASN1Integer();
			}
			errorCode._decode(decoder);
		}
		else
		{
			// A tag that is not an INTEGER's means the error code is absent, and that same tag is
			// then tested as the details.
			errorCode = null;
		}

		if ((length >= 0 && decoder.getPosition() >= endPos)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			errorDetails = null;
			return;
		}

		if (ERROR_DETAILS_PROTO.hasTag(decoder.peekTag()))
		{
			if (errorDetails == null)
			{
				errorDetails = new PKIFreeText();
			}
			errorDetails._decode(decoder);
		}
		else
		{
			errorDetails = null;
		}

	}

	@Override
	public void toString(String prefix, StringBuffer out)
	{
		// Writes a header, then for each field either its label and its own dump under a prefix
		// deepened by a fixed table entry, or a separate label marking it absent.
		out.append(prefix + StringTable.get(169922));

		if (pkiStatusInfo != null)
		{
			out.append(prefix + StringTable.get(169947));

			pkiStatusInfo.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(169965));
		}

		if (errorCode != null)
		{
			out.append(prefix + StringTable.get(169990));

			errorCode.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(170004));
		}

		if (errorDetails != null)
		{
			out.append(prefix + StringTable.get(170025));

			errorDetails.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(170042));
		}

	}

	public ErrorMsgContent setPKIStatusInfo(final PKIStatusInfo value)
	{
		if (value != null)
		{
			this.pkiStatusInfo = value;
		}
		else
		{
			// Rejecting null keeps the mandatory status from being unset through the setter; the
			// given object is stored as is.
			throw new IllegalArgumentException(StringTable.get(169883));
		}
		return this;
	}

	public PKIStatusInfo getPKIStatusInfo()
	{
		return pkiStatusInfo;
	}

	public ErrorMsgContent setErrorCode(final ASN1Integer value)
	{
		// Stores a new ASN1Integer built from the argument's value rather than the argument object
		// itself.
		this.errorCode = new ASN1Integer(value.getValue());
		return this;
	}

	public ErrorMsgContent setErrorCode(final BigInteger value)
	{
		this.errorCode = new ASN1Integer(value);
		return this;
	}

	public ErrorMsgContent setErrorCode(final long value)
	{
		this.errorCode = new ASN1Integer(value);
		return this;
	}

	public ASN1Integer getErrorCode()
	{
		return errorCode;
	}

	public boolean hasErrorCode()
	{
		return errorCode != null;
	}

	public ErrorMsgContent removeErrorCode()
	{
		this.errorCode = null;
		return this;
	}

	public ErrorMsgContent setErrorDetails(final PKIFreeText value)
	{
		this.errorDetails = value;
		return this;
	}

	public PKIFreeText getErrorDetails()
	{
		return errorDetails;
	}

	public boolean hasErrorDetails()
	{
		return errorDetails != null;
	}

	public ErrorMsgContent removeErrorDetails()
	{
		this.errorDetails = null;
		return this;
	}

	public void accept(PKIXCMPVisitor visitor) throws VisitorException
	{
		// The visitor's overload is chosen by the static type of this, so it receives an
		// ErrorMsgContent.
		visitor.visit(this);
	}
}
