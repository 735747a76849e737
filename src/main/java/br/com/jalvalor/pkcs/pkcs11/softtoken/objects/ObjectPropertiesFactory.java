package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds the soft token objects of one class, from a template or from stored attributes.
 */
public interface ObjectPropertiesFactory {

	/**
	 * @param template the TemplateAttributes of the object; the ones used are removed
	 */
	SoftTokenObject createObjectProperties(ArrayList template, LocalEncoder encoder, SoftSession session,
			OperationSource source) throws SoftTokenException;

	/**
	 * @param attributes the stored attribute values (byte[]) by attribute code (Long); the ones
	 *            used are removed
	 */
	SoftTokenObject loadObjectProperties(Map attributes, LocalEncoder encoder) throws SoftTokenException;
}
