/*
 * Data object that adds three optional attributes on top of TokenObject. A created object takes
 * each of them from the template, passing null as the default; a loaded one reads each from the
 * stored map. getAttributes and setAttributes run the TokenObject chain first and then handle the
 * three types, removing them from the shared set or map. Changes are refused with
 * CKR_ATTRIBUTE_READ_ONLY when isModifiable is false.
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

/**
 * A data object (CKO_DATA): CKA_APPLICATION, CKA_OBJECT_ID and CKA_VALUE, all optional and
 * changeable while the object is modifiable.
 */
public class DataObjectProperties extends TokenObject
{
	/**
	 * This order drives the loops in creation, loading, reading and writing.
	 */
	private static final AttributeType[] DATA_ATTRIBUTES = { AttributeType.APPLICATION, AttributeType.OBJECT_ID,
			AttributeType.VALUE };

	private static final Set SUPPORTED_ATTRIBUTE_TYPES = new HashSet();

	static
	{
		for (int i = 0; i < DATA_ATTRIBUTES.length; i++)
		{
			SUPPORTED_ATTRIBUTE_TYPES.add(DATA_ATTRIBUTES[i]);
		}
	}

	/**
	 * The constructor used when creating objects.
	 */
	public DataObjectProperties(ArrayList template, LocalEncoder encoder, SoftSession session) throws SoftTokenException
	{
		super(ObjectTypes.DATA, template, encoder, session);
		for (int i = 0; i < DATA_ATTRIBUTES.length; i++)
		{
			initAttribute(template, DATA_ATTRIBUTES[i], null);
		}
	}

	/**
	 * The constructor used when loading objects from store.
	 */
	public DataObjectProperties(Map map, LocalEncoder encoder) throws SoftTokenException
	{
		super(ObjectTypes.DATA, map, encoder);
		for (int i = 0; i < DATA_ATTRIBUTES.length; i++)
		{
			loadAttribute(map, DATA_ATTRIBUTES[i], true);
		}
	}

	public byte[] getValue()
	{
		return (byte[]) getAttribute(AttributeType.VALUE);
	}

	@Override
	public void getAttributes(SoftSession session, HashSet attributes, HashMap retAttrs) throws SoftTokenException
	{
		super.getAttributes(session, attributes, retAttrs);
		for (int i = 0; i < DATA_ATTRIBUTES.length; i++)
		{
			if (attributes.contains(DATA_ATTRIBUTES[i]))
			{
				attributes.remove(DATA_ATTRIBUTES[i]);
				retAttrs.put(DATA_ATTRIBUTES[i], getAttribute(DATA_ATTRIBUTES[i]));
			}
		}
	}

	@Override
	public void setAttributes(SoftSession session, HashMap attributes) throws SoftTokenException
	{
		super.setAttributes(session, attributes);
		for (int i = 0; i < DATA_ATTRIBUTES.length; i++)
		{
			// The entry is removed before the modifiable check, so a null value is dropped
			// silently and a refused value is already gone from the map when the exception leaves.
			Object value = attributes.remove(DATA_ATTRIBUTES[i]);
			if (value != null)
			{
				if (!isModifiable())
				{
					throw new SoftTokenException("the object is not modifiable", new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
				}
				setAttribute(DATA_ATTRIBUTES[i], value);
			}
		}
	}

	@Override
	public boolean isAttributeTypeSupported(AttributeType attrType)
	{
		// A type is supported if this level or any level above knows it.
		if (SUPPORTED_ATTRIBUTE_TYPES.contains(attrType))
		{
			return true;
		}
		return super.isAttributeTypeSupported(attrType);
	}
}
