/*
 * Keeps a sorted map from trimmed access-method OID strings to lists of general names, and
 * converts it to and from a DER-level InfoAccessSyntax made of AccessDescription entries.
 * Subclasses supply the concrete InfoAccessSyntax for encoding and a class name for messages.
 * addLocation and removeLocation keep locationCount equal to the total number of names across all
 * lists. Encoding walks the map in key order and emits one AccessDescription per stored name.
 * Decoding replays each description through addLocation, so it shares that path's trimming and
 * counting.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.asn1.AccessDescription;
import br.com.jalvalor.pkix.x509.imp.asn1.InfoAccessSyntax;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class X509InfoAccessExtension extends X509ExtensionObject {

	/**
	 * TreeMap keeps methods in String order, not numeric OID order: keys "1.10" and "1.2" encode
	 * in that order, because "1.10" sorts first as a string.
	 */
	private Map locations = new TreeMap();  // <String oid, List<X509GeneralName>>
	/**
	 * Total names across all lists, so size() need not sum the lists; it is kept in step by
	 * addLocation, removeLocation and clear.
	 */
	private int locationCount = 0;

	protected X509InfoAccessExtension()  {
	}

	public X509InfoAccessExtension(String defOid, boolean critical) {
        super(defOid, critical);
	}

	protected abstract InfoAccessSyntax newInfoAccessSyntax();
	protected abstract String getClassName();

	/**
	 * method must be non-null because it is trimmed, so " 1.2" and "1.2" share one list; adding
	 * the same location twice stores it twice and counts 2.
	 */
	public void addLocation(String method, X509GeneralName location) {
		method = method.trim();
		List l = (List)locations.get(method);
		if (l == null) {
			l = new LinkedList();
			locations.put(method, l);
		}
		l.add(location);
		locations.put(method, l);
		locationCount++;
	}

	public void clear() {
		locations.clear();
		locationCount = 0;
	}

	/**
	 * Unknown methods are ignored; a list that becomes empty is dropped so its OID no longer
	 * appears in getOids or in the encoding.
	 */
	public void removeLocation(String method, X509GeneralName location) {
		method = method.trim();
		List l = (List)locations.get(method);
		if (l == null) return;
		// List.remove drops only the first equal element, so of two duplicate entries one remains
		// and the count falls by 1.
		if (l.remove(location) == true) {
			locationCount--;
			if (l.size() == 0) {
				locations.remove(method);
			}
		}
	}

	/**
	 * Returns null for a method with no list; otherwise it returns a fresh array of the list's
	 * names in insertion order.
	 */
	public X509GeneralName[] getLocations(String method) {
		List l = (List)locations.get(method.trim());
		if (l != null) {
			X509GeneralName[] locs = new X509GeneralName[l.size()];
			l.toArray(locs);
			return locs;
		} else {
			return null;
		}
	}

	public int size() {
		return locationCount;
	}

	public Set getOids() {
		return locations.keySet();
	}

	/**
	 * An empty map is rejected instead of encoding an empty sequence.
	 */
	protected byte[] getEncodedValue() throws EncodingException, X509Exception {

		if (locations.size() == 0) {
			throw new X509Exception(StringTable.lookup(15736) + getClassName()
			+ StringTable.lookup(15694));
		}

		InfoAccessSyntax object = newInfoAccessSyntax();

		// Outer order follows the sorted keys and inner order follows insertion, so output order
		// is deterministic for a given set of additions.
		for(Iterator i = locations.keySet().iterator(); i.hasNext(); ) {
			String method = (String)i.next();
			List l = (List)locations.get(method);
			for (Iterator i2 = l.iterator(); i2.hasNext(); ) {
				X509GeneralName location = (X509GeneralName)i2.next();
				AccessDescription ad = new AccessDescription();
				ad.setAccessMethod(method);
				ad.setAccessLocation(location.getGeneralName());
				object.add(ad);
			}
		}

		return object.getBytes();
	}


	/**
	 * Decoded entries are appended through addLocation to whatever locations are already held; a
	 * decoded sequence with no entries is rejected.
	 */
	protected void decodeValue(byte[] bytes) throws DecodingException, X509Exception {
		InfoAccessSyntax object = new InfoAccessSyntax();

		object.decode(bytes);

		if (object.size() == 0) {
			throw new X509Exception(StringTable.lookup(15669) + getClassName()
					+ StringTable.lookup(15694));
		}

		for (int i = 0; i < object.size(); i++) {
			AccessDescription ad = object.get(i);
			addLocation(ad.getAccessMethod().toString(),
					X509GeneralName.getInstance(ad.getAccessLocation()));
		}
	}

	/**
	 * Each location prints its method line, then the name itself, indented one step deeper than p.
	 */
	protected void toStringValue(StringBuffer sb, String p) {
		sb.append(StringTable.lookup(2032) + p + StringTable.lookup(2266) + getClassName()
				+ StringTable.lookup(6102));

		for(Iterator i = locations.keySet().iterator(); i.hasNext(); ) {
			String method = (String)i.next();
			List l = (List)locations.get(method);
			for (Iterator i2 = l.iterator(); i2.hasNext(); ) {
				X509GeneralName location = (X509GeneralName)i2.next();
				sb.append(p + StringTable.lookup(10625) + method + StringTable.lookup(2032));
				sb.append(p + StringTable.lookup(15657));
				location.toString(sb, p + StringTable.lookup(2060));
				sb.append(StringTable.lookup(2032));
			}
		}
		sb.append(StringTable.lookup(2032) + p + StringTable.lookup(2270));
	}
}
