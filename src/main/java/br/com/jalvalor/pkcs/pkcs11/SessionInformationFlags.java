/*
 * Holds two booleans, read/write and serial, set once in the constructor. toString starts from a
 * StringTable prefix and appends one of two StringTable pieces for each flag, readWrite first and
 * serial second.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class SessionInformationFlags implements Serializable {

	private boolean readWrite;
	private boolean serial;
	
	public SessionInformationFlags(boolean readWrite, boolean serial) {
		this.readWrite = readWrite;
		this.serial = serial;
	}
	
	public boolean isReadWrite() {
		return readWrite;
	}

	public boolean isSerial() {
		return serial;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(StringTable.get(132471));
		if (readWrite) {
			sb.append(StringTable.get(132497));
		} else {
			sb.append(StringTable.get(132508));
		}
		if (serial) {
			sb.append(StringTable.get(132518));
		} else {
			sb.append(StringTable.get(132526));
		}
		
		return sb.toString();
	}

}
