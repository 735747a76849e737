/*
 * Models a sequence of three optional fields, each one encoded under its own tag so that absent
 * fields can simply be skipped. Sizing, encoding and decoding visit the fields in the same order
 * and use the same tag and flag for each field, which keeps the declared size consistent with the
 * bytes written. Decoding stops at the content's length limit or at an end-of-content tag, and
 * every field it has not reached by then is set to null. The setters store the given object
 * itself, so later changes to that object show up in the encoding.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class DistributionPoint extends ASN1Sequence {
	/**
	 * The three tags keep the optional fields apart, so the decoder can tell which one comes next.
	 */
	public static final Tag DISTRIBUTION_POINT_TAG = new Tag(2, 0);
	public static final Tag REASONS_TAG = new Tag(2, 1);
	public static final Tag CRLISSUER_TAG = new Tag(2, 2);

	/**
	 * Each field is optional, and null means the field is absent from the encoding.
	 */
	private DistributionPointName distributionPoint;
	private ReasonFlags reasons;
	private GeneralNames crlIssuer;


	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int _contentSize = 0;
		// add distributionPoint
		if (this.distributionPoint != null) {
			synchronized (this.distributionPoint) {
				// Only distributionPoint passes true here; encodeContent and decodeContent must
				// use the same flag and tag for each field.
				this.distributionPoint.recalculateSize(encoder, true, DistributionPoint.DISTRIBUTION_POINT_TAG);
				_contentSize += this.distributionPoint.get_Size();
			}
		}
		// add reasons
		if (this.reasons != null) {
			synchronized (this.reasons) {
				this.reasons.recalculateSize(encoder, false, DistributionPoint.REASONS_TAG);
				_contentSize += this.reasons.get_Size();
			}
		}
		// add crlIssuer
		if (this.crlIssuer != null) {
			synchronized (this.crlIssuer) {
				this.crlIssuer.recalculateSize(encoder, false, DistributionPoint.CRLISSUER_TAG);
				_contentSize += this.crlIssuer.get_Size();
			}
		}
		// Example: with only reasons set, the content size equals reasons' encoded size, and the
		// other two fields add 0.
		this.set_ContentSize(_contentSize);
	}


	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		// Write order must follow the order used by the decoder, which expects distributionPoint,
		// then reasons, then crlIssuer.
		if (this.distributionPoint != null) {
			this.distributionPoint.encode(encoder, true, DistributionPoint.DISTRIBUTION_POINT_TAG);
		}
		if (this.reasons != null) {
			this.reasons.encode(encoder, false, DistributionPoint.REASONS_TAG);
		}
		if (this.crlIssuer != null) {
			this.crlIssuer.encode(encoder, false, DistributionPoint.CRLISSUER_TAG);
		}
	}


	@Override
	protected void decodeContent(Decoder decoder, int length) throws DecodingException {
		// End of the content; a negative length turns off the limit test, so only an
		// end-of-content tag ends the fields.
		int limit = decoder.getPosition() + length;
		// decode distributionPoint
		if (((length >= 0) && (decoder.getPosition() >= limit))
				|| (decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))) {
			// An empty sequence decodes with all three fields null.
			this.distributionPoint = null;
			this.reasons = null;
			this.crlIssuer = null;
			return;
		}
		// A tag mismatch means the field is absent; peekTag leaves the position unchanged, so the
		// next field is tried on the same element.
		if (decoder.peekTag().equals(DistributionPoint.DISTRIBUTION_POINT_TAG)) {
			if (this.distributionPoint == null) {
				this.distributionPoint = new DistributionPointName();
			}
			this.distributionPoint.decode(decoder, true, DistributionPoint.DISTRIBUTION_POINT_TAG);
		} else {
			this.distributionPoint = null;
		}
		// decode reasons
		if (((length >= 0) && (decoder.getPosition() >= limit))
				|| (decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))) {
			this.reasons = null;
			this.crlIssuer = null;
			return;
		}
		// Reached even when distributionPoint was absent, so a sequence that starts with reasons
		// decodes correctly.
		if (decoder.peekTag().equals(DistributionPoint.REASONS_TAG)) {
			if (this.reasons == null) {
				this.reasons = new ReasonFlags();
			}
			this.reasons.decode(decoder, false, DistributionPoint.REASONS_TAG);
		} else {
			this.reasons = null;
		}
		// decode crlIssuer
		if (((length >= 0) && (decoder.getPosition() >= limit))
				|| (decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))) {
			this.crlIssuer = null;
			return;
		}
		// An unexpected trailing tag leaves crlIssuer null, and that element is not consumed here.
		if (decoder.peekTag().equals(DistributionPoint.CRLISSUER_TAG)) {
			if (this.crlIssuer == null) {
				this.crlIssuer = new GeneralNames();
			}
			this.crlIssuer.decode(decoder, false, DistributionPoint.CRLISSUER_TAG);
		} else {
			this.crlIssuer = null;
		}
	}


	@Override
	public void toString(String indent, StringBuffer str) {
		// Prints every field, with a separate line for each absent one, and nests each child's
		// output one indent level deeper.
		str.append(indent + StringTable.get(12229));
		if (this.distributionPoint != null) {
			str.append(indent + StringTable.get(11203));
			this.distributionPoint.toString(indent + StringTable.get(5110), str);
			str.append('\n');
		} else {
			str.append(indent + StringTable.get(11225));
		}
		if (this.reasons != null) {
			str.append(indent + StringTable.get(12256));
			this.reasons.toString(indent + StringTable.get(5110), str);
			str.append('\n');
		} else {
			str.append(indent + StringTable.get(12268));
		}
		if (this.crlIssuer != null) {
			str.append(indent + StringTable.get(12287));
			this.crlIssuer.toString(indent + StringTable.get(5110), str);
			str.append('\n');
		} else {
			str.append(indent + StringTable.get(12301));
		}
	}


	/**
	 * Accepts null, which has the same effect as removeDistributionPoint.
	 */
	public DistributionPoint setDistributionPoint(DistributionPointName theOtherDistributionPoint) {
		this.distributionPoint = theOtherDistributionPoint;
		return this;
	}


	public DistributionPointName getDistributionPoint() {
		return this.distributionPoint;
	}


	public boolean hasDistributionPoint() {
		return this.distributionPoint != null;
	}


	public DistributionPoint removeDistributionPoint() {
		this.distributionPoint = null;
		return this;
	}


	public DistributionPoint setReasons(ReasonFlags theOtherReasons) {
		this.reasons = theOtherReasons;
		return this;
	}


	public ReasonFlags getReasons() {
		return this.reasons;
	}


	public boolean hasReasons() {
		return this.reasons != null;
	}


	public DistributionPoint removeReasons() {
		this.reasons = null;
		return this;
	}


	public DistributionPoint setCRLIssuer(GeneralNames theOtherCRLIssuer) {
		this.crlIssuer = theOtherCRLIssuer;
		return this;
	}


	public GeneralNames getCRLIssuer() {
		return this.crlIssuer;
	}


	public boolean hasCRLIssuer() {
		return this.crlIssuer != null;
	}


	public DistributionPoint removeCRLIssuer() {
		this.crlIssuer = null;
		return this;
	}


	public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}


}
