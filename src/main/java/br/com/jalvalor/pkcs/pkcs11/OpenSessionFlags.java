/*
 * Holds a flag word in which the constructor sets the serial bit and no method clears it, while
 * setReadWrite and setReadOnly change only the read/write bit. getFlags returns 6 after
 * setReadWrite and 4 after setReadOnly.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class OpenSessionFlags implements Serializable {

	private static final long CKF_RW_SESSION = 2L;
	private static final long CKF_SERIAL_SESSION = 4L;

	private long flags;
	
	public OpenSessionFlags() {
		flags = CKF_SERIAL_SESSION;
	}
	
	public void setReadWrite() {
		flags = flags | CKF_RW_SESSION;
	}

	public void setReadOnly() {
		// Masks with the complement, so only bit 2 is cleared and the serial bit stays set.
		flags = flags & (~CKF_RW_SESSION);
	}

	public boolean isReadWrite() {
		return (flags & CKF_RW_SESSION) > 0;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(StringTable.get(129566));
		if ((flags & CKF_SERIAL_SESSION) > 0) {
			sb.append(StringTable.get(129591));
		} else {
			sb.append(StringTable.get(129606));
		}
		if ((flags & CKF_RW_SESSION) > 0) {
			sb.append(StringTable.get(129637));
		} else {
			sb.append(StringTable.get(129658));
		}
		sb.append(']');
		
		return sb.toString();
	}

	public long getFlags() {
		return flags;
	}

}
