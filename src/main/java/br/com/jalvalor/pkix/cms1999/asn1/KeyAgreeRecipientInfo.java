/*
 * Holds one key-agreement recipient entry as an ordered sequence of five children: version,
 * originator, optional user keying material, key encryption algorithm and recipient encrypted
 * keys. Size calculation, encoding and decoding all walk these children in that same order, and
 * the originator and ukm children pass their tag constants so the three passes stay in step.
 * Missing mandatory children make size calculation and encoding fail. Decoding reuses child
 * objects already present and detects the optional ukm by peeking at the next tag.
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
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class KeyAgreeRecipientInfo extends ASN1Sequence {

	/**
	 * The originator child is sized, encoded and decoded with this tag and the flag true; all
	 * three calls must pass the same pair, or the written bytes will not match what decode reads.
	 */
	public static final Tag ORIGINATOR_TAG = new Tag(2, 0);

	/**
	 * Besides tagging ukm, this tag is what decode compares against the next tag to tell whether
	 * the optional ukm is present.
	 */
	public static final Tag UKM_TAG = new Tag(2, 1);

	@Override
	protected void recalculateContentSize(final Encoder encoder) {
		// Accumulates the children's sizes, e.g. children of 3, 40, 0 (no ukm), 15 and 60 bytes
		// give a content size of 118.
		int size = 0;

		if (version == null)
			throw new RuntimeException(StringTable.get(19049));
		else
			synchronized (version) {
				// Each child is locked while it is recalculated and its size read, so other code
				// synchronizing on the same child cannot recompute it between these two calls.
				version._recalculateSize(encoder);
				size += version.get_Size();
			}

		if (originator == null)
			throw new RuntimeException(StringTable.get(87549));
		else
			synchronized (originator) {
				originator.recalculateSize(encoder, true, ORIGINATOR_TAG);
				size += originator.get_Size();
			}

		// An absent ukm adds nothing and does not fail, unlike the four mandatory children.
		if (ukm != null)
			synchronized (ukm) {
				ukm.recalculateSize(encoder, true, UKM_TAG);
				size += ukm.get_Size();
			}

		if (keyEncryptionAlgorithm == null)
			throw new RuntimeException(StringTable.get(-20762));
		else
			synchronized (keyEncryptionAlgorithm) {
				keyEncryptionAlgorithm._recalculateSize(encoder);
				size += keyEncryptionAlgorithm.get_Size();
			}

		if (recipientEncryptedKeys == null)
			throw new RuntimeException(StringTable.get(87584));
		else
			synchronized (recipientEncryptedKeys) {
				recipientEncryptedKeys._recalculateSize(encoder);
				size += recipientEncryptedKeys.get_Size();
			}

		// Stores the total that encodeContent's output is expected to match, so this should run
		// after any child change and before encoding.
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(final Encoder encoder)
			throws EncodingException {
		// Children are written in the same order decodeContent reads them; reordering either
		// method breaks round trips.
		if (version == null)
			throw new EncodingException(StringTable.get(19049));
		else
			version._encode(encoder);

		if (originator == null)
			throw new EncodingException(StringTable.get(87549));
		else
			originator.encode(encoder, true, ORIGINATOR_TAG);

		// Ukm is written only when set; decode relies on its tag to notice it.
		if (ukm != null)
			ukm.encode(encoder, true, UKM_TAG);

		if (keyEncryptionAlgorithm == null)
			throw new EncodingException(StringTable.get(-20762));
		else
			keyEncryptionAlgorithm._encode(encoder);

		if (recipientEncryptedKeys == null)
			throw new EncodingException(StringTable.get(87584));
		else
			recipientEncryptedKeys._encode(encoder);
	}

	@Override
	protected void decodeContent(final Decoder decoder, final int length)
			throws DecodingException {
		// An existing child is reused and overwritten by decoding rather than replaced.
		if (version == null)
			version = new CMSVersion();
		version._decode(decoder);

		if (originator == null)
			originator = new OriginatorIdentifierOrKey();
		originator.decode(decoder, true, ORIGINATOR_TAG);

		// Peeks without consuming, so when the tag differs the same element is left for the key
		// encryption algorithm decode.
		if (decoder.peekTag().equals(UKM_TAG)) {
			if (ukm == null)
				ukm = new UserKeyingMaterial();
			ukm.decode(decoder, true, UKM_TAG);
		} else
			ukm = null;

		if (keyEncryptionAlgorithm == null)
			keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
		keyEncryptionAlgorithm._decode(decoder);

		if (recipientEncryptedKeys == null)
			recipientEncryptedKeys = new RecipientEncryptedKeys();
		recipientEncryptedKeys._decode(decoder);
	}

	@Override
	public void toString(final String _indent, final StringBuffer Buffer) {

		// Writes a header, then each field with its child rendered one nesting level deeper, or a
		// placeholder line when the field is null.
		Buffer.append(_indent + StringTable.get(86948));
		if (version != null) {
			Buffer.append(_indent + StringTable.get(18397));
			version.toString(_indent + StringTable.get(5110), Buffer);
			Buffer.append('\n');
		} else
			Buffer.append(_indent + StringTable.get(18409));

		if (originator != null) {
			Buffer.append(_indent + StringTable.get(86979));
			originator.toString(_indent + StringTable.get(5110), Buffer);
			Buffer.append('\n');
		} else
			Buffer.append(_indent + StringTable.get(86994));

		if (ukm != null) {
			Buffer.append(_indent + StringTable.get(87016));
			ukm.toString(_indent + StringTable.get(5110), Buffer);
			Buffer.append('\n');
		} else
			Buffer.append(_indent + StringTable.get(87024));

		if (keyEncryptionAlgorithm != null) {
			Buffer.append(_indent + StringTable.get(-20864));
			keyEncryptionAlgorithm.toString(_indent + StringTable.get(5110),
					Buffer);
			Buffer.append('\n');
		} else
			Buffer.append(_indent + StringTable.get(-20837));

		if (recipientEncryptedKeys != null) {
			Buffer.append(_indent + StringTable.get(87039));
			recipientEncryptedKeys.toString(_indent + StringTable.get(5110),
					Buffer);
			Buffer.append('\n');
		} else
			Buffer.append(_indent + StringTable.get(87066));
	}

	private CMSVersion version;

	/**
	 * Only the numeric value of the integer is kept, inside a new CMSVersion.
	 */
	public KeyAgreeRecipientInfo setVersion(ASN1Integer value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(18340));
		version = new CMSVersion(value.getValue());
		return this;
	}

	public KeyAgreeRecipientInfo setVersion(java.math.BigInteger value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(18340));
		version = new CMSVersion(value);
		return this;
	}

	/**
	 * No null check is needed because a primitive cannot be null.
	 */
	public KeyAgreeRecipientInfo setVersion(long value) {
		version = new CMSVersion(value);
		return this;
	}

	public CMSVersion getVersion() {
		return version;
	}

	private OriginatorIdentifierOrKey originator;

	public KeyAgreeRecipientInfo setOriginator(OriginatorIdentifierOrKey value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(86912));
		originator = value;
		return this;
	}

	public OriginatorIdentifierOrKey getOriginator() {
		return originator;
	}

	private UserKeyingMaterial ukm;

	/**
	 * Passing null marks ukm absent, the same as removeUkm.
	 */
	public KeyAgreeRecipientInfo setUkm(UserKeyingMaterial value) {
		ukm = value;
		return this;
	}

	/**
	 * The array is wrapped as passed, with no null check here, unlike the mandatory setters.
	 */
	public KeyAgreeRecipientInfo setUkm(byte[] value) {
		ukm = new UserKeyingMaterial(value);
		return this;
	}

	public KeyAgreeRecipientInfo setUkm(ASN1Object value)
			throws EncodingException {
		ukm = new UserKeyingMaterial(value);
		return this;
	}

	public KeyAgreeRecipientInfo setUkm(ByteSource value) {
		ukm = new UserKeyingMaterial(value);
		return this;
	}

	public UserKeyingMaterial getUkm() {
		return ukm;
	}

	/**
	 * True exactly when ukm will be sized and encoded.
	 */
	public boolean hasUkm() {
		return (ukm != null);
	}

	public KeyAgreeRecipientInfo removeUkm() {
		ukm = null;
		return this;
	}

	private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;

	public KeyAgreeRecipientInfo setKeyEncryptionAlgorithm(
			KeyEncryptionAlgorithmIdentifier value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(-20935));
		keyEncryptionAlgorithm = value;
		return this;
	}

	public KeyEncryptionAlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}

	private RecipientEncryptedKeys recipientEncryptedKeys;

	public KeyAgreeRecipientInfo setRecipientEncryptedKeys(
			RecipientEncryptedKeys value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(86864));
		recipientEncryptedKeys = value;
		return this;
	}

	public RecipientEncryptedKeys getRecipientEncryptedKeys() {
		return recipientEncryptedKeys;
	}

	/**
	 * Double dispatch: the visitor's overload for this type is chosen at compile time through
	 * this.
	 */
	public void accept(final CryptographicMessageSyntaxVisitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
