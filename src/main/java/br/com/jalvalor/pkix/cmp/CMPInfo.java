/*
 * Base for typed CMP info entries, each identified by an OID string and carrying an optional ASN.1
 * value. A static registry maps OIDs to subclasses; getInstance uses it to pick a class, create it
 * with its no-arg constructor and let it decode the raw value. Encoding goes the other way:
 * getType() supplies the OID, getObject() the value, and getInfoTypeAndValue wraps both into an
 * InfoTypeAndValue.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.InfoTypeAndValue;

import java.util.HashMap;
import java.util.Map;

public abstract class CMPInfo {
	private static final Map typeRegistry = new HashMap();
	/**
	 * Guards registerTypes so the built-in pair is added only once; it is read and written only
	 * inside that synchronized method.
	 */
	private static boolean registered = false;
	
	public static synchronized void registerTypes() {
		if(!registered) {
			register(OrigPKIMessageValueCMPInfo.OID,OrigPKIMessageValueCMPInfo.class);
			register(CAProtEncCertCMPInfo.OID,CAProtEncCertCMPInfo.class);
			registered = true;
		}
	}
	
	public abstract String getType();

	/**
	 * A null from getObject leaves the value unset, producing an entry with only a type. An
	 * EncodingException while copying the value is rethrown as CMPException.
	 */
	protected InfoTypeAndValue getInfoTypeAndValue() throws CMPException {
		InfoTypeAndValue infoTypeAndValue = new InfoTypeAndValue();
		
		infoTypeAndValue.setInfoType(getType());
		
		ASN1Object infoValue = getObject();
				
		if ( infoValue != null ) {
			ASN1Any any = new ASN1Any();
			try {
				any.copyContentFrom(infoValue);
			} catch (EncodingException e) {
				throw new CMPException(e);
			}
			infoTypeAndValue.setInfoValue(any);
		}
		
		return infoTypeAndValue;
				
	}
	
	protected abstract ASN1Object getObject() throws CMPException ;

	/**
	 * Registering the same class again for an OID is allowed; a different class for an OID that is
	 * already mapped goes to Debug.checkParam as false, with a message naming the OID and the
	 * existing class, and the mapping is not replaced.
	 */
	public static void register(String oid, Class clazz) {
		Debug.checkParam(oid != null,StringTable.get(169323));
		Debug.checkParam(clazz != null,StringTable.get(169342));
		Debug.checkParam(CMPInfo.class.isAssignableFrom(clazz),StringTable.get(169359));

		Object currentClass = typeRegistry.get(oid);
		
		if ( currentClass == null || currentClass.equals(clazz) )
			typeRegistry.put(oid, clazz);
		else
			Debug.checkParam(false,StringTable.get(169389)+oid+StringTable.get(169394)+((Class)currentClass).getName());
	}
	
	/**
	 * Registers the built-in types first so they are known even if no caller has done it. Returns
	 * null for an unregistered OID, which CMPGeneralInfo turns into an error. Each subclass needs
	 * an accessible no-arg constructor for newInstance. When the entry has no value, decode is
	 * skipped and the instance keeps its default state.
	 */
	protected static CMPInfo getInstance(InfoTypeAndValue infoTypeAndValue) throws CMPException {
		registerTypes();
		
		Debug.checkParam(infoTypeAndValue != null,StringTable.get(169142));
		
		String type = infoTypeAndValue.getInfoType().toString();
		
		Class clazz = (Class) typeRegistry.get(type);
		
		if ( clazz == null )
			return null;
		
		CMPInfo genericInfo = null;
		try {
			genericInfo = (CMPInfo) clazz.newInstance();
		} catch (InstantiationException e) {
			throw new CMPException(e);
		} catch (IllegalAccessException e) {
			throw new CMPException(e);
		}
		
		if ( infoTypeAndValue.hasInfoValue() )
			try {
				genericInfo.decode(infoTypeAndValue.getInfoValue());
			} catch (DecodingException e) {
				throw new CMPException(e);
			}
		
		return genericInfo;
	}
	
	protected abstract void decode(ASN1Any info) throws DecodingException, CMPException;

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		toString(buffer,""); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * The value is rendered with a padding longer than the entry's own, so it sits indented under
	 * the type line.
	 */
	public void toString(StringBuffer buffer,String padding) {
		buffer.append(StringTable.get(2032)+padding+StringTable.get(169124));
		buffer.append(padding+StringTable.get(169134)+getType()+StringTable.get(2032));
		buffer.append(padding+StringTable.get(80969));
		valueToString(buffer,padding+StringTable.get(2060));
		buffer.append(StringTable.get(2032)+padding+StringTable.get(2270));
	}
	
	protected abstract void valueToString(StringBuffer buffer, String padding);
}
