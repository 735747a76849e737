/*
 * Models an ASN.1 SEQUENCE of a mandatory start time and an optional end time, both generalized
 * times, and converts it to and from encoded form. Sizing and encoding both require the start time
 * and include the end time only when it is set, so the computed length matches the bytes written.
 * Decoding always reads the start time, then reads the end time only if content remains and the
 * next tag is a generalized time.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class SigningPeriod extends ASN1Sequence
{

	/**
	 * Template used only for its tag test when deciding whether the optional end time is present.
	 */
	public static final ASN1GeneralizedTime NOT_AFTER_PROTO = new ASN1GeneralizedTime();

	private ASN1GeneralizedTime notBefore;
	private ASN1GeneralizedTime notAfter;

	@Override
	protected void recalculateContentSize(Encoder enc)
	{
		int contentSize = 0;

		if(notBefore == null)
			throw new RuntimeException(StringTable.decode(18982));
		// The child is locked while its size is recalculated and read, so the added value is the
		// one just computed.
		synchronized (notBefore) { notBefore._recalculateSize(enc); contentSize += notBefore.get_Size(); }

		if(notAfter != null)
			synchronized (notAfter) { notAfter._recalculateSize(enc); contentSize += notAfter.get_Size(); }

		set_ContentSize(contentSize);
	}

	@Override
	protected void encodeContent(Encoder enc) throws EncodingException
	{
		if(notBefore == null)
			throw new EncodingException(StringTable.decode(18982));
		notBefore._encode(enc);
		if(notAfter != null)
			notAfter._encode(enc);
	}

	@Override
	protected void decodeContent(Decoder dec, int contentSize) throws DecodingException
	{
		int end = dec.getPosition() + contentSize;

		if(notBefore == null)
			notBefore = new ASN1GeneralizedTime();
		notBefore._decode(dec);

		// For example, content holding a single time reaches end right after the start time, so
		// notAfter is cleared and the method returns. A negative contentSize skips this test and
		// relies on the end-of-content tag instead.
		if(((contentSize >= 0) && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			notAfter = null;
			return;
		}

		// Any element that is not a generalized time leaves notAfter null instead of being
		// consumed.
		if(NOT_AFTER_PROTO.hasTag(dec.peekTag()))
		{
			if(notAfter == null)
				notAfter = new ASN1GeneralizedTime();
			notAfter._decode(dec);
		}
		else
		{
			notAfter = null;
		}
	}

	@Override
	public void toString(String indent, StringBuffer sb)
	{
		sb.append(indent + StringTable.decode(68706));
		if(notBefore != null)
		{
			sb.append(indent + StringTable.decode(14291));
			notBefore.toString(indent + StringTable.decode(5110), sb);
			sb.append('\n');
		}
		else
		{
			sb.append(indent + StringTable.decode(14305));
		}
		if(notAfter != null)
		{
			sb.append(indent + StringTable.decode(14326));
			notAfter.toString(indent + StringTable.decode(5110), sb);
			sb.append('\n');
		}
		else
		{
			sb.append(indent + StringTable.decode(14339));
		}
	}

	public SigningPeriod setNotBefore(ASN1GeneralizedTime notBefore)
	{
		if(notBefore == null)
			throw new IllegalArgumentException(StringTable.decode(18747));

		this.notBefore = notBefore;
		return this;
	}

	public ASN1GeneralizedTime getNotBefore()
	{
		return notBefore;
	}

	/**
	 * Accepts null, which removes the optional end time just as removeNotAfter does.
	 */
	public SigningPeriod setNotAfter(ASN1GeneralizedTime notAfter)
	{
		this.notAfter = notAfter;
		return this;
	}

	public ASN1GeneralizedTime getNotAfter()
	{
		return notAfter;
	}

	public boolean hasNotAfter() { return notAfter != null; }

	public SigningPeriod removeNotAfter()
	{
		notAfter = null;
		return this;
	}

	public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}
}
