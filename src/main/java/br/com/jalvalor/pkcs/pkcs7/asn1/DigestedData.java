/*
 * Represents a four-field ASN.1 SEQUENCE of a version integer, a digest algorithm identifier, a
 * ContentInfo and a Digest, and implements the ASN1Sequence hooks for sizing, encoding, decoding
 * and printing it. Sizing, encoding and decoding all visit the children in the same fixed order.
 * Sizing or encoding fails as soon as a child is null, so every field must be set before either
 * runs. Decoding fills the fields in place, reusing existing child objects, and the setters return
 * this so calls can be chained.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class DigestedData extends ASN1Sequence {

	private ASN1Integer version;

	private DigestAlgorithmIdentifier digestAlgorithm;

	private ContentInfo contentInfo;

	private Digest digest;

	/**
	 * Sums the encoded sizes of all four children into the content size. Each child's size is
	 * recalculated before it is read, so set_ContentSize never gets a stale value left from an
	 * earlier state of a child.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int contentLength = 0;
		// A missing field here is an unchecked RuntimeException, while encodeContent reports the
		// same condition as an EncodingException.
		if (version == null) {
			throw new RuntimeException(StringTable.get(19049));
		}
		// The lock on the child is held across both the recalculation and the read, so the size
		// added is the one this call just computed for that object.
		synchronized (version) {
			version._recalculateSize(encoder);
			contentLength += version.get_Size();
		}
		if (digestAlgorithm == null) {
			throw new RuntimeException(StringTable.get(22801));
		}
		synchronized (digestAlgorithm) {
			digestAlgorithm._recalculateSize(encoder);
			contentLength += digestAlgorithm.get_Size();
		}
		if (contentInfo == null) {
			throw new RuntimeException(StringTable.get(-21467));
		}
		synchronized (contentInfo) {
			contentInfo._recalculateSize(encoder);
			contentLength += contentInfo.get_Size();
		}
		if (digest == null) {
			throw new RuntimeException(StringTable.get(-26396));
		}
		synchronized (digest) {
			digest._recalculateSize(encoder);
			contentLength += digest.get_Size();
		}
		set_ContentSize(contentLength);
	}

	/**
	 * Writes the children in the order recalculateContentSize measured them. Any change to this
	 * order must be made there and in decodeContent too, or the content size and the decoded
	 * fields will not match the bytes.
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (version == null) {
			throw new EncodingException(StringTable.get(19049));
		}
		version._encode(encoder);
		if (digestAlgorithm == null) {
			throw new EncodingException(StringTable.get(22801));
		}
		digestAlgorithm._encode(encoder);
		if (contentInfo == null) {
			throw new EncodingException(StringTable.get(-21467));
		}
		contentInfo._encode(encoder);
		if (digest == null) {
			throw new EncodingException(StringTable.get(-26396));
		}
		digest._encode(encoder);
	}

	/**
	 * Reads the four children in order, creating each one only if its field is null, so a decode
	 * can reuse an existing tree. contentLength is not consulted because none of the fields is
	 * optional.
	 */
	protected void decodeContent(Decoder decoder, int contentLength)
			throws DecodingException {
		if (version == null) {
			version = new ASN1Integer();
		}
		version._decode(decoder);
		if (digestAlgorithm == null) {
			digestAlgorithm = new DigestAlgorithmIdentifier();
		}
		digestAlgorithm._decode(decoder);
		if (contentInfo == null) {
			contentInfo = new ContentInfo();
		}
		contentInfo._decode(decoder);
		if (digest == null) {
			digest = new Digest();
		}
		digest._decode(decoder);
	}

	/**
	 * Appends a header line, then for each field either a label and the child printed with a
	 * deeper indent and a newline, or a single placeholder line when the field is null.
	 */
	public void toString(String indent, StringBuffer result) {
		result.append(indent + StringTable.get(-21528));
		if (version != null) {
			result.append(indent + StringTable.get(18397));
			version.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(18409));
		}
		if (digestAlgorithm != null) {
			result.append(indent + StringTable.get(22670));
			digestAlgorithm.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(22690));
		}
		if (contentInfo != null) {
			result.append(indent + StringTable.get(-21506));
			contentInfo.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(-21490));
		}
		if (digest != null) {
			result.append(indent + StringTable.get(-26425));
			digest.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(-26414));
		}
	}

	public DigestedData() {
	}

	/**
	 * Stores a new ASN1Integer built from the argument's value rather than the argument itself, so
	 * later changes to the passed object do not reach this one.
	 */
	public DigestedData setVersion(ASN1Integer version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		}
		this.version = new ASN1Integer(version.getValue());
		return this;
	}

	public DigestedData setVersion(BigInteger version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		}
		this.version = new ASN1Integer(version);
		return this;
	}

	/**
	 * Has no null check, unlike the object overloads, because a primitive long cannot be null.
	 */
	public DigestedData setVersion(long value) {
		this.version = new ASN1Integer(value);
		return this;
	}

	public ASN1Integer getVersion() {
		return version;
	}

	/**
	 * Keeps the argument by reference, so later changes to it show up in this structure's
	 * encoding.
	 */
	public DigestedData setDigestAlgorithm(
			DigestAlgorithmIdentifier digestAlgorithm) {
		if (digestAlgorithm == null) {
			throw new IllegalArgumentException(StringTable.get(22455));
		}
		this.digestAlgorithm = digestAlgorithm;
		return this;
	}

	public DigestAlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public DigestedData setContentInfo(ContentInfo contentInfo) {
		if (contentInfo == null) {
			throw new IllegalArgumentException(StringTable.get(-21565));
		}
		this.contentInfo = contentInfo;
		return this;
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	public DigestedData setDigest(Digest digest) {
		if (digest == null) {
			throw new IllegalArgumentException(StringTable.get(-26477));
		}
		this.digest = digest;
		return this;
	}

	/**
	 * The byte array, ASN1Object and ByteSource overloads each wrap their argument in a new
	 * Digest. Only the ASN1Object form declares EncodingException, for that conversion.
	 */
	public DigestedData setDigest(byte[] digest) {
		if (digest == null) {
			throw new IllegalArgumentException(StringTable.get(-26477));
		}
		this.digest = new Digest(digest);
		return this;
	}

	public DigestedData setDigest(ASN1Object digest) throws EncodingException {
		if (digest == null) {
			throw new IllegalArgumentException(StringTable.get(-26477));
		}
		this.digest = new Digest(digest);
		return this;
	}

	public DigestedData setDigest(ByteSource digest) {
		if (digest == null) {
			throw new IllegalArgumentException(StringTable.get(-26477));
		}
		this.digest = new Digest(digest);
		return this;
	}

	public Digest getDigest() {
		return digest;
	}

	/**
	 * Hands this object to the visitor; the visit method is chosen by the static type
	 * DigestedData.
	 */
	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
