package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

/**
 * Holds the slot id and the return value of a wait for a slot event.
 */
public class WaitForSlotEventResult implements Serializable {

	/**
	 * The slot id and the result are stored as given; either may be null, and it prints as "null".
	 */
	private SlotId id;
	private ReturnValue result;

	public WaitForSlotEventResult(SlotId id, ReturnValue result) {
		this.id = id;
		this.result = result;
	}

	public SlotId getSlotId() {
		return id;
	}

	public ReturnValue getResult() {
		return result;
	}

	public String toString() {
		return StringTable.get(134358) + id + StringTable.get(133587) + result
				+ StringTable.get(2270);
	}
}
