/*
 * RSA private key object on PrivateKeyObject2. Creation requires the modulus and private exponent
 * through initAttributeValidated; the public exponent and the five CRT values are stored only when
 * the template gives a non-null value. Loading mirrors this, reading the optional values only when
 * the stored map has bytes for them. createJavaPrivateKey turns the stored numbers into a
 * java.security key, kept in a field apart from the attribute map. getAttributes answers the
 * modulus and public exponent freely, but refuses secret values when the key is sensitive or not
 * extractable.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An RSA private key (CKK_RSA): CKA_MODULUS and CKA_PRIVATE_EXPONENT, with the public exponent
 * and the CRT values when known. The private values are read only from a key that is neither
 * sensitive nor unextractable (CKR_ATTRIBUTE_SENSITIVE); none can be changed.
 */
public class PrivateKeyObject3 extends PrivateKeyObject2
{
	/**
	 * The same Long as the RSA public key type, so both halves of a pair report one key type.
	 */
	public static final Long KEY_TYPE = PublicKeyObject3.KEY_TYPE;

	private static final AttributeType[] PUBLIC_ATTRIBUTES = { AttributeType.MODULUS, AttributeType.PUBLIC_EXPONENT };

	/**
	 * Index 0 is the private exponent; the constructors' loops start at 1 because it has already
	 * been handled as a required value before them.
	 */
	private static final AttributeType[] SECRET_ATTRIBUTES = { AttributeType.PRIVATE_EXPONENT, AttributeType.PRIME_1,
			AttributeType.PRIME_2, AttributeType.EXPONENT_1, AttributeType.EXPONENT_2, AttributeType.COEFFICIENT };

	private static final Set SUPPORTED_ATTRIBUTE_TYPES = new HashSet();

	static
	{
		for (int i = 0; i < PUBLIC_ATTRIBUTES.length; i++)
		{
			SUPPORTED_ATTRIBUTE_TYPES.add(PUBLIC_ATTRIBUTES[i]);
		}
		for (int i = 0; i < SECRET_ATTRIBUTES.length; i++)
		{
			SUPPORTED_ATTRIBUTE_TYPES.add(SECRET_ATTRIBUTES[i]);
		}
	}

	/**
	 * Not stored as an attribute, so after loading it stays null until createJavaPrivateKey or
	 * setJavaPrivateKey runs.
	 */
	private PrivateKey javaPrivateKey;

	public PrivateKeyObject3(ArrayList templateAttributes, LocalEncoder encoder, SoftSession session, OperationSource source)
			throws SoftTokenException
	{
		super(templateAttributes, encoder, session, source);
		initAttributeValidated(templateAttributes, AttributeType.MODULUS, null, null, true);
		initAttributeValidated(templateAttributes, AttributeType.PRIVATE_EXPONENT, null, null, true);
		initOptional(templateAttributes, AttributeType.PUBLIC_EXPONENT);
		for (int i = 1; i < SECRET_ATTRIBUTES.length; i++)
		{
			initOptional(templateAttributes, SECRET_ATTRIBUTES[i]);
		}
	}

	/**
	 * An optional value absent from the template stays absent, so hasAttribute tells whether the
	 * key knows it.
	 */
	private void initOptional(ArrayList templateAttributes, AttributeType type) throws SoftTokenException
	{
		// The entry is removed even when its value is null, so a null entry is consumed without
		// creating the attribute.
		TemplateAttribute attr = recoverByTypeAndRemoveIfFound(templateAttributes, type);
		if (attr != null && attr.getValue() != null)
		{
			setTemplateAttribute(attr);
		}
	}

	public PrivateKeyObject3(Map attrsMap, LocalEncoder encoder) throws SoftTokenException
	{
		super(attrsMap, encoder);
		loadAttribute(attrsMap, AttributeType.MODULUS, false);
		loadAttribute(attrsMap, AttributeType.PRIVATE_EXPONENT, false);
		// A Long built here equals the map's Long code by value; a missing code and a null stored
		// value are treated alike and skipped.
		if (attrsMap.get(new Long(AttributeType.PUBLIC_EXPONENT.getCode())) != null)
		{
			loadAttribute(attrsMap, AttributeType.PUBLIC_EXPONENT, true);
		}
		for (int i = 1; i < SECRET_ATTRIBUTES.length; i++)
		{
			if (attrsMap.get(new Long(SECRET_ATTRIBUTES[i].getCode())) != null)
			{
				loadAttribute(attrsMap, SECRET_ATTRIBUTES[i], true);
			}
		}
	}

