/*
 * Holds the public-key attributes of a soft-token key object on top of KeyObject and controls how
 * they are read and changed. Template creation fills each attribute through initDefaults, while a
 * stored object is rebuilt by loadDefaults from the persisted map. getAttributes and setAttributes
 * let KeyObject work on the request first and then take the public-key entries out of the same
 * collections. TRUSTED has one extra rule: only a session in CKS_RW_SO_FUNCTIONS may set it to
 * true. Subclasses supply the Java PublicKey.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SessionStateInternal;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class PublicKeyObject2 extends KeyObject
{
	/**
	 * Attribute types added by this class; isAttributeTypeSupported checks them before deferring
	 * to KeyObject.
	 */
	private static final Set SUPPORTED_ATTRIBUTE_TYPES;

	static
	{
		SUPPORTED_ATTRIBUTE_TYPES = new HashSet();
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.SUBJECT);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.ENCRYPT);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.VERIFY);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.VERIFY_RECOVER);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.WRAP);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.TRUSTED);
	}

	protected PublicKeyObject2(ArrayList templateAttributes, LocalEncoder encoder, SoftSession session, OperationSource source) throws SoftTokenException
	{
		super(ObjectTypes.PUBLIC_KEY, templateAttributes, encoder, session, source);
		initDefaults(templateAttributes, source);
	}

	public PublicKeyObject2(Map attrsMap, LocalEncoder encoder) throws SoftTokenException
	{
		super(ObjectTypes.PUBLIC_KEY, attrsMap, encoder);
		loadDefaults(attrsMap);
	}

	public X509Principal getSubject()
	{
		return (X509Principal) getAttribute(AttributeType.SUBJECT);
	}

	public boolean isEncrypt()
	{
		// Flag getters unbox the stored Boolean, so a flag holding no value throws
		// NullPointerException.
		return ((Boolean) getAttribute(AttributeType.ENCRYPT)).booleanValue();
	}

	public boolean isVerify()
	{
		return ((Boolean) getAttribute(AttributeType.VERIFY)).booleanValue();
	}

	public boolean isVerifyRecover()
	{
		return ((Boolean) getAttribute(AttributeType.VERIFY_RECOVER)).booleanValue();
	}

	public boolean isWrap()
	{
		return ((Boolean) getAttribute(AttributeType.WRAP)).booleanValue();
	}

	public boolean isTrusted()
	{
		return ((Boolean) getAttribute(AttributeType.TRUSTED)).booleanValue();
	}

	public abstract void setJavaPublicKey(PublicKey pk);

	public abstract PublicKey getJavaPublicKey();

	public abstract void createJavaPublicKey() throws SoftTokenException;

	private void initDefaults(ArrayList templateAttributes, OperationSource source) throws SoftTokenException
	{
		// VERIFY is the only flag with a TRUE default; SUBJECT defaults to null and the other
		// flags to FALSE.
		initAttribute(templateAttributes, AttributeType.SUBJECT, null);
		initAttribute(templateAttributes, AttributeType.ENCRYPT, Boolean.FALSE);
		initAttribute(templateAttributes, AttributeType.VERIFY, Boolean.TRUE);
		initAttribute(templateAttributes, AttributeType.VERIFY_RECOVER, Boolean.FALSE);
		initAttribute(templateAttributes, AttributeType.WRAP, Boolean.FALSE);
		initAttribute(templateAttributes, AttributeType.TRUSTED, Boolean.FALSE);
	}

	private void loadDefaults(Map attrsMap) throws SoftTokenException
	{
		loadAttribute(attrsMap, AttributeType.SUBJECT, true);
		loadAttribute(attrsMap, AttributeType.ENCRYPT, false);
		loadAttribute(attrsMap, AttributeType.VERIFY, false);
		loadAttribute(attrsMap, AttributeType.VERIFY_RECOVER, false);
		loadAttribute(attrsMap, AttributeType.WRAP, false);
		loadAttribute(attrsMap, AttributeType.TRUSTED, false);
	}

	@Override
	public void getAttributes(SoftSession session, HashSet attributes, HashMap retAttrs) throws SoftTokenException
	{
		// After KeyObject has taken its own entries, each requested public-key type is removed
		// from the request set and its value is put in retAttrs.
		super.getAttributes(session, attributes, retAttrs);
		AttributeType publicKeyReadAttrTypes[] =
			{ AttributeType.SUBJECT, AttributeType.ENCRYPT, AttributeType.VERIFY, AttributeType.VERIFY_RECOVER, AttributeType.WRAP, AttributeType.TRUSTED };
		for (int i = 0; i < publicKeyReadAttrTypes.length; i++)
		{
			AttributeType readableAttributeType = publicKeyReadAttrTypes[i];
			if (attributes.contains(readableAttributeType))
			{
				attributes.remove(readableAttributeType);
				retAttrs.put(readableAttributeType, getAttribute(readableAttributeType));
			}
		}
	}

	@Override
	public void setAttributes(SoftSession session, HashMap attributes) throws SoftTokenException
	{
		super.setAttributes(session, attributes);
		AttributeType publicKeyChangeableAttrTypes[] =
			{ AttributeType.SUBJECT, AttributeType.ENCRYPT, AttributeType.VERIFY, AttributeType.VERIFY_RECOVER, AttributeType.WRAP };
		// TRUSTED is not in this list; it is handled below with a session check.
		for (int i = 0; i < publicKeyChangeableAttrTypes.length; i++)
		{
			AttributeType changeableAttributeType = publicKeyChangeableAttrTypes[i];
			Object newValue = attributes.remove(changeableAttributeType);
			if (newValue != null)
			{
				setAttribute(changeableAttributeType, newValue);
			}
		}

		//		TRUSTED
		Boolean trusted = (Boolean)attributes.remove(AttributeType.TRUSTED);
		// Setting TRUSTED to true needs a session in CKS_RW_SO_FUNCTIONS and fails with
		// ATTRIBUTE_VALUE_INVALID in any other state, while false is accepted in every state.
		// Changes made by the loop above stay applied when this throws.
		if (trusted != null && trusted.booleanValue() && session.getState() != SessionStateInternal.CKS_RW_SO_FUNCTIONS) {
			throw new SoftTokenException(
					Strings.Table.get(121994),
					new ReturnValue(ReturnValue.ATTRIBUTE_VALUE_INVALID));
		}
		// Reached only when the check passed, so a null entry leaves TRUSTED unchanged and any
		// other value is stored.
		if (trusted != null)
		{
			setAttribute(AttributeType.TRUSTED, trusted);
		}
	}

	@Override
	public boolean isAttributeTypeSupported(AttributeType attrType)
	{
		if (SUPPORTED_ATTRIBUTE_TYPES.contains(attrType))
		{
			return true;
		}
		return super.isAttributeTypeSupported(attrType);
	}
}
