package br.com.jalvalor.pkix.x509;

import strings.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.pkix.x509.exp.asn1.Extension;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;
import br.com.jalvalor.pkix.x509.extns.X509UnsupportedExtension;

import java.security.cert.X509Extension;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * X509Extensions encapsulates X.509 extensions, mapping the extensions to their respective
 * semantics when possible.
 */
public class X509Extensions
implements X509Extension {

	/**
	 * Uses the log4j Category API for debug and error output.
	 */
	private static final Category logger = Category
			.getInstance(X509Extensions.class.getName());

	private Map extensionMap;
	private Map criticalMap;
	private Map nonCriticalMap;

	/**
	 * Creates an empty X509Extensions with the default map capacity
	 * (i.e. 10 entries).
	 */
	public X509Extensions() {
		this(10);
	}

	/**
	 * Creates an empty X509Extension with given initial capacity.
	 * 
	 * @param size
	 *            The initial capacity
	 */
	public X509Extensions(int size) {
		super();
		License.checkSDKJava();

		// Insertion order is kept only in extensionMap, so getASN1Extensions and getExtensions
		// follow the order of addition, while the critical and non-critical maps iterate in hash
		// order.
		extensionMap = new LinkedHashMap(size);
		criticalMap = new HashMap(size);
		nonCriticalMap = new HashMap(size);
	}

	/**
	 * A null set sizes the maps to 10 but then fails when iterated.
	 */
	private X509Extensions(Set extensions) {
		this(extensions != null ? extensions.size() : 10);

		for (Iterator i = extensions.iterator(); i.hasNext();) {
			addExtension((X509ExtensionObject) i.next());
		}
	}

	/**
	 * Copy constructor.
	 * 
	 * @param ext
	 *            The X509Extensions object to copy.
	 */
	public X509Extensions(X509Extensions ext) {
		// The maps are copied, but the extension objects themselves are shared with the source.
		this.extensionMap = new LinkedHashMap(ext.extensionMap);
		this.criticalMap = new HashMap(ext.criticalMap);
		this.nonCriticalMap = new HashMap(ext.nonCriticalMap);
	}

	/**
	 * Constructs the X509Extensions object from the given extensions object.
	 * 
	 * @param extensions
	 *            The extensions to reference.
	 * @throws X509Exception
	 *             if some constructor of the class throws an exception
	 * @throws X509UnsupportedExtensionException
	 *             if some extension is unsupported and unsupported extensions
	 *             are not accepted.
	 */
	public X509Extensions(Extensions extensions,
			boolean acceptUnsupportedExtensions) throws X509Exception,
			X509UnsupportedExtensionException {

		this(extensions.size());

		Extension ext;
		X509ExtensionObject extObj;
		for (int i = 0, size = extensions.size(); i < size; i++) {
			ext = extensions.get(i);
			// Each raw extension is mapped to its semantic object; unknown OIDs produce
			// X509UnsupportedExtension.
			extObj = X509ExtensionObject.getInstance(ext);

			if (logger.isDebugEnabled()) {
				logger.debug(StringTable.get(17560) + ext
						+ StringTable.get(17591) + extObj + StringTable.get(2032));
			}

			// With rejection on, the first unsupported extension aborts construction and no
			// partial object is returned.
			if (extObj instanceof X509UnsupportedExtension
					&& !acceptUnsupportedExtensions) {
				throw new X509UnsupportedExtensionException(
						StringTable.get(17604) + extObj);
			}

			addExtension(extObj);
		}
	}

	/**
	 * Returns the ASN1 extension
	 * 
	 * @return The ASN1 extensions
	 * @throws X509Exception
	 *             if some extension fails while composing the ASN1 extensions
	 *             sequence.
	 */
	public Extensions getASN1Extensions() throws X509Exception {
		Extensions extensions = new Extensions();

		for (Iterator i = extensionMap.values().iterator(); i.hasNext();) {
			extensions.add(((X509ExtensionObject) i.next()).getExtension());
		}

		return extensions;
	}

	/**
	 * Creates a copy of this object, rebuilt from its ASN1 extensions
	 * sequence.
	 * 
	 * @throws CloneNotSupportedException
	 *             if this object cannot be cloned.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		try {
			// Cloning passes through ASN.1 and accepts unsupported extensions, so every extension
			// the source holds survives the copy.
			return new X509Extensions(getASN1Extensions(), true);
		} catch (Exception e) {
			logger.error(StringTable.get(17508), e);
			throw new CloneNotSupportedException(StringTable.get(17533)
					+ e.getMessage());
		}
	}

	/**
	 * Evaluates if there is an extension whose OID corresponds to the given
	 * parameter
	 * 
	 * @param oid
	 *            The extension's OID
	 * @return True if there is an extension whose OID corresponds to the given
	 *         OID, and false otherwise.
	 */
	public boolean hasExtension(String oid) {
		return extensionMap.containsKey(oid);
	}

	/**
	 * Returns the extension whose OID corresponds to the given parameter, or
	 * null if there is no extension with the given OID.
	 * 
	 * @param oid
	 *            The extension's OID
	 * @return The extension object corresponding to the given OID
	 */
	public X509ExtensionObject getExtension(String oid) {
		return (X509ExtensionObject) extensionMap.get(oid);
	}

	/**
	 * Adds the given extension to this X509Extensions.
	 * 
	 * @param ext
	 *            The extension to be added to this X509Extensions
	 */
	public void addExtension(X509ExtensionObject ext) {
		// Null extensions are ignored.
		if (ext == null) {
			return;
		}

		// Adding an OID that is already present replaces it; the old entry is cleared from
		// whichever criticality map held it, in case the criticality changed.
		X509ExtensionObject old = (X509ExtensionObject) extensionMap.get(ext
				.getOID());

		// Each OID is kept in exactly one of criticalMap or nonCriticalMap, and in extensionMap;
		// add and remove keep the three maps consistent.
		if (old != null) {
			if (criticalMap.remove(old.getOID()) == null) {
				nonCriticalMap.remove(old.getOID());
			}
		}

		if (ext.isCritical()) {
			criticalMap.put(ext.getOID(), ext);
		} else {
			nonCriticalMap.put(ext.getOID(), ext);
		}

		// Replacing an existing key in a LinkedHashMap keeps its original position in the
		// iteration order.
		extensionMap.put(ext.getOID(), ext);
	}

	/**
	 * Removes the the extension whose OID corresponds to the given parameter
	 * from the current extensions.
	 * 
	 * @param oid
	 *            The extension's OID
	 * @return The extension object corresponding to the given OID
	 */
	public X509ExtensionObject removeExtension(String oid) {
		X509ExtensionObject old = (X509ExtensionObject) extensionMap.remove(oid);

		if (old != null) {
			// A null result from criticalMap means the entry was non-critical.
			if (criticalMap.remove(oid) == null) {
				nonCriticalMap.remove(oid);
			}
		}

		return old;
	}

	/**
	 * Returns the set of stored extension objects.
	 * 
	 * @return The set of stored extension objecs.
	 */
	public X509ExtensionObject[] getExtensions() {
		X509ExtensionObject[] ret = new X509ExtensionObject[extensionMap.size()];
		extensionMap.values().toArray(ret);
		return ret;
	}

	/**
	 * Returns a X509Extensions object containing only non-critical data.
	 * 
	 * @return The X509Extensions with non-critical extensions
	 */
	public X509Extensions getNonCritical() {
		// Building from a set loses order; the new object iterates in hash order.
		return new X509Extensions(new HashSet(nonCriticalMap.values()));
	}

	/**
	 * Returns a X509Extensions object containing only critical data.
	 * 
	 * @return The X509Extensions with critical extensions.
	 */
	public X509Extensions getCritical() {
		return new X509Extensions(new HashSet(criticalMap.values()));
	}

	/**
	 * Returns the set of OIDs that represents the current set of extensions.
	 * 
	 * @return A set containing the extensions' OIDs.
	 */
	public Set getOIDSet() {
		return new HashSet(extensionMap.keySet());
	}

	/* (non-Javadoc)
	 * @see java.security.cert.X509Extension#hasUnsupportedCriticalExtension()
	 */
	@Override
	public boolean hasUnsupportedCriticalExtension() {
		// Each call rebuilds two temporary X509Extensions objects.
		return getUnsupportedCriticalExtensions().size() > 0;
	}

	/**
	 * Returns only the critical extensions that are unsupported by the
	 * toolkit.
	 * 
	 * @return The X509Extensions object with unsupported critical elements.
	 */
	public X509Extensions getUnsupportedCriticalExtensions() {
		return getUnsupportedExtensions().getCritical();
	}

	public X509Extensions getUnsupportedNonCriticalExtensions() {
		return getUnsupportedExtensions().getNonCritical();
	}

	/**
	 * Returns only the extensions that are unsupported by the toolkit.
	 * 
	 * @return The X509Extensions object with unsupported elements.
	 */
	public X509Extensions getUnsupportedExtensions() {
		X509Extensions ret = new X509Extensions();
		X509ExtensionObject extensionObject;

		for (Iterator i = extensionMap.values().iterator(); i.hasNext();) {
			extensionObject = (X509ExtensionObject) i.next();

			if (extensionObject instanceof X509UnsupportedExtension) {
				ret.addExtension(extensionObject);
			}
		}

		return ret;
	}

	/**
	 * Appends a string representation of this X509Extensions to the given
	 * buffer, using the given prefix.
	 */
	public void toString(StringBuffer out, String prefix) {
		// Critical extensions are printed first, then non-critical ones, each indented by a nested
		// prefix.
		out.append(StringTable.get(2032)+prefix+StringTable.get(2034));

		out.append(prefix+StringTable.get(2049));
		for (Iterator i = criticalMap.values().iterator(); i.hasNext();) {
			((X509ExtensionObject) i.next()).toString(out, prefix + StringTable.get(2060));
			out.append(StringTable.get(2032));
		}

		out.append(StringTable.get(2032)+prefix+StringTable.get(2063));
		for (Iterator i = nonCriticalMap.values().iterator(); i.hasNext();) {
			((X509ExtensionObject) i.next()).toString(out, prefix
					+ StringTable.get(2060));
			out.append(StringTable.get(2032));
		}
		out.append(prefix + StringTable.get(2078));
	}
	
	/**
	 * Returns a string representation of this X509Extensions.
	 */
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		toString(out, "");
		return out.toString();
	}

	public int size() {
		return extensionMap.size();
	}

	/* (non-Javadoc)
	 * @see java.security.cert.X509Extension#getCriticalExtensionOIDs()
	 */
	@Override
	public Set getCriticalExtensionOIDs() {
		return getCritical().getOIDSet();
	}

	/* (non-Javadoc)
	 * @see java.security.cert.X509Extension#getExtensionValue(java.lang.String)
	 */
	@Override
	public byte[] getExtensionValue(String oid) {
		X509ExtensionObject extObj = getExtension(oid);
		if (extObj != null) {
			try {
				// An encoding failure is logged and reported as absent, so callers cannot tell it
				// apart from a missing OID.
				return extObj.getEncoded();
			} catch (X509Exception e) {
				logger.error(StringTable.get(280470) + oid);
				return null;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see java.security.cert.X509Extension#getNonCriticalExtensionOIDs()
	 */
	@Override
	public Set getNonCriticalExtensionOIDs() {
		return getNonCritical().getOIDSet();
	}

}
