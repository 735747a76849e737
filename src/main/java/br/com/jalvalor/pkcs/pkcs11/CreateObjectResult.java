package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

/**
 * A storage class to contain the result of a PKCS#11 object creation operation:
 * the handle of the created object and the result code of the operation.
 */
public class CreateObjectResult	implements Serializable {

	private Handle			objectHandle;
	private ReturnValue	result;

	/**
	 * Create a new object creation result structure.
	 *
	 * @param objectHandle
	 *                        the handle of the created object
	 * @param result
	 *                        the result code of the creation operation.
	 */
	public CreateObjectResult (Handle objectHandle, ReturnValue result) {
		// Both values are stored without checks, so either may be null.
		this.objectHandle = objectHandle;
		this.result = result;
	}

	/**
	 * Get the handle of the newly created object.
	 *
	 * @return the handle of the created object.
	 */
	public Handle getObjectHandle () {
		return this.objectHandle;
	}

	/**
	 * Get the result from the create object operation.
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
		return StringTable.decode (134149) + this.objectHandle + StringTable.decode (133587) + this.result + StringTable.decode (2270);
	}
}
