package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.KeyObject;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The token attributes a key gets when it is made (generated, imported) through the provider.
 * Only the attributes set go into the template, so the token's defaults hold for the others.
 */
public abstract class KeyAttributes {

	/**
	 * Insertion order is kept, so the template and toString list attributes in the order first
	 * set. Setting a type again replaces its value but keeps its place.
	 */
	private final Map values = new LinkedHashMap();

	protected KeyAttributes() {
	}

	/**
	 * Takes the given attributes of a key on the token.
	 */
	protected KeyAttributes(KeyObject key, AttributeType[] types) throws CryptokiException {
		// Only the listed types are read. A type the token leaves out or gives no value stays
		// unset, so the token default holds for it when the template is reused.
		TemplateAttributeMap read = key.getAttributes(new HashSet(Arrays.asList(types)));
		for (int i = 0; i < types.length; i++) {
			TemplateAttribute attr = read.getAttribute(types[i]);
			if (attr != null && attr.getValue() != null) {
				values.put(types[i], attr.getValue());
			}
		}
	}

	protected void set(AttributeType type, Object value) {
		// A null value is stored but left out of the template, so setting null falls back to the
		// token default.
		values.put(type, value);
	}

	/**
	 * @return the value set or read, or null
	 */
	protected Object get(AttributeType type) {
		return values.get(type);
	}

	public void setToken(boolean token) {
		set(AttributeType.TOKEN, Boolean.valueOf(token));
	}

	public void setPrivate(boolean privateObject) {
		set(AttributeType.PRIVATE, Boolean.valueOf(privateObject));
	}

	public void setLabel(String label) {
		set(AttributeType.LABEL, label);
	}

	public void setStartDate(Date date) {
		set(AttributeType.START_DATE, date);
	}

	/**
	 * @return a new template with the attributes set
	 */
	public TemplateAttributeMap getCreationTemplateMap() {
		// A new map is built on each call, so changing it does not change this object.
		TemplateAttributeMap map = new TemplateAttributeMap();
		for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (e.getValue() != null) {
				map.addAttribute((AttributeType) e.getKey(), e.getValue());
			}
		}
		return map;
	}

	public String toString() {
		// The simple class name followed by the values map, for example SecretKeyAttributes{...}.
		return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1) + values;
	}
}
