/*
 * Pairs a byte array with a ReturnValue and prints both as an indented block. When the array is
 * null, a StringTable placeholder is printed. Otherwise the bytes go through HexTool.toHex one
 * indent step deeper than their label. The constructor stores and getData returns the same array
 * reference, so callers share it.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class SignResult implements Serializable {

	private byte[] data;
	private ReturnValue result;

	public SignResult(byte[] data, ReturnValue result) {
		this.data = data;
		this.result = result;
	}

	public byte[] getData() {
		return data;
	}

	public ReturnValue getResult() {
		return result;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		toString(buf, "");
		return buf.toString();
	}
	
	public void toString(StringBuffer text, String ind) {
		text.append(StringTable.get(134042));
		String newInd = ind + StringTable.get(5110);
		
		if (data == null) {
			text.append(StringTable.get(133659));
		} else {
			text.append(StringTable.get(2032) + newInd + StringTable.get(133670));
			HexTool.toHex(data, text, newInd + StringTable.get(5110));
			text.append(newInd);
		}
		
		text.append(StringTable.get(133587) + result + StringTable.get(2270));
	}
	
}
