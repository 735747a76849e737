/*
 * Models an ASN.1 SEQUENCE of exactly two mandatory members, trust trees followed by revocation
 * requirements, and converts it to and from encoded form. Both members start null and the setters
 * refuse null, so both must be set before recalculateContentSize or encodeContent is called, since
 * each throws on a missing member. Decoding reads the two members in that order with no presence
 * checks and reuses any existing child objects.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class SigningCertTrustCondition extends ASN1Sequence
{
	private CertificateTrustTrees signerTrustTrees;
	private CertRevReq signerRevReq;

	@Override
	protected void recalculateContentSize(Encoder enc)
	{
		// Each child is locked while its size is recalculated and read, so the value added matches
		// the computation just done.
		int contentSize = 0;

		if(signerTrustTrees == null)
			throw new RuntimeException(StringTable.decode(-1635));
		synchronized (signerTrustTrees) { signerTrustTrees._recalculateSize(enc); contentSize += signerTrustTrees.get_Size(); }

		if(signerRevReq == null)
			throw new RuntimeException(StringTable.decode(-1594));
		synchronized (signerRevReq) { signerRevReq._recalculateSize(enc); contentSize += signerRevReq.get_Size(); }

		set_ContentSize(contentSize);
	}

	@Override
	protected void encodeContent(Encoder enc) throws EncodingException
	{
		if(signerTrustTrees == null)
			throw new EncodingException(StringTable.decode(-1635));
		signerTrustTrees._encode(enc);
		if(signerRevReq == null)
			throw new EncodingException(StringTable.decode(-1594));
		signerRevReq._encode(enc);
	}

	@Override
	protected void decodeContent(Decoder dec, int contentSize) throws DecodingException
	{
		// contentSize is not consulted: both members are always read, and any missing or malformed
		// element is left for the child decoders to report.
		if(signerTrustTrees == null)
			signerTrustTrees = new CertificateTrustTrees();
		signerTrustTrees._decode(dec);

		if(signerRevReq == null)
			signerRevReq = new CertRevReq();
		signerRevReq._decode(dec);

	}

	@Override
	public void toString(String indent, StringBuffer sb)
	{
		// Prints a header and then each member. Present children are nested under an extended
		// indent, and a null member gets a separate line.
		sb.append(indent + StringTable.decode(-1760));
		if(signerTrustTrees != null)
		{
			sb.append(indent + StringTable.decode(-1725));
			signerTrustTrees.toString(indent + StringTable.decode(5110), sb);
			sb.append('\n');
		}
		else
		{
			sb.append(indent + StringTable.decode(-1704));
		}
		if(signerRevReq != null)
		{
			sb.append(indent + StringTable.decode(-1676));
			signerRevReq.toString(indent + StringTable.decode(5110), sb);
			sb.append('\n');
		}
		else
		{
			sb.append(indent + StringTable.decode(-1659));
		}
	}

	public SigningCertTrustCondition setSignerTrustTrees(CertificateTrustTrees signerTrustTrees)
	{
		if(signerTrustTrees == null)
			throw new IllegalArgumentException(StringTable.decode(-1802));

		this.signerTrustTrees = signerTrustTrees;
		return this;
	}

	public CertificateTrustTrees getSignerTrustTrees()
	{
		return signerTrustTrees;
	}

	public SigningCertTrustCondition setSignerRevReq(CertRevReq signerRevReq)
	{
		if(signerRevReq == null)
			throw new IllegalArgumentException(StringTable.decode(-1840));

		this.signerRevReq = signerRevReq;
		return this;
	}

	public CertRevReq getSignerRevReq()
	{
		return signerRevReq;
	}

	public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}
}
