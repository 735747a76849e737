/*
 * Wraps a numeric session state code. The five constants 0 to 4 double as indexes into
 * sessionStateNames. isLoggedUser is true only for 1 and 3, and isLoggedSo only for 4. Both cast
 * to int before switching, so only the low 32 bits are tested.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class SessionState implements Serializable {

	public final static long READONLY_PUBLIC_SESSION    = 0x00000000L;
	public final static long READONLY_USER_FUNCTIONS    = 0x00000001L;
	public final static long READWRITE_PUBLIC_SESSION   = 0x00000002L;
	public final static long READWRITE_USER_FUNCTIONS   = 0x00000003L;
	public final static long READWRITE_SO_FUNCTIONS     = 0x00000004L;
	
	/**
	 * Position i names state i, so the order must match the constants above. Inserting an entry
	 * would shift every later name.
	 */
	private final static String[] sessionStateNames = {
			StringTable.get(132536),
			StringTable.get(132560),
			StringTable.get(132584),
			StringTable.get(132609),
			StringTable.get(132634)
	};

	private long value;
	
	public SessionState(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public boolean isLoggedUser() {
		switch ((int) value) {
		case 0x00000001:
		case 0x00000003:
			return true;
		default:
			return false;
		}
			
	}

	public boolean isLoggedSo() {
		switch ((int) value) {
		case 0x00000004:
			return true;
		default:
			return false;
		}
	}
	

	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(StringTable.get(132657) + value);
		
		if (value < sessionStateNames.length) {
			sb.append(StringTable.get(121444) + sessionStateNames[(int) value]);
		} else {
			// Codes of 5 or more get a StringTable fallback piece instead of a name, for example
			// state 7 prints its number followed by that piece.
			sb.append(StringTable.get(132678));
		}
		sb.append(']');
		
		return sb.toString();
	}
	
}
