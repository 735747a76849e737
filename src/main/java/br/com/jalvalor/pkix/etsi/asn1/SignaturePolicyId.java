/*
 * Encodes and decodes a three-field SEQUENCE: a required identifier, a required hash and an
 * optional list of qualifiers. Size recalculation and encoding walk the fields in declaration
 * order and fail on a missing required field. Decoding always reads both required fields, then
 * takes the qualifiers only if content remains and the next tag is one the qualifier list accepts.
 * Decoding reuses field objects already present and clears the optional one when it is absent.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Explicit identification of a signature policy.
 * <pre>
 * SignaturePolicyId ::= SEQUENCE {
 *     sigPolicyId         SigPolicyId,
 *     sigPolicyHash       SigPolicyHash,
 *     sigPolicyQualifiers SEQUENCE SIZE (1..MAX) OF SigPolicyQualifierInfo OPTIONAL }
 * </pre>
 */
public class SignaturePolicyId extends ASN1Sequence {


	/** Fields in encoding order. */
	private SigPolicyId sigPolicyId;
	private SigPolicyHash sigPolicyHash;
	/**
	 * Null means absent, and the field is then skipped by size recalculation, encoding and
	 * toString.
	 */
	private SigPolicyQualifiers sigPolicyQualifiers;

	/**
	 * Required fields throw an unchecked RuntimeException when null, since this method declares no
	 * checked exception; the optional list adds its size only when set.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		if (sigPolicyId == null) {
			throw new RuntimeException("SignaturePolicyId.sigPolicyId");
		}
		synchronized (sigPolicyId) {
			sigPolicyId._recalculateSize(encoder);
			size += sigPolicyId.get_Size();
		}
		if (sigPolicyHash == null) {
			throw new RuntimeException("SignaturePolicyId.sigPolicyHash");
		}
		synchronized (sigPolicyHash) {
			sigPolicyHash._recalculateSize(encoder);
			size += sigPolicyHash.get_Size();
		}
		if (sigPolicyQualifiers != null) {
			synchronized (sigPolicyQualifiers) {
				sigPolicyQualifiers._recalculateSize(encoder);
				size += sigPolicyQualifiers.get_Size();
			}
		}
		set_ContentSize(size);
	}

	/**
	 * The checks mirror recalculateContentSize but throw EncodingException; the field order must
	 * match decodeContent, which reads by position.
	 */
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (sigPolicyId == null) {
			throw new EncodingException("SignaturePolicyId.sigPolicyId");
		}
		sigPolicyId._encode(encoder);
		if (sigPolicyHash == null) {
			throw new EncodingException("SignaturePolicyId.sigPolicyHash");
		}
		sigPolicyHash._encode(encoder);
		if (sigPolicyQualifiers != null) {
			sigPolicyQualifiers._encode(encoder);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		// A negative contentSize marks content with no known length; only an end-of-content tag ends it then.
		int contentEnd = contentSize < 0 ? -1 : decoder.getPosition() + contentSize;
		if (sigPolicyId == null) {
			sigPolicyId = new SigPolicyId();
		}
		sigPolicyId._decode(decoder);
		if (sigPolicyHash == null) {
			sigPolicyHash = new SigPolicyHash();
		}
		sigPolicyHash._decode(decoder);
		// Qualifiers are read only when content remains, no end-of-content tag follows, and the
		// tag fits the list. For example, contentSize 30 at position 100 gives contentEnd 130; if
		// the two required fields end at 130, the list is treated as absent.
		if (!(contentSize >= 0 && decoder.getPosition() >= contentEnd)
				&& !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
				&& new SigPolicyQualifiers().hasTag(decoder.peekTag())) {
			// An existing list object is reused as the decode target.
			if (sigPolicyQualifiers == null) {
				sigPolicyQualifiers = new SigPolicyQualifiers();
			}
			sigPolicyQualifiers._decode(decoder);
		} else {
			// Cleared so a value from an earlier decode does not survive.
			sigPolicyQualifiers = null;
		}
	}

	@Override
	public void toString(String indent, StringBuffer sb) {
		sb.append(indent).append("SignaturePolicyId {\n");
		if (sigPolicyId != null) {
			sb.append(indent).append("  sigPolicyId:\n");
			sigPolicyId.toString(indent + "    ", sb);
			sb.append('\n');
		}
		if (sigPolicyHash != null) {
			sb.append(indent).append("  sigPolicyHash:\n");
			sigPolicyHash.toString(indent + "    ", sb);
			sb.append('\n');
		}
		if (sigPolicyQualifiers != null) {
			sb.append(indent).append("  sigPolicyQualifiers:\n");
			sigPolicyQualifiers.toString(indent + "    ", sb);
			sb.append('\n');
		}
		sb.append(indent).append("}");
	}

	public SignaturePolicyId setSigPolicyId(SigPolicyId value) {
		if (value == null) {
			throw new IllegalArgumentException("sigPolicyId");
		}
		this.sigPolicyId = value;
		return this;
	}

	/**
	 * The SigPolicyId constructor parses the string and may throw NumberFormatException, which
	 * leaves the current field as it was.
	 */
	public SignaturePolicyId setSigPolicyId(final String value) throws NumberFormatException {
		if (value == null) {
			throw new IllegalArgumentException("sigPolicyId");
		}
		this.sigPolicyId = new SigPolicyId(value);
		return this;
	}

	public SignaturePolicyId setSigPolicyId(final int[] value) {
		if (value == null) {
			throw new IllegalArgumentException("sigPolicyId");
		}
		this.sigPolicyId = new SigPolicyId(value);
		return this;
	}

	public SigPolicyId getSigPolicyId() {
		return sigPolicyId;
	}

	/**
	 * Only a SigPolicyHash is accepted, not a plain OtherHashAlgAndValue, because the field has
	 * the subclass type.
	 */
	public SignaturePolicyId setSigPolicyHash(SigPolicyHash value) {
		if (value == null) {
			throw new IllegalArgumentException("sigPolicyHash");
		}
		this.sigPolicyHash = value;
		return this;
	}

	public SigPolicyHash getSigPolicyHash() {
		return sigPolicyHash;
	}

	/**
	 * Sets the optional sigPolicyQualifiers field; <code>null</code> makes it absent.
	 */
	public SignaturePolicyId setSigPolicyQualifiers(SigPolicyQualifiers value) {
		this.sigPolicyQualifiers = value;
		return this;
	}

	public SigPolicyQualifiers getSigPolicyQualifiers() {
		return sigPolicyQualifiers;
	}

	public boolean hasSigPolicyQualifiers() {
		return sigPolicyQualifiers != null;
	}

	/**
	 * Same effect as setSigPolicyQualifiers(null).
	 */
	public SignaturePolicyId removeSigPolicyQualifiers() {
		this.sigPolicyQualifiers = null;
		return this;
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		// Passes this as a SignaturePolicyId, so the visitor's SignaturePolicyId overload runs,
		// not the SigPolicyId one.
		visitor.visit(this);
	}

}
