/*
 * A process-wide registry that maps OID strings to classes and classes back to OIDs, filled by
 * put. getObject turns an OID into a new instance using the class's no-argument constructor.
 * getOID looks up the OID for an object's exact class.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


public class ObjectIdentifierClassTable {

	private static ObjectIdentifierClassTable instance;

	private Map classByOid = new HashMap();

	private Map oidByClass = new HashMap();

	public static ObjectIdentifierClassTable getInstance() {
		// Created on the first call and kept for as long as the class is loaded.
		if (ObjectIdentifierClassTable.instance == null) {
			ObjectIdentifierClassTable.instance = new ObjectIdentifierClassTable();
		}
		return ObjectIdentifierClassTable.instance;
	}

	private ObjectIdentifierClassTable() {
		License.checkSDKJava();
	}

	public void put(final Class clazz, final ASN1ObjectIdentifier oid) {
		// Keyed by the OID's string form, so different objects with equal toString find the same
		// class. Registering a class again under a new OID leaves the old OID still mapped to it.
		this.classByOid.put(oid.toString(), clazz);
		this.oidByClass.put(clazz, oid);
	}

	public Object getObject(final ASN1ObjectIdentifier oid) {
		final Class clazz = (Class) this.classByOid.get(oid.toString());
		if (clazz == null) {
			return null;
		}

		try {
			// Returns null when the OID is unknown or instantiation fails, e.g. the class has no
			// accessible no-argument constructor.
			final Object result = clazz.newInstance();
			return result;
		} catch (final Exception e) {
			return null;
		}
	}

	public ASN1ObjectIdentifier getOID(final Object obj) {
		// Exact-class lookup: an instance of a subclass of a registered class gets null.
		return (ASN1ObjectIdentifier) this.oidByClass.get(obj.getClass());
	}

	public void toString(final StringBuffer sb, final String prefix) {

		sb.append(StringTable.get(2032) + prefix
				+ StringTable.get(-20458));

		final Set keySet = this.classByOid.keySet();

		for (final Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			final String oid = (String) iterator.next();
			final Class clazz = (Class) this.classByOid.get(oid);


			sb.append(prefix + StringTable.get(8593) + oid
					+ StringTable.get(25333) + clazz.getName()
					+ StringTable.get(2032));

		}

		sb.append(prefix
				+ StringTable.get(2270));

	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		this.toString(sb, "");
		return sb.toString();
	}

}
