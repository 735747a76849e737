/*
 * Pairs the bytes returned by a key-wrap call with the call's return value and renders both as
 * indented text. The no-argument toString passes an empty indent to the buffer-based overload, so
 * a caller can embed this output at its own depth.
 */
package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

public class WrapKeyResult implements Serializable {
	private byte[] data;
	private ReturnValue result;
	public WrapKeyResult(byte[] data, ReturnValue result) {
		this.data=data;
		this.result=result;
	}
	/**
	 * @return Returns the data.
	 */
	public byte[] getData() {
		return data;
	}
	/**
	 * @return Returns the result.
	 */
	public ReturnValue getResult() {
		return result;
	}
	public String toString() {
		StringBuffer sb=new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}
	public void toString(StringBuffer sb, String indent) {
		sb.append(StringTable.get(133643));
		String nextIndent=indent+StringTable.get(5110);
		// A null data array prints a placeholder instead of a hex dump; otherwise the hex dump is
		// indented one step deeper than nextIndent.
		if (data==null) sb.append(StringTable.get(133659));
		else {
			sb.append(StringTable.get(2032)+nextIndent+StringTable.get(133670));
			HexTool.toHex(data,sb,nextIndent+StringTable.get(5110));
			sb.append(nextIndent);
			
		}
		sb.append(StringTable.get(133587)+result+StringTable.get(2270));
	}


}
