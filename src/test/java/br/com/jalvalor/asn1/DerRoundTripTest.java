package br.com.jalvalor.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

import br.com.jalvalor.test.LicenseGate;

/**
 * A SEQUENCE { OBJECT IDENTIFIER, INTEGER, OCTET STRING } written the way the generated ASN.1
 * classes are, encoded to its known DER bytes and decoded back; and the Decoder's error path on
 * truncated input.
 */
public class DerRoundTripTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/** 30 13 | 06 09 2A864886F70D010101 | 02 01 05 | 04 03 010203 */
	private static final byte[] DER = { 0x30, 0x13, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86,
			(byte) 0xF7, 0x0D, 0x01, 0x01, 0x01, 0x02, 0x01, 0x05, 0x04, 0x03, 0x01, 0x02, 0x03 };

	/** The shape of a generated SEQUENCE class with three mandatory components. */
	public static class Triple extends ASN1Sequence {
		ASN1ObjectIdentifier oid;
		ASN1Integer number;
		ASN1OctetString data;

		/**
		 * Each component's size is recalculated before it is read. The sum becomes the SEQUENCE's
		 * content length, 19 for DER.
		 */
		protected void recalculateContentSize(Encoder encoder) {
			int size = 0;
			oid._recalculateSize(encoder);
			size += oid.get_Size();
			number._recalculateSize(encoder);
			size += number.get_Size();
			data._recalculateSize(encoder);
			size += data.get_Size();
			set_ContentSize(size);
		}

		/**
		 * Components go out in declaration order, and decodeContent must read them back in that
		 * same order.
		 */
		protected void encodeContent(Encoder encoder) throws EncodingException {
			oid._encode(encoder);
			number._encode(encoder);
			data._encode(encoder);
		}

		/**
		 * All three components are mandatory, so each is decoded in turn with no look at the next
		 * tag. The length is not consulted.
		 */
		protected void decodeContent(Decoder decoder, int length) throws DecodingException {
			oid = new ASN1ObjectIdentifier();
			oid._decode(decoder);
			number = new ASN1Integer();
			number._decode(decoder);
			data = new ASN1OctetString();
			data._decode(decoder);
		}

		public void toString(String indent, StringBuffer sb) {
			sb.append(indent).append(oid).append(' ').append(number.getValue());
		}
	}

	@Test
	public void sequenceEncodesToKnownDerAndDecodesBack() throws Exception {
		Triple t = new Triple();
		t.oid = new ASN1ObjectIdentifier("1.2.840.113549.1.1.1");
		t.number = new ASN1Integer(5);
		t.data = new ASN1OctetString(new byte[] { 1, 2, 3 });

		// The 0x13 length is 19 content bytes: 11 for the OID, 3 for the INTEGER and 5 for the
		// OCTET STRING. In the OID, 2A is 40 * 1 + 2. 840 takes two base-128 bytes and 113549
		// takes three. Every byte but the last of each arc has its high bit set.
		assertArrayEquals(DER, t.getBytes());

		Triple back = new Triple();
		back.decode(DER);
		assertArrayEquals(new int[] { 1, 2, 840, 113549, 1, 1, 1 }, back.oid.getID());
		assertEquals(BigInteger.valueOf(5), back.number.getValue());
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.data.getByteArray());
	}

	@Test
	public void truncatedInputFailsWithDecodingException() throws Exception {
		// content cut short (the OCTET STRING lacks its last byte), then a long-form length whose
		// second length byte is missing
		byte[][] inputs = { Arrays.copyOf(DER, DER.length - 1), { 0x04, (byte) 0x82, 0x01 } };
		for (byte[] in : inputs) {
			try {
				// The first byte picks the type: 0x30 is the SEQUENCE, and the second input is a
				// bare OCTET STRING header.
				if (in[0] == 0x30) {
					new Triple().decode(in);
				} else {
					new ASN1OctetString().decode(in);
				}
				fail("decoded truncated input " + Arrays.toString(in));
			} catch (DecodingException expected) {
				// the Decoder reports the position where the input ran out
			}
		}
	}
}
