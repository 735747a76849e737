/*
 * Rotates the bits of single primitives and of whole arrays, left or right. The single-value
 * overloads reject a negative count and return the input for zero. Otherwise they reduce the count
 * modulo the width and OR two opposite shifts, masking or using the unsigned shift so that sign
 * extension adds no set bits. The array methods treat the array as one bit string with element 0
 * holding the most significant bits. They work on a clone, so the argument is left unchanged, and
 * they move one bit per pass, so their cost grows with count times length.
 */
package br.com.jalvalor.misc;

import strings.StringTable;

public class BitRotation {
	// Rotacao para a esquerda de um byte
	public static byte byteLeftRotation(byte input, int count) {
		// A negative count is refused with an IllegalArgumentException whose message comes from
		// StringTable; every single-value overload opens with the same check.
		if (count < 0) {
			throw new IllegalArgumentException(StringTable.get(258356));
		} else if (count == 0) {
			return input;
		} else {
			// Counts of 8 or more wrap, so 9 becomes 1. A result of 0 still works, because the
			// right shift by 8 then yields zero and the OR returns the input.
			count = count % 8;
			// The mask stops a negative byte from sign-extending into the right shift. Example:
			// 0x81 rotated left by 1 gives 0x02 from the left shift and 0x01 from the right shift,
			// so the result is 0x03.
			return (byte) ((byte) (input << count) | (byte) ((input & 0xFF) >> (8 - count)));
		}	
	}
	
	// Rotacao para a direita de um byte
	public static byte byteRightRotation(byte input, int count) {
		if (count < 0) {
			throw new IllegalArgumentException(StringTable.get(258356));
		} else if (count == 0) {
			return input;
		} else {
			count = count % 8;
			// Example: 0x81 rotated right by 1 gives 0x40 from the masked shift and 0x80 from the
			// low bit moved to the top, so the result is 0xC0.
			return (byte) ((byte) ((input & 0xFF) >> count) | (byte) (input << (8 - count)));
		}	
	}
	// Rotacao para a esquerda de um short
	public static short byteLeftRotation(short input, int count) {
		if (count < 0) {
			throw new IllegalArgumentException(StringTable.get(258356));
		} else if (count == 0) {
			return input;
		} else {
			count = count % 16;
			return (short) ((short) ((input) << count) | (short) ((input & 0xFFFF) >> (16 - count)));
		}	
	}

	// Rotacao para a direita de um short
		public static short byteRightRotation(short input, int count) {
			if (count < 0) {
				throw new IllegalArgumentException(StringTable.get(258356));
			} else if (count == 0) {
				return input;
			} else {
				count = count % 16;
				// The char cast makes the value unsigned, so the right shift fills with zeros
				// instead of copies of the sign bit.
				return (short) ((short) ((char) (input & 0xFFFF) >> count) | (short) (input << (16 - count)));
			}	
		}

		// Rotacao para a esquerda de um int
		public static int byteLeftRotation(int input, int count) {
			if (count < 0) {
				throw new IllegalArgumentException(StringTable.get(258356));
			} else if (count == 0) {
				return input;
			} else {
				count = count % 32;
				// Java masks int shift distances to five bits. If count reduces to 0, the shift by
				// 32 therefore acts as a shift by 0, and the OR returns the input unchanged.
				return (input << count) | (input >>> (32 - count));
			}	
		}
		
		// Rotacao para a direita de um int
		public static int byteRightRotation(int input, int count) {
			if (count < 0) {
				throw new IllegalArgumentException(StringTable.get(258356));
			} else if (count == 0) {
				return input;
			} else {
				count = count % 32;
				return (input >>> count) | (input << (32 - count));
			}	
		}

		// Rotacao para a esquerda de um long
		public static long byteLeftRotation(long input, int count) {
			if (count < 0) {
				throw new IllegalArgumentException(StringTable.get(258356));
			} else if (count == 0) {
				return input;
			} else {
				count = count % 64;
				return (input << count) | (input >>> (64 - count));
			}	
		}
		
		// Rotacao para a direita de um long
		public static long byteRightRotation(long input, int count) {
			if (count < 0) {
				throw new IllegalArgumentException(StringTable.get(258356));
			} else if (count == 0) {
				return input;
			} else {
				count = count % 64;
				return (input >>> count) | (input << (64 - count));
			}	
		}
		
