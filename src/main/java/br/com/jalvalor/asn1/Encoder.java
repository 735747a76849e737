package br.com.jalvalor.asn1;

import br.com.jalvalor.license.License;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Writes DER: tag and length headers and the content of the built-in types, to an
 * {@link EncodingTarget}. The size methods give the number of bytes the matching encode method
 * writes, so ASN1Object.recalculateSize can fill in the definite lengths before encoding. An
 * Encoder made without a target can only compute sizes.
 */
public class Encoder {

	/**
	 * Null for a size-only encoder; checkTarget then makes every write fail.
	 */
	private final EncodingTarget target;

	/** Bytes written through this encoder so far. */
	private int position;

	/**
	 * An encoder for sizes only; every encode method fails on it.
	 */
	public Encoder() {
		this(null);
	}

	public Encoder(EncodingTarget target) {
		License.checkSDKJava();
		this.target = target;
	}

	/**
	 * Number of bytes this encoder has written so far.
	 */
	public int getCurrentPosition() {
		return position;
	}

	/**
	 * Bytes of the identifier octets: one for tag numbers up to 30, else one more per 7 bits of
	 * the number.
	 */
	public int getTagSize(Tag tag) {
		int number = tag.getTagNumber();
		// Numbers 0 to 30 fit in the low five bits; 0x1F is the escape to the long form. Tag 31
		// takes 2 bytes: 0x1F, then 0x1F.
		if (number < 0x1F) {
			return 1;
		}
		return 1 + getBase128Size(number);
	}

	/**
	 * Bytes of the length octets: the short form up to 127, else 0x80 | n followed by n bytes.
	 */
	public int getLengthSize(int length) {
		// 300 takes 3 bytes: 82 01 2C. A negative length also counts 1, the single 0x80 that
		// encodeElementHeader writes for it.
		if (length < 0x80) {
			return 1;
		}
		int n = 0;
		// The unsigned shift counts significant bytes, so 300 gives 2.
		for (int l = length; l != 0; l >>>= 8) {
			n++;
		}
		return 1 + n;
	}

	/**
	 * Full size of an element with this tag around contentSize bytes of content.
	 */
	public int getElementSize(Tag tag, int contentSize) {
		return getTagSize(tag) + getLengthSize(contentSize) + contentSize;
	}

	/**
	 * Writes the identifier and length octets. A negative length writes the indefinite form
	 * (0x80).
	 */
	public void encodeElementHeader(Tag tag, boolean constructed, int contentLength)
			throws EncodingException {
		int number = tag.getTagNumber();
		// Class in bits 8-7, constructed flag 0x20, number in the low five bits. A constructed
		// UNIVERSAL 16 gives 0x30.
		int first = (tag.getClassNumber() & 0x03) << 6;
		if (constructed) {
			first |= 0x20;
		}
		if (number < 0x1F) {
			encodeByte(first | number);
		} else {
			encodeByte(first | 0x1F);
			encodeBase128(number);
		}
		if (contentLength < 0) {
			encodeByte(0x80);
		} else if (contentLength < 0x80) {
			encodeByte(contentLength);
		} else {
			// The length-byte count comes from getLengthSize, so the header always matches the
			// computed size.
			int n = getLengthSize(contentLength) - 1;
			encodeByte(0x80 | n);
			for (int i = n - 1; i >= 0; i--) {
				// Big-endian. encodeByte keeps only the low 8 bits of each shift.
				encodeByte(contentLength >>> (8 * i));
			}
		}
	}

	/**
	 * Two's complement, big-endian, in the fewest bytes.
	 */
	public void encodeIntegerContent(BigInteger value) throws EncodingException {
		// toByteArray keeps a sign byte where needed: 128 gives 00 80 and -1 gives FF.
		encodeByteArray(value.toByteArray());
	}

	/**
	 * DER writes TRUE as 0xFF and FALSE as 0x00.
	 */
	public void encodeBoolean(boolean value) throws EncodingException {
		encodeByte(value ? 0xFF : 0x00);
	}

	public int getObjectIdentifierContentSize(int[] arcs) {
		// Needs at least two arcs. For 1.2.840, 40*1+2 = 42 takes 1 byte and 840 takes 2, so the
		// size is 3.
		int size = getBase128Size(arcs[0] * 40 + arcs[1]);
		for (int i = 2; i < arcs.length; i++) {
			size += getBase128Size(arcs[i]);
		}
		return size;
	}

	/**
	 * The first two arcs go in one subidentifier as 40*X+Y, then each arc in base 128 with the
	 * high bit set on all but its last byte: 1.2.840 gives 2A 86 48.
	 */
	public void encodeObjectIdentifierContent(int[] arcs) throws EncodingException {
		encodeBase128(arcs[0] * 40 + arcs[1]);
		for (int i = 2; i < arcs.length; i++) {
			encodeBase128(arcs[i]);
		}
	}

	/**
	 * Byte strings of the 8-bit string types and times; the characters are converted as
	 * Decoder.decodePrintableStringContent converts them back.
	 */
	public int getPrintableStringContentSize(String text) {
		// Null text counts 0 bytes and the encode method writes nothing, so the two agree.
		return text == null ? 0 : text.getBytes().length;
	}

	public void encodePrintableStringContent(String text) throws EncodingException {
		if (text != null) {
			encodeByteArray(text.getBytes());
		}
	}

	public int getUTF8StringContentSize(String text) {
		return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
	}

	public void encodeUTF8StringContent(String text) throws EncodingException {
		if (text != null) {
			encodeByteArray(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * BMPString: two bytes per character, big-endian.
	 */
	public int getBMPStringContentSize(String text) {
		// Counts UTF-16 code units. UTF_16BE writes two bytes for each and no byte-order mark, so
		// the size matches the encoding.
		return text == null ? 0 : 2 * text.length();
	}

	public void encodeBMPStringContent(String text) throws EncodingException {
		if (text != null) {
			encodeByteArray(text.getBytes(StandardCharsets.UTF_16BE));
		}
	}

	/**
	 * Only the low 8 bits of b are written.
	 */
	public void encodeByte(int b) throws EncodingException {
		checkTarget();
		target.addByte((byte) b);
		position++;
	}

	public void encodeByteArray(byte[] data) throws EncodingException {
		encodeByteArray(data, 0, data.length);
	}

	public void encodeByteArray(byte[] data, int offset, int length) throws EncodingException {
		checkTarget();
		target.addByteArray(data, offset, length);
		position += length;
	}

	public void addByteSource(ByteSource source) throws EncodingException {
		checkTarget();
		target.addByteSource(source);
		// The whole size of the source is counted, since the target takes the source in one call.
		position += source.getSize();
	}

	private int getBase128Size(int value) {
		int n = 1;
		// One byte per 7 bits, and at least one: 0 and 127 take 1 byte, while 128 and 840 take 2.
		for (int v = value >>> 7; v != 0; v >>>= 7) {
			n++;
		}
		return n;
	}

	private void encodeBase128(int value) throws EncodingException {
		int n = getBase128Size(value);
		// High-order groups come first, each with 0x80 set; the last group has it clear. 840 gives
		// 86 48.
		for (int i = n - 1; i > 0; i--) {
			encodeByte(0x80 | ((value >>> (7 * i)) & 0x7F));
		}
		encodeByte(value & 0x7F);
	}

	private void checkTarget() throws EncodingException {
		if (target == null) {
			throw new EncodingException("Encoder has no encoding target");
		}
	}
}
