package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.PKIXCRMFConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements the ID_REGINFO_UTF8PAIRS regInfo, a set of UTF-8 name/value pairs.
 */
public class NameValuePairRegInfo extends CRMFRegInfo {
	/**
	 * Type: ID_REGINFO_UTF8PAIRS
	 */
	public static final String OID = PKIXCRMFConstants.ID_REGINFO_UTF8PAIRS.toString();

	/**
	 * Maps the lowercased, trimmed name to its position in entries; valid only while indexStale is
	 * false.
	 */
	private Map indexByName = new HashMap();
	private List entries = new ArrayList();
	/**
	 * Set after a removal shifts positions; every lookup calls rebuildIndex before reading
	 * indexByName.
	 */
	private boolean indexStale;

	private void rebuildIndex() {
		if (indexStale) {
			indexByName.clear();
			Iterator iter = entries.iterator();
			int count = 0;
			while (iter.hasNext()) {
				Entry entry = (Entry) iter.next();
				// Later duplicates would overwrite earlier ones, but add keeps names unique, so
				// each key has one position.
				indexByName.put(entry.getName().toLowerCase().trim(), new Integer(count++));
			}
			indexStale = false;
		}

	}
	/**
	 * Check if a pair with the given name has been added before
	 *
	 * @param name Name to compare with (case-insensitive)
	 */
	public boolean has(String name) {
		// The index must be current before the lookup, because a prior remove may have shifted
		// positions.
		rebuildIndex();
		return indexByName.containsKey(name.trim().toLowerCase());
	}
	/**
	 * Removes the pair with the given name
	 *
	 * @param name Name to compare with (case-insensitive)
	 */
	public void remove(String name) {
		rebuildIndex();
		Integer o = (Integer) indexByName.get(name.trim().toLowerCase());
		if (o == null)
			return;
		// Removing by position shifts every later entry down by one, so the whole index is stale,
		// not just this key.
		entries.remove(o.intValue());
		indexStale = true;
	}

	/**
	 * Adds a new pair to the set.
	 * @param name Name that identifies the new pair
	 * @param value pair value
	 */
	public void add(String name, String value) {
		// A repeated name replaces the old pair and moves it to the end, so the order follows the
		// last add of each name.
		if (has(name)) {
			remove(name);
			// The index is left stale here, so the next lookup rebuilds it and includes this
			// entry.
			entries.add(new Entry(name, value));
		} else {
			entries.add(new Entry(name, value));
			// The new entry is last, so its index is size minus one; the index stays current
			// without a rebuild.
			indexByName.put(name.trim().toLowerCase(), new Integer(entries.size() - 1));
		}
	}
	/**
	 * Gets a pair value
	 * @param name Name of the pair to return
	 * @return null if there is no pair with the requested name
	 */
	public String get(String name) {
		rebuildIndex();
		Integer index = (Integer) indexByName.get(name.trim().toLowerCase());
		if (index == null)
			return null;
		return ((Entry) entries.get(index.intValue())).getValue();
	}

	/**
	 * Leaves indexStale as it was; with both collections empty a rebuild still gives an empty
	 * index.
	 */
	public void clear() {
		entries.clear();
		indexByName.clear();
	}
	/**
	 * Returns all the pair names. The indexes of this array can be used with getValues.
	 */
	public String[] getNames() {
		// The names and values come from the same list in the same order, so position i matches in
		// both arrays.
		String[] names = new String[entries.size()];
		for (int i = 0; i < entries.size(); i++)
			names[i] = ((Entry) entries.get(i)).getName();
		return names;
	}
	/**
	 * Returns all the pair values. The indexes of this array can be used with getNames
	 */
	public String[] getValues() {
		String[] values = new String[entries.size()];
		for (int i = 0; i < entries.size(); i++)
			values[i] = ((Entry) entries.get(i)).getValue();
		return values;
	}

	protected NameValuePairRegInfo() {
		super(OID);
	}
	/**
	 * Initializes the regInfo from a decoded string
	 * @param encoding String of the format 'name?value%name?value...'
	 * @throws CRMFException
	 */
	public NameValuePairRegInfo(String encoding) throws CRMFException {
		super(OID);
		parse(encoding);
	}

	private void parse(String s) throws CRMFException {
		// An empty string yields no pairs; a trailing '%' ends the loop with no extra pair.
		for (int ofs = 0; ofs < s.length();) {
			// Every pair needs a '?'; text after the last '%' that has none raises an error
			// reporting its offset.
			int p = s.indexOf('?', ofs);
			if (p < 0)
				throw new CRMFException(
					StringTable.lookup(212135)
						+ ofs
						+ StringTable.lookup(212181));
			String label = s.substring(ofs, p);
			// The search starts at the '?', so a value runs up to the next '%' or the end of the
			// string.
			int p2 = s.indexOf('%', p);
			String vs;
			if (p2 < 0) {
				vs = s.substring(p + 1, s.length());
				ofs = s.length();
			} else {
				vs = s.substring(p + 1, p2);
				ofs = p2 + 1;
			}
			// Goes through add, so a repeated name keeps only its last value. Example: "a?1%A?2"
			// gives one pair, named "A" with value "2".
			add(unescape(label), unescape(vs));
		}
	}
	/**
	 * Gives the inverse of parse: pairs are joined by '%' and name and value by '?', in list
	 * order.
	 */
	private String encodePairs() {
		StringBuffer sb = new StringBuffer();
		boolean firstEntry = true;
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Entry entry = (Entry) iter.next();
			String n = entry.getName();
			String v = entry.getValue();
			if (firstEntry)
				firstEntry = false;
			else
				sb.append('%');
			sb.append(escape(n));
			sb.append('?');
			sb.append(escape(v));
		}
		return sb.toString();
	}
	/**
	 * Return the encoded pair set:
	 * @return nameEnc '?' valueEnc ( '%' nameEnc '?' valueEnc)*
	 */
	public String getValue() {
		return encodePairs();
	}
	// Names and values are passed through unchanged.
	private static String unescape(String s)
	{
		return s;
	}
	private static String escape(String s) {
		return s;
		
	}
	
	protected void toStringValue(StringBuffer buf, String indent) {
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Entry entry = (Entry) iter.next();
			buf.append(
				StringTable.lookup(2032)
					+ indent
					+ StringTable.lookup(-29843)
					+ entry.getName()
					+ StringTable.lookup(184063)
					+ entry.getValue());
		}
	}
	
	protected void decodeValue(byte[] value)
		throws DecodingException, CRMFException {
		ASN1UTF8String str = new ASN1UTF8String();
		str.decode(value);
		// The DER value is a single UTF8String that holds the whole encoded pair list.
		parse(str.getText());
	}
	
	protected byte[] encodeValue() throws EncodingException {
		return new ASN1UTF8String(encodePairs()).getBytes();
	}
	
	private static class Entry {
		private String name;
		private String value;
		public Entry(String n, String v) {
			name = n;
			value = v;
		}
		public String getName() {
			return name;
		}
		public String getValue() {
			return value;
		}
	}
	
}
