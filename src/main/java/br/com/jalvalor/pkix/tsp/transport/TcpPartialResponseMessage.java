/*
 * Carries one piece of a response that is still being produced: the value is a 4-byte polling
 * reference, a 4-byte wait time, then the bytes of that piece. It reuses the reference and wait
 * fields of the poll response it extends and adds only the piece.
 */
package br.com.jalvalor.pkix.tsp.transport;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.tsp.ResponseMessage;

public class TcpPartialResponseMessage extends TcpPollResponseMessage implements
		ResponseMessage {

	public static final int FLAG = 4;

	static {
		TcpMessage.register(FLAG, TcpPartialResponseMessage.class);
	}

	private byte[] message;

	/**
	 * Used by getInstance through reflection; the fields are then filled by decodeValue.
	 */
	protected TcpPartialResponseMessage() {
		super();
	}

	public TcpPartialResponseMessage(int pollingReference, int timeToCheckBack,
			byte[] message) {
		super(pollingReference, timeToCheckBack);
		this.message = message;
	}

	public byte[] getMessage() {
		return message;
	}

	protected byte[] getEncodedValue() {
		byte[] result = new byte[8 + message.length];

		intToByteArray(result, pollingReference, 0);
		intToByteArray(result, timeToCheckBack, 4);

		System.arraycopy(message, 0, result, 8, message.length);

		return result;
	}

	protected void decodeValue(byte[] data) throws TcpMessageException {
		// The eight header bytes are required; anything after them, even nothing, becomes the
		// piece.
		if (data.length < 8) {
			throw new TcpMessageException(StringTable.get(80898)
					+ data.length + StringTable.get(80933));
		}

		pollingReference = byteArrayToInt(data, 0);
		timeToCheckBack = byteArrayToInt(data, 4);

		message = new byte[data.length - 8];
		System.arraycopy(data, 8, message, 0, message.length);
	}

	public int getFlag() {
		return FLAG;
	}

	public int getLength() {
		// Eight header bytes, the piece and the flag byte: a 3-byte piece gives 12 here and a
		// 16-byte frame.
		return 8 + message.length + 1;
	}

	public void toString(StringBuffer result, String prefix) {
		result.append(StringTable.get(80831));
		result.append(prefix + StringTable.get(80807) + FLAG + StringTable.get(2032));
		result.append(prefix + StringTable.get(80848) + pollingReference
				+ StringTable.get(2032));
		result.append(prefix + StringTable.get(80869) + timeToCheckBack
				+ StringTable.get(2032));
		result.append(prefix + StringTable.get(80888));
		Tools.toHex(result, prefix + StringTable.get(2060),
				message);
		result.append(StringTable.get(2032));
		result.append(prefix + StringTable.get(74910));

	}

}
