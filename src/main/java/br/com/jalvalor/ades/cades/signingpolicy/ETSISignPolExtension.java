/*
 * Base type for signature policy extensions, with a static registry mapping OID strings to
 * subclasses. register adds a class for an OID, and getInstance reads an ASN.1 SignPolExtn,
 * creates the registered subclass, sets its OID and passes the raw value bytes to decodeValue. An
 * OID with no registered class becomes an ETSIUnsupportedExtension that holds the raw bytes.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignPolExtn;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class represents a signature policy extension.
 * All signature policy extensions are stored in an ETSISignPolExtensions
 * collection instance.
 */
public abstract class ETSISignPolExtension
{

	/**
	 * Rejects a null OID, a null class and any class that is not a subclass of this one; for an
	 * OID that is already registered the first class is kept and the new one is ignored without
	 * error.
	 */
	public static void register(String oid, Class clazz)
	{
		if (oid == null)
		{
			throw new RuntimeException(StringTable.decode(17384) + (clazz == null ? StringTable.decode(17410): clazz.getName()));
		}

		if (clazz == null)
		{
			throw new RuntimeException(StringTable.decode(17417) + oid);
		}

		if (log.isDebugEnabled())
		{
			log.debug(StringTable.decode(17437) + oid + StringTable.decode(17451)+ clazz.getName());
		}

		if (!ETSISignPolExtension.class.isAssignableFrom(clazz))
		{
			String msg = StringTable.decode(-4991)+clazz.getName();
			log.fatal(msg);
			throw new RuntimeException(msg);
		}

		if (!registered(oid))
		{
			registry.put(oid, clazz);
		}
	}

	public static boolean registered(String oid)
	{
		boolean registered = false;
		if (registry.containsKey(oid))
		{
			registered = true;
		}
		return registered;
	}
	
	public ETSISignPolExtension(ASN1ObjectIdentifier oid)
	{
		this.oid = oid;
	}
	
	protected ETSISignPolExtension() 
	{
		
	}

	private static final Logger log = Logger.getLogger(ETSISignPolExtension.class);

	/**
	 * Shared by all callers; keys are the strings given to register and are looked up with
	 * oid.toString() in getInstance, so both must use the same text form.
	 */
	private static final Map registry = new HashMap();

	private ASN1ObjectIdentifier oid;

	public ASN1ObjectIdentifier getOID()
	{
		return this.oid;
	}

	public abstract byte[] getEncoded() throws EncodingException;
	
	/**
	 * Subclasses need an accessible no-argument constructor, because instantiation goes through
	 * Class.newInstance; any failure to instantiate or decode is logged and rethrown as
	 * ETSISignaturePolicyException.
	 */
	public static ETSISignPolExtension getInstance(SignPolExtn signPolExtn) throws ETSISignaturePolicyException
	{
		ASN1ObjectIdentifier oid = signPolExtn.getExtnID();
		Class clazz = (Class) registry.get(oid.toString());
		ETSISignPolExtension result = null;

		if (clazz != null)
		{
			try
			{
				result = (ETSISignPolExtension) clazz.newInstance();
				result.oid = oid;
				result.decodeValue(signPolExtn.getExtnValue().getByteArray());
			} catch (InstantiationException e)
			{
				String msg = StringTable.decode(17256)+oid+StringTable.decode(17281)+clazz.getName()+StringTable.decode(17289);
				log.error(msg, e);
				throw new ETSISignaturePolicyException(msg, e);
			} catch (IllegalAccessException e)
			{
				String msg = StringTable.decode(17293)+oid+StringTable.decode(17281)+clazz.getName()+StringTable.decode(33);
				log.error(msg, e);
				throw new ETSISignaturePolicyException(msg, e);
			} catch (DecodingException e)
			{
				String msg = StringTable.decode(-5065)+oid+StringTable.decode(33);
				log.error(msg, e);
				throw new ETSISignaturePolicyException(msg, e);
			}
		} else
		{
			result = new ETSIUnsupportedExtension(oid, signPolExtn.getExtnValue().getByteArray());
		}

		if (log.isDebugEnabled())
		{
			log.debug(StringTable.decode(17365)+oid+StringTable.decode(17370)+result.getClass().getName());
		}
		return result;
	}
	


	/**
	 * getInstance calls this after setting the OID and passes the bytes of the extension's
	 * octet-string value.
	 */
	protected abstract void decodeValue(byte[] value) throws DecodingException;
	
}
