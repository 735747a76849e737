/*
 * Tells the client its request is not ready yet: the value holds a polling reference and the
 * number of seconds to wait before polling, each as 4 big-endian bytes, under flag 1. The two
 * fields are protected so the partial response subclass can reuse them and their encoding.
 */
package br.com.jalvalor.pkix.tsp.transport;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.ResponseMessage;

public class TcpPollResponseMessage extends TcpMessage implements
		ResponseMessage {

	public static final int FLAG = 1;

	static {
		TcpMessage.register(FLAG, TcpPollResponseMessage.class);
	}

	protected int pollingReference;
	protected int timeToCheckBack;

	protected TcpPollResponseMessage() {
	}

	public TcpPollResponseMessage(int pollingReference, int timeToCheckBack) {
		this.pollingReference = pollingReference;
		this.timeToCheckBack = timeToCheckBack;
	}

	public int getPollingReference() {
		return pollingReference;
	}

	public int getTimeToCheckBack() {
		return timeToCheckBack;
	}

	protected byte[] getEncodedValue() {
		byte[] result = new byte[8];

		intToByteArray(result, pollingReference, 0);
		intToByteArray(result, timeToCheckBack, 4);

		return result;
	}

	protected void decodeValue(byte[] data) throws TcpMessageException {
		// Only an eight-byte value is accepted here; the partial response overrides this to allow
		// trailing bytes.
		if (data.length != 8) {
			throw new TcpMessageException(StringTable.get(81158) + data.length
					+ StringTable.get(81193));
		}

		pollingReference = byteArrayToInt(data, 0);
		timeToCheckBack = byteArrayToInt(data, 4);
	}

	public int getFlag() {
		return FLAG;
	}

	public int getLength() {
		// Flag byte plus the two 4-byte fields.
		return 9;
	}

	public void toString(StringBuffer result, String prefix) {
		result.append(StringTable.get(81147));
		result.append(prefix + StringTable.get(80807) + FLAG + StringTable.get(2032));
		result.append(prefix + StringTable.get(80848) + pollingReference
				+ StringTable.get(2032));
		result.append(prefix + StringTable.get(80869) + timeToCheckBack
				+ StringTable.get(2032));
		result.append(prefix + StringTable.get(74910));
	}

}
