/*
 * Holds a fixed number of boolean flags as an ASN.1 bit string. Encoding drops trailing false
 * flags and packs the rest into bytes, most significant bit first. Decoding unpacks the bytes into
 * the array, ignores the last byte's discardCount low bits and any bits past the array, and clears
 * the flags not covered.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.misc.Tools;

import org.apache.log4j.Category;


public class FlagBitString extends ASN1AbstractBitString {

	private static final Category log = Category
			.getInstance(FlagBitString.class.getName());

	boolean[] flags;

	public FlagBitString(final int nFlags) {
		License.checkSDKJava();
		this.flags = new boolean[nFlags];
		for (int i = 0; i < nFlags; i++) {
			this.flags[i] = false;
		}
	}

	@Override
	protected void encodeBitStringContent(final Encoder encoder)
			throws EncodingException {

		final int bits = this.getBitCount();
		// Rounds up to whole bytes, e.g. 10 bits give 1 + 1 = 2 bytes.
		final int nBytes = (bits >> 3) + ((bits & 7) > 0 ? 1 : 0);

		if (nBytes > 0) {
			final byte[] bytes = new byte[nBytes];

			for (int i = 0; i < bits; i++) {
				final int ibyte = i >> 3;
				// Flag 0 goes to the top bit of byte 0, so flags {true, false, true} encode as
				// 0xA0.
				final int ibit = 7 - (i & 7);
				if (this.flags[i]) {
					bytes[ibyte] = (byte) (bytes[ibyte] | (1 << ibit));
				}
			}
			FlagBitString.log.info(StringTable.get(11051)
					+ Tools.toHex(bytes, 0, bytes.length));
			encoder.encodeByteArray(bytes, 0, bytes.length);
		} else {
			FlagBitString.log.info(StringTable.get(11068));
		}

	}

	@Override
	protected int getBitCount() {
		// Counts trailing false flags and subtracts them, giving the index of the last true flag
		// plus one. If every flag is false the count is 0 and no bytes are encoded.
		int diffBits = 0;
		final int bits = this.flags.length;

		for (int i = bits - 1; i >= 0; i--) {
			if (!this.flags[i]) {
				diffBits++;
			} else {
				break;
			}
		}

		return (bits - diffBits);
	}

	@Override
	protected void decodeBitStringContent(final int dataSize,
			final int discardCount, final Decoder decoder)
			throws DecodingException {

		int currentFlagIndex = 0;

		if (dataSize > 0) {

			final byte[] bytes = new byte[dataSize];
			// A last byte with unused bits is excluded here and read by the loop below.
			final int useBytes = dataSize - ((discardCount > 0) ? 1 : 0);
			decoder.decodeByteArray(bytes, 0, bytes.length);

			for (int byteIndex = 0; byteIndex < useBytes; byteIndex++) {
				final byte b = bytes[byteIndex];
				for (int i = 7; i >= 0; i--) {
					final boolean flagIsSet = (b >> i & 0x1) > 0;
					if (currentFlagIndex < this.flags.length) {
						this.flags[currentFlagIndex] = flagIsSet;
					}
					currentFlagIndex++;
				}
			}

			if (discardCount > 0) {
				final byte b = bytes[bytes.length - 1];
				// With discardCount 3, only bits 7 to 3 of the last byte are read, which gives
				// five flags.
				for (int i = 7; i >= discardCount && i >= 0; i--) {
					final boolean flagIsSet = (b >> i & 0x1) > 0;
					if (currentFlagIndex < this.flags.length) {
						this.flags[currentFlagIndex] = flagIsSet;
					}
					currentFlagIndex++;
				}
			}

		}

		// Flags beyond the decoded bits are set false so values from an earlier decode or setFlag
		// do not remain.
		for (; currentFlagIndex < this.flags.length; currentFlagIndex++) {
			this.flags[currentFlagIndex] = false;
		}
	}

	public boolean isFlagEnabled(final int i) {
		return this.flags[i];
	}

	public void setFlag(final int i, final boolean v) {
		this.flags[i] = v;
	}

	@Override
	public void toString(final String prefix, final StringBuffer sb) {
		sb.append(StringTable.get(11023));

		for (int i = 0; i < this.flags.length; i++) {
			sb.append(prefix + StringTable.get(11047) + i + StringTable.get(1690) + this.flags[i]
					+ StringTable.get(2032));
		}

		sb.append(prefix + StringTable.get(2270));
	}

	/**
	 * Returns a copy, so changing the returned array does not change the flags.
	 */
	public boolean[] getBooleanArray() {
		Object array;
		array = this.flags.clone();
		return (boolean[]) array;
	}
}
