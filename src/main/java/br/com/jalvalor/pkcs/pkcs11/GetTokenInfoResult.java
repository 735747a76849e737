package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

/**
 * This class wraps the result of the C_GetTokenInfo method.
 * It consists of the token information and the return code.
 */
public class GetTokenInfoResult implements Serializable
{
	/** The token information */
	private TokenInformation info;

	/** The return code */
	private ReturnValue result;
	
	/**
	 * Create a C_GetTokenInfo result instance.
	 * @param info the token information
	 * @param result the return code
	 */
	public GetTokenInfoResult(TokenInformation info, ReturnValue result)
	{
		this.info = info;
		this.result = result;
	}
	
	/**
	 * Get the token information.
	 * @return the token information
	 */
	public TokenInformation getInfo()
	{
		return info;
	}
	
	/**
	 * Get the return code.
	 * @return the return code
	 */
	public ReturnValue getResult()
	{
		return result;
	}
	
	/**
	 * Convert this result to a string.
	 * @return a string representation of the result
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		toString(buffer, "");
		return buffer.toString();
	}
	
	/**
	 * Convert this result to a string within a buffer.
	 * @param buffer the buffer to convert the result into
	 * @param indent the indentation of the result
	 */
	public void toString(StringBuffer buffer, String indent)
	{
		// The header is written first so the output starts with it whether or not the information
		// is present.
		buffer.append(StringTable.get(0x20cf5));

		// A null info prints a fixed placeholder instead of nesting, so a failed call that carries
		// only a return code still formats.
		if (info == null) {
			buffer.append(StringTable.get(0x20c37));
		} else {
			buffer.append(StringTable.get(0x7f0)+indent+StringTable.get(0x20c43));
			// The nested information receives a deeper indent so its lines sit inside this
			// result's block.
			info.toString(buffer, indent+StringTable.get(0x13f6));
			buffer.append(StringTable.get(0x7f0)+indent);
		}

		// The return code is appended last in every case, and a null result prints as the text
		// "null".
		buffer.append(StringTable.get(0x209d3)+result+StringTable.get(0x8de));
	}
}
