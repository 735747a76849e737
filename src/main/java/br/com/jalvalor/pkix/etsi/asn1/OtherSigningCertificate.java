package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The other signing certificate attribute value.
 * <pre>
 * OtherSigningCertificate ::= SEQUENCE {
 *     certs    SEQUENCE OF OtherCertID,
 *     policies SEQUENCE OF PolicyInformation OPTIONAL }
 * </pre>
 */
public class OtherSigningCertificate extends ASN1Sequence {


	/** Fields in encoding order. */
	private Certs certs;
	private Policies policies;

	/**
	 * certs is required and throws here if missing. policies adds to the size only when present.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		if (certs == null) {
			throw new RuntimeException("OtherSigningCertificate.certs");
		}
		synchronized (certs) {
			certs._recalculateSize(encoder);
			size += certs.get_Size();
		}
		if (policies != null) {
			synchronized (policies) {
				policies._recalculateSize(encoder);
				size += policies.get_Size();
			}
		}
		set_ContentSize(size);
	}

	/**
	 * certs is always written first. Absent policies write nothing.
	 */
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (certs == null) {
			throw new EncodingException("OtherSigningCertificate.certs");
		}
		certs._encode(encoder);
		if (policies != null) {
			policies._encode(encoder);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		// A negative contentSize marks content with no known length; only an end-of-content tag ends it then.
		int contentEnd = contentSize < 0 ? -1 : decoder.getPosition() + contentSize;
		if (certs == null) {
			certs = new Certs();
		}
		certs._decode(decoder);
		// policies is read only if bytes remain (or no end-of-content tag comes next with unknown
		// length) and the next tag matches Policies. Otherwise nothing is consumed and the field
		// is cleared. Example: certs ending exactly at contentEnd leaves policies null.
		if (!(contentSize >= 0 && decoder.getPosition() >= contentEnd)
				&& !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
				&& new Policies().hasTag(decoder.peekTag())) {
			if (policies == null) {
				policies = new Policies();
			}
			policies._decode(decoder);
		} else {
			// Cleared so a value from an earlier decode does not survive.
			policies = null;
		}
	}

	@Override
	public void toString(String indent, StringBuffer sb) {
		sb.append(indent).append("OtherSigningCertificate {\n");
		if (certs != null) {
			sb.append(indent).append("  certs:\n");
			certs.toString(indent + "    ", sb);
			sb.append('\n');
		}
		if (policies != null) {
			sb.append(indent).append("  policies:\n");
			policies.toString(indent + "    ", sb);
			sb.append('\n');
		}
		sb.append(indent).append("}");
	}

	/**
	 * A null value is refused because certs is required.
	 */
	public OtherSigningCertificate setCerts(Certs value) {
		if (value == null) {
			throw new IllegalArgumentException("certs");
		}
		this.certs = value;
		return this;
	}

	public Certs getCerts() {
		return certs;
	}

	/**
	 * Sets the optional policies field; <code>null</code> makes it absent.
	 */
	public OtherSigningCertificate setPolicies(Policies value) {
		// Unlike setCerts, null is accepted here and means the field is omitted from the encoding.
		this.policies = value;
		return this;
	}

	public Policies getPolicies() {
		return policies;
	}

	public boolean hasPolicies() {
		return policies != null;
	}

	public OtherSigningCertificate removePolicies() {
		this.policies = null;
		return this;
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
