package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

/**
 * A storage class to contain the result of a PKCS#11 object copy operation:
 * the handle of the copied object and the result code of the operation.
 */
public class CopyObjectResult implements Serializable {

	private Handle			objectHandle;
	private ReturnValue	result;

	/**
	 * Create a new object copy result structure.
	 *
	 * @param objectHandle
	 *                        the handle of the copied object
	 * @param result
	 *                        the result code of the copy operation.
	 */
	public CopyObjectResult (Handle objectHandle, ReturnValue result) {
		// With a public constructor, instances can be made from any class.
		this.objectHandle = objectHandle;
		this.result = result;
	}

	/**
	 * Get the handle of the newly created object.
	 *
	 * @return the handle of the copied object.
	 */
	public Handle getObjectHandle () {
		return this.objectHandle;
	}

	/**
	 * Get the result from the copy object operation.
	 *
	 * @return the result code.
	 */
	public ReturnValue getResult () {
		return this.result;
	}

	/**
	 * Display the handle and the result code.
	 *
	 * @return a string representation of this object.
	 */
	public String toString () {
		// The handle and the result are shown through their own toString methods. A null handle
		// prints as "null".
		return StringTable.decode (141964) + this.objectHandle + StringTable.decode (133587) + this.result + StringTable.decode (2270);
	}
}
