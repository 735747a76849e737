/*
 * RSA public key object on PublicKeyObject2 that holds the modulus, its bit length and the public
 * exponent. Creation requires the modulus and exponent, then fills CKA_MODULUS_BITS from the
 * modulus unless the template gives it; loading reads all three. createJavaPublicKey builds a
 * java.security RSA key from the two numbers and keeps it apart from the stored attributes. All
 * three values can be read, and every change to them is refused with CKR_ATTRIBUTE_READ_ONLY.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An RSA public key (CKK_RSA): CKA_MODULUS and CKA_PUBLIC_EXPONENT, with CKA_MODULUS_BITS taken
 * from the modulus when the template does not give it. None of them can be changed.
 */
public class PublicKeyObject3 extends PublicKeyObject2
{
	/**
	 * Shared with PrivateKeyObject3 through its own KEY_TYPE.
	 */
	public static final Long KEY_TYPE = new Long(0L);

	private static final Set SUPPORTED_ATTRIBUTE_TYPES = new HashSet();

	private static final AttributeType[] RSA_ATTRIBUTES = { AttributeType.MODULUS, AttributeType.MODULUS_BITS,
			AttributeType.PUBLIC_EXPONENT };

	static
	{
		for (int i = 0; i < RSA_ATTRIBUTES.length; i++)
		{
			SUPPORTED_ATTRIBUTE_TYPES.add(RSA_ATTRIBUTES[i]);
		}
	}

	/**
	 * Not stored as an attribute, so after loading it stays null until createJavaPublicKey or
	 * setJavaPublicKey runs.
	 */
	private PublicKey javaPublicKey;

	public PublicKeyObject3(ArrayList templateAttributes, LocalEncoder encoder, SoftSession session, OperationSource source)
			throws SoftTokenException
	{
		super(templateAttributes, encoder, session, source);
		initAttributeValidated(templateAttributes, AttributeType.MODULUS, null, null, true);
		initAttributeValidated(templateAttributes, AttributeType.PUBLIC_EXPONENT, null, null, true);
		// Must follow the modulus step, since getModulus reads that value back; e.g. a 2048-bit
		// modulus whose top bit is set gives a default of 2048.
		initAttribute(templateAttributes, AttributeType.MODULUS_BITS, new Long(getModulus().bitLength()));
	}

	public PublicKeyObject3(Map attrsMap, LocalEncoder encoder) throws SoftTokenException
	{
		super(attrsMap, encoder);
		for (int i = 0; i < RSA_ATTRIBUTES.length; i++)
		{
			loadAttribute(attrsMap, RSA_ATTRIBUTES[i], false);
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

	public BigInteger getPublicExponent()
	{
		return (BigInteger) getAttribute(AttributeType.PUBLIC_EXPONENT);
	}

	public long getModulusBits()
	{
		// Unboxes without a null check, so a null stored bit length throws NullPointerException.
		return ((Long) getAttribute(AttributeType.MODULUS_BITS)).longValue();
	}

	public void setJavaPublicKey(PublicKey pk)
	{
		this.javaPublicKey = pk;
	}

	public PublicKey getJavaPublicKey()
	{
		return javaPublicKey;
	}

	public void createJavaPublicKey() throws SoftTokenException
	{
		try
		{
			// Any failure becomes CKR_DEVICE_ERROR with the original exception as its cause, as in
			// the private key.
			javaPublicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(getModulus(), getPublicExponent()));
		}
		catch (Exception e)
		{
			SoftTokenException ste = new SoftTokenException("RSA public key not built: " + e.getMessage(), new ReturnValue(ReturnValue.DEVICE_ERROR));
			ste.initCause(e);
			throw ste;
		}
	}

	@Override
	public void getAttributes(SoftSession session, HashSet attributes, HashMap retAttrs) throws SoftTokenException
	{
		super.getAttributes(session, attributes, retAttrs);
		for (int i = 0; i < RSA_ATTRIBUTES.length; i++)
		{
			if (attributes.contains(RSA_ATTRIBUTES[i]))
			{
				attributes.remove(RSA_ATTRIBUTES[i]);
				retAttrs.put(RSA_ATTRIBUTES[i], getAttribute(RSA_ATTRIBUTES[i]));
			}
		}
	}

	@Override
	public void setAttributes(SoftSession session, HashMap attributes) throws SoftTokenException
	{
		super.setAttributes(session, attributes);
		for (int i = 0; i < RSA_ATTRIBUTES.length; i++)
		{
			// Any non-null value is refused, even one equal to the stored value; entries after the
			// first refused one are left in the map.
			if (attributes.remove(RSA_ATTRIBUTES[i]) != null)
			{
				throw new SoftTokenException(RSA_ATTRIBUTES[i] + " cannot be changed", new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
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
