/*
 * Keeps certificate entries in memory in one master set plus secondary indexes by issuer, subject,
 * issuer with key id, subject with key id, custom property and trust flag, and add fills all of
 * them together. Lookups hand back sets from these indexes. Parent and child links use key
 * identifiers when the entry has them and otherwise use names plus a signature filter. findChains
 * follows parents recursively and keeps only chains that end at an entry flagged trusted. add
 * rejects a second entry with the same issuer and serial, and clear empties every index, which
 * keeps the indexes consistent.
 */
package br.com.jalvalor.pkix.x509.certstore;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.math.BigInteger;
import java.security.Principal;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;


public class CertStore
{
	private static final Category logger = Category.getInstance(CertStore.class.getName());


	private final CertSet allCerts;
	private final CertSetMap byIssuer;
	private final CertSetMap bySubject;
	private final CertSetMap byIssuerAndKeyId;
	private final CertSetMap bySubjectAndKeyId;
	private final CertSetMap byProperty;
	private final CertSet trustedCerts;




	public CertStore()
	{
		allCerts = new CertSet();
		byIssuer = new CertSetMap();
		bySubject = new CertSetMap();
		byIssuerAndKeyId = new CertSetMap();
		bySubjectAndKeyId = new CertSetMap();
		byProperty = new CertSetMap();
		trustedCerts = new CertSet();
	}


	public boolean add(X509CertificateImpl cert)
	{
		// Wraps the certificate in a new entry that is not trusted and has empty properties.
		return add(new CertEntry(cert));
	}

	public boolean add(X509CertificateImpl cert, boolean trusted)
	{
		return add(new CertEntry(cert, trusted));
	}

	public boolean add(CertEntry entry)
	{
		// The first entry added wins; a duplicate returns false and touches no index, unlike
		// CertSet.add, which replaces.
		if (allCerts.contains(entry))
		{
			return false;
		}


		allCerts.add(entry);

		byIssuer.put(entry.getIssuerKey(), entry);
		bySubject.put(entry.getSubjectKey(), entry);

		// Entries without key-identifier extensions are left out of the key-id indexes and are
		// found only by name.
		if (entry.getIssuerAndKeyIdKey() != null)
		{
			byIssuerAndKeyId.put(entry.getIssuerAndKeyIdKey(), entry);
		}
		if (entry.getSubjectAndKeyIdKey() != null)
		{
			bySubjectAndKeyId.put(entry.getSubjectAndKeyIdKey(), entry);
		}
		if (entry.isTrusted())
		{
			trustedCerts.add(entry);
		}

		CustomProperties cp = entry.getCustomProperties();
		// Each indexed property becomes a NamedPairKey; for example, property "role" with value
		// "ca" makes the entry findable by getByProperty("role", "ca").
		Set properties = cp.getIndexedProperties().entrySet();
		Iterator iterator = properties.iterator();
		while (iterator.hasNext()){
			Map.Entry property = (Map.Entry)iterator.next();
			String name = (String) property.getKey();
			Object value = property.getValue();
			byProperty.put(new NamedPairKey(name, value), entry);
		}

		return true;
	}


	public CertSetView getAllCerts()
	{
		// Returns the internal set itself, so it reflects later add and clear calls.
		return allCerts;
	}

	public CertEntry getByIssuerAndSerial(Principal pIssuer, BigInteger serialNumber)
	{
		return allCerts.get(pIssuer, serialNumber);
	}

	public CertEntry getByIssuerAndSerial(IssuerSerialKey isKey)
	{
		return allCerts.get(isKey);
	}

	public CertSetView getByIssuer(Principal pIssuer)
	{
		return getByIssuer(new PrincipalKey(pIssuer));
	}

	public CertSetView getByIssuer(PrincipalKey issuerKey)
	{
		// An unknown issuer yields an empty set rather than null.
		return byIssuer.get(issuerKey);
	}

	public CertSetView getBySubject(Principal pSubject)
	{
		return getBySubject(new PrincipalKey(pSubject));
	}

	public CertSetView getBySubject(PrincipalKey subjectKey)
	{
		return bySubject.get(subjectKey);
	}

	public CertSetView getByIssuerAndKeyId(Principal pIssuer, byte[] keyId)
	{
		return getByIssuerAndKeyId(new PrincipalAndKeyIdKey(pIssuer, keyId));
	}

	public CertSetView getByIssuerAndKeyId(PrincipalAndKeyIdKey ikKey)
	{
		return byIssuerAndKeyId.get(ikKey);
	}

	public CertSetView getBySubjectAndKeyId(Principal pSubject, byte[] keyId)
	{
		return getBySubjectAndKeyId(new PrincipalAndKeyIdKey(pSubject, keyId));
	}

	public CertSetView getBySubjectAndKeyId(PrincipalAndKeyIdKey skKey)
	{
		return bySubjectAndKeyId.get(skKey);
	}

	public CertSetView getByProperty(String name, Object value)
	{
		return getByProperty(new NamedPairKey(name, value));
	}

	public CertSetView getByProperty(NamedPairKey nameKey)
	{
		return byProperty.get(nameKey);		
	}

	public CertSetView getTrusted()
	{
		return trustedCerts;
	}

	/**
	 * Keeps the entries for which no parent is found; isTopCert caches negative answers in each
	 * entry's state.
	 */
	public CertSetView getTopCerts()
	{
		final CertStore self = this;
		CertSetViewFilter topFilter = new CertSetViewFilter()
		{
			public boolean accepted(CertEntry entry)
			{
				return self.isTopCert(entry);
			}
		};
		return allCerts.filter(topFilter);
	}