		public static byte[] byteArrayLeftRotation(byte input[], int count) {
			if (input == null) {
				return null;
			}
			// The count is reduced modulo the total bit count. An empty array makes that modulus
			// zero and throws ArithmeticException. A negative count leaves the loop unrun, so an
			// unchanged copy is returned.
			count = count % (input.length * 8);
			byte result[] = input.clone();
			for (int i = 0; i < count; i++) {
				// The top bit of element 0 is saved first because the inner loop overwrites it
				// before it can wrap to the last element.
				byte bit = (byte) ((result[0] & 0xFF) >> 7);
				int j;
				for (j = 0; j < result.length - 1; j++) {
					// Each element shifts left and takes the top bit of its right neighbour.
					// Example: {0x80, 0x01} rotated left by 1 becomes {0x00, 0x03}.
					result[j] = (byte) ((result[j] << 1) | ((result[j + 1] & 0xFF) >> 7));
				}
				result[j] = (byte) ((result[j] << 1) | bit);
			}
			return result;
		}

		public static byte[] byteArrayRightRotation(byte input[], int count) {
			if (input == null) {
				return null;
			}
			count = count % (input.length * 8);
			byte result[] = input.clone();
			for (int i = 0; i < count; i++) {
				// The low bit of the last element is parked in the top position, ready to be ORed
				// into element 0 once the loop has shifted everything right.
				byte bit = (byte) (result[result.length - 1] << 7);
				int j;
				for (j = result.length - 1; j > 0; j--) {
					result[j] = (byte) (((result[j] & 0xFF) >> 1) | (result[j - 1] << 7));
				}
				result[j] = (byte) (((result[j] & 0xFF) >> 1) | bit);
			}
			return result;
		}
		public static short[] shortArrayLeftRotation(short input[], int count) {
			if (input == null) {
				return null;
			}
			count = count % (input.length * 16);
			short result[] = input.clone();
			for (int i = 0; i < count; i++) {
				// Reading element 0 through char makes it unsigned, so only its top bit, 0 or 1,
				// remains after the shift.
				short bit = (short) ((char) result[0] >> 15);
				int j;
				for (j = 0; j < result.length - 1; j++) {
					result[j] = (short) ((result[j] << 1) | ((char) (result[j + 1] & 0xFFFF) >> 15));
				}
				result[j] = (short) (result[j] << 1 | bit);
			}
			return result;
		}

		public static short[] shortArrayRightRotation(short input[], int count) {
			if (input == null) {
				return null;
			}
			count = count % (input.length * 16);
			short result[] = input.clone();
			for (int i = 0; i < count; i++) {
				short bit = (short) (result[result.length - 1] << 15);
				int j;
				for (j = result.length - 1; j > 0; j--) {
					result[j] = (short) (((char) (result[j] & 0xFFFF) >> 1) | (result[j - 1] << 15));
				}
				result[j] = (short) (((char) (result[j] & 0xFFFF) >> 1) | bit);
			}
			return result;
		}
		
		public static int[] intArrayLeftRotation(int input[], int count) {
			if (input == null) {
				return null;
			}
			count = count % (input.length * 32);
			int result[] = input.clone();
			for (int i = 0; i < count; i++) {
				int bit = result[0] >>> 31;
				int j;
				for (j = 0; j < result.length - 1; j++) {
					result[j] = (result[j] << 1) | (result[j + 1] >>> 31);
				}
				result[j] = result[j] << 1 | bit;
			}
			return result;
		}

		public static int[] intArrayRightRotation(int input[], int count) {
			if (input == null) {
				return null;
			}
			count = count % (input.length * 32);
			int result[] = input.clone();
			for (int i = 0; i < count; i++) {
				int bit = result[result.length - 1] << 31;
				int j;
				for (j = result.length - 1; j > 0; j--) {
					result[j] = (result[j] >>> 1) | (result[j - 1] << 31);
				}
				result[j] = (result[j] >>> 1) | bit;
			}
			return result;
		}
		public static long[] longArrayLeftRotation(long input[], int count) {
			if (input == null) {
				return null;
			}
			count = count % (input.length * 64);
			long result[] = input.clone();
			for (int i = 0; i < count; i++) {
				long bit = result[0] >>> 63;
				int j;
				for (j = 0; j < result.length - 1; j++) {
					result[j] = (result[j] << 1) | (result[j + 1] >>> 63);
				}
				result[j] = result[j] << 1 | bit;
			}
			return result;
		}

		public static long[] longArrayRightRotation(long input[], int count) {
			if (input == null) {
				return null;
			}
			count = count % (input.length * 64);
			long result[] = input.clone();
			for (int i = 0; i < count; i++) {
				long bit = result[result.length - 1] << 63;
				int j;
				for (j = result.length - 1; j > 0; j--) {
					// The long and int versions use >>> for the zero-filled shift, so they need no
					// mask; shifting left by 63 moves the neighbour's low bit into the top
					// position.
					result[j] = (result[j] >>> 1) | (result[j - 1] << 63);
				}
				result[j] = (result[j] >>> 1) | bit;
			}
			return result;
		}

}
