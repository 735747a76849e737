/*
 * Holds an optional originator section with two optional children, a certificate set and a list of
 * revocation lists, each carried under its own tag with the flag false. Size and encoding include
 * only the children that are set. Decoding stops early when the declared length is used up or an
 * end-of-content tag appears, then checks each child's tag before reading it and clears any child
 * that is absent.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class OriginatorInfo extends ASN1Sequence {

	/**
	 * Decode compares the next tag to this to decide whether certs are present.
	 */
	public static final Tag CERTS_TAG =
			new Tag(2, 0);

	public static final Tag CRLS_TAG =
			new Tag(2, 1);

	@Override
	protected void recalculateContentSize(final Encoder encoder) {
		int size = 0;

		// Absent children add nothing, so an empty section has content size 0.
		if (certs != null)
			synchronized (certs) {
				certs.recalculateSize(encoder, false, CERTS_TAG);
				size += certs.get_Size();
			}

		if (crls != null)
			synchronized (crls) {
				crls.recalculateSize(encoder, false, CRLS_TAG);
				size += crls.get_Size();
			}

		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(final Encoder encoder)
		throws EncodingException {
		// Certs precede crls, the order decodeContent expects.
		if (certs != null)
			certs.encode(encoder, false, CERTS_TAG);

		if (crls != null)
			crls.encode(encoder, false, CRLS_TAG);
	}

	@Override
	protected void decodeContent(
		final Decoder decoder, final int length)
		throws DecodingException {

		// End offset of this section; with length 20 at position 100 the content ends at 120.
		final int end = decoder.getPosition() + length;

		// A negative length skips the position test, so only an end-of-content tag ends the
		// section; length 0 ends it at once with both fields cleared.
		if (((length >= 0) && (decoder.getPosition() >= end))
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			certs = null;
			crls = null;
			return;
		}

		// Certs are read only when their tag comes next, otherwise the element is left for the
		// crls check.
		if (decoder.peekTag().equals(CERTS_TAG)) {
			if (certs == null)
				certs = new CertificateSet();
			certs.decode(decoder, false, CERTS_TAG);
		}
		else
			certs = null;

		// The end test is repeated because certs may have consumed the whole content.
		if (((length >= 0) && (decoder.getPosition() >= end))
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			crls = null;
			return;
		}

		if (decoder.peekTag().equals(CRLS_TAG)) {
			if (crls == null)
				crls = new CertificateRevocationLists();
			crls.decode(decoder, false, CRLS_TAG);
		}
		else
			crls = null;
	}

	@Override
	public void toString(
			final String _indent,
			final StringBuffer Buffer) {

		Buffer.append(_indent + StringTable.get(87827));
		if (certs != null) {
			Buffer.append(_indent + StringTable.get(-17748));
			certs.toString(_indent + StringTable.get(5110), Buffer);
			Buffer.append('\n');
		} else
			Buffer.append(_indent + StringTable.get(-17738));

		if (crls != null) {
			Buffer.append(_indent + StringTable.get(66022));
			crls.toString(_indent + StringTable.get(5110), Buffer);
			Buffer.append('\n');
		} else
			Buffer.append(_indent + StringTable.get(66031));
	}

	private CertificateSet certs;

	/**
	 * Null is allowed and means certs are omitted, the same as removeCerts.
	 */
	public OriginatorInfo setCerts(final CertificateSet value) {
		certs = value;
		return this;
	}

	public CertificateSet getCerts() {
		return certs;
	}

	public boolean hasCerts() { return (certs != null); }

	public OriginatorInfo removeCerts() { certs = null; return this; }

	private CertificateRevocationLists crls;

	/**
	 * Null is allowed and means crls are omitted, the same as removeCrls.
	 */
	public OriginatorInfo setCrls(final CertificateRevocationLists value) {
		crls = value;
		return this;
	}

	public CertificateRevocationLists getCrls() {
		return crls;
	}

	public boolean hasCrls() { return (crls != null); }

	public OriginatorInfo removeCrls() { crls = null; return this; }

	/**
	 * Routes to the visitor's overload for this type.
	 */
	public void accept(final CryptographicMessageSyntaxVisitor visitor)
		throws VisitorException {
		visitor.visit(this);
	}
}
