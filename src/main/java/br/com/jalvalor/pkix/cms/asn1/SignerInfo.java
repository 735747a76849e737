/*
 * Models one signer's entry as an ASN.1 sequence of seven components: version, signer identifier,
 * digest algorithm, optional signed attributes, signature algorithm, signature value and optional
 * unsigned attributes. Size calculation, encoding and decoding visit them in that order, so the
 * computed content size matches the bytes written. Decoding reads signed attributes only when the
 * next tag matches theirs, and for unsigned attributes it first checks whether the sequence's
 * content has ended. Setters reject null for required parts, optional parts can be cleared, and
 * accept passes the object to a visitor.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class SignerInfo extends ASN1Sequence {
	/**
	 * Tag instance for tag SIGNED_ATTRS_TAG.
	 */
	public static final Tag SIGNED_ATTRS_TAG = new Tag(2, 0);
	/**
	 * Tag instance for tag UNSIGNED_ATTRS_TAG.
	 */
	public static final Tag UNSIGNED_ATTRS_TAG = new Tag(2, 1);

	/**
	 * Class member variables.
	 */
	private CMSVersion version;
	/**
	 * Required signer identifier holding either of its two alternatives; size calculation and
	 * encoding throw while it is null.
	 */
	private SignerIdentifier sid;
	private DigestAlgorithmIdentifier digestAlgorithm;
	/**
	 * Optional and placed between the digest and signature algorithms; null means it is left out
	 * on encode.
	 */
	private SignedAttributes signedAttrs;
	private SignatureAlgorithmIdentifier signatureAlgorithm;
	private SignatureValue signature;
	/**
	 * Optional last component; decodeContent reads it only if content remains after the signature.
	 */
	private UnsignedAttributes unsignedAttrs;

	@Override
	protected void recalculateContentSize(Encoder enc) {
		// Sums the children's sizes in encoding order. For example, 3 + 30 + 15 + 15 + 256 bytes
		// with no attributes gives a content size of 319.
		int size = 0;
		if (version != null) {
			version._recalculateSize(enc);
			size += version.get_Size();
		} else {
			throw new RuntimeException(StringDecoder.decode(32473));
		}
		if (sid != null) {
			sid._recalculateSize(enc);
			size += sid.get_Size();
		} else {
			throw new RuntimeException(StringDecoder.decode(167963));
		}
		if (digestAlgorithm != null) {
			digestAlgorithm._recalculateSize(enc);
			size += digestAlgorithm.get_Size();
		} else {
			throw new RuntimeException(StringDecoder.decode(-23065));
		}
		// Signed attributes are sized in the same slot, and with the same tag, that encodeContent
		// and decodeContent use for them.
		if (signedAttrs != null) {
			signedAttrs.recalculateSize(enc, false, SIGNED_ATTRS_TAG);
			size += signedAttrs.get_Size();
		}
		if (signatureAlgorithm != null) {
			signatureAlgorithm._recalculateSize(enc);
			size += signatureAlgorithm.get_Size();
		} else {
			// A missing required part fails as an unchecked exception here, while encodeContent
			// reports the same case as an EncodingException.
			throw new RuntimeException(StringDecoder.decode(-32642));
		}
		if (signature != null) {
			signature._recalculateSize(enc);
			size += signature.get_Size();
		} else {
			throw new RuntimeException(StringDecoder.decode(31106));
		}
		if (unsignedAttrs != null) {
			unsignedAttrs.recalculateSize(enc, false, UNSIGNED_ATTRS_TAG);
			size += unsignedAttrs.get_Size();
		}
		set_ContentSize(size);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected void encodeContent(Encoder out) throws EncodingException {
		// Writing order must stay identical to recalculateContentSize and decodeContent.
		if (version != null) {
			version._encode(out);
		} else {
			throw new EncodingException(StringDecoder.decode(32473));
		}
		if (sid != null) {
			sid._encode(out);
		} else {
			throw new EncodingException(StringDecoder.decode(167963));
		}
		if (digestAlgorithm != null) {
			digestAlgorithm._encode(out);
		} else {
			throw new EncodingException(StringDecoder.decode(-23065));
		}
		// Written with SIGNED_ATTRS_TAG only when present, so a decoder can tell by the tag
		// whether they follow.
		if (signedAttrs != null) {
			signedAttrs.encode(out, false, SIGNED_ATTRS_TAG);
		}
		if (signatureAlgorithm != null) {
			signatureAlgorithm._encode(out);
		} else {
			throw new EncodingException(StringDecoder.decode(-32642));
		}
		if (signature != null) {
			signature._encode(out);
		} else {
			throw new EncodingException(StringDecoder.decode(31106));
		}
		if (unsignedAttrs != null) {
			unsignedAttrs.encode(out, false, UNSIGNED_ATTRS_TAG);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected void decodeContent(Decoder in, int len) throws DecodingException {
		// End of this sequence's content. With the decoder at position 200 and len 150,
		// expected_endpos is 350.
		int expected_endpos = in.getPosition() + len;
		// Existing child objects are reused and decoded in place; a new one is created only for a
		// null field.
		if ((version == null)) {
			this.version = new CMSVersion();
		}
		version._decode(in);
		if ((sid == null)) {
			this.sid = new SignerIdentifier();
		}
		sid._decode(in);
		if ((digestAlgorithm == null)) {
			this.digestAlgorithm = new DigestAlgorithmIdentifier();
		}
		digestAlgorithm._decode(in);
		// Signed attributes are present only if the next tag matches; otherwise the field is
		// nulled, so an earlier value does not survive.
		if (in.peekTag().equals(SIGNED_ATTRS_TAG)) {
			if (signedAttrs == null) {
				this.signedAttrs = new SignedAttributes();
			}
			signedAttrs.decode(in, false, SIGNED_ATTRS_TAG);
		} else {
			this.signedAttrs = null;
		}
		if (signatureAlgorithm == null) {
			this.signatureAlgorithm = new SignatureAlgorithmIdentifier();
		}
		signatureAlgorithm._decode(in);
		if (signature == null) {
			this.signature = new SignatureValue();
		}
		signature._decode(in);
		// No unsigned attributes when a non-negative len has been used up or the next tag is
		// END_OF_CONTENT_TAG. With expected_endpos 350 and the signature ending at 350, the first
		// test holds and the field is nulled. Testing the end first stops a tag beyond this
		// sequence from being taken as part of it. When len is negative, only the end-of-content
		// test applies.
		if ((((len >= 0) && (in.getPosition() >= expected_endpos)) || in.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))) {
			this.unsignedAttrs = null;
		} else {
			// Content remains but it starts with another tag: the field is nulled and those bytes
			// are not read by this method.
			if (in.peekTag().equals(UNSIGNED_ATTRS_TAG)) {
				if (unsignedAttrs == null) {
					this.unsignedAttrs = new UnsignedAttributes();
				}
				unsignedAttrs.decode(in, false, UNSIGNED_ATTRS_TAG);
			} else {
				this.unsignedAttrs = null;
			}
		}
	}

	/**
	 * @inheritDoc
	 */
	public void toString(final String rmargin, final StringBuffer sbuf) {
		// Appends a header, then one labelled entry per field, indenting children by extending
		// rmargin; null fields get their own fixed text.
		sbuf.append(rmargin + StringDecoder.decode(-19740));
		if (version != null) {
			sbuf.append(rmargin + StringDecoder.decode(30839));
			version.toString(rmargin + StringDecoder.decode(16049), sbuf);
			sbuf.append('\n');
		} else {
			sbuf.append(rmargin + StringDecoder.decode(30851));
		}
		if (sid != null) {
			sbuf.append(rmargin + StringDecoder.decode(167822));
			sid.toString(rmargin + StringDecoder.decode(16049), sbuf);
			sbuf.append('\n');
		} else {
			sbuf.append(rmargin + StringDecoder.decode(167830));
		}
		if (digestAlgorithm != null) {
			sbuf.append(rmargin + StringDecoder.decode(-23141));
			digestAlgorithm.toString(rmargin + StringDecoder.decode(16049), sbuf);
			sbuf.append('\n');
		} else {
			sbuf.append(rmargin + StringDecoder.decode(-23121));
		}
		if (signedAttrs != null) {
			sbuf.append(rmargin + StringDecoder.decode(167845));
			signedAttrs.toString(rmargin + StringDecoder.decode(16049), sbuf);
			sbuf.append('\n');
		} else {
			sbuf.append(rmargin + StringDecoder.decode(167861));
		}
		if (signatureAlgorithm != null) {
			sbuf.append(rmargin + StringDecoder.decode(-32734));
			signatureAlgorithm.toString(rmargin + StringDecoder.decode(16049), sbuf);
			sbuf.append('\n');
		} else {
			sbuf.append(rmargin + StringDecoder.decode(-32711));
		}
		if (signature != null) {
			sbuf.append(rmargin + StringDecoder.decode(30870));
			signature.toString(rmargin + StringDecoder.decode(16049), sbuf);
			sbuf.append('\n');
		} else {
			sbuf.append(rmargin + StringDecoder.decode(30884));
		}
		if (unsignedAttrs != null) {
			sbuf.append(rmargin + StringDecoder.decode(167884));
			unsignedAttrs.toString(rmargin + StringDecoder.decode(16049), sbuf);
			sbuf.append('\n');
		} else {
			sbuf.append(rmargin + StringDecoder.decode(167902));
		}
	}
	
	public SignerInfo setVersion(ASN1Integer version_) {
		if (version_ == null) {
			throw new IllegalArgumentException(StringDecoder.decode(31971));
		}
		// Copies the integer's value into a new CMSVersion instead of keeping the object that was
		// passed in.
		version = new CMSVersion(version_.getValue());
		return this;
	}
	
	public SignerInfo setVersion(BigInteger version_) {
		if (version_ == null) {
			throw new IllegalArgumentException(StringDecoder.decode(31971));
		}
		version = new CMSVersion(version_);
		return this;
	}
	
	/**
	 * A primitive long cannot be null, so this overload has no check.
	 */
	public SignerInfo setVersion(long version_) {
		version = new CMSVersion(version_);
		return this;
	}
	
	public CMSVersion getVersion() {
		return version;
	}
	
	/**
	 * Stores the given identifier itself, so later changes to it show up in this signer info.
	 */
	public SignerInfo setSid(SignerIdentifier sid_) {
		if (sid_ == null) {
			throw new IllegalArgumentException(StringDecoder.decode(167793));
		}
		sid = sid_;
		return this;
	}
	
	public SignerIdentifier getSid() {
		return sid;
	}
	
	public SignerInfo setDigestAlgorithm(DigestAlgorithmIdentifier digestAlgorithm_) {
		if (digestAlgorithm_ == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-23202));
		}
		digestAlgorithm = digestAlgorithm_;
		return this;
	}
	
	public DigestAlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}
	
	/**
	 * Passing null has the same effect as removeSignedAttrs.
	 */
	public SignerInfo setSignedAttrs(SignedAttributes signedAttrs_) {
		signedAttrs = signedAttrs_;
		return this;
	}
	
	public SignedAttributes getSignedAttrs() {
		return signedAttrs;
	}
	
	public boolean hasSignedAttrs() {
		if (signedAttrs != null) {
			return true;
		}
		return false;
	}
	
	public SignerInfo removeSignedAttrs() {
		signedAttrs = null;
		return this;
	}
	
	public SignerInfo setSignatureAlgorithm(SignatureAlgorithmIdentifier signatureAlgorithm_) {
		if (signatureAlgorithm_ == null) {
			throw new IllegalArgumentException(StringDecoder.decode(32652));
		}
		signatureAlgorithm = signatureAlgorithm_;
		return this;
	}
	
	public SignatureAlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}
	
	/**
	 * Required setter: null is rejected, so the signature cannot be cleared once set.
	 */
	public SignerInfo setSignature(SignatureValue signature_) {
		if (signature_ == null) {
			throw new IllegalArgumentException(StringDecoder.decode(30783));
		}
		signature = signature_;
		return this;
	}
	
	/**
	 * The raw-input overloads wrap their argument in a new SignatureValue instead of storing it
	 * directly.
	 */
	public SignerInfo setSignature(byte[] signature_) {
		if (signature_ == null) {
			throw new IllegalArgumentException(StringDecoder.decode(30783));
		}
		signature = new SignatureValue(signature_);
		return this;
	}
	
	/**
	 * EncodingException is declared because the SignatureValue constructor taking an ASN1Object
	 * declares it.
	 */
	public SignerInfo setSignature(ASN1Object signature_) throws EncodingException {
		if (signature_ == null) {
			throw new IllegalArgumentException(StringDecoder.decode(30783));
		}
		signature = new SignatureValue(signature_);
		return this;
	}
	
	public SignerInfo setSignature(ByteSource signature_) {
		if (signature_ == null) {
			throw new IllegalArgumentException(StringDecoder.decode(30783));
		}
		signature = new SignatureValue(signature_);
		return this;
	}
	
	public SignatureValue getSignature() {
		return signature;
	}
	
	/**
	 * Passing null clears the unsigned attributes, just as removeUnsignedAttrs does.
	 */
	public SignerInfo setUnsignedAttrs(UnsignedAttributes unsignedAttrs_) {
		unsignedAttrs = unsignedAttrs_;
		return this;
	}
	
	public UnsignedAttributes getUnsignedAttrs() {
		return unsignedAttrs;
	}
	
	/**
	 * True exactly when the field is non-null; a decode that ends right after the signature makes
	 * this false.
	 */
	public boolean hasUnsignedAttrs() {
		if (unsignedAttrs != null) {
			return true;
		}
		return false;
	}
	
	public SignerInfo removeUnsignedAttrs() {
		unsignedAttrs = null;
		return this;
	}
	
	/**
	 * Double dispatch: the visitor's overload for SignerInfo handles the object.
	 */
	public void accept(CryptographicMessageSyntaxVisitor v_) throws VisitorException {
		v_.visit(this);
	}
}
