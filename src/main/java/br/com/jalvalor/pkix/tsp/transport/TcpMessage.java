/*
 * Frames messages for a TCP exchange: each frame is a 4-byte big-endian length, a 1-byte flag
 * naming the message type, then a value whose layout each subclass defines. Subclasses register
 * their class under their flag when loaded. getInstance reads the flag from an incoming frame,
 * builds that class reflectively through its no-argument constructor and hands it the value bytes
 * through decodeValue. getEncoded does the reverse, taking the length and flag from the subclass
 * and appending its encoded value.
 */
package br.com.jalvalor.pkix.tsp.transport;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TransactionMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class TcpMessage implements TransactionMessage {

	/**
	 * Maps an Integer flag to a message class; a second registration under the same flag replaces
	 * the first. It must stay declared above the static block, because the loads there call
	 * register before this class has finished initialising.
	 */
	private static Map registeredTypes = new HashMap();

	// Load every message type so that its static block registers its flag
	static {
		new TcpTsaMessage();
		new TcpPollResponseMessage();
		new TcpPollRequestMessage();
		new TcpNegPollResponseMessage();
		new TcpPartialResponseMessage();
		new TcpErrorResponseMessage();
		new TcpFinalResponseMessage();
	}

	protected TcpMessage() {
	}

	protected static void register(int flag, Class object) {
		registeredTypes.put(new Integer(flag), object);
	}

	public static TcpMessage getInstance(byte[] data) throws TcpMessageException {

		Class objectClass;
		TcpMessage objectReturn = null;


		if (data.length < 5) {
			throw new TcpMessageException(StringTable.get(81238));
		}

		// The length counts the flag plus the value, not its own four bytes: a 9-byte poll request
		// frame carries 5 here, and 9 - 4 matches.
		int length = byteArrayToInt(data);

		if ((data.length - 4) != length) {
			throw new TcpMessageException(StringTable.get(81281)
					+ length + StringTable.get(81306)
					+ (data.length - 4) + StringTable.get(2270));
		}

		int flag = data[4];

		objectClass = (Class) registeredTypes.get(new Integer(flag));

		if (objectClass == null) {
			throw new TcpMessageException(StringTable.get(81344)
					+ flag + StringTable.get(81371));
		}

		try {
			objectReturn = (TcpMessage) objectClass.newInstance();
		} catch (InstantiationException e) {
			throw new TcpMessageException(StringTable.get(81386) + flag, e);
		} catch (IllegalAccessException e) {
			throw new TcpMessageException(StringTable.get(81386) + flag, e);
		}

		byte[] value = new byte[length - 1];

		System.arraycopy(data, 5, value, 0, value.length);

		objectReturn.decodeValue(value);

		return objectReturn;
	}

	public byte[] getEncoded() {

		byte[] header = new byte[5];
		intToByteArray(header, getLength());
		header[4] = (byte) getFlag();

		byte[] valueBytes = getEncodedValue();

		byte[] messageBytes = new byte[header.length + valueBytes.length];

		System.arraycopy(header, 0, messageBytes, 0, header.length);
		System.arraycopy(valueBytes, 0, messageBytes, header.length,
				valueBytes.length);

		return messageBytes;
	}

	protected abstract byte[] getEncodedValue();

	protected abstract void decodeValue(byte[] data)
			throws TcpMessageException;

	public abstract int getFlag();

	public abstract int getLength();

	protected static byte[] intToByteArray(int value) {
		byte[] result = new byte[4];
		intToByteArray(result, value);
		return result;
	}

	protected static void intToByteArray(byte[] result, int value) {
		intToByteArray(result, value, 0);
	}

	protected static void intToByteArray(byte[] result, int value, int offset) {
		result[0 + offset] = (byte) ((value >> 24) & 0xFF);
		result[1 + offset] = (byte) ((value >> 16) & 0xFF);
		result[2 + offset] = (byte) ((value >> 8) & 0xFF);
		result[3 + offset] = (byte) (value & 0xFF);
	}

	protected static int byteArrayToInt(byte[] data) {
		return byteArrayToInt(data, 0);
	}

	protected static int byteArrayToInt(byte[] data, int offset) {
		if (data.length < (offset + 4)) {
			return Integer.MIN_VALUE;
		}
		// Combines the four bytes big-endian; the shifted bytes never overlap, so XOR acts as OR.
		// Bytes 00 00 01 02 give 258. Fewer than four bytes from the offset yield
		// Integer.MIN_VALUE instead.
		return 0 ^ ((data[0 + offset] & 0xFF) << 24)
				^ ((data[1 + offset] & 0xFF) << 16)
				^ ((data[2 + offset] & 0xFF) << 8)
				^ (data[3 + offset] & 0xFF);
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		toString(result, "");
		return result.toString();
	}

	public abstract void toString(StringBuffer result, String prefix);

}
