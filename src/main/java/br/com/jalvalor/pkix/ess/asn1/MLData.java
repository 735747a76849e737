/*
 * Models a sequence of a required mail list identifier, a required generalized expansion time and
 * an optional receipt policy. Size calculation and encoding work on the parts in that order and
 * skip the policy when it is null. When decoding, the policy is read only if content is left and
 * the next tag is one the MLReceiptPolicy choice accepts. If not, the field is cleared, so an
 * object reused for decoding does not keep an older policy.
 */
package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class MLData extends ASN1Sequence {

	private EntityIdentifier mailListIdentifier;

	private ASN1GeneralizedTime expansionTime;

	private MLReceiptPolicy mlReceiptPolicy;

	/**
	 * decodeContent uses this shared instance only to ask whether a peeked tag belongs to the
	 * receipt policy choice; it is never encoded or decoded itself.
	 */
	public static final MLReceiptPolicy ML_RECEIPT_POLICY_PROTO = new MLReceiptPolicy();

	protected void recalculateContentSize(Encoder encoder) {
		int contentSize = 0;
		if (mailListIdentifier == null) {
			throw new RuntimeException(StringTable.getString(241304));
		}
		synchronized (mailListIdentifier) {
			mailListIdentifier._recalculateSize(encoder);
			contentSize += mailListIdentifier.get_Size();
		}
		if (expansionTime == null) {
			throw new RuntimeException(StringTable.getString(241347));
		}
		synchronized (expansionTime) {
			expansionTime._recalculateSize(encoder);
			contentSize += expansionTime.get_Size();
		}
		// The optional policy adds to the content size only when it is set.
		if (mlReceiptPolicy != null) {
			synchronized (mlReceiptPolicy) {
				mlReceiptPolicy._recalculateSize(encoder);
				contentSize += mlReceiptPolicy.get_Size();
			}
		}
		set_ContentSize(contentSize);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (mailListIdentifier == null) {
			throw new EncodingException(StringTable.getString(241304));
		}
		mailListIdentifier._encode(encoder);
		if (expansionTime == null) {
			throw new EncodingException(StringTable.getString(241347));
		}
		expansionTime._encode(encoder);
		if (mlReceiptPolicy != null) {
			mlReceiptPolicy._encode(encoder);
		}
	}

	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException {
		// This end position applies only to definite lengths. For example, position 10 and length
		// 30 give 40, and if the decoder stands at 40 after reading the time, nothing is left for
		// a policy.
		final int endIndex = decoder.getPosition() + length;
		if (mailListIdentifier == null) {
			mailListIdentifier = new EntityIdentifier();
		}
		mailListIdentifier._decode(decoder);
		if (expansionTime == null) {
			expansionTime = new ASN1GeneralizedTime();
		}
		expansionTime._decode(decoder);
		// a negative length means indefinite-length encoding, ended by an end-of-content tag
		boolean hasNext = !(length >= 0 && decoder.getPosition() >= endIndex)
				&& !decoder.peekTag().equals(
						ASN1Constants.END_OF_CONTENT_TAG);
		// The peeked tag is checked against the prototype so that a foreign element after the time
		// is not decoded as a policy.
		if (hasNext && ML_RECEIPT_POLICY_PROTO.hasTag(decoder.peekTag())) {
			if (mlReceiptPolicy == null) {
				mlReceiptPolicy = new MLReceiptPolicy();
			}
			mlReceiptPolicy._decode(decoder);
		} else {
			// This clears any policy left over from an earlier decode of the same object, so it
			// matches the input that was just read.
			mlReceiptPolicy = null;
		}
	}

	/**
	 * Writes each of the three parts at a deeper indent, or a placeholder line for any part that
	 * is null.
	 */
	public void toString(String tab, StringBuffer sb) {
		sb.append(tab + StringTable.getString(241145));
		if (mailListIdentifier != null) {
			sb.append(tab + StringTable.getString(241161));
			mailListIdentifier.toString(tab + StringTable.getString(5110), sb);
			sb.append('\n');
		} else {
			sb.append(tab + StringTable.getString(241184));
		}
		if (expansionTime != null) {
			sb.append(tab + StringTable.getString(241214));
			expansionTime.toString(tab + StringTable.getString(5110), sb);
			sb.append('\n');
		} else {
			sb.append(tab + StringTable.getString(241232));
		}
		if (mlReceiptPolicy != null) {
			sb.append(tab + StringTable.getString(241257));
			mlReceiptPolicy.toString(tab + StringTable.getString(5110), sb);
			sb.append('\n');
		} else {
			sb.append(tab + StringTable.getString(241277));
		}
	}

	public MLData setMailListIdentifier(EntityIdentifier newValue) {
		if (newValue == null) {
			throw new IllegalArgumentException(StringTable.getString(241101));
		}
		mailListIdentifier = newValue;
		return this;
	}

	public EntityIdentifier getMailListIdentifier() {
		return mailListIdentifier;
	}

	public MLData setExpansionTime(ASN1GeneralizedTime newValue) {
		if (newValue == null) {
			throw new IllegalArgumentException(StringTable.getString(241062));
		}
		expansionTime = newValue;
		return this;
	}

	public ASN1GeneralizedTime getExpansionTime() {
		return expansionTime;
	}

	/**
	 * Unlike the other setters, this accepts null, which has the same effect as
	 * removeMlReceiptPolicy().
	 */
	public MLData setMlReceiptPolicy(MLReceiptPolicy newValue) {
		mlReceiptPolicy = newValue;
		return this;
	}

	public MLReceiptPolicy getMlReceiptPolicy() {
		return mlReceiptPolicy;
	}

	public boolean hasMlReceiptPolicy() {
		return mlReceiptPolicy != null;
	}

	public MLData removeMlReceiptPolicy() {
		mlReceiptPolicy = null;
		return this;
	}

	public void accept(ExtendedSecurityServicesVisitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
