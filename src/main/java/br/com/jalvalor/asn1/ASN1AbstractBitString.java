package br.com.jalvalor.asn1;

import br.com.jalvalor.license.License;

/**
 * Base of the BIT STRING types (UNIVERSAL 3). The content is one byte giving the number of unused
 * bits in the last byte, followed by the bits, first bit in the high bit of the first byte.
 * Subclasses hold the bits and write and read the bytes after the first.
 */
public abstract class ASN1AbstractBitString extends ASN1Object {

	/**
	 * Counts the nested indefinite-length levels during decodeContent. It is zero outside
	 * decoding.
	 */
	private int nestingDepth;

	protected ASN1AbstractBitString() {
		super(ASN1Constants.BIT_STRING_TAG, false);
		License.checkSDKJava();
	}

	/**
	 * Writes the bytes holding the bits, without the unused-bits byte.
	 */
	protected abstract void encodeBitStringContent(Encoder encoder) throws EncodingException;

	/**
	 * Number of bits that are encoded.
	 */
	protected abstract int getBitCount();

	/**
	 * Reads length bytes holding the bits; unusedBits of the last one are not part of the value.
	 */
	protected abstract void decodeBitStringContent(int length, int unusedBits, Decoder decoder)
			throws DecodingException;

	/**
	 * Unused bits in the last byte, from the bit count: 9 bits leave 7 unused.
	 */
	public int getUnusedBitCount() {
		return (8 - (getBitCount() & 0x07)) & 0x07;
	}

	protected void recalculateContentSize(Encoder encoder) {
		int bits = getBitCount();
		// One unused-bits byte plus the bits rounded up to whole bytes. For example, 9 bits give 1
		// + 1 + 1 = 3 bytes, and zero bits give 1.
		set_ContentSize(1 + (bits >> 3) + ((bits & 0x07) > 0 ? 1 : 0));
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		// The unused-bits byte must come before the bits, and recalculateContentSize counts it.
		encoder.encodeByte(getUnusedBitCount());
		encodeBitStringContent(encoder);
	}

	/**
	 * A primitive encoding holds the unused-bits byte and the bits; an indefinite-length
	 * constructed one holds primitive segments up to its end-of-content marker.
	 */
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
		if (contentLength >= 0) {
			if (contentLength == 0) {
				throw new DecodingException("BIT STRING without unused-bits byte",
						decoder.getPosition());
			}
			// More than 7 unused bits cannot fit in one final byte, so such values are rejected.
			int unusedBits = decoder.decodeBitStringUnusedBits();
			if (unusedBits > 7) {
				throw new DecodingException("BIT STRING with " + unusedBits + " unused bits",
						decoder.getPosition());
			}
			// The unused-bits byte has already been read, so one byte less remains for the bits.
			decodeBitStringContent(contentLength - 1, unusedBits, decoder);
		} else {
			nestingDepth++;
			Tag nextTag = decoder.peekTag();
			while (!nextTag.equals(ASN1Constants.END_OF_CONTENT_TAG)) {
				decoder.decodeElementHeader();
				// Each segment is decoded by this same method, so a subclass gets one
				// decodeBitStringContent call per primitive segment.
				decodeContent(decoder, decoder.getLastElementContentLength());
				nextTag = decoder.peekTag();
			}
			// A nested segment's end-of-content marker is consumed here; the outermost one is
			// read by ASN1Object.decode.
			if (nestingDepth > 1) {
				decoder.decodeElementHeader();
			}
			nestingDepth--;
		}
	}
}
