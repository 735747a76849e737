/*
 * Keeps an ordered list of general names that is built from or written back to the ASN.1
 * GeneralNames type. Callers select, remove or intersect names through X509GeneralNameListQuery
 * predicates. Membership tests rely on X509GeneralName.equals, which compares type first and then
 * value.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class X509GeneralNameList {

	private List names = new ArrayList();

	public X509GeneralNameList() {
		super();
	}

	/**
	 * An empty GeneralNames is rejected, so a list built here holds at least one name. Each entry
	 * goes through X509GeneralName.getInstance, and any X509Exception it raises propagates.
	 */
	public X509GeneralNameList(GeneralNames gns) throws X509Exception {
		super();
		if (gns.size() == 0) {
			throw new X509Exception(StringTable.lookup(9732));
		}
		for (int i = 0; i < gns.size(); ++i) {
			add(X509GeneralName.getInstance(gns.get(i)));
		}
	}

	public void add(X509GeneralName name) {
		if (name != null) {
			names.add(name);
		}
	}

	/**
	 * List.remove drops only the first equal element, so a duplicated name needs one call per
	 * copy.
	 */
	public void remove(X509GeneralName name) {
		if (name != null) {
			names.remove(name);
		}
	}

	public int size() {
		return names.size();
	}

	public boolean contains(X509GeneralName name) {
		return names.contains(name);
	}

	/**
	 * Keeps this list's order and its duplicates: for this list [A, B, A] and argument [A], the
	 * result is [A, A]. A null or empty argument, or an empty list here, gives a new empty list,
	 * never null.
	 */
	public X509GeneralNameList intersectionWith(X509GeneralNameList list) {
		X509GeneralNameList intersection = new X509GeneralNameList();
		if (list != null && list.size() > 0 && size() > 0) {
			X509GeneralName n[] = getNames();
			for (int i = 0; i < n.length; ++i) {
				if (list.contains(n[i])) {
					intersection.add(n[i]);
				}
			}
		}
		return intersection;
	}

	/**
	 * Matches are collected into an array before any removal, so the backing list is not changed
	 * while it is being iterated. Since get returns every copy, all duplicates of a match are
	 * removed.
	 */
	public void remove(X509GeneralNameListQuery q) {
		X509GeneralName n[] = get(q);
		for (int i = 0; i < n.length; ++i) {
			remove(n[i]);
		}
	}

	public X509GeneralName[] get(X509GeneralNameListQuery q) {
		List list = new ArrayList();
		for (Iterator i = names.iterator(); i.hasNext();) {
			X509GeneralName name = (X509GeneralName) i.next();
			if (q.contains(name)) {
				list.add(name);
			}
		}
		X509GeneralName[] result = new X509GeneralName[list.size()];
		list.toArray(result);
		return result;
	}

	public void toString(StringBuffer sb, String prefix) {
		sb.append(StringTable.lookup(2032) + prefix + StringTable.lookup(9713));
		for (Iterator it = names.iterator(); it.hasNext();) {
			X509GeneralName name = (X509GeneralName) it.next();
			name.toString(sb, prefix + StringTable.lookup(8593));
		}
		sb.append(StringTable.lookup(2032) + prefix + StringTable.lookup(2270));
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

	/**
	 * An empty list can exist in memory but cannot be encoded.
	 */
	public GeneralNames getGeneralNames() throws X509Exception {
		GeneralNames gns = new GeneralNames();
		if (names.size() == 0) {
			throw new X509Exception(StringTable.lookup(9651));
		}
		for (Iterator i = names.iterator(); i.hasNext();) {
			X509GeneralName name = (X509GeneralName) i.next();
			gns.add(name.getGeneralName());
		}
		return gns;
	}

	public void clear() {
		names.clear();
	}

	public X509GeneralName[] getNames() {
		X509GeneralName result[] = new X509GeneralName[names.size()];
		names.toArray(result);
		return result;
	}

	/**
	 * Two lists are equal only when they hold equal names in the same order.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof X509GeneralNameList) {
			X509GeneralNameList other = (X509GeneralNameList) o;
			if (size() == other.size()) {
				Iterator i = names.iterator();
				Iterator j = other.names.iterator();
				while (i.hasNext()) {
					X509GeneralName a = (X509GeneralName) i.next();
					X509GeneralName b = (X509GeneralName) j.next();
					if (!a.equals(b)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
}
