/*
 * Represents a sequence of a required PKIStatusInfo followed by up to three optional members: a
 * new signing certificate, CA certificates and key pair history, each marked by its own tag
 * constant. Sizing and encoding pass each optional member its tag constant through the
 * three-argument recalculateSize and encode. Decoding reads status, then tests the next tag
 * against each member's tag in fixed order. It stops early when the definite length is used up or
 * an end-of-content tag appears, and sets every member it did not find to null.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class KeyRecRepContent extends ASN1Sequence
{

	/**
	 * Tag that identifies newSigCert in the encoding; decodeContent compares peeked tags with it
	 * using equals.
	 */
	public static final Tag NEW_SIG_CERT_TAG = new Tag(2, 0);

	public static final Tag CA_CERTS_TAG = new Tag(2, 1);

	public static final Tag KEY_PAIR_HIST_TAG = new Tag(2, 2);

	private PKIStatusInfo status;

	private CMPCertificate newSigCert;

	private CaCerts caCerts;

	private KeyPairHist keyPairHist;

	/**
	 * Recalculate the size of the content but not the tag and size
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder)
	{
		// Sum of the full sizes of status and each present member, each member sized with its tag;
		// e.g. a 9-byte status plus a 300-byte certificate gives 309.
		int size = 0;

		if (status != null)
		{
			synchronized (status)
			{
				status._recalculateSize(encoder);
				size += status.get_Size();
			}
		}
		else
		{
			// status is mandatory; sizing throws rather than report a length for a sequence
			// without it.
			throw new RuntimeException(StringTable.get(80336));
		}

		if (newSigCert != null)
		{
			synchronized (newSigCert)
			{
				newSigCert.recalculateSize(encoder, true, NEW_SIG_CERT_TAG);
				size += newSigCert.get_Size();
			}
		}

		if (caCerts != null)
		{
			synchronized (caCerts)
			{
				caCerts.recalculateSize(encoder, true, CA_CERTS_TAG);
				size += caCerts.get_Size();
			}
		}

		if (keyPairHist != null)
		{
			synchronized (keyPairHist)
			{
				keyPairHist.recalculateSize(encoder, true, KEY_PAIR_HIST_TAG);
				size += keyPairHist.get_Size();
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
		// Members are written in the order decodeContent checks for them: status, newSigCert,
		// caCerts, keyPairHist. A member written out of this order would be passed over by those
		// ordered checks.
		if (status != null)
		{
			status._encode(encoder);
		}
		else
		{
			throw new EncodingException(StringTable.get(80336));
		}

		if (newSigCert != null)
		{
			newSigCert.encode(encoder, true, NEW_SIG_CERT_TAG);
		}

		if (caCerts != null)
		{
			caCerts.encode(encoder, true, CA_CERTS_TAG);
		}

		if (keyPairHist != null)
		{
			keyPairHist.encode(encoder, true, KEY_PAIR_HIST_TAG);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException
	{
		// endPos marks the end of definite-length content; e.g. position 10 and length 320 give
		// 330.
		final int endPos = decoder.getPosition() + length;

		if (status == null)
		{
			status = new PKIStatusInfo();
		}
		status._decode(decoder);

		// a negative length means indefinite length, closed by an end-of-content tag
		if ((length >= 0 && decoder.getPosition() >= endPos)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			// All three optional members are cleared so none survives from an earlier decode of
			// this object.
			newSigCert = null;
			caCerts = null;
			keyPairHist = null;
			return;
		}

		if (decoder.peekTag().equals(NEW_SIG_CERT_TAG))
		{
			if (newSigCert == null)
			{
				newSigCert = new CMPCertificate();
			}
			newSigCert.decode(decoder, true, NEW_SIG_CERT_TAG);
		}
		else
		{
			// Without a match the tag stays for the later checks; e.g. if status is followed by an
			// element tagged CA_CERTS_TAG, newSigCert becomes null and caCerts is decoded from
			// that element.
			newSigCert = null;
		}

		// The end test repeats after each member because any trailing member may be omitted.
		if ((length >= 0 && decoder.getPosition() >= endPos)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			caCerts = null;
			keyPairHist = null;
			return;
		}

		if (decoder.peekTag().equals(CA_CERTS_TAG))
		{
			if (caCerts == null)
			{
				caCerts = new CaCerts();
			}
			caCerts.decode(decoder, true, CA_CERTS_TAG);
		}
		else
		{
			caCerts = null;
		}

		if ((length >= 0 && decoder.getPosition() >= endPos)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			keyPairHist = null;
			return;
		}

		if (decoder.peekTag().equals(KEY_PAIR_HIST_TAG))
		{
			if (keyPairHist == null)
			{
				keyPairHist = new KeyPairHist();
			}
			keyPairHist.decode(decoder, true, KEY_PAIR_HIST_TAG);
		}
		else
		{
			// keyPairHist is the last member, so an element with any other tag is not consumed by
			// this method.
			keyPairHist = null;
		}

	}

	@Override
	public void toString(String prefix, StringBuffer out)
	{
		// Writes a header, then per member its label and nested dump under a deeper prefix, or a
		// label marking it absent.
		out.append(prefix + StringTable.get(171225));

		if (status != null)
		{
			out.append(prefix + StringTable.get(80233));

			status.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(80244));
		}

		if (newSigCert != null)
		{
			out.append(prefix + StringTable.get(171251));

			newSigCert.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(171266));
		}

		if (caCerts != null)
		{
			out.append(prefix + StringTable.get(-3224));

			caCerts.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(-3212));
		}

		if (keyPairHist != null)
		{
			out.append(prefix + StringTable.get(171288));

			keyPairHist.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(171304));
		}

	}

	public KeyRecRepContent setStatus(final PKIStatusInfo value)
	{
		if (value != null)
		{
			this.status = value;
		}
		else
		{
			// Null is rejected because status is mandatory; the given object is stored, not
			// copied.
			throw new IllegalArgumentException(StringTable.get(80178));
		}
		return this;
	}

	public PKIStatusInfo getStatus()
	{
		return status;
	}

	public KeyRecRepContent setNewSigCert(final CMPCertificate value)
	{
		this.newSigCert = value;
		return this;
	}

	public CMPCertificate getNewSigCert()
	{
		return newSigCert;
	}

	public boolean hasNewSigCert()
	{
		return newSigCert != null;
	}

	public KeyRecRepContent removeNewSigCert()
	{
		this.newSigCert = null;
		return this;
	}

	public KeyRecRepContent setCaCerts(final CaCerts value)
	{
		this.caCerts = value;
		return this;
	}

	public CaCerts getCaCerts()
	{
		return caCerts;
	}

	public boolean hasCaCerts()
	{
		return caCerts != null;
	}

	public KeyRecRepContent removeCaCerts()
	{
		this.caCerts = null;
		return this;
	}

	public KeyRecRepContent setKeyPairHist(final KeyPairHist value)
	{
		this.keyPairHist = value;
		return this;
	}

	public KeyPairHist getKeyPairHist()
	{
		return keyPairHist;
	}

	public boolean hasKeyPairHist()
	{
		return keyPairHist != null;
	}

	public KeyRecRepContent removeKeyPairHist()
	{
		this.keyPairHist = null;
		return this;
	}

	public void accept(PKIXCMPVisitor visitor) throws VisitorException
	{
		// The visitor's overload is chosen by the static type of this, so it receives a
		// KeyRecRepContent.
		visitor.visit(this);
	}
}
