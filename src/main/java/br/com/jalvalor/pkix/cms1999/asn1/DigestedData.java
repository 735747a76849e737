package br.com.jalvalor.pkix.cms1999.asn1;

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

/**
 * 
 * This class defines the ASN.1 type DigestedData.<br>
 * ASN.1 definition in CMS specification<br>
 * ASN.1 definition: <i>DigestedData ::= SEQUENCE {<br>
 * version CMSVersion,<br>
 * digestAlgorithm DigestAlgorithmIdentifier,<br>
 * encapContentInfo EncapsulatedContentInfo,<br>
 * digest Digest }<br>
 * </i><br>
 * 
 */
public class DigestedData extends ASN1Sequence {


	private CMSVersion							version;
	private DigestAlgorithmIdentifier			digestAlgorithm;
	private EncapsulatedContentInfo				encapContentInfo;
	private Digest								digest;

	/**
     * Recalculates the sub-objects sizes.
     * 
	 * @param encoder
	 *            An encoder aimming to calculate the object size.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int contentSize = 0;
		// All four fields are mandatory; a missing one aborts size calculation with an unchecked
		// exception, while encodeContent reports the same case as EncodingException.
		if (version == null) throw new RuntimeException(StringTable.get(19049));
		// Each child is locked while its size is recomputed and read, so the value added is the
		// one computed for this encoder.
		synchronized(version) {
			version._recalculateSize(encoder);
			contentSize += version.get_Size();
		}
		if (digestAlgorithm == null) throw new RuntimeException(StringTable.get(22801));
		synchronized(digestAlgorithm) {
			digestAlgorithm._recalculateSize(encoder);
			contentSize += this.digestAlgorithm.get_Size();
		}
		if (encapContentInfo == null) throw new RuntimeException(StringTable.get(84369));
		synchronized(encapContentInfo) {
			encapContentInfo._recalculateSize(encoder);
			contentSize += this.encapContentInfo.get_Size();
		}
		if (digest == null) throw new RuntimeException(StringTable.get(-26396));
		synchronized(digest) {
			digest._recalculateSize(encoder);
			contentSize += this.digest.get_Size();
		}
		// The stored content size is the sum of the four children's full encoded sizes, which must
		// equal what encodeContent writes.
		set_ContentSize(contentSize);
	}

	/**
     * Encodes the object content, without the identification octets and the
     * content length octets.
     * 
	 * @param encoder
	 *            The encoder aimming to encode the object.
	 * @throws EncodingException
	 *             If the object has some inconsistence, like a mandatory field
	 *             unset.
	 */
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		// Fields are written in the order of the ASN.1 definition; reordering them would produce a
		// sequence that decodeContent cannot read back.
		if (version == null) throw new EncodingException(StringTable.get(19049));
		this.version._encode(encoder);
		if (digestAlgorithm == null) throw new EncodingException(StringTable.get(22801));
		this.digestAlgorithm._encode(encoder);
		if (encapContentInfo == null) throw new EncodingException(StringTable.get(84369));
		this.encapContentInfo._encode(encoder);
		if (digest == null) throw new EncodingException(StringTable.get(-26396));
		this.digest._encode(encoder);
	}

	/**
     * Decodes the content of an object from a stream.
     * 
	 * @param decoder
	 *            The decoder aimming to decode the object.
	 * @param length
	 *            The number of bytes that should be decoded from the stream;
	 *            this parameter may have the value -1 to express the fact that
	 *            the number of bytes to be decoded is unconstrained.
	 * @throws DecodingException
	 *             If the object cannot be decoded.
	 */
	@Override
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException {
		// Decoding reads all four fields unconditionally and in definition order, since none is
		// optional; the length argument is therefore not needed here.
		if (version == null) {
			// An existing child is reused and overwritten; a new one is created only on the first
			// decode.
			version = new CMSVersion();
		}
		this.version._decode(decoder);
		if (digestAlgorithm == null) {
			digestAlgorithm = new DigestAlgorithmIdentifier();
		}
		this.digestAlgorithm._decode(decoder);
		if (encapContentInfo == null) {
			encapContentInfo = new EncapsulatedContentInfo();
		}
		this.encapContentInfo._decode(decoder);
		if (digest == null) {
			digest = new Digest();
		}
		this.digest._decode(decoder);
	}
	
	/**
     Returns a textual representation of this object.
     *
	 * @param indentPrefix The text prefix to indent the textual representation.
	 * @param strBuf A string buffer in which the textual representation is
	 *		accumulated.
	 */
	@Override
	public void toString(String indentPrefix, StringBuffer strBuf) {
		strBuf.append(indentPrefix + StringTable.get(-21528));
		if (version != null) {
			strBuf.append(indentPrefix + StringTable.get(18397));
			version.toString(
					indentPrefix + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else strBuf.append(indentPrefix + StringTable.get(18409));
		if (digestAlgorithm != null) {
			strBuf.append(indentPrefix + StringTable.get(22670));
			this.digestAlgorithm.toString(
					indentPrefix + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else strBuf.append(indentPrefix + StringTable.get(22690));
		if (encapContentInfo != null) {
			strBuf.append(indentPrefix + StringTable.get(84160));
			this.encapContentInfo.toString(
					indentPrefix + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else strBuf.append(indentPrefix + StringTable.get(84181));
		if (digest != null) {
			strBuf.append(indentPrefix + StringTable.get(-26425));
			this.digest.toString(
					indentPrefix + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else strBuf.append(indentPrefix + StringTable.get(-26414));
	}

	/**
	 * Only the integer value is taken from the argument, wrapped in a new CMSVersion.
	 */
	public DigestedData setVersion(ASN1Integer version) {
		if (version == null) throw new IllegalArgumentException(StringTable.get(18340));
		this.version = new CMSVersion(version.getValue());
		return this;
	}

	public DigestedData setVersion(BigInteger version) {
		if (version == null) throw new IllegalArgumentException(StringTable.get(18340));
		this.version = new CMSVersion(version);
		return this;
	}

	/**
	 * The primitive overload needs no null check; the other two overloads reject null.
	 */
	public DigestedData setVersion(long version) {
		this.version = new CMSVersion(version);
		return this;
	}

	public CMSVersion getVersion() {
		return this.version;
	}

	public DigestedData setDigestAlgorithm(
			DigestAlgorithmIdentifier digestAlgorithm) {
		if (digestAlgorithm == null) throw new IllegalArgumentException(StringTable.get(22455));
		this.digestAlgorithm = digestAlgorithm;
		return this;
	}

	public DigestAlgorithmIdentifier getDigestAlgorithm() {
		return this.digestAlgorithm;
	}

	public DigestedData setEncapContentInfo(
			EncapsulatedContentInfo encapContentInfo) {
		if (encapContentInfo == null) throw new IllegalArgumentException(StringTable.get(84007));
		this.encapContentInfo = encapContentInfo;
		return this;
	}

	public EncapsulatedContentInfo getEncapContentInfo() {
		return this.encapContentInfo;
	}

	public DigestedData setDigest(Digest digest) {
		if (digest == null) throw new IllegalArgumentException(StringTable.get(-26477));
		this.digest = digest;
		return this;
	}

	/**
	 * Every setDigest overload rejects null with the same message, so digest cannot be cleared
	 * through a setter.
	 */
	public DigestedData setDigest(byte[] bytes) {
		if (bytes == null) throw new IllegalArgumentException(StringTable.get(-26477));
		this.digest = new Digest(bytes);
		return this;
	}

	/**
	 * Wrapping an arbitrary ASN1Object may fail with EncodingException while building the Digest,
	 * in which case the current digest is left unchanged.
	 */
	public DigestedData setDigest(ASN1Object digest)
			throws EncodingException {
		if (digest == null) throw new IllegalArgumentException(StringTable.get(-26477));
		this.digest = new Digest(digest);
		return this;
	}

	public DigestedData setDigest(ByteSource value) {
		if (value == null) throw new IllegalArgumentException(StringTable.get(-26477));
		this.digest = new Digest(value);
		return this;
	}

	public Digest getDigest() {
		return this.digest;
	}

	/**
	 * Accepts a <a href="DigestedData.html">DigestedData</a> visitor, invoking its <i>visit</i>
	 * method passing itself as argument.
	 * 
	 * @param visitor A {@link br.com.jalvalor.pkix.cms1999.asn1.CryptographicMessageSyntaxVisitor CryptographicMessageSyntaxVisitor} visitor.
	 */
	public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}


}
