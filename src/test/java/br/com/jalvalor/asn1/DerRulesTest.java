/*
 * Checks the ASN.1 core's encoder and decoder byte by byte against hand-written input. It covers
 * length forms, implicit and explicit tags, constructed and indefinite-length strings, CHOICE and
 * SET decoding, SET OF ordering and named bit strings. Most tests either compare getBytes with
 * literal bytes or decode literal bytes and check the values. Where it matters, they also check
 * the Decoder position afterwards. The encode helper takes the lower-level two-pass path that
 * applying a chosen tag needs.
 */
package br.com.jalvalor.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.junit.Rule;
import org.junit.Test;

import br.com.jalvalor.test.LicenseGate;

/**
 * DER rules the core rests on: long-form lengths, tag classes with implicit and explicit
 * tagging, choice selection by tag, SET OF ordering and named bit strings.
 */
public class DerRulesTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Takes ints so values above 0x7F can be written without casts; each is cut to its low 8 bits.
	 */
	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			b[i] = (byte) v[i];
		}
		return b;
	}

	/**
	 * recalculateSize runs with the same explicit flag and tag that encode then uses, so both
	 * passes agree on the header. The target collects byte sources, which are then copied into one
	 * array of the total size.
	 */
	private static byte[] encode(ASN1Object o, boolean explicit, Tag tag) throws EncodingException {
		ListEncodingTarget target = new ListEncodingTarget();
		Encoder encoder = new Encoder(target);
		o.recalculateSize(encoder, explicit, tag);
		o.encode(encoder, explicit, tag);
		byte[] b = new byte[target.getSize()];
		new ByteArrayEncodingTarget(b).addByteSource(new ListByteSource(target.getList()));
		return b;
	}

	@Test
	public void lengthsAbove127UseTheLongForm() throws Exception {
		// A length of 300 is 0x012C, which needs two bytes, so the header is 04 82 01 2C and the
		// whole is 4 + 300 = 304 bytes. Setting the last byte to 7 lets the decode check catch a
		// lost final byte.
		byte[] content = new byte[300];
		content[299] = 7;
		byte[] der = new ASN1OctetString(content).getBytes();
		assertEquals(304, der.length);
		assertArrayEquals(bytes(0x04, 0x82, 0x01, 0x2C), java.util.Arrays.copyOf(der, 4));
		// 128 is the smallest length that needs the long form: 81 80.
		assertArrayEquals(bytes(0x04, 0x81, 0x80), java.util.Arrays.copyOf(new ASN1OctetString(new byte[128]).getBytes(), 3));

		ASN1OctetString back = new ASN1OctetString();
		back.decode(der);
		assertArrayEquals(content, back.getByteArray());
	}

	@Test
	public void segmentedBitStringKeepsItsEarlierSegments() throws Exception {
		// an indefinite BIT STRING of a 128-byte segment and then a 1-byte one
		byte[] in = new byte[140];
		byte[] bits = new byte[129];
		// 23 80 opens a constructed BIT STRING of indefinite length. It is followed by a primitive
		// segment with long-form length 0x81 = 129: one unused-bits byte 00 and 128 data bytes.
		System.arraycopy(bytes(0x23, 0x80, 0x03, 0x81, 0x81, 0x00), 0, in, 0, 6);
		for (int i = 0; i < 128; i++) {
			bits[i] = (byte) (i + 1);
		}
		bits[128] = (byte) 0xEE;
		System.arraycopy(bits, 0, in, 6, 128);
		// From offset 6 + 128 = 134: a segment of 0 unused bits holding EE, then 00 00 closing the
		// outer string. The expected content is the 128 bytes plus EE.
		System.arraycopy(bytes(0x03, 0x02, 0x00, 0xEE, 0x00, 0x00), 0, in, 134, 6);
		CommomBitString s = new CommomBitString();
		s.decode(in);
		assertArrayEquals(bits, s.getContent());
	}

	@Test
	public void indefiniteLengthInputIsWrittenBackWithDefiniteLengths() throws Exception {
		// a BER constructed OCTET STRING of two segments, closed by an end-of-content marker
		ASN1OctetString s = new ASN1OctetString();
		// 24 80 is a constructed OCTET STRING of indefinite length holding 07 and 08. Re-encoding
		// yields the primitive DER form with definite length 2.
		s.decode(bytes(0x24, 0x80, 0x04, 0x01, 0x07, 0x04, 0x01, 0x08, 0x00, 0x00));
		assertArrayEquals(bytes(0x04, 0x02, 0x07, 0x08), s.getBytes());
	}

	@Test
	public void nestedIndefiniteSegmentIsFollowedByTheOuterOnes() throws Exception {
		// AA, then a nested indefinite segment holding BB, then CC; each level has its own marker
		ASN1OctetString s = new ASN1OctetString();
		// The first 00 00 closes only the inner segment, so the decoder must go on to read CC from
		// the outer one before its own marker.
		s.decode(bytes(0x24, 0x80, 0x04, 0x01, 0xAA, 0x24, 0x80, 0x04, 0x01, 0xBB, 0x00, 0x00, 0x04, 0x01, 0xCC,
				0x00, 0x00));
		assertArrayEquals(bytes(0xAA, 0xBB, 0xCC), s.getByteArray());
	}

	@Test
	public void implicitTagReplacesAndExplicitTagWrapsTheUniversalTag() throws Exception {
		Tag ctx1 = new Tag(Tag.CONTEXT_SPECIFIC_CLASS, 1);
		Tag ctx2 = new Tag(Tag.CONTEXT_SPECIFIC_CLASS, 2);
		Tag app31 = new Tag(Tag.APPLICATION_CLASS, 31);

		// Implicit [1] replaces the INTEGER tag: context class 0x80 | 1 = 81. Explicit [2] sets
		// the constructed bit as well, 0x80 | 0x20 | 2 = A2, and wraps the full 02 01 05 under
		// length 3.
		assertArrayEquals(bytes(0x81, 0x01, 0x05), encode(new ASN1Integer(5), false, ctx1));
		assertArrayEquals(bytes(0xA2, 0x03, 0x02, 0x01, 0x05), encode(new ASN1Integer(5), true, ctx2));
		// tag numbers from 31 up follow 0x1F in base 128
		assertArrayEquals(bytes(0x5F, 0x1F, 0x01, 0x00), encode(new ASN1Boolean(false), false, app31));
		// DER writes TRUE as FF.
		assertArrayEquals(bytes(0x01, 0x01, 0xFF), new ASN1Boolean(true).getBytes());

		ASN1Integer implicit = new ASN1Integer();
		// Each decode is given the same flag and tag used to encode those bytes.
		implicit.decode(new Decoder(bytes(0x81, 0x01, 0x05), 0, 3), false, ctx1);
		assertEquals(BigInteger.valueOf(5), implicit.getValue());
		ASN1Integer explicit = new ASN1Integer();
		explicit.decode(new Decoder(bytes(0xA2, 0x03, 0x02, 0x01, 0x05), 0, 5), true, ctx2);
		assertEquals(BigInteger.valueOf(5), explicit.getValue());

		// the same bytes read under the wrong class are refused
		try {
			// 81 carries the context-specific class; APPLICATION 1 would be 41, so the decode must
			// throw.
			new ASN1Integer().decode(new Decoder(bytes(0x81, 0x01, 0x05), 0, 3), false,
					new Tag(Tag.APPLICATION_CLASS, 1));
			org.junit.Assert.fail("tag class not checked");
		} catch (DecodingException expected) {
		}
	}

	@Test
	public void utf8CharacterOutsideTheBmpDecodesBack() throws Exception {
		// U+1F600 takes four bytes in UTF-8 and a surrogate pair in Java
		String text = "a\uD83D\uDE00";
		byte[] der = new ASN1UTF8String(text).getBytes();
		// The length byte 05 counts UTF-8 bytes (1 + 4), not the three Java chars.
		assertArrayEquals(bytes(0x0C, 0x05, 'a', 0xF0, 0x9F, 0x98, 0x80), der);
		ASN1UTF8String back = new ASN1UTF8String();
		back.decode(der);
		assertEquals(text, back.getText());
	}

	/** CHOICE { number INTEGER, name [0] IMPLICIT IA5String, text [1] EXPLICIT UTF8String } */
	public static class Pick extends ASN1Choice {
		static final Tag NAME_TAG = new Tag(Tag.CONTEXT_SPECIFIC_CLASS, 0);
		static final Tag TEXT_TAG = new Tag(Tag.CONTEXT_SPECIFIC_CLASS, 1);
		/**
		 * The index of each INFO entry matches the index passed to fillTagMap, and that index is
		 * what set_Object takes and which returns.
		 */
		static final ASN1ChoiceElementInfo[] INFO = new ASN1ChoiceElementInfo[3];
		static final TagMap MAP = new TagMap();
		static {
			// fillTagMap registers each alternative's tag under its index, so decode picks the
			// alternative from the tag it reads. A null tag registers the type's own universal
			// tag.
			new ASN1Integer().fillTagMap(MAP, false, null, 0);
			INFO[0] = new ASN1ChoiceElementInfo();
			new ASN1IA5String().fillTagMap(MAP, false, NAME_TAG, 1);
			INFO[1] = new ASN1ChoiceElementInfo(false, NAME_TAG);
			// With explicit true, tag [1] maps to a UTF8String wrapped inside it rather than
			// retagged.
			new ASN1UTF8String().fillTagMap(MAP, true, TEXT_TAG, 2);
			INFO[2] = new ASN1ChoiceElementInfo(true, TEXT_TAG);
		}

		public Pick() {
			super(MAP, INFO);
		}
	}

	@Test
	public void choiceIsSelectedByTheTagRead() throws Exception {
		Pick p = new Pick();
		p.set_Object(1, new ASN1IA5String("ab"));
		byte[] name = p.getBytes();
		// The IA5String under implicit [0] loses its own tag: 80 02 a b.
		assertArrayEquals(bytes(0x80, 0x02, 'a', 'b'), name);
		p.set_Object(2, new ASN1UTF8String("c"));
		byte[] text = p.getBytes();
		// The explicit alternative keeps the UTF8String's 0C inside the constructed A1.
		assertArrayEquals(bytes(0xA1, 0x03, 0x0C, 0x01, 'c'), text);

		Pick back = new Pick();
		back.decode(name);
		assertEquals(1, back.which());
		assertEquals("ab", ((ASN1IA5String) back.get_Object()).getText());
		back = new Pick();
		back.decode(text);
		assertEquals(2, back.which());
		assertEquals("c", ((ASN1UTF8String) back.get_Object()).getText());
		back = new Pick();
		back.decode(bytes(0x02, 0x01, 0x07));
		assertEquals(0, back.which());
		assertEquals(BigInteger.valueOf(7), ((ASN1Integer) back.get_Object()).getValue());

		try {
			// 04 (OCTET STRING) is not registered in MAP, so no alternative matches and decoding
			// fails.
			new Pick().decode(bytes(0x04, 0x01, 0x00));
			org.junit.Assert.fail("unknown alternative decoded");
		} catch (DecodingException expected) {
		}
	}

	/** SET { number INTEGER, flag [0] IMPLICIT BOOLEAN OPTIONAL } */
	public static class Pair extends ASN1Set {
		public Pair() {
			super(new ASN1SetElement[] { new ASN1SetElement(new ASN1Integer(), 0, false, false),
					new ASN1SetElement(new ASN1Boolean(), false, new Tag(Tag.CONTEXT_SPECIFIC_CLASS, 0), 1, true, false) });
		}
	}

	@Test
	public void setEndsAtItsLengthWhenItsLastOptionalComponentIsAbsent() throws Exception {
		// the SET holds only the INTEGER; the [0] element after it is not part of it
		byte[] in = bytes(0x31, 0x03, 0x02, 0x01, 0x05, 0x80, 0x01, 0xFF);
		Decoder decoder = new Decoder(in, 0, in.length);
		Pair set = new Pair();
		set.decode(decoder, false, null);
		assertEquals(BigInteger.valueOf(5), ((ASN1Integer) set.get_Object(0)).getValue());
		assertEquals(null, set.get_Object(1));
		// Position 5 is the SET's 2-byte header plus its 3 content bytes; 80 01 FF is left for the
		// caller.
		assertEquals(5, decoder.getPosition());

		// an indefinite length ends at the end-of-content marker instead
		set = new Pair();
		// With 31 80 the SET has no length, so its end is found at 00 00.
		set.decode(bytes(0x31, 0x80, 0x02, 0x01, 0x05, 0x00, 0x00));
		assertEquals(BigInteger.valueOf(5), ((ASN1Integer) set.get_Object(0)).getValue());
	}

	@Test
	public void setOfIsWrittenInDerOrderAndNamedBitsDropTrailingZeros() throws Exception {
		// The selector returns a new INTEGER whatever tag is read.
		ASN1SetOf set = new ASN1SetOf(new ASN1PrototypeSelector() {
			public ASN1Object select(Tag tag) {
				return new ASN1Integer();
			}

			public String getDescription() {
				return "INTEGER";
			}
		});
		set.add_Object(new ASN1Integer(300));
		set.add_Object(new ASN1Integer(2));
		// DER sorts SET OF members by their encodings: 02 01 02 comes before 02 02 01 2C because
		// 01 < 02 in the length byte, although 300 was added first.
		assertArrayEquals(bytes(0x31, 0x07, 0x02, 0x01, 0x02, 0x02, 0x02, 0x01, 0x2C), set.getBytes());

		// digitalSignature, keyCertSign and cRLSign of a 9-bit KeyUsage: 03 02 01 86
		FlagBitString usage = new FlagBitString(9);
		// Bits 0, 5 and 6 give the first byte 1000 0110 = 86. The highest set bit is 6, so the
		// trailing zeros, bit 8 included, are dropped: seven bits remain and the unused count is
		// 1.
		usage.setFlag(0, true);
		usage.setFlag(5, true);
		usage.setFlag(6, true);
		byte[] der = usage.getBytes();
		assertArrayEquals(bytes(0x03, 0x02, 0x01, 0x86), der);
		FlagBitString back = new FlagBitString(9);
		back.decode(der);
		assertTrue(back.isFlagEnabled(0) && back.isFlagEnabled(5) && back.isFlagEnabled(6));
		assertEquals(false, back.isFlagEnabled(1) || back.isFlagEnabled(8));
	}

	/**
	 * The element type is chosen by the flag, not by the tag read, so each call gives a SET OF one
	 * string kind.
	 */
	private static ASN1SetOf setOfStrings(final boolean utf8) {
		return new ASN1SetOf(new ASN1PrototypeSelector() {
			public ASN1Object select(Tag tag) {
				return utf8 ? new ASN1UTF8String() : new ASN1PrintableString();
			}

			public String getDescription() {
				return "string";
			}
		});
	}

	@Test
	public void segmentedStringsEndAtTheirOwnEndOfContentMarker() throws Exception {
		// SET OF { "ab" as an indefinite string holding a nested indefinite segment, "c" }, as
		// UTF8String and as PrintableString
		ASN1SetOf utf8 = setOfStrings(true);
		// 2C (0C | 0x20) opens a constructed UTF8String, and a nested 2C 80 holds a. The first 00
		// 00 closes the nested part, b follows, and the next 00 00 closes "ab". c is primitive,
		// and the last 00 00 closes the SET.
		utf8.decode(bytes(0x31, 0x80, 0x2C, 0x80, 0x2C, 0x80, 0x0C, 0x01, 'a', 0x00, 0x00, 0x0C, 0x01, 'b', 0x00,
				0x00, 0x0C, 0x01, 'c', 0x00, 0x00));
		assertEquals("ab", ((ASN1UTF8String) utf8.get_Object(0)).getText());
		assertEquals("c", ((ASN1UTF8String) utf8.get_Object(1)).getText());
		ASN1SetOf printable = setOfStrings(false);
		// 33 is the constructed form of PrintableString (13 | 0x20); the layout matches the
		// UTF8String case.
		printable.decode(bytes(0x31, 0x80, 0x33, 0x80, 0x33, 0x80, 0x13, 0x01, 'a', 0x00, 0x00, 0x13, 0x01, 'b',
				0x00, 0x00, 0x13, 0x01, 'c', 0x00, 0x00));
		assertEquals("ab", ((ASN1PrintableString) printable.get_Object(0)).getText());
		assertEquals("c", ((ASN1PrintableString) printable.get_Object(1)).getText());
	}

	@Test
	public void indefiniteAnyLeavesTheNextElementOfADefiniteSequenceOf() throws Exception {
		// SEQUENCE OF [0] EXPLICIT ANY of definite length: an indefinite [0] holding an indefinite
		// SEQUENCE, then a definite [0] holding INTEGER 7
		TagMap map = new TagMap();
		// Each element is an ANY under explicit [0], registered as index 0.
		new ASN1Any().fillTagMap(map, true, new Tag(Tag.CONTEXT_SPECIFIC_CLASS, 0), 0);
		ASN1SequenceOf seq = new ASN1SequenceOf(map);
		// The outer length 10 is 16 content bytes. Of these, 2 + 2 + 3 + 2 + 2 bytes form the
		// indefinite [0] with its inner SEQUENCE and both markers, and 5 bytes form the definite
		// [0] with 02 01 07.
		byte[] in = bytes(0x30, 0x10, 0xA0, 0x80, 0x30, 0x80, 0x02, 0x01, 0x05, 0x00, 0x00, 0x00, 0x00, 0xA0, 0x03,
				0x02, 0x01, 0x07);
		Decoder decoder = new Decoder(in, 0, in.length);
		seq.decode(decoder, false, null);
		assertEquals(2, seq.size());
		// The ANY keeps the inner element's own bytes, indefinite form and markers included,
		// without the [0] wrapper.
		assertArrayEquals(bytes(0x30, 0x80, 0x02, 0x01, 0x05, 0x00, 0x00), ((ASN1Any) seq.get_Object(0)).getByteArray());
		assertArrayEquals(bytes(0x02, 0x01, 0x07), ((ASN1Any) seq.get_Object(1)).getByteArray());
		// The position equals the input length, so both end-of-content markers of the first
		// element were consumed and no more.
		assertEquals(in.length, decoder.getPosition());
	}
}
