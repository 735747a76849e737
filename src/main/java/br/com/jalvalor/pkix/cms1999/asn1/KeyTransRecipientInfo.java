/*
 * Holds one key-transport recipient entry as an ordered sequence of four mandatory children:
 * version, recipient identifier, key encryption algorithm and encrypted key. Size calculation sums
 * the children under per-child locks, encoding writes them in the same order, and decoding reads
 * them back in that order into existing or new child objects. A missing child makes size
 * calculation throw a runtime exception and encoding throw an EncodingException, while the setters
 * refuse null, so a fully set object always encodes.
 */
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

public class KeyTransRecipientInfo extends ASN1Sequence {

	@Override
	protected void recalculateContentSize(final Encoder encoder) {

		// Sum of the four child sizes, e.g. 3 + 25 + 15 + 256 gives 299.
		int size = 0;

		if (version == null)
			throw new RuntimeException(StringTable.get(19049));
		else

		synchronized (version) {

			// The lock covers both the recalculation and the size read, so the pair stays
			// consistent for code synchronizing on the same child.
			version._recalculateSize(encoder);
			size += version.get_Size();
		}

		if (rid == null)
			throw new RuntimeException(StringTable.get(87349));
		else

		synchronized (rid) {

			rid._recalculateSize(encoder);
			size += rid.get_Size();
		}

		if (keyEncryptionAlgorithm == null)
			throw new RuntimeException(StringTable.get(-20762));
		else

		synchronized (keyEncryptionAlgorithm) {

			keyEncryptionAlgorithm._recalculateSize(encoder);
			size += keyEncryptionAlgorithm.get_Size();
		}

		if (encryptedKey == null)
			throw new RuntimeException(StringTable.get(-20715));
		else

		synchronized (encryptedKey) {

			encryptedKey._recalculateSize(encoder);
			size += encryptedKey.get_Size();
		}

		// Recorded for the encoder; run this after changing any child and before encoding so the
		// length matches the written content.
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(final Encoder encoder)
			throws EncodingException {

		// Write order must match the read order in decodeContent.
		if (version == null)
			throw new EncodingException(StringTable.get(19049));
		else
			version._encode(encoder);

		if (rid == null)
			throw new EncodingException(StringTable.get(87349));
		else
			rid._encode(encoder);

		if (keyEncryptionAlgorithm == null)
			throw new EncodingException(StringTable.get(-20762));
		else
			keyEncryptionAlgorithm._encode(encoder);

		if (encryptedKey == null)
			throw new EncodingException(StringTable.get(-20715));
		else
			encryptedKey._encode(encoder);
	}

	@Override
	protected void decodeContent(final Decoder decoder, final int length)
			throws DecodingException {

		// The length argument is unused; each child decode consumes exactly its own element, and
		// with no optional children no end check is needed.
		if (version == null)
			version = new CMSVersion();
		version._decode(decoder);

		// Existing children are reused and overwritten; new ones are created only when the field
		// is null.
		if (rid == null)
			rid = new RecipientIdentifier();
		rid._decode(decoder);

		if (keyEncryptionAlgorithm == null)
			keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
		keyEncryptionAlgorithm._decode(decoder);

		if (encryptedKey == null)
			encryptedKey = new EncryptedKey();
		encryptedKey._decode(decoder);
	}

	@Override
	public void toString(final String _indent, final StringBuffer Buffer) {

		// Writes a header, then each field nested one level deeper, or a placeholder line for a
		// null field.
		Buffer.append(_indent + StringTable.get(87631));
		if (version != null) {
			Buffer.append(_indent + StringTable.get(18397));
			version.toString(_indent + StringTable.get(5110), Buffer);
			Buffer.append('\n');
		}

		else
			Buffer.append(_indent + StringTable.get(18409));

		if (rid != null) {
			Buffer.append(_indent + StringTable.get(87160));
			rid.toString(_indent + StringTable.get(5110), Buffer);
			Buffer.append('\n');
		}

		else
			Buffer.append(_indent + StringTable.get(87168));

		if (keyEncryptionAlgorithm != null) {
			Buffer.append(_indent + StringTable.get(-20864));
			keyEncryptionAlgorithm.toString(_indent + StringTable.get(5110),
					Buffer);
			Buffer.append('\n');
		}

		else
			Buffer.append(_indent + StringTable.get(-20837));

		if (encryptedKey != null) {
			Buffer.append(_indent + StringTable.get(-20803));
			encryptedKey.toString(_indent + StringTable.get(5110), Buffer);
			Buffer.append('\n');
		}

		else
			Buffer.append(_indent + StringTable.get(-20786));
	}

	private CMSVersion version;

	/**
	 * Copies only the integer's value into a fresh CMSVersion.
	 */
	public KeyTransRecipientInfo setVersion(final ASN1Integer value) {

		if (value == null)
			throw new IllegalArgumentException(StringTable.get(18340));
		version = new CMSVersion(value.getValue());
		return this;
	}

	public KeyTransRecipientInfo setVersion(final java.math.BigInteger value) {

		if (value == null)
			throw new IllegalArgumentException(StringTable.get(18340));
		version = new CMSVersion(value);
		return this;
	}

	/**
	 * The primitive overload needs no null check.
	 */
	public KeyTransRecipientInfo setVersion(final long value) {

		version = new CMSVersion(value);
		return this;
	}

	public CMSVersion getVersion() {

		return version;
	}

	private RecipientIdentifier rid;

	/**
	 * Null is refused so the field can only become null again through decoding into a fresh
	 * instance.
	 */
	public KeyTransRecipientInfo setRid(final RecipientIdentifier value) {

		if (value == null)
			throw new IllegalArgumentException(StringTable.get(87100));
		rid = value;
		return this;
	}

	public RecipientIdentifier getRid() {

		return rid;
	}

	private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;

	public KeyTransRecipientInfo setKeyEncryptionAlgorithm(
			final KeyEncryptionAlgorithmIdentifier value) {

		if (value == null)
			throw new IllegalArgumentException(StringTable.get(-20935));
		keyEncryptionAlgorithm = value;
		return this;
	}

	public KeyEncryptionAlgorithmIdentifier getKeyEncryptionAlgorithm() {

		return keyEncryptionAlgorithm;
	}

	private EncryptedKey encryptedKey;

	public KeyTransRecipientInfo setEncryptedKey(final EncryptedKey value) {

		if (value == null)
			throw new IllegalArgumentException(StringTable.get(-20973));
		encryptedKey = value;
		return this;
	}

	/**
	 * Every encrypted key overload checks null before wrapping, keeping the field mandatory.
	 */
	public KeyTransRecipientInfo setEncryptedKey(final byte[] value) {

		if (value == null)
			throw new IllegalArgumentException(StringTable.get(-20973));
		encryptedKey = new EncryptedKey(value);
		return this;
	}

	/**
	 * The wrapping constructor may throw EncodingException, which this method passes on.
	 */
	public KeyTransRecipientInfo setEncryptedKey(final ASN1Object value)
			throws EncodingException {

		if (value == null)
			throw new IllegalArgumentException(StringTable.get(-20973));
		encryptedKey = new EncryptedKey(value);
		return this;
	}

	public KeyTransRecipientInfo setEncryptedKey(final ByteSource value) {

		if (value == null)
			throw new IllegalArgumentException(StringTable.get(-20973));
		encryptedKey = new EncryptedKey(value);
		return this;
	}

	public EncryptedKey getEncryptedKey() {

		return encryptedKey;
	}

	/**
	 * Lets a visitor handle this type through its own overload of visit.
	 */
	public void accept(final CryptographicMessageSyntaxVisitor visitor)
			throws VisitorException {

		visitor.visit(this);
	}
}
