package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

/**
 * A Cryptoki storage object (keys, certificates and data): it has the CKA_TOKEN, CKA_PRIVATE,
 * CKA_MODIFIABLE and CKA_LABEL attributes, read with the object.
 */
public class StorageObject extends CryptokiObject {

	/**
	 * These are Boolean rather than boolean, so an attribute the token did not give can stay null
	 * instead of becoming false.
	 */
	private Boolean tokenObject;
	private Boolean privateObject;
	private Boolean modifiable;
	private String label;

	StorageObject(Token token, Handle handle, boolean load) throws CryptokiException {
		super(token, handle, load);
	}

	/**
	 * Asks for one more attribute to be read when the object is loaded.
	 */
	protected void addAttributeToLoad(AttributeType type) {
		requestAttribute(type);
	}

	@Override
	protected void attriutesToLoad() {
		// The superclass goes first so its own attributes are still requested.
		super.attriutesToLoad();
		addAttributeToLoad(AttributeType.TOKEN);
		addAttributeToLoad(AttributeType.PRIVATE);
		addAttributeToLoad(AttributeType.MODIFIABLE);
		addAttributeToLoad(AttributeType.LABEL);
	}

	@Override
	protected void loadAttributes(TemplateAttributeMap attributes) throws CryptokiException {
		super.loadAttributes(attributes);
		// A null default leaves the field null when the attribute is absent.
		tokenObject = getBooleanAttribute(attributes.getAttribute(AttributeType.TOKEN), null);
		privateObject = getBooleanAttribute(attributes.getAttribute(AttributeType.PRIVATE), null);
		modifiable = getBooleanAttribute(attributes.getAttribute(AttributeType.MODIFIABLE), null);
		label = getStringAttribute(attributes.getAttribute(AttributeType.LABEL));
	}

	/**
	 * @return whether the object is kept on the token, or null when the token did not say
	 */
	public Boolean isTokenObject() {
		return tokenObject;
	}

	public Boolean isPrivate() {
		return privateObject;
	}

	public Boolean isModifiable() {
		return modifiable;
	}

	/**
	 * Returns the label cached at load or by setLabel; it does not read the token.
	 */
	public String getLabel() throws CryptokiException {
		return label;
	}

	public void setLabel(String label) throws CryptokiException {
		// The token is written first; the cache changes only if the write did not throw.
		setAttribute(AttributeType.LABEL, label);
		this.label = label;
	}
}
