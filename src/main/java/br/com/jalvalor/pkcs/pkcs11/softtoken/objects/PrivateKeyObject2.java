/*
 * Holds the private-key attributes of a soft-token key object on top of KeyObject and enforces how
 * they may be set. A new object is built from a template: initDefaults gives each usage flag a
 * value and then derives ALWAYS_SENSITIVE and NEVER_EXTRACTABLE itself, rejecting templates that
 * supply them. A stored object is rebuilt by loadDefaults from the persisted map. getAttributes
 * and setAttributes first let KeyObject handle its share, then take the private-key entries from
 * the same request collections. Subclasses supply the Java PrivateKey through the three abstract
 * methods.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class PrivateKeyObject2 extends KeyObject
{

	/**
	 * Attribute types added by this class; isAttributeTypeSupported checks this set before
	 * deferring to KeyObject.
	 */
	private static final Set SUPPORTED_ATTRIBUTE_TYPES;

	static
	{
		SUPPORTED_ATTRIBUTE_TYPES = new HashSet();
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.SUBJECT);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.SENSITIVE);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.DECRYPT);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.SIGN);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.SIGN_RECOVER);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.UNWRAP);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.EXTRACTABLE);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.ALWAYS_SENSITIVE);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.NEVER_EXTRACTABLE);
	}

	protected PrivateKeyObject2(ArrayList templateAttributes, LocalEncoder encoder, SoftSession session, OperationSource source) throws SoftTokenException
	{
		super(ObjectTypes.PRIVATE_KEY, templateAttributes, encoder, session, source);
		initDefaults(templateAttributes, source);
	}

	/**
	 * Restores a stored object; unlike the template constructor it derives nothing and takes
	 * ALWAYS_SENSITIVE and NEVER_EXTRACTABLE as they were stored.
	 */
	public PrivateKeyObject2(Map attrsMap, LocalEncoder encoder) throws SoftTokenException
	{
		super(ObjectTypes.PRIVATE_KEY, attrsMap, encoder);
		loadDefaults(attrsMap);
	}

	public X509Principal getSubject()
	{
		return (X509Principal) getAttribute(AttributeType.SUBJECT);
	}

	public boolean isSensitive()
	{
		// Each flag getter casts to Boolean and unboxes, so it throws NullPointerException if the
		// attribute holds no value.
		return ((Boolean) getAttribute(AttributeType.SENSITIVE)).booleanValue();
	}

	public boolean isDecrypt()
	{
		return ((Boolean) getAttribute(AttributeType.DECRYPT)).booleanValue();
	}

	public boolean isSign()
	{
		return ((Boolean) getAttribute(AttributeType.SIGN)).booleanValue();
	}

	public boolean isSignRecover()
	{
		return ((Boolean) getAttribute(AttributeType.SIGN_RECOVER)).booleanValue();
	}

	public boolean isUnwrap()
	{
		return ((Boolean) getAttribute(AttributeType.UNWRAP)).booleanValue();
	}

	public boolean isExtractable()
	{
		return ((Boolean) getAttribute(AttributeType.EXTRACTABLE)).booleanValue();
	}

	public boolean isAlwaysSensitive()
	{
		return ((Boolean) getAttribute(AttributeType.ALWAYS_SENSITIVE)).booleanValue();
	}

	public boolean isNeverExtractable()
	{
		return ((Boolean) getAttribute(AttributeType.NEVER_EXTRACTABLE)).booleanValue();
	}

	public abstract void setJavaPrivateKey(PrivateKey pk);

	public abstract PrivateKey getJavaPrivateKey();

	public abstract void createJavaPrivateKey() throws SoftTokenException;

	private void initDefaults(ArrayList templateAttributes, OperationSource source) throws SoftTokenException
	{
		// SUBJECT is the only attribute here given a null default; the flags default to FALSE
		// except SIGN, which defaults to TRUE.
		initAttribute(templateAttributes, AttributeType.SUBJECT, null);
		initAttribute(templateAttributes, AttributeType.SENSITIVE, Boolean.FALSE);
		initAttribute(templateAttributes, AttributeType.DECRYPT, Boolean.FALSE);
		initAttribute(templateAttributes, AttributeType.SIGN, Boolean.TRUE);
		initAttribute(templateAttributes, AttributeType.SIGN_RECOVER, Boolean.FALSE);
		initAttribute(templateAttributes, AttributeType.UNWRAP, Boolean.FALSE);
		initAttribute(templateAttributes, AttributeType.EXTRACTABLE, Boolean.FALSE);

		//always sensitive is set by the token and not informed by the user
		if (TokenObject.recoverByTypeAndRemoveIfFound(templateAttributes, AttributeType.ALWAYS_SENSITIVE) != null)
		{
			// The lookup also removes the entry from the template list, and a template naming
			// ALWAYS_SENSITIVE fails as TEMPLATE_INCONSISTENT.
			throw new SoftTokenException(Strings.Table.get(122261),
					new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		// Reads back the SENSITIVE value set above, so this must stay after the initAttribute
		// calls; a template with SENSITIVE true gives ALWAYS_SENSITIVE true, and a null SENSITIVE
		// counts as false.
		Boolean isSensitive = (Boolean) getAttribute(AttributeType.SENSITIVE);
		if (isSensitive != null && isSensitive.booleanValue() == true)
		{
			setAttribute(AttributeType.ALWAYS_SENSITIVE, Boolean.TRUE);
		}
		else
		{
			setAttribute(AttributeType.ALWAYS_SENSITIVE, Boolean.FALSE);
		}

		//never extractable is set by the token and not informed by the user
		if (TokenObject.recoverByTypeAndRemoveIfFound(templateAttributes, AttributeType.NEVER_EXTRACTABLE) != null)
		{
			throw new SoftTokenException(Strings.Table.get(122308),
					new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		// NEVER_EXTRACTABLE is true only for a non-null false: a template giving EXTRACTABLE false
		// yields NEVER_EXTRACTABLE true, while true or null yields false.
		Boolean isExtractable = (Boolean) getAttribute(AttributeType.EXTRACTABLE);
		if (isExtractable != null && isExtractable.booleanValue() == false)
		{
			setAttribute(AttributeType.NEVER_EXTRACTABLE, Boolean.TRUE);
		}
		else
		{
			setAttribute(AttributeType.NEVER_EXTRACTABLE, Boolean.FALSE);
		}
	}

	private void loadDefaults(Map attrsMap) throws SoftTokenException
	{
		// All nine supported attributes are loaded, including the two flags derived at creation,
		// so a restored object keeps the values computed when it was made.
		loadAttribute(attrsMap, AttributeType.SUBJECT, true);
		loadAttribute(attrsMap, AttributeType.SENSITIVE, false);
		loadAttribute(attrsMap, AttributeType.DECRYPT, false);
		loadAttribute(attrsMap, AttributeType.SIGN, false);
		loadAttribute(attrsMap, AttributeType.SIGN_RECOVER, false);
		loadAttribute(attrsMap, AttributeType.UNWRAP, false);
		loadAttribute(attrsMap, AttributeType.EXTRACTABLE, false);
		loadAttribute(attrsMap, AttributeType.ALWAYS_SENSITIVE, false);
		loadAttribute(attrsMap, AttributeType.NEVER_EXTRACTABLE, false);
	}

	@Override
	public void getAttributes(SoftSession session, HashSet attributes, HashMap retAttrs) throws SoftTokenException
	{
		// After KeyObject answers its own attributes, each private-key type found in the requested
		// set is removed from it and its current value is put in retAttrs. SUBJECT's value may be
		// null. Types this class does not handle stay in the set.
		super.getAttributes(session, attributes, retAttrs);
		AttributeType publicKeyReadAttrTypes[] =
			{ AttributeType.SUBJECT, AttributeType.SENSITIVE, AttributeType.DECRYPT, AttributeType.SIGN, AttributeType.SIGN_RECOVER, AttributeType.UNWRAP, AttributeType.EXTRACTABLE, AttributeType.ALWAYS_SENSITIVE,
				AttributeType.NEVER_EXTRACTABLE };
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
		// KeyObject works on the map first; this method then removes each private-key entry it
		// handles from the same map.
		super.setAttributes(session, attributes);
		AttributeType publicKeyNeverChangeableAttrTypes[] =
			{ AttributeType.ALWAYS_SENSITIVE, AttributeType.NEVER_EXTRACTABLE };
		for (int i = 0; i < publicKeyNeverChangeableAttrTypes.length; i++)
		{
			AttributeType attrType = publicKeyNeverChangeableAttrTypes[i];
			// HashMap.remove returns the previous value, so a non-null value for either derived
			// flag aborts with ATTRIBUTE_READ_ONLY.
			if (attributes.remove(attrType) != null)
			{
				throw new SoftTokenException(Strings.Table.get(126649) + attrType + Strings.Table.get(126665),
						new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
			}
		}
		AttributeType publicKeyChangeableAttrTypes[] =
			{ AttributeType.SUBJECT, AttributeType.DECRYPT, AttributeType.SIGN, AttributeType.SIGN_RECOVER, AttributeType.UNWRAP };
		for (int i = 0; i < publicKeyChangeableAttrTypes.length; i++)
		{
			AttributeType changeableAttributeType = publicKeyChangeableAttrTypes[i];
			// These five are replaced by any non-null value without further checks.
			Object newValue = attributes.remove(changeableAttributeType);
			if (newValue != null)
			{
				setAttribute(changeableAttributeType, newValue);
			}
		}
		//		SENSITIVE (may only be turned on)
		Boolean sensitive = (Boolean)attributes.remove(AttributeType.SENSITIVE);
		if (sensitive != null && sensitive.booleanValue()) {
			setAttribute(AttributeType.SENSITIVE, sensitive);
		}
		else if (sensitive != null && !sensitive.booleanValue())
			throw new SoftTokenException(
					Strings.Table.get(129043),
					new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));

        //EXTRACTABLE (may only be turned off)
        Boolean extractable = (Boolean)attributes.remove(AttributeType.EXTRACTABLE);
        // False is stored, true raises ATTRIBUTE_READ_ONLY, and an absent entry leaves the value
        // unchanged; NEVER_EXTRACTABLE is not recomputed here.
        if (extractable != null && !extractable.booleanValue()) {
            setAttribute(AttributeType.EXTRACTABLE, extractable);
        }
        else if (extractable != null && extractable.booleanValue()) {
            throw new SoftTokenException(Strings.Table.get(129088),
                new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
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
