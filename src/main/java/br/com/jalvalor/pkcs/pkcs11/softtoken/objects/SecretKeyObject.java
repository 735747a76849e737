/*
 * Abstract secret key layer on KeyObject that adds usage flags, sensitivity and extractability.
 * Creation fills each flag from the template with false as the default, refuses template values
 * for the two token-set flags, and derives those two from the final SENSITIVE and EXTRACTABLE
 * values. Loading reads all ten flags. setAttributes runs the KeyObject chain, then applies usage
 * flag changes, then enforces the one-way rules. Subclasses supply the key bytes and the
 * javax.crypto key.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;

/**
 * Secret key attributes on top of KeyObject. As with private keys, ALWAYS_SENSITIVE and
 * NEVER_EXTRACTABLE are set by the token, SENSITIVE may only be turned on and EXTRACTABLE only off.
 */
public abstract class SecretKeyObject extends KeyObject
{
	private static final Set SUPPORTED_ATTRIBUTE_TYPES;

	static
	{
		SUPPORTED_ATTRIBUTE_TYPES = new HashSet();
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.SENSITIVE);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.ENCRYPT);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.DECRYPT);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.SIGN);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.VERIFY);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.WRAP);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.UNWRAP);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.EXTRACTABLE);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.ALWAYS_SENSITIVE);
		SUPPORTED_ATTRIBUTE_TYPES.add(AttributeType.NEVER_EXTRACTABLE);
	}

	/**
	 * The ten flags returned by getAttributes and loaded from store; CHANGEABLE is the subset that
	 * setAttributes applies without extra rules.
	 */
	private static final AttributeType[] READABLE = { AttributeType.SENSITIVE, AttributeType.ENCRYPT, AttributeType.DECRYPT,
			AttributeType.SIGN, AttributeType.VERIFY, AttributeType.WRAP, AttributeType.UNWRAP, AttributeType.EXTRACTABLE,
			AttributeType.ALWAYS_SENSITIVE, AttributeType.NEVER_EXTRACTABLE };

	private static final AttributeType[] CHANGEABLE = { AttributeType.ENCRYPT, AttributeType.DECRYPT, AttributeType.SIGN,
			AttributeType.VERIFY, AttributeType.WRAP, AttributeType.UNWRAP };

	/**
	 * The constructor used when creating objects.
	 */
	protected SecretKeyObject(ArrayList template, LocalEncoder encoder, SoftSession session, OperationSource source)
			throws SoftTokenException
	{
		super(ObjectTypes.SECRET_KEY, template, encoder, session, source);
		initDefaults(template);
	}

	/**
	 * The constructor used when loading objects from store.
	 */
	protected SecretKeyObject(Map map, LocalEncoder encoder) throws SoftTokenException
	{
		super(ObjectTypes.SECRET_KEY, map, encoder);
		for (int i = 0; i < READABLE.length; i++)
		{
			loadAttribute(map, READABLE[i], false);
		}
	}

	private void initDefaults(ArrayList template) throws SoftTokenException
	{
		// Every flag defaults to false; with an empty template the key is neither sensitive nor
		// extractable, so ALWAYS_SENSITIVE becomes false and NEVER_EXTRACTABLE true.
		initAttribute(template, AttributeType.SENSITIVE, Boolean.FALSE);
		initAttribute(template, AttributeType.ENCRYPT, Boolean.FALSE);
		initAttribute(template, AttributeType.DECRYPT, Boolean.FALSE);
		initAttribute(template, AttributeType.SIGN, Boolean.FALSE);
		initAttribute(template, AttributeType.VERIFY, Boolean.FALSE);
		initAttribute(template, AttributeType.WRAP, Boolean.FALSE);
		initAttribute(template, AttributeType.UNWRAP, Boolean.FALSE);
		initAttribute(template, AttributeType.EXTRACTABLE, Boolean.FALSE);
		// Short-circuit: when ALWAYS_SENSITIVE is found, NEVER_EXTRACTABLE is not looked up or
		// removed; either way the constructor throws.
		if (TokenObject.recoverByTypeAndRemoveIfFound(template, AttributeType.ALWAYS_SENSITIVE) != null
				|| TokenObject.recoverByTypeAndRemoveIfFound(template, AttributeType.NEVER_EXTRACTABLE) != null)
		{
			throw new SoftTokenException("ALWAYS_SENSITIVE and NEVER_EXTRACTABLE are set by the token", new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		// These read back the flags just stored, so they must follow the SENSITIVE and EXTRACTABLE
		// steps.
		setAttribute(AttributeType.ALWAYS_SENSITIVE, Boolean.valueOf(isSensitive()));
		setAttribute(AttributeType.NEVER_EXTRACTABLE, Boolean.valueOf(!isExtractable()));
	}

	private boolean flag(AttributeType type)
	{
		// Casts and unboxes without a null check, so a null stored flag throws
		// NullPointerException.
		return ((Boolean) getAttribute(type)).booleanValue();
	}

	public boolean isSensitive()
	{
		return flag(AttributeType.SENSITIVE);
	}

	public boolean isEncrypt()
	{
		return flag(AttributeType.ENCRYPT);
	}

	public boolean isDecrypt()
	{
		return flag(AttributeType.DECRYPT);
	}

	public boolean isSign()
	{
		return flag(AttributeType.SIGN);
	}

	public boolean isVerify()
	{
		return flag(AttributeType.VERIFY);
	}

	public boolean isWrap()
	{
		return flag(AttributeType.WRAP);
	}

	public boolean isUnwrap()
	{
		return flag(AttributeType.UNWRAP);
	}

	public boolean isExtractable()
	{
		return flag(AttributeType.EXTRACTABLE);
	}

	/**
	 * @return the key bytes (CKA_VALUE)
	 */
	public abstract byte[] getValue();

	public abstract SecretKey getJavaSecretKey();

	@Override
	public void getAttributes(SoftSession session, HashSet attributes, HashMap retAttrs) throws SoftTokenException
	{
		super.getAttributes(session, attributes, retAttrs);
		for (int i = 0; i < READABLE.length; i++)
		{
			if (attributes.contains(READABLE[i]))
			{
				attributes.remove(READABLE[i]);
				retAttrs.put(READABLE[i], getAttribute(READABLE[i]));
			}
		}
	}

	@Override
	public void setAttributes(SoftSession session, HashMap attributes) throws SoftTokenException
	{
		super.setAttributes(session, attributes);
		// The || skips removing NEVER_EXTRACTABLE when ALWAYS_SENSITIVE was present; both cases
		// throw.
		if (attributes.remove(AttributeType.ALWAYS_SENSITIVE) != null || attributes.remove(AttributeType.NEVER_EXTRACTABLE) != null)
		{
			throw new SoftTokenException("ALWAYS_SENSITIVE and NEVER_EXTRACTABLE are read only", new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
		}
		// Usage flags are written before the one-way checks below, so a later refusal leaves these
		// changes applied.
		for (int i = 0; i < CHANGEABLE.length; i++)
		{
			Object newValue = attributes.remove(CHANGEABLE[i]);
			if (newValue != null)
			{
				setAttribute(CHANGEABLE[i], newValue);
			}
		}
		// Setting SENSITIVE to true again is accepted and only false is refused; this method does
		// not update ALWAYS_SENSITIVE.
		Boolean sensitive = (Boolean) attributes.remove(AttributeType.SENSITIVE);
		if (sensitive != null && !sensitive.booleanValue())
		{
			throw new SoftTokenException("SENSITIVE cannot be turned off", new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
		}
		if (sensitive != null)
		{
			setAttribute(AttributeType.SENSITIVE, sensitive);
		}
		// Setting EXTRACTABLE to false is accepted even when it is already false; only true is
		// refused, and NEVER_EXTRACTABLE is left as it was.
		Boolean extractable = (Boolean) attributes.remove(AttributeType.EXTRACTABLE);
		if (extractable != null && extractable.booleanValue())
		{
			throw new SoftTokenException("EXTRACTABLE cannot be turned on", new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
		}
		if (extractable != null)
		{
			setAttribute(AttributeType.EXTRACTABLE, extractable);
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
