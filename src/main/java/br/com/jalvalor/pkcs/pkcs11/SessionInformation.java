/*
 * Holds a session's slot, state, flags and device error code, all fixed at construction, and
 * renders them as an indented multi-line block. The no-argument toString starts the two-argument
 * form with an empty indent. A caller nesting this block in a larger dump passes its own indent,
 * and each field line gets that indent plus one StringTable step.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class SessionInformation implements Serializable {

	private SlotId slotId;
	private SessionState state;
	private SessionInformationFlags flags;
	private long deviceErrorCode;

	public SessionInformation(SlotId slotId, SessionState state, SessionInformationFlags flags, long deviceErrorCode) {
		this.slotId = slotId;
		this.state = state;
		this.flags = flags;
		this.deviceErrorCode = deviceErrorCode;
	}

	public SlotId getSlotId() {
		return slotId;
	}

	public SessionState getState() {
		return state;
	}

	public SessionInformationFlags getFlags() {
		return flags;
	}

	public long getDeviceErrorCode() {
		return deviceErrorCode;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}
	
	public void toString(StringBuffer sb, String indent) {
		String newIndent = indent + StringTable.get(5110);
		sb.append(StringTable.get(132415));
		sb.append(newIndent + StringTable.get(132436) + slotId + StringTable.get(2032));
		sb.append(newIndent + StringTable.get(132445) + state + StringTable.get(2032));
		sb.append(newIndent + StringTable.get(125603) + flags + StringTable.get(2032));
		// The device error code is printed in decimal here, whereas ReturnValue prints its device
		// error in hex.
		sb.append(newIndent + StringTable.get(132453) + deviceErrorCode + StringTable.get(2032));
		sb.append(indent + StringTable.get(2270));
	}

}
