/*
 * Holds slot data fixed at construction: two strings, a flags object, and hardware and firmware
 * versions, exposed through getters. toString renders them as an indented multi-line block by
 * calling the two-argument form with an empty indent. A caller embedding the block in a larger
 * dump passes its current indent instead.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class SlotInformation implements Serializable {

	private String slotDescription;
	private String manufacturerID;
	private SlotInformationFlags flags;
	private Version hardwareVersion;
	private Version firmwareVersion;
	
	public SlotInformation(String slotDescription, String manufacturerID,
			SlotInformationFlags flags, Version hardwareVersion,
			Version firmwareVersion) {
		this.slotDescription = slotDescription;
		this.manufacturerID = manufacturerID;
		this.flags = flags;
		this.hardwareVersion = hardwareVersion;
		this.firmwareVersion = firmwareVersion;
	}

	public String getSlotDescription() {
		return slotDescription;
	}

	public String getManufacturerID() {
		return manufacturerID;
	}

	public SlotInformationFlags getFlags() {
		return flags;
	}

	public Version getHardwareVersion() {
		return hardwareVersion;
	}

	public Version getFirmwareVersion() {
		return firmwareVersion;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();

		toString(sb, "");
		
		return sb.toString();
	}
	
	/**
	 * Each field line gets the caller's indent plus one StringTable step and ends with the same
	 * StringTable piece. The closing piece uses the unextended indent, so it lines up with the
	 * enclosing level. A null field prints as "null".
	 */
	public void toString(StringBuffer sb, String indent) {
		String newIndent = indent + StringTable.get(5110);

		sb.append(StringTable.get(134434));
		sb.append(newIndent + StringTable.get(134453) + slotDescription + StringTable.get(2032));
		sb.append(newIndent + StringTable.get(134471) + manufacturerID  + StringTable.get(2032));
		sb.append(newIndent + StringTable.get(125603) + flags           + StringTable.get(2032));
		sb.append(newIndent + StringTable.get(133049) + hardwareVersion + StringTable.get(2032));
		sb.append(newIndent + StringTable.get(133067) + firmwareVersion + StringTable.get(2032));
		sb.append(indent + StringTable.get(2270));
	}
	
}
