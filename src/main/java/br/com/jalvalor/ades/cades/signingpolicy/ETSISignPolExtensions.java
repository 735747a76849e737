package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignPolExtensions;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignPolExtn;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.EncodingException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class implements the collection of signature policy extensions as defined by 
 * the signature policy extension ASN.1 type: 
 * 
	SignPolExtensions ::= SEQUENCE SIZE (1..MAX) OF SignPolExtn
 * 
 * A SignPolExtensions instance is composed of n instances of the 
 * ETSISignPolExtension class.
 * 
 * 
 */

public class ETSISignPolExtensions
{
	private static final Logger log = Logger.getLogger(ETSISignPolExtensions.class);
	/**
	 * Maps the OID string to the extension. oidList keeps the encoding order, and the two must be
	 * updated together.
	 */
	private Map extensionMap;
	private List oidList;

	/**
	 * Creates a new instance of this class.
	 * 
	 */
	public ETSISignPolExtensions()
	{
		extensionMap = new LinkedHashMap();
		oidList = new ArrayList();
	}

	
	/**
	 * A repeated OID throws IllegalArgumentException, while a failure inside getInstance throws
	 * the checked policy exception.
	 */
	ETSISignPolExtensions(SignPolExtensions asn1Extensions) throws ETSISignaturePolicyException
	{
		extensionMap = new LinkedHashMap();
		oidList = new ArrayList();
		
		for (int i=0; i < asn1Extensions.size(); i++)
		{
			SignPolExtn asn1SignPolExtn = asn1Extensions.get(i);
			
			if (this.oidList.contains(asn1SignPolExtn.getExtnID().toString()))
			{
				throw new IllegalArgumentException(StringTable.decode(68543)+asn1SignPolExtn.getExtnID()+StringTable.decode(33));
			}	
			
			ETSISignPolExtension spExtension = ETSISignPolExtension.getInstance(asn1SignPolExtn);
			extensionMap.put(asn1SignPolExtn.getExtnID().toString(), spExtension);
			oidList.add(asn1SignPolExtn.getExtnID().toString());
		}
	}

	/**
	 * Returns the number of extensions.
	 * 
	 * @return An int with the number of extensions.
	 */
	public int size()
	{
		return extensionMap.size();
	}

	/**
	 * Writes the extensions in oidList order. An extension that fails to encode is logged and left
	 * out, so the result can have fewer entries than size(), and it is empty when the collection
	 * is empty.
	 */
	public SignPolExtensions getSignPolExtensions()
	{
		SignPolExtensions result = new SignPolExtensions();
		
		for (int i = 0; i < oidList.size(); i++)
		{
			ETSISignPolExtension extension = (ETSISignPolExtension)this.extensionMap.get(oidList.get(i));
			SignPolExtn asn1SignPolExtn = new SignPolExtn();
			asn1SignPolExtn.setExtnID(extension.getOID());

			try
			{
				asn1SignPolExtn.setExtnValue(new ASN1OctetString(extension.getEncoded()));
			} catch (EncodingException e)
			{
				log.fatal(StringTable.decode(-4939)+extension.getOID()+StringTable.decode(1729), e);
				continue;
			}

			result.add(asn1SignPolExtn);
		}
		
		return result;
	}

	/**
	 * Tests if this collection has an extension with the given OID.
	 * 
	 * @param extensionID The OID of the extension
	 * 
	 * @return A boolean indicating if the extension is present (true)
	 *         or not (false).
	 */
	public boolean hasExtension(String extensionID)
	{
		return extensionMap.containsKey(extensionID);
	}

	/**
	 * Returns the extension with the given OID.
	 * 
	 * @param extensionID The OID of the extension
	 * 
	 * @return An ETSISignPolExtension instance
	 */
	public ETSISignPolExtension getExtension(String extensionID)
	{
		return (ETSISignPolExtension)extensionMap.get(extensionID);
	}

	/**
	 * Adds an ETSISignPolExtension instance.
	 * 
	 * @param extension An ETSISignPolExtension instance
	 */
	public void addExtension(ETSISignPolExtension extension)
	{
		if (extension == null)
		{
			return;
		}
		// Adding the same OID twice replaces the map entry and keeps its original place in oidList.
		extensionMap.put(extension.getOID().toString(), extension);
		if (!oidList.contains(extension.getOID().toString()))
		{
			oidList.add(extension.getOID().toString());
		}
	}

	/**
	 * Removes and returns an extension with the given OID.
	 * 
	 * @param extensionID The OID of the extension
	 * 
	 * @return An ETSISignPolExtension instance or null
	 */
	public ETSISignPolExtension removeExtension(String extensionID)
	{
		ETSISignPolExtension esx = (ETSISignPolExtension)extensionMap.remove(extensionID);
		if (esx != null)
		{
			// List.remove(Object) removes only the first matching OID.
			oidList.remove(esx.getOID().toString());
		}

		return esx;
	}

	/**
	 * Returns an array with all the ETSISignPolExtension 
	 * instances in this collection.
	 * 
	 * @return A ETSISignPolExtension array
	 */
	public ETSISignPolExtension[] getExtensions()
	{
		// Follows map insertion order; a replaced key keeps its original position.
		ETSISignPolExtension[] result = new ETSISignPolExtension[extensionMap.size()];
		extensionMap.values().toArray(result);
		return result;
	}

	/**
	 * Returns a set with all the OIDS for all the extensions in this collection.
	 * 
	 * @return A set with strings (OIDs).
	 */
	public Set getOIDSet()
	{
		// Returns a copy, so changing the set does not change this collection.
		return new HashSet(extensionMap.keySet());
	}

	
	/**
	 * Returns the ASN.1 encoded OCTET STRING value for the extension
	 * with the desired OID.
	 * 
	 * @param oid The OID of the extension
	 * 
	 * @return An byte array with the ASN.1 encoded value.
	 */
	public byte[] getExtensionValue(String oid) throws EncodingException
	{
		byte[] result = null;
		ETSISignPolExtension ext = this.getExtension(oid);
		if (ext != null)
		{
			result = ext.getEncoded();
		}
		return result;
		
	}

}
