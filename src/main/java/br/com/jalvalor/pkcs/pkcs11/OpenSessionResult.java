/*
 * Pairs a session handle with a ReturnValue in a holder that has no setters. toString embeds both
 * objects' own text, so a null handle prints as "null".
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class OpenSessionResult implements Serializable {

	private SessionHandle handle;
	private ReturnValue result;
	
	public OpenSessionResult(SessionHandle handle, ReturnValue result) {
		this.handle = handle;
		this.result = result;
	}
	
	public String toString() {
		return StringTable.get(134218) + handle + StringTable.get(133587) + result + StringTable.get(2270);
	}

	public SessionHandle getHandle() {
		return handle;
	}

	public ReturnValue getResult() {
		return result;
	}

}
