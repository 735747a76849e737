/*
 * Models a three-field SEQUENCE of a version integer, a RecipientInfos value and an
 * EncryptedContentInfo, and implements the ASN1Sequence hooks for sizing, encoding, decoding and
 * printing. All three fields are mandatory, and every hook processes them in that fixed order.
 * Sizing throws a RuntimeException and encoding an EncodingException when any field is null.
 * Decoding reuses existing child objects, and the setters return this for chaining.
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

public class EnvelopedData extends ASN1Sequence {

	private ASN1Integer version;

	private RecipientInfos recipientInfos;

	private EncryptedContentInfo encryptedContentInfo;

	/**
	 * Adds the three child sizes; for example, children of 3, 150 and 400 bytes give a content
	 * size of 553. Each child is recalculated first, inside its own lock, so the sum reflects
	 * current values.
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
		// A missing RecipientInfos stops the calculation before encryptedContentInfo is touched,
		// and set_ContentSize is never reached, so the previous content size stays.
		if (recipientInfos == null) {
			throw new RuntimeException(StringTable.get(-20497));
		}
		synchronized (recipientInfos) {
			recipientInfos._recalculateSize(encoder);
			contentLength += recipientInfos.get_Size();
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

	/**
	 * The write order must match both recalculateContentSize and decodeContent, since
	 * decodeContent reads the children by position and checks no tags here.
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (version == null) {
			throw new EncodingException(StringTable.get(19049));
		}
		version._encode(encoder);
		if (recipientInfos == null) {
			throw new EncodingException(StringTable.get(-20497));
		}
		recipientInfos._encode(encoder);
		if (encryptedContentInfo == null) {
			throw new EncodingException(StringTable.get(-21757));
		}
		encryptedContentInfo._encode(encoder);
	}

	/**
	 * Each field is created only when null, so decoding into an instance built with the setters
	 * overwrites those same child objects.
	 */
	protected void decodeContent(Decoder decoder, int contentLength)
			throws DecodingException {
		if (version == null) {
			version = new ASN1Integer();
		}
		version._decode(decoder);
		if (recipientInfos == null) {
			recipientInfos = new RecipientInfos();
		}
		recipientInfos._decode(decoder);
		if (encryptedContentInfo == null) {
			encryptedContentInfo = new EncryptedContentInfo();
		}
		encryptedContentInfo._decode(decoder);
	}

	public void toString(String indent, StringBuffer result) {
		result.append(indent + StringTable.get(-20565));
		if (version != null) {
			result.append(indent + StringTable.get(18397));
			version.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(18409));
		}
		if (recipientInfos != null) {
			result.append(indent + StringTable.get(-20542));
			recipientInfos.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(-20523));
		}
		if (encryptedContentInfo != null) {
			result.append(indent + StringTable.get(-21814));
			encryptedContentInfo.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(-21789));
		}
	}

	public EnvelopedData() {
	}

	/**
	 * Stores a new ASN1Integer built from the argument's value rather than the argument itself.
	 */
	public EnvelopedData setVersion(ASN1Integer version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		}
		this.version = new ASN1Integer(version.getValue());
		return this;
	}

	public EnvelopedData setVersion(BigInteger version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		}
		this.version = new ASN1Integer(version);
		return this;
	}

	public EnvelopedData setVersion(long value) {
		this.version = new ASN1Integer(value);
		return this;
	}

	public ASN1Integer getVersion() {
		return version;
	}

	/**
	 * Stored by reference, so later changes to the passed object are reflected when this structure
	 * is encoded.
	 */
	public EnvelopedData setRecipientInfos(RecipientInfos recipientInfos) {
		if (recipientInfos == null) {
			throw new IllegalArgumentException(StringTable.get(-20605));
		}
		this.recipientInfos = recipientInfos;
		return this;
	}

	public RecipientInfos getRecipientInfos() {
		return recipientInfos;
	}

	/**
	 * Rejects null, so unlike EncryptedContentInfo's optional element this field cannot be cleared
	 * once set.
	 */
	public EnvelopedData setEncryptedContentInfo(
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
