/*
 * An ASN.1 SEQUENCE holding a required CertsV2 element and an optional Policies element after it.
 * recalculateContentSize adds up the sizes of whichever children exist and stores the total as the
 * content size, and encodeContent emits them in that same order. decodeContent decodes CertsV2,
 * then decodes Policies only when bytes remain and the next tag matches POLICIES_PROTO. Setters
 * return this for chaining.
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

public class SigningCertificateV2 extends ASN1Sequence {
	private CertsV2 certs;
	private Policies policies;
	/**
	 * Used only for its tag check in decodeContent; it never receives decoded content.
	 */
	public static final Policies POLICIES_PROTO;

	protected void recalculateContentSize(Encoder encoder) {
		int newContentSize = 0;
		if (this.certs == null) {
			throw new RuntimeException(StringTable.lookup(74843));
		} else {
			// The lock covers both the recalculation and the size read, so they refer to one
			// state.
			synchronized (this.certs) {
				this.certs._recalculateSize(encoder);
				newContentSize += this.certs.get_Size();
			}

			// With CertsV2 at 60 bytes and Policies at 8 the content size is 68; without policies
			// it is 60.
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
			// Emitted in the order decodeContent reads them.
			this.certs._encode(encoder);
			if (this.policies != null) {
				this.policies._encode(encoder);
			}
		}
	}

	protected void decodeContent(Decoder derDecoder, int len) throws DecodingException {
		// Position 5 with len 30 puts the end at 35; reaching 35 after CertsV2 means no policies.
		int contentEndPos = derDecoder.getPosition() + len;
		if (this.certs == null) {
			this.certs = new CertsV2();
		}
		this.certs._decode(derDecoder);
		// For a negative len the position test is skipped and the end-of-content tag decides.
		if ((len < 0 || derDecoder.getPosition() < contentEndPos) && !derDecoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			if (POLICIES_PROTO.hasTag(derDecoder.peekTag())) {
				if (this.policies == null) {
					this.policies = new Policies();
				}

				this.policies._decode(derDecoder);
			} else {
				// Resetting here stops policies left from a previous decode into this reused
				// object from surviving.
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

	/**
	 * Rejects null because sizing and encoding both require certs.
	 */
	public SigningCertificateV2 setCertsV2(CertsV2 newCerts) {
		if (newCerts == null) {
			throw new IllegalArgumentException(StringTable.lookup(74751));
		} else {
			this.certs = newCerts;
			return this;
		}
	}

	public CertsV2 getCerts() {
		return this.certs;
	}

	public SigningCertificateV2 setPolicies(Policies newPolicies) {
		this.policies = newPolicies;
		return this;
	}

	public Policies getPolicies() {
		return this.policies;
	}

	public boolean hasPolicies() {
		return this.policies != null;
	}

	public SigningCertificateV2 removePolicies() {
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
