/*
 * Holds three slot state flags that are fixed at construction and read back through getters, and
 * toString renders each flag as one of two table strings.
 */
package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

public class SlotInformationFlags implements Serializable {

	private boolean tokenPresent;
	private boolean removableDevice;
	private boolean hardwareSlot;

	public SlotInformationFlags(boolean tokenPresent, boolean removableDevice, boolean hardwareSlot) {
		this.tokenPresent = tokenPresent;
		this.removableDevice = removableDevice;
		this.hardwareSlot = hardwareSlot;
	}

	public boolean isTokenPresent() {
		return tokenPresent;
	}

	public boolean isRemovableDevice() {
		return removableDevice;
	}

	public boolean isHardwareSlot() {
		return hardwareSlot;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(StringTable.get(119969));
		// Each flag picks one of two table strings. They are appended after the common prefix in
		// the order token present, removable device, hardware slot.
		if (tokenPresent)
			sb.append(StringTable.get(119992));
		else
			sb.append(StringTable.get(120006));
		if (removableDevice)
			sb.append(StringTable.get(120023));
		else
			sb.append(StringTable.get(120040));
		if (hardwareSlot)
			sb.append(StringTable.get(120060));
		else
			sb.append(StringTable.get(120074));
		return sb.toString();
	}
}
