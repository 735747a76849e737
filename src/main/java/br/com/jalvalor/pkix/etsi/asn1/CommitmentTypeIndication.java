/*
 * Models a sequence with a mandatory commitment identifier followed by an optional list of
 * qualifiers. recalculateContentSize and encodeContent both reject a missing identifier, and treat
 * a null qualifier list as absent. decodeContent fills the same two fields, reusing child objects
 * already held, and reads the list only when the next element belongs to it. The setters and the
 * remove method keep the identifier required and the list optional.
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
 * The commitment type attribute value.
 * <pre>
 * CommitmentTypeIndication ::= SEQUENCE {
 *     commitmentTypeId        CommitmentTypeIdentifier,
 *     commitmentTypeQualifier SEQUENCE SIZE (1..MAX) OF CommitmentTypeQualifier OPTIONAL }
 * </pre>
 */
public class CommitmentTypeIndication extends ASN1Sequence {


	/** Fields in encoding order. */
	private CommitmentTypeIdentifier commitmentTypeId;
	private CommitmentTypeQualifiers commitmentTypeQualifiers;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		// Content size is the sum of the children's full sizes, each recomputed first; with no
		// qualifiers it is the identifier's size alone.
		int size = 0;
		if (commitmentTypeId == null) {
			throw new RuntimeException("CommitmentTypeIndication.commitmentTypeId");
		}
		// Each child is locked while its size is recomputed and then read, so the two steps see
		// the same state for callers that lock the same child.
		synchronized (commitmentTypeId) {
			commitmentTypeId._recalculateSize(encoder);
			size += commitmentTypeId.get_Size();
		}
		if (commitmentTypeQualifiers != null) {
			synchronized (commitmentTypeQualifiers) {
				commitmentTypeQualifiers._recalculateSize(encoder);
				size += commitmentTypeQualifiers.get_Size();
			}
		}
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (commitmentTypeId == null) {
			throw new EncodingException("CommitmentTypeIndication.commitmentTypeId");
		}
		// The identifier goes first and the qualifiers second, the order decodeContent reads them
		// back in.
		commitmentTypeId._encode(encoder);
		if (commitmentTypeQualifiers != null) {
			commitmentTypeQualifiers._encode(encoder);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		// A negative contentSize marks content with no known length; only an end-of-content tag ends it then.
		int contentEnd = contentSize < 0 ? -1 : decoder.getPosition() + contentSize;
		// An identifier object already held is reused and overwritten by the decode.
		if (commitmentTypeId == null) {
			commitmentTypeId = new CommitmentTypeIdentifier();
		}
		commitmentTypeId._decode(decoder);
		// Qualifiers are read only if three tests pass: known-length content still has bytes left,
		// the next tag is not end-of-content, and it is a tag the qualifier list accepts. For
		// example, with contentSize 12 and an identifier that uses all 12 bytes, the position
		// reaches contentEnd and the list is skipped. The new CommitmentTypeQualifiers here serves
		// only for its tag test.
		if (!(contentSize >= 0 && decoder.getPosition() >= contentEnd)
				&& !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
				&& new CommitmentTypeQualifiers().hasTag(decoder.peekTag())) {
			if (commitmentTypeQualifiers == null) {
				commitmentTypeQualifiers = new CommitmentTypeQualifiers();
			}
			commitmentTypeQualifiers._decode(decoder);
		} else {
			// Cleared so a value from an earlier decode does not survive.
			commitmentTypeQualifiers = null;
		}
	}

	@Override
	public void toString(String indent, StringBuffer sb) {
		// Null fields are skipped, so a partly built or partly decoded object can still be
		// printed.
		sb.append(indent).append("CommitmentTypeIndication {\n");
		if (commitmentTypeId != null) {
			sb.append(indent).append("  commitmentTypeId:\n");
			commitmentTypeId.toString(indent + "    ", sb);
			sb.append('\n');
		}
		if (commitmentTypeQualifiers != null) {
			sb.append(indent).append("  commitmentTypeQualifiers:\n");
			commitmentTypeQualifiers.toString(indent + "    ", sb);
			sb.append('\n');
		}
		sb.append(indent).append("}");
	}

	/**
	 * Each of the three overloads rejects null because the identifier is mandatory in the
	 * encoding.
	 */
	public CommitmentTypeIndication setCommitmentTypeId(CommitmentTypeIdentifier value) {
		if (value == null) {
			throw new IllegalArgumentException("commitmentTypeId");
		}
		this.commitmentTypeId = value;
		return this;
	}

	/**
	 * The String and int[] forms build a new identifier; the String form declares the
	 * NumberFormatException its constructor may throw.
	 */
	public CommitmentTypeIndication setCommitmentTypeId(final String value) throws NumberFormatException {
		if (value == null) {
			throw new IllegalArgumentException("commitmentTypeId");
		}
		this.commitmentTypeId = new CommitmentTypeIdentifier(value);
		return this;
	}

	public CommitmentTypeIndication setCommitmentTypeId(final int[] value) {
		if (value == null) {
			throw new IllegalArgumentException("commitmentTypeId");
		}
		this.commitmentTypeId = new CommitmentTypeIdentifier(value);
		return this;
	}

	public CommitmentTypeIdentifier getCommitmentTypeId() {
		return commitmentTypeId;
	}

	/**
	 * Sets the optional commitmentTypeQualifiers field; <code>null</code> makes it absent.
	 */
	public CommitmentTypeIndication setCommitmentTypeQualifiers(CommitmentTypeQualifiers value) {
		// Unlike the identifier setters, null is accepted here.
		this.commitmentTypeQualifiers = value;
		return this;
	}

	public CommitmentTypeQualifiers getCommitmentTypeQualifiers() {
		return commitmentTypeQualifiers;
	}

	public boolean hasCommitmentTypeQualifiers() {
		return commitmentTypeQualifiers != null;
	}

	public CommitmentTypeIndication removeCommitmentTypeQualifiers() {
		this.commitmentTypeQualifiers = null;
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