	public Long getKeyType()
	{
		return KEY_TYPE;
	}

	public BigInteger getModulus()
	{
		return (BigInteger) getAttribute(AttributeType.MODULUS);
	}

	private BigInteger big(AttributeType type)
	{
		return (BigInteger) getAttribute(type);
	}

	public void setJavaPrivateKey(PrivateKey pk)
	{
		this.javaPrivateKey = pk;
	}

	public PrivateKey getJavaPrivateKey()
	{
		return javaPrivateKey;
	}

	/**
	 * A CRT key when the public exponent and all CRT values are known, else a plain modulus and
	 * exponent key.
	 */
	public void createJavaPrivateKey() throws SoftTokenException
	{
		KeySpec spec;
		// Example: a key given only the modulus, private exponent and public exponent lacks
		// PRIME_1, so the plain spec is used and the public exponent plays no part.
		if (hasValue(AttributeType.PUBLIC_EXPONENT) && hasValue(AttributeType.PRIME_1) && hasValue(AttributeType.PRIME_2)
				&& hasValue(AttributeType.EXPONENT_1) && hasValue(AttributeType.EXPONENT_2) && hasValue(AttributeType.COEFFICIENT))
		{
			spec = new RSAPrivateCrtKeySpec(getModulus(), big(AttributeType.PUBLIC_EXPONENT), big(AttributeType.PRIVATE_EXPONENT),
					big(AttributeType.PRIME_1), big(AttributeType.PRIME_2), big(AttributeType.EXPONENT_1),
					big(AttributeType.EXPONENT_2), big(AttributeType.COEFFICIENT));
		}
		else
		{
			spec = new RSAPrivateKeySpec(getModulus(), big(AttributeType.PRIVATE_EXPONENT));
		}
		try
		{
			// Any failure, such as a missing algorithm or an invalid spec, becomes
			// CKR_DEVICE_ERROR with the original exception as its cause.
			javaPrivateKey = KeyFactory.getInstance("RSA").generatePrivate(spec);
		}
		catch (Exception e)
		{
			SoftTokenException ste = new SoftTokenException("RSA private key not built: " + e.getMessage(), new ReturnValue(ReturnValue.DEVICE_ERROR));
			ste.initCause(e);
			throw ste;
		}
	}

	private boolean hasValue(AttributeType type)
	{
		// Decodes the value just to test it, so a stored null counts as absent.
		return getAttribute(type) != null;
	}

	@Override
	public void getAttributes(SoftSession session, HashSet attributes, HashMap retAttrs) throws SoftTokenException
	{
		super.getAttributes(session, attributes, retAttrs);
		for (int i = 0; i < PUBLIC_ATTRIBUTES.length; i++)
		{
			if (attributes.contains(PUBLIC_ATTRIBUTES[i]))
			{
				attributes.remove(PUBLIC_ATTRIBUTES[i]);
				retAttrs.put(PUBLIC_ATTRIBUTES[i], getAttribute(PUBLIC_ATTRIBUTES[i]));
			}
		}
		for (int i = 0; i < SECRET_ATTRIBUTES.length; i++)
		{
			if (attributes.contains(SECRET_ATTRIBUTES[i]))
			{
				// The check comes before the remove, so a refused request leaves the type in the
				// set, and values already put into retAttrs by earlier steps stay there.
				if (isSensitive() || !isExtractable())
				{
					throw new SoftTokenException(SECRET_ATTRIBUTES[i] + " is sensitive", new ReturnValue(ReturnValue.ATTRIBUTE_SENSITIVE));
				}
				attributes.remove(SECRET_ATTRIBUTES[i]);
				retAttrs.put(SECRET_ATTRIBUTES[i], getAttribute(SECRET_ATTRIBUTES[i]));
			}
		}
	}

	@Override
	public void setAttributes(SoftSession session, HashMap attributes) throws SoftTokenException
	{
		super.setAttributes(session, attributes);
		for (int i = 0; i < PUBLIC_ATTRIBUTES.length; i++)
		{
			// Any non-null value is refused, even one equal to the stored value; entries after the
			// first refused one are left in the map.
			if (attributes.remove(PUBLIC_ATTRIBUTES[i]) != null)
			{
				throw new SoftTokenException(PUBLIC_ATTRIBUTES[i] + " cannot be changed", new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
			}
		}
		for (int i = 0; i < SECRET_ATTRIBUTES.length; i++)
		{
			if (attributes.remove(SECRET_ATTRIBUTES[i]) != null)
			{
				throw new SoftTokenException(SECRET_ATTRIBUTES[i] + " cannot be changed", new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
			}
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
