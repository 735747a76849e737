/*
 * Models a two-field SEQUENCE of a version integer and an EncryptedContentInfo, implementing the
 * sizing, encoding, decoding and printing hooks of ASN1Sequence. Both fields are required. Sizing
 * and encoding throw when either is null, and decoding always reads both, version first. The
 * setters replace the fields and return this for chaining.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class EncryptedData extends ASN1Sequence {

	private ASN1Integer version;

	private EncryptedContentInfo encryptedContentInfo;

	/**
	 * The content size is the version's size plus the nested EncryptedContentInfo's size, which
	 * itself includes its optional element when present. Each child is re-sized under its own lock
	 * before its size is read.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int contentLength = 0;
		if (version == null) {
			throw new RuntimeException(StringTable.get(19049));
		}
		synchronized (version) {
			version._recalculateSize(encoder);
			contentLength += version.get_Size();
		}
		if (encryptedContentInfo == null) {
			throw new RuntimeException(StringTable.get(-21757));
		}
		synchronized (encryptedContentInfo) {
			encryptedContentInfo._recalculateSize(encoder);
			contentLength += encryptedContentInfo.get_Size();
		}
		set_ContentSize(contentLength);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (version == null) {
			throw new EncodingException(StringTable.get(19049));
		}
		version._encode(encoder);
		if (encryptedContentInfo == null) {
			throw new EncodingException(StringTable.get(-21757));
		}
		encryptedContentInfo._encode(encoder);
	}

	/**
	 * contentLength is ignored because neither field is optional. Existing children are reused as
	 * decode targets.
	 */
	protected void decodeContent(Decoder decoder, int contentLength)
			throws DecodingException {
		if (version == null) {
			version = new ASN1Integer();
		}
		version._decode(decoder);
		if (encryptedContentInfo == null) {
			encryptedContentInfo = new EncryptedContentInfo();
		}
		encryptedContentInfo._decode(decoder);
	}

	public void toString(String indent, StringBuffer result) {
		result.append(indent + StringTable.get(-21837));
		if (version != null) {
			result.append(indent + StringTable.get(18397));
			version.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(18409));
		}
		if (encryptedContentInfo != null) {
			result.append(indent + StringTable.get(-21814));
			encryptedContentInfo.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(-21789));
		}
	}

	public EncryptedData() {
	}

	/**
	 * Stores a new ASN1Integer that carries the argument's value, not the argument object itself.
	 */
	public EncryptedData setVersion(ASN1Integer version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		}
		this.version = new ASN1Integer(version.getValue());
		return this;
	}

	public EncryptedData setVersion(BigInteger version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		}
		this.version = new ASN1Integer(version);
		return this;
	}

	public EncryptedData setVersion(long value) {
		this.version = new ASN1Integer(value);
		return this;
	}

	public ASN1Integer getVersion() {
		return version;
	}

	/**
	 * Kept by reference, so later changes to the passed EncryptedContentInfo affect this
	 * structure's encoding.
	 */
	public EncryptedData setEncryptedContentInfo(
			EncryptedContentInfo encryptedContentInfo) {
		if (encryptedContentInfo == null) {
			throw new IllegalArgumentException(StringTable.get(-21883));
		}
		this.encryptedContentInfo = encryptedContentInfo;
		return this;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
