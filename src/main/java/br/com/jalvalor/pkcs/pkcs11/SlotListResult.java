/*
 * Pairs an array of slot ids with a return value. Both are stored as given and handed back by
 * reference, and toString prints the ids followed by the result.
 */
package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

public class SlotListResult implements Serializable {

	private SlotId[] slotIds;
	private ReturnValue result;

	public SlotListResult(SlotId[] slotIds, ReturnValue result) {
		this.slotIds = slotIds;
		this.result = result;
	}

	public SlotId[] getSlotIds() {
		return slotIds;
	}

	public ReturnValue getReturnValue() {
		return result;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// A null array gets a placeholder string. An empty array still prints the opening and
		// closing strings with no ids between them, and ids are separated by commas.
		if (slotIds == null) {
			sb.append(StringTable.get(134488));
		} else {
			sb.append(StringTable.get(134518));
			for(int i = 0; i < slotIds.length; i++) {
				if (i > 0) sb.append(',');
				sb.append(slotIds[i]);
			}
			sb.append(StringTable.get(134544));
		}
		sb.append(StringTable.get(134350)).append(result);
		sb.append(StringTable.get(2270));
		return sb.toString();
	}
}
