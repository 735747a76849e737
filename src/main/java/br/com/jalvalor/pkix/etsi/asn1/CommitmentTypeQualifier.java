/*
 * Models a sequence of two mandatory fields: a commitment identifier and a qualifier value of any
 * ASN.1 type. Because neither field is optional, size recalculation and encoding both check that
 * each one is set. They also handle the fields in one fixed order, which decodeContent reads back
 * without any end or tag test. Setters reject null to keep both fields present.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * A qualifier of a commitment type.
 * <pre>
 * CommitmentTypeQualifier ::= SEQUENCE {
 *     commitmentTypeIdentifier CommitmentTypeIdentifier,
 *     qualifier                ANY DEFINED BY commitmentTypeIdentifier }
 * </pre>
 */
public class CommitmentTypeQualifier extends ASN1Sequence {


	/** Fields in encoding order. */
	private CommitmentTypeIdentifier commitmentTypeIdentifier;
	private ASN1Any qualifier;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		// A missing field fails size recalculation with an unchecked RuntimeException, while
		// encodeContent reports the same case as an EncodingException.
		if (commitmentTypeIdentifier == null) {
			throw new RuntimeException("CommitmentTypeQualifier.commitmentTypeIdentifier");
		}
		synchronized (commitmentTypeIdentifier) {
			commitmentTypeIdentifier._recalculateSize(encoder);
			size += commitmentTypeIdentifier.get_Size();
		}
		if (qualifier == null) {
			throw new RuntimeException("CommitmentTypeQualifier.qualifier");
		}
		// The qualifier's size is whatever its held value measures; its content is not checked
		// against the identifier.
		synchronized (qualifier) {
			qualifier._recalculateSize(encoder);
			size += qualifier.get_Size();
		}
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (commitmentTypeIdentifier == null) {
			throw new EncodingException("CommitmentTypeQualifier.commitmentTypeIdentifier");
		}
		commitmentTypeIdentifier._encode(encoder);
		if (qualifier == null) {
			throw new EncodingException("CommitmentTypeQualifier.qualifier");
		}
		qualifier._encode(encoder);
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		// Both fields are decoded unconditionally in encoding order, reusing any child objects
		// already held; contentSize is not used, so a sequence lacking the qualifier fails inside
		// the second decode.
		if (commitmentTypeIdentifier == null) {
			commitmentTypeIdentifier = new CommitmentTypeIdentifier();
		}
		commitmentTypeIdentifier._decode(decoder);
		if (qualifier == null) {
			qualifier = new ASN1Any();
		}
		// ASN1Any takes whatever element comes next, whichever identifier was read before it.
		qualifier._decode(decoder);
	}

	@Override
	public void toString(String indent, StringBuffer sb) {
		sb.append(indent).append("CommitmentTypeQualifier {\n");
		// Null fields are left out of the printout rather than failing.
		if (commitmentTypeIdentifier != null) {
			sb.append(indent).append("  commitmentTypeIdentifier:\n");
			commitmentTypeIdentifier.toString(indent + "    ", sb);
			sb.append('\n');
		}
		if (qualifier != null) {
			sb.append(indent).append("  qualifier:\n");
			qualifier.toString(indent + "    ", sb);
			sb.append('\n');
		}
		sb.append(indent).append("}");
	}

	/**
	 * All three identifier setters reject null, since the encoding requires the field.
	 */
	public CommitmentTypeQualifier setCommitmentTypeIdentifier(CommitmentTypeIdentifier value) {
		if (value == null) {
			throw new IllegalArgumentException("commitmentTypeIdentifier");
		}
		this.commitmentTypeIdentifier = value;
		return this;
	}

	public CommitmentTypeQualifier setCommitmentTypeIdentifier(final String value) throws NumberFormatException {
		if (value == null) {
			throw new IllegalArgumentException("commitmentTypeIdentifier");
		}
		this.commitmentTypeIdentifier = new CommitmentTypeIdentifier(value);
		return this;
	}

	public CommitmentTypeQualifier setCommitmentTypeIdentifier(final int[] value) {
		if (value == null) {
			throw new IllegalArgumentException("commitmentTypeIdentifier");
		}
		this.commitmentTypeIdentifier = new CommitmentTypeIdentifier(value);
		return this;
	}

	public CommitmentTypeIdentifier getCommitmentTypeIdentifier() {
		return commitmentTypeIdentifier;
	}

	/**
	 * Rejecting null here keeps the qualifier present for recalculateContentSize and
	 * encodeContent.
	 */
	public CommitmentTypeQualifier setQualifier(ASN1Any value) {
		if (value == null) {
			throw new IllegalArgumentException("qualifier");
		}
		this.qualifier = value;
		return this;
	}

	public ASN1Any getQualifier() {
		return qualifier;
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
