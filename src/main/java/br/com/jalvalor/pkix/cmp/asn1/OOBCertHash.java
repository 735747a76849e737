/*
 * Models a sequence of an optional hash algorithm and an optional certificate identifier, each
 * marked by its own tag constant, followed by a required bit string holding the hash value. Sizing
 * and encoding handle the optional members with their tags and throw when hashVal is unset.
 * Decoding compares the peeked tag with each optional member's tag in turn, then always reads
 * hashVal. decodeContent does not consult its length argument or look for an end-of-content tag.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.crmf.asn1.CertId;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class OOBCertHash extends ASN1Sequence
{

	/**
	 * Tag marking hashAlg; because both optional members precede hashVal, decoding relies on these
	 * tags to tell them apart from it.
	 */
	public static final Tag HASH_ALG_TAG = new Tag(2, 0);

	public static final Tag CERT_ID_TAG = new Tag(2, 1);

	private AlgorithmIdentifier hashAlg;

	private CertId certId;

	private CommomBitString hashVal;

	/**
	 * Recalculate the size of the content but not the tag and size
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder)
	{
		// Content size sums hashAlg and certId when present, each sized with its tag, plus the
		// required hashVal.
		int size = 0;

		if (hashAlg != null)
		{
			synchronized (hashAlg)
			{
				hashAlg.recalculateSize(encoder, true, HASH_ALG_TAG);
				size += hashAlg.get_Size();
			}
		}

		if (certId != null)
		{
			synchronized (certId)
			{
				certId.recalculateSize(encoder, true, CERT_ID_TAG);
				size += certId.get_Size();
			}
		}

		if (hashVal != null)
		{
			synchronized (hashVal)
			{
				hashVal._recalculateSize(encoder);
				size += hashVal.get_Size();
			}
		}
		else
		{
			// hashVal is required, so sizing throws here even when both optional members are set.
			throw new RuntimeException(StringTable.get(212311));
		}

		this.set_ContentSize(size);
	}

	/**
	 * Encode the content without the tag and length
	 */
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException
	{
		if (hashAlg != null)
		{
			hashAlg.encode(encoder, true, HASH_ALG_TAG);
		}

		if (certId != null)
		{
			certId.encode(encoder, true, CERT_ID_TAG);
		}

		if (hashVal != null)
		{
			hashVal._encode(encoder);
		}
		else
		{
			throw new EncodingException(StringTable.get(212311));
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException
	{
		// A leading element whose tag is not HASH_ALG_TAG is left for the later steps; e.g. an
		// element tagged CERT_ID_TAG sets hashAlg to null and is then decoded as certId.
		if (decoder.peekTag().equals(HASH_ALG_TAG))
		{
			if (hashAlg == null)
			{
				hashAlg = new AlgorithmIdentifier();
			}
			hashAlg.decode(decoder, true, HASH_ALG_TAG);
		}
		else
		{
			hashAlg = null;
		}

		if (decoder.peekTag().equals(CERT_ID_TAG))
		{
			if (certId == null)
			{
				certId = new CertId();
			}
			certId.decode(decoder, true, CERT_ID_TAG);
		}
		else
		{
			certId = null;
		}

		// hashVal has no tag check: the element that follows the optional members is decoded as
		// the bit string, reusing the held object when there is one.
		if (hashVal == null)
		{
			hashVal = new CommomBitString();
		}
		hashVal._decode(decoder);

	}

	@Override
	public void toString(String prefix, StringBuffer out)
	{
		// Writes a header, then per field its label and nested dump under a deeper prefix, or a
		// label marking it absent.
		out.append(prefix + StringTable.get(212228));

		if (hashAlg != null)
		{
			out.append(prefix + StringTable.get(212249));

			hashAlg.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(212261));
		}

		if (certId != null)
		{
			out.append(prefix + StringTable.get(170238));

			certId.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(170249));
		}

		if (hashVal != null)
		{
			out.append(prefix + StringTable.get(212280));

			hashVal.toString(prefix + StringTable.get(5110), out);
			out.append('\n');
		}
		else
		{
			out.append(prefix + StringTable.get(212292));
		}

	}

	public OOBCertHash setHashAlg(final AlgorithmIdentifier value)
	{
		this.hashAlg = value;
		return this;
	}

	public AlgorithmIdentifier getHashAlg()
	{
		return hashAlg;
	}

	public boolean hasHashAlg()
	{
		return hashAlg != null;
	}

	public OOBCertHash removeHashAlg()
	{
		this.hashAlg = null;
		return this;
	}

	public OOBCertHash setCertId(final CertId value)
	{
		this.certId = value;
		return this;
	}

	public CertId getCertId()
	{
		return certId;
	}

	public boolean hasCertId()
	{
		return certId != null;
	}

	public OOBCertHash removeCertId()
	{
		this.certId = null;
		return this;
	}

	public OOBCertHash setHashVal(final CommomBitString value)
	{
		if (value != null)
		{
			this.hashVal = value;
		}
		else
		{
			// Null is rejected because hashVal is required, and unlike the optional fields it has
			// no remove method.
			throw new IllegalArgumentException(StringTable.get(212195));
		}
		return this;
	}

	public CommomBitString getHashVal()
	{
		return hashVal;
	}

	public void accept(PKIXCMPVisitor visitor) throws VisitorException
	{
		// The visitor's overload is chosen by the static type of this, so it receives an
		// OOBCertHash.
		visitor.visit(this);
	}
}
