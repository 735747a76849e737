/*
 * Holds a snapshot of a token's descriptive strings, flags, session counts, PIN length bounds,
 * memory figures, versions and clock time. All of it is set once in the constructor and exposed
 * only through getters. toString builds its text through toString(StringBuffer, String), which
 * writes one labelled line per field one indent step deeper than the caller's indent. The flags
 * are nested through TokenInformationFlags.toString, so the whole block can be embedded in larger
 * dumps.
 */
package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;
import java.util.Date;

public class TokenInformation implements Serializable {

	private String label;
	private String manufacterID;
	private String model;
	private String serialNumber;
	private TokenInformationFlags flags;
	/**
	 * Counts and memory sizes are stored exactly as passed; the constructor does no range checks
	 * between a current count and its maximum, or between free and total memory.
	 */
	private long maxSessionCount;
	private long sessionCount;
	private long maxReadWriteSessionCount;
	private long readWriteSessionCount;
	private int maxPinLen;
	private int minPinLen;
	private long totalPublicMemory;
	private long freePublicMemory;
	private long totalPrivateMemory;
	private long freePrivateMemory;
	private Version hardwareVersion;
	private Version firmwareVersion;
	/**
	 * The Date reference passed in is kept as is, so a later change to that Date object shows
	 * through getUTCTime.
	 */
	private Date utcTime;

	/**
	 * The arguments are positional and many share a type, such as the four strings and the session
	 * and memory longs. Swapping two of them still compiles but stores the values under the wrong
	 * fields.
	 */
	public TokenInformation(String label, String manufacterID, String model, String serialNumber,
			TokenInformationFlags flags, long maxSessionCount, long sessionCount, long maxReadWriteSessionCount,
			long readWriteSessionCount, int maxPinLen, int minPinLen, long totalPublicMemory, long freePublicMemory,
			long totalPrivateMemory, long freePrivateMemory, Version hardwareVersion, Version firmwareVersion,
			Date utcTime) {
		this.label = label;
		this.manufacterID = manufacterID;
		this.model = model;
		this.serialNumber = serialNumber;
		this.flags = flags;
		this.maxSessionCount = maxSessionCount;
		this.sessionCount = sessionCount;
		this.maxReadWriteSessionCount = maxReadWriteSessionCount;
		this.readWriteSessionCount = readWriteSessionCount;
		this.maxPinLen = maxPinLen;
		this.minPinLen = minPinLen;
		this.totalPublicMemory = totalPublicMemory;
		this.freePublicMemory = freePublicMemory;
		this.totalPrivateMemory = totalPrivateMemory;
		this.freePrivateMemory = freePrivateMemory;
		this.hardwareVersion = hardwareVersion;
		this.firmwareVersion = firmwareVersion;
		this.utcTime = utcTime;
	}

	public String getLabel() {
		return label;
	}

	public String getManufacterID() {
		return manufacterID;
	}

	public String getModel() {
		return model;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public TokenInformationFlags getFlags() {
		return flags;
	}

	public long getMaxSessionCount() {
		return maxSessionCount;
	}

	public long getSessionCount() {
		return sessionCount;
	}

	public long getMaxReadWriteSessionCount() {
		return maxReadWriteSessionCount;
	}

	public long getReadWriteSessionCount() {
		return readWriteSessionCount;
	}

	public int getMaxPinLen() {
		return maxPinLen;
	}

	public int getMinPinLen() {
		return minPinLen;
	}

	public long getTotalPublicMemory() {
		return totalPublicMemory;
	}

	public long getFreePublicMemory() {
		return freePublicMemory;
	}

	public long getTotalPrivateMemory() {
		return totalPrivateMemory;
	}

	public long getFreePrivateMemory() {
		return freePrivateMemory;
	}

	public Version getHardwareVersion() {
		return hardwareVersion;
	}

	public Version getFirmwareVersion() {
		return firmwareVersion;
	}

	public Date getUTCTime() {
		return utcTime;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Starts with an empty indent, so field lines carry only one subindent step.
		toString(sb, "");
		return sb.toString();
	}

	public void toString(StringBuffer sb, String indent) {

		// Each nesting level adds one more copy of the same table string, so indentation grows
		// with nesting depth.
		String subindent = indent + StringTable.get(5110);

		sb.append(StringTable.get(132796));
		sb.append(subindent).append(StringTable.get(132815)).append(label).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(132823)).append(manufacterID).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(132838)).append(model).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(132846)).append(serialNumber).append(StringTable.get(2032));
		// A null flags object gets its own line instead of a nested block, so toString is never
		// called on null. The other fields are appended directly, and StringBuffer.append prints a
		// null reference as null.
		if (flags == null) {
			sb.append(subindent).append(StringTable.get(125590));
		} else {
			sb.append(subindent).append(StringTable.get(125603));
			flags.toString(sb, subindent);
			// The newline separates the nested flags block's closing text from the next field
			// line.
			sb.append('\n');
		}
		sb.append(subindent).append(StringTable.get(132861)).append(maxSessionCount).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(132879)).append(sessionCount).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(132894)).append(maxReadWriteSessionCount).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(132921)).append(readWriteSessionCount).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(132945)).append(maxPinLen).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(132957)).append(minPinLen).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(132969)).append(totalPublicMemory).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(132989)).append(freePublicMemory).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133008)).append(totalPrivateMemory).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133029)).append(freePrivateMemory).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133049)).append(hardwareVersion).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133067)).append(firmwareVersion).append(StringTable.get(2032));
		sb.append(subindent).append(StringTable.get(133085)).append(utcTime).append(StringTable.get(2032));
		// The closing text uses the caller's indent rather than subindent, so it sits at the
		// caller's level and not with the field lines.
		sb.append(indent).append(StringTable.get(2270));
	}

}
