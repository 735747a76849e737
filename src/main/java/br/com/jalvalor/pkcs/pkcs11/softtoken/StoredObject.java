package br.com.jalvalor.pkcs.pkcs11.softtoken;

import java.util.HashMap;
import java.util.HashSet;

/**
 * An object held by a soft token slot (session or token object), found by its handle.
 */
public interface StoredObject {

	/**
	 * The value under which the session and the slot find this object.
	 */
	long getHandle();

	/**
	 * Puts into response the value of each requested attribute type the object has, and removes
	 * that type from the requested set.
	 */
	void getAttributes(SoftSession session, HashSet attributes, HashMap response) throws SoftTokenException;
}