	public CertSetView getParentCerts(CertEntry entry)
	{

		// A self-signed entry would match itself as its own parent, and findChains would then
		// recurse without end, so it gets no parents.
		if (entry.isSelfSigned())
		{
			CertSet result = new CertSet();
			return result;
		}


		CertEntryState state = entry.getState();
		PrincipalAndKeyIdKey entryKey = entry.getIssuerAndKeyIdKey();
		if (entryKey != null)
		{
			// With key ids present, parents are entries whose subject and subject key id equal
			// this entry's issuer and authority key id; this path runs no signature filter.
			return bySubjectAndKeyId.get(entryKey);
		}


		// Without key ids, the candidates are entries named as the issuer, kept only where
		// SignsFilter accepts them for this entry.
		CertSetView set = bySubject.get(entry.getIssuerKey());
		CertSetView result = set.filter(new SignsFilter(entry));
		return result;
	}

	/**
	 * Children are the union of entries matched by key id and entries without an authority key id
	 * that SignedByFilter accepts; merging into one CertSet collapses duplicates.
	 */
	public CertSetView getChildCerts(CertEntry entry)
	{

		PrincipalAndKeyIdKey entryKey = entry.getSubjectAndKeyIdKey();
		CertSet result = new CertSet();


		if (entryKey != null)
		{
			CertSetView set1 = byIssuerAndKeyId.get(entryKey);
			result.add(set1);
		}


		CertSetViewFilter filter1 = new NotFilter(new HaveAuthKeyIdFilter());
		CertSetViewFilter filter2 = new SignedByFilter(entry);
		filter1 = new AndFilter(filter1, filter2);
		CertSetView set2 = byIssuer.get(entry.getSubjectKey()).filter(filter1);
		result.add(set2);
		return result;
	}

	public CertChainSet getCertChains(CertSetView targets)
	{
		CertChainSet results = new CertChainSet();
		Iterator i = targets.iterator();
		while (i.hasNext())
		{
			CertEntry entry = (CertEntry) i.next();
			CertChainSet chains = getCertChains(entry);
			results.add(chains);
		}
		return results;
	}

	public CertChainSet getCertChains(X509CertificateImpl cert)
	{
		// The certificate need not be in the store; the new entry is not trusted, so any chain
		// must come from its parents.
		return getCertChains(new CertEntry(cert));
	}

	/**
	 * Unlike the other lookups, this returns null when the issuer and serial are not stored.
	 */
	public CertChainSet getCertChains(Principal pIssuer, BigInteger serialNumber)
	{
		CertEntry entry = allCerts.get(pIssuer, serialNumber);
		if (entry == null)
		{
			return null;
		}
		return getCertChains(entry);
	}

	public CertChainSet getCertChains(CertEntry currentCert)
	{
		CertChainSet result = new CertChainSet();
		List chainedCerts = findChains(currentCert);
		logger.debug(StringTable.lookup(78297) + chainedCerts.size());
		Iterator i = chainedCerts.iterator();
		while (i.hasNext())
		{
			List chain = (List) i.next();
			// Each list runs from the starting entry at index 0 to the trusted entry at the end.
			CertEntry[] entries = new CertEntry[chain.size()];
			chain.toArray(entries);
			result.add(new CertChain(entries));
		}
		return result;
	}


	public void clear()
	{
		allCerts.clear();
		byIssuer.clear();
		bySubject.clear();
		byIssuerAndKeyId.clear();
		bySubjectAndKeyId.clear();
		byProperty.clear();
		trustedCerts.clear();
	}


	/**
	 * Caches only the negative answer; a positive answer is recomputed each call because a later
	 * add may give the entry a parent.
	 */
	private boolean isTopCert(CertEntry entry)
	{
		CertEntryState state = entry.getState();
		if (state.isNotTop())
		{
			return false;
		}

		if (getParentCerts(entry).size() > 0)
		{
			state.setNotTop();
			return false;
		}

		return true;
	}

	// Builds every chain from the given entry up to a trusted certificate
	private List findChains(CertEntry first)
	{
		logger.debug(StringTable.lookup(78322) + first.getIssuerSerialKey());
		// A trusted entry that has parents yields both its one-element chain and the longer chains
		// through its parents.
		List currentChains = new LinkedList();
		CertSetView parents = getParentCerts(first);

		if (first.isTrusted())
		{
			List trustAnchor = new LinkedList();
			trustAnchor.add(first);
			currentChains.add(trustAnchor);
		}

		Iterator i = parents.iterator();
		while (i.hasNext())
		{
			CertEntry currentEntry = (CertEntry) i.next();
			List parentChains = findChains(currentEntry);
			Iterator j = parentChains.iterator();
			while (j.hasNext())
			{
				List chain = (List) j.next();
				chain.add(0, first);
				currentChains.add(chain);
			}
		}
		logger.debug(StringTable.lookup(78342) + currentChains.size());
		return currentChains;
	}


	/**
	 * Dumps the master set and then each index, every index nested under prefix extended by a
	 * table string.
	 */
	public void toString(StringBuffer out, String prefix)
	{
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(78180));
		out.append(prefix + StringTable.lookup(78192));
		allCerts.toString(out, prefix + StringTable.lookup(8593));
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(78200));
		byIssuer.toString(out, prefix + StringTable.lookup(2060));
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(78211));
		bySubject.toString(out, prefix + StringTable.lookup(2060));
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(78223));
		byIssuerAndKeyId.toString(out, prefix + StringTable.lookup(2060));
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(78242));
		bySubjectAndKeyId.toString(out, prefix + StringTable.lookup(2060));
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(78262));
		byProperty.toString(out, prefix + StringTable.lookup(2060));
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(2270));
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}
}
