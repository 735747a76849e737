package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenObject;

import java.util.Map;

/**
 * An object the object store can keep in the slot directory: token objects are written there,
 * private ones under the user's key.
 */
public abstract class StorageObject extends SoftTokenObject {

	protected StorageObject(ObjectTypes type, LocalEncoder encoder) {
		super(type, encoder);
	}

	/**
	 * Together with isPrivate, decides whether the store writes the object and whether it goes
	 * under the user's key.
	 */
	public abstract boolean isToken();

	public abstract boolean isPrivate();

	/**
	 * @return the attribute values in their encoded form (byte[], or null) by attribute code (Long)
	 */
	public Map getEncodedAttributes() {
		return getAttributeMap();
	}
}
