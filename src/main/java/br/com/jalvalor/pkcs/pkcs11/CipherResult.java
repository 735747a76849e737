package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;

import java.io.Serializable;

/**
 * A storage class to contain the result of a PKCS#11 encrypting or decrypting
 * operation: the output data and the result code of the operation.
 */
public class CipherResult implements Serializable {

	/**
	 * The array is stored and returned without copying, so the caller and this object share it.
	 */
	private byte []		data;
	private ReturnValue	result;

	/**
	 * Create a new cipher result structure.
	 *
	 * @param data
	 *                        the encrypted or decrypted data
	 * @param result
	 *                        the result code of the operation.
	 */
	public CipherResult (byte [] data, ReturnValue result) {
		this.data = data;
		this.result = result;
	}

	/**
	 * Get the data that has either been encrypted
	 * or decrypted from this operation.
	 *
	 * @return the encrypted or decrypted data.
	 */
	public byte [] getData () {
		return this.data;
	}

	/**
	 * Get the result from the encipherment operation.
	 *
	 * @return the result code.
	 */
	public ReturnValue getResult () {
		return this.result;
	}

	/**
	 * Display the cipher result as a string.
	 *
	 * @param buffer
	 *                        buffer into which to display the object.
	 * @param thisIndent
	 *                        the indentation string to prefix to each line.
	 */
	public void toString (StringBuffer buffer, String thisIndent) {

		// Every line is prefixed with thisIndent, and the data dump gets extra indentation beyond
		// it.
		buffer.append (StringTable.decode (2032) + thisIndent + StringTable.decode (134055));
		buffer.append (thisIndent + StringTable.decode (134070));
		Tools.toHex (buffer, thisIndent + StringTable.decode (2060), this.data);
		buffer.append (StringTable.decode (2032) + thisIndent + StringTable.decode (134077) + this.result + StringTable.decode (2032));
		buffer.append (thisIndent + StringTable.decode (2270));
	}

	/**
	 * Display the cipher result as a string.
	 *
	 * @override 	<code>Object.toString</code>
	 * @return a displayable string representation of this object.
	 */
	public String toString () {
		StringBuffer buffer = new StringBuffer ();
		// An empty indent is used for top-level display.
		toString (buffer, "");
		return buffer.toString ();
	}
}
