/*
 * An ASN.1 SEQUENCE with a required Certs element followed by an optional Policies element.
 * recalculateContentSize sums the encoded sizes of the present children into the content size, and
 * encodeContent writes them in the same order. decodeContent reads certs first, then policies only
 * if content remains and the next tag matches POLICIES_PROTO. The setters return this so calls can
 * be chained.
 */
package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class SigningCertificate extends ASN1Sequence {
	private Certs certs;
	private Policies policies;
	/**
	 * Shared instance used only to test tags while decoding; decoded data never goes into it.
	 */
	public static final Policies POLICIES_PROTO;

	protected void recalculateContentSize(Encoder encoder) {
		int newContentSize = 0;
		if (this.certs == null) {
			throw new RuntimeException(StringTable.lookup(74843));
		} else {
			// Locks the child so the size it recalculates is the one read back by get_Size.
			synchronized (this.certs) {
				this.certs._recalculateSize(encoder);
				newContentSize += this.certs.get_Size();
			}

			// Absent policies add nothing: certs of 40 bytes plus policies of 12 gives 52, or 40
			// without policies.
			if (this.policies != null) {
				synchronized (this.policies) {
					this.policies._recalculateSize(encoder);
					newContentSize += this.policies.get_Size();
				}
			}
			this.set_ContentSize(newContentSize);
		}
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (this.certs == null) {
			throw new EncodingException(StringTable.lookup(74843));
		} else {
			// Certs first, then policies, matching the order decodeContent expects.
			this.certs._encode(encoder);
			if (this.policies != null) {
				this.policies._encode(encoder);
			}
		}
	}

	protected void decodeContent(Decoder derDecoder, int len) throws DecodingException {
		// With position 10 and len 50 the content ends at 60, so if certs finish at 60 policies
		// are cleared.
		int contentEndPos = derDecoder.getPosition() + len;
		// An existing Certs object is reused and overwritten by the decode.
		if (this.certs == null) {
			this.certs = new Certs();
		}
		this.certs._decode(derDecoder);
		// A negative len gives no usable end position, so only the end-of-content tag stops the
		// read.
		if ((len < 0 || derDecoder.getPosition() < contentEndPos) && !derDecoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			if (POLICIES_PROTO.hasTag(derDecoder.peekTag())) {
				if (this.policies == null) {
					this.policies = new Policies();
				}

				this.policies._decode(derDecoder);
			} else {
				// Clears policies so a reused object keeps none from an earlier decode when the
				// next element is not Policies.
				this.policies = null;
			}
		} else {
			this.policies = null;
		}
	}

	public void toString(String indent, StringBuffer buffer) {
		buffer.append(indent + StringTable.lookup(74782));
		if (this.certs != null) {
			buffer.append(indent + StringTable.lookup(-17748));
			this.certs.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.lookup(-17738));
		}

		if (this.policies != null) {
			buffer.append(indent + StringTable.lookup(74810));
			this.policies.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.lookup(74823));
		}

	}

	public SigningCertificate setCerts(Certs newCerts) {
		if (newCerts == null) {
			throw new IllegalArgumentException(StringTable.lookup(74751));
		} else {
			this.certs = newCerts;
			return this;
		}
	}

	public Certs getCerts() {
		return this.certs;
	}

	/**
	 * Null is accepted and has the same effect as removePolicies.
	 */
	public SigningCertificate setPolicies(Policies newPolicies) {
		this.policies = newPolicies;
		return this;
	}

	public Policies getPolicies() {
		return this.policies;
	}

	public boolean hasPolicies() {
		return this.policies != null;
	}

	public SigningCertificate removePolicies() {
		this.policies = null;
		return this;
	}

	public void accept(ExtendedSecurityServicesVisitor v) throws VisitorException {
		v.visit(this);
	}

	static {
		POLICIES_PROTO = new Policies();
	}


}
