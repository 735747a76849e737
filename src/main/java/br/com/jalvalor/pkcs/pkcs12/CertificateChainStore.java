package br.com.jalvalor.pkcs.pkcs12;

import br.com.jalvalor.pkcs.pkcs9.FriendlyNameAttribute;
import br.com.jalvalor.pkcs.pkcs9.LocalKeyIdAttribute;
import br.com.jalvalor.pkix.x509.X509Attribute;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The bags of a PKCS #12 key store, in the order they were added, found by alias. A bag answers
 * to its friendly name, to its local key id as hex text and, for a certificate bag, to its subject
 * name.
 */
public class CertificateChainStore {
	/**
	 * PKCS12SafeBag elements in insertion order; duplicates and shared aliases are allowed.
	 */
	private final List entries = new ArrayList();

	/**
	 * @return the bytes as lower-case hex digits, two a byte
	 */
	public static String toHex(byte[] data) {
		// Example: the bytes 0x0A, 0xFF give "0aff".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xff;
			// toHexString drops the leading zero, so 0x0A would otherwise give "a" and shift every
			// later byte.
			if (b < 16)
				sb.append('0');
			sb.append(Integer.toHexString(b));
		}
		return sb.toString();
	}

	public void add(PKCS12SafeBag bag) {
		entries.add(bag);
	}

	public int size() {
		return entries.size();
	}

	public PKCS12SafeBag[] getEntries() {
		// A new array on each call; changing it leaves the store unchanged.
		return (PKCS12SafeBag[]) entries.toArray(new PKCS12SafeBag[entries.size()]);
	}

	/**
	 * @return the bags answering to the alias; empty if none does
	 */
	public PKCS12SafeBag[] getEntries(String alias) {
		List result = new ArrayList();
		for (Iterator i = entries.iterator(); i.hasNext();) {
			PKCS12SafeBag bag = (PKCS12SafeBag) i.next();
			if (matches(bag, alias))
				result.add(bag);
		}
		return toArray(result);
	}

	public PKCS12SafeBag[] getEntriesByFriendlyName(String name) {
		List result = new ArrayList();
		for (Iterator i = entries.iterator(); i.hasNext();) {
			PKCS12SafeBag bag = (PKCS12SafeBag) i.next();
			// A null name throws NullPointerException; bags without a friendly name never match.
			if (name.equals(friendlyName(bag)))
				result.add(bag);
		}
		return toArray(result);
	}

	public PKCS12SafeBag[] getEntriesByLocalKeyId(byte[] id) {
		List result = new ArrayList();
		for (Iterator i = entries.iterator(); i.hasNext();) {
			PKCS12SafeBag bag = (PKCS12SafeBag) i.next();
			byte[] lkid = localKeyId(bag);
			if (lkid != null && Arrays.equals(lkid, id))
				result.add(bag);
		}
		return toArray(result);
	}

	/**
	 * @return the certificate bags whose subject name is the given name
	 */
	public PKCS12SafeBag[] getEntriesBySubject(String subject) {
		List result = new ArrayList();
		for (Iterator i = entries.iterator(); i.hasNext();) {
			PKCS12SafeBag bag = (PKCS12SafeBag) i.next();
			// Only certificate bags have a subject; the others never match.
			if (subject.equals(subject(bag)))
				result.add(bag);
		}
		return toArray(result);
	}

	/**
	 * Removes every bag answering to the alias.
	 */
	public void deleteEntry(String alias) {
		for (Iterator i = entries.iterator(); i.hasNext();) {
			// Removed through the iterator, so every matching bag goes, not only the first.
			if (matches((PKCS12SafeBag) i.next(), alias))
				i.remove();
		}
	}

	private static boolean matches(PKCS12SafeBag bag, String alias) {
		// A null alias matches nothing: getEntries returns an empty array and deleteEntry removes
		// nothing.
		if (alias == null)
			return false;
		if (alias.equals(friendlyName(bag)))
			return true;
		byte[] lkid = localKeyId(bag);
		// Only the hex comparison ignores case: "0AFF" finds id 0x0A 0xFF. Friendly names and
		// subjects must match exactly.
		if (lkid != null && alias.equalsIgnoreCase(toHex(lkid)))
			return true;
		return alias.equals(subject(bag));
	}

	private static String friendlyName(PKCS12SafeBag bag) {
		PKCS12AttributeSet as = bag.getAttributes();
		// A bag with no attribute set gives null; the first friendly name found wins.
		for (int i = 0; as != null && i < as.size(); i++) {
			X509Attribute a = as.get(i);
			if (a instanceof FriendlyNameAttribute)
				return ((FriendlyNameAttribute) a).getName();
		}
		return null;
	}

	private static byte[] localKeyId(PKCS12SafeBag bag) {
		PKCS12AttributeSet as = bag.getAttributes();
		for (int i = 0; as != null && i < as.size(); i++) {
			X509Attribute a = as.get(i);
			if (a instanceof LocalKeyIdAttribute)
				return ((LocalKeyIdAttribute) a).getId();
		}
		return null;
	}

	private static String subject(PKCS12SafeBag bag) {
		if (!(bag instanceof PKCS12X509CertBag))
			return null;
		return ((X509Certificate) ((PKCS12X509CertBag) bag).getCertificate()).getSubjectDN().getName();
	}

	private static PKCS12SafeBag[] toArray(List list) {
		return (PKCS12SafeBag[]) list.toArray(new PKCS12SafeBag[list.size()]);
	}
}
