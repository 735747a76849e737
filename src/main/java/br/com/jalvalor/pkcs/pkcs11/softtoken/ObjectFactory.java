/*
 * Turns either a caller template or a map of stored encoded attributes into a soft token object,
 * choosing the class to build from CKA_CLASS. Both entry points decode the class through typeOf.
 * Secret keys are then dispatched by CKA_KEY_TYPE to the generic or triple DES key classes, which
 * also create their Java key, and the other classes are handed to the factory that factoryFor
 * returns. Loaded objects also get back the handle they were stored under.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.CertificateObjectFactory;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.Des3SecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.GenericSecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.ObjectPropertiesFactory;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.ObjectTypes;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.OperationSource;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PrivateKeyObjectFactory;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PropertiesFactory;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PublicKeyObjectFactory;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds soft token objects by their CKA_CLASS: from a template (C_CreateObject, C_UnwrapKey) or
 * from the attributes stored in the slot directory. Data objects, certificates and public and
 * private keys go through their ObjectPropertiesFactory; secret keys are built here by key type.
 */
class ObjectFactory {

	/**
	 * Secret keys have no entry here; both callers branch off for them before reaching this
	 * method.
	 */
	private static ObjectPropertiesFactory factoryFor(ObjectTypes type) {
		switch (type) {
		case DATA:
			return new PropertiesFactory();
		case CERTIFICATE:
			return new CertificateObjectFactory();
		case PUBLIC_KEY:
			return new PublicKeyObjectFactory();
		case PRIVATE_KEY:
			return new PrivateKeyObjectFactory();
		default:
			return null;
		}
	}

	/**
	 * A missing or non-numeric class fails with CKR_TEMPLATE_INCOMPLETE. A number n picks the enum
	 * constant with ordinal n, so the class codes are the ObjectTypes ordinals; a code below 0 or
	 * past the last constant fails with CKR_ATTRIBUTE_VALUE_INVALID.
	 */
	private static ObjectTypes typeOf(Object classValue) throws SoftTokenException {
		if (!(classValue instanceof Number)) {
			throw new SoftTokenException("the template lacks " + AttributeType.CLASS, new ReturnValue(ReturnValue.TEMPLATE_INCOMPLETE));
		}
		long code = ((Number) classValue).longValue();
		if (code < 0 || code >= ObjectTypes.values().length) {
			throw new SoftTokenException("object class " + code + " is not supported", new ReturnValue(ReturnValue.ATTRIBUTE_VALUE_INVALID));
		}
		return ObjectTypes.values()[(int) code];
	}

	static StoredObject createObjectProperties(TemplateAttribute[] attributes, LocalEncoder encoder, SoftSession session,
			OperationSource source) throws SoftTokenException {
		// A null template is a bad argument, whereas an empty one reaches typeOf and fails there
		// as incomplete.
		if (attributes == null) {
			throw new SoftTokenException("no template", new ReturnValue(ReturnValue.ARGUMENTS_BAD));
		}
		ArrayList template = TemplateUtil.convertToArrayList(attributes);
		// CKA_CLASS is looked up here, before its type decides which builder gets the attribute
		// list.
		TemplateAttribute cls = SoftTokenObject.recoverByTypeAndRemoveIfFound(template, AttributeType.CLASS);
		ObjectTypes type = typeOf(cls == null ? null : cls.getValue());
		if (type == ObjectTypes.SECRET_KEY) {
			return createSecretKey(template, encoder, session, source);
		}
		return factoryFor(type).createObjectProperties(template, encoder, session, source);
	}

	private static StoredObject createSecretKey(ArrayList template, LocalEncoder encoder, SoftSession session,
			OperationSource source) throws SoftTokenException {
		// The key type must be present and non-null. It is compared with equals against each key
		// class's constant, so it must equal that constant as an object.
		TemplateAttribute keyType = SoftTokenObject.recoverByType(template, AttributeType.KEY_TYPE);
		if (keyType == null || keyType.getValue() == null) {
			throw new SoftTokenException("the template lacks " + AttributeType.KEY_TYPE, new ReturnValue(ReturnValue.TEMPLATE_INCOMPLETE));
		}
		// Each key object builds its Java secret key right after construction.
		if (keyType.getValue().equals(GenericSecretKeyObject.KEY_TYPE)) {
			GenericSecretKeyObject key = new GenericSecretKeyObject(template, encoder, session, source);
			key.createJavaSecretKey();
			return key;
		}
		if (keyType.getValue().equals(Des3SecretKeyObject.KEY_TYPE)) {
			Des3SecretKeyObject key = new Des3SecretKeyObject(template, encoder, session, source);
			key.createJavaSecretKey();
			return key;
		}
		// Any other secret key type is reported as CKR_DEVICE_ERROR.
		throw new SoftTokenException("secret key type " + keyType.getValue() + " is not supported", new ReturnValue(ReturnValue.DEVICE_ERROR));
	}

	/**
	 * @param attributes the stored attributes by code (Long) in their encoded form; the entries are
	 *            consumed
	 * @param handle the handle the object was stored under
	 */
	static SoftTokenObject loadObjectProperties(Map attributes, long handle, LocalEncoder encoder) throws SoftTokenException {
		// CKA_CLASS is removed from the map, so the objects built below do not see it among the
		// attributes they load.
		byte[] cls = (byte[]) attributes.remove(new Long(AttributeType.CLASS.getCode()));
		if (cls == null) {
			throw new SoftTokenException("stored object without " + AttributeType.CLASS, new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		ObjectTypes type = typeOf(AttributeType.CLASS.getFormat().decodeAttribute(cls, encoder));
		SoftTokenObject object;
		if (type == ObjectTypes.SECRET_KEY) {
			// CKA_KEY_TYPE is only read, not removed, so it stays in the map the key constructor
			// loads from; when it is absent, kt is null and the key type counts as unsupported.
			byte[] keyType = (byte[]) attributes.get(new Long(AttributeType.KEY_TYPE.getCode()));
			Object kt = keyType == null ? null : AttributeType.KEY_TYPE.getFormat().decodeAttribute(keyType, encoder);
			if (GenericSecretKeyObject.KEY_TYPE.equals(kt)) {
				GenericSecretKeyObject key = new GenericSecretKeyObject(attributes, encoder);
				key.createJavaSecretKey();
				object = key;
			} else if (Des3SecretKeyObject.KEY_TYPE.equals(kt)) {
				Des3SecretKeyObject key = new Des3SecretKeyObject(attributes, encoder);
				key.createJavaSecretKey();
				object = key;
			} else {
				throw new SoftTokenException("secret key type " + kt + " is not supported", new ReturnValue(ReturnValue.DEVICE_ERROR));
			}
		} else {
			// Classes other than secret keys load through their factory from the remaining map.
			object = factoryFor(type).loadObjectProperties(attributes, encoder);
		}
		// The stored handle is set after building, in both branches.
		object.setHandle(handle);
		return object;
	}
}
