/*
 * Exposes a parsed extension sequence through the standard java.security.cert.X509Extension
 * interface by scanning the sequence on each call, with no cached state. OIDs are reported in
 * their string form, criticality comes from each extension's critical flag, and no extension is
 * ever reported as unsupported and critical.
 */
package br.com.jalvalor.pkix.x509;

import br.com.jalvalor.pkix.x509.exp.asn1.Extension;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;

import java.security.cert.X509Extension;
import java.util.HashSet;
import java.util.Set;

public class X509ExtensionWrapper implements X509Extension {

	private Extensions extensions;

	public X509ExtensionWrapper(Extensions extensions) {
		this.extensions = extensions;
	}
	
	public Extensions getExtensions() {
		return extensions;
	}

	/*
	 * (non-Javadoc)
	 * @see java.security.cert.X509Extension#hasUnsupportedCriticalExtension()
	 */
	@Override
	public boolean hasUnsupportedCriticalExtension() {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.security.cert.X509Extension#getCriticalExtensionOIDs()
	 */
	@Override
	public Set getCriticalExtensionOIDs() {
		return collectOIDs(true);
	}

	/* (non-Javadoc)
	 * @see java.security.cert.X509Extension#getNonCriticalExtensionOIDs()
	 */
	@Override
	public Set getNonCriticalExtensionOIDs() {
		return collectOIDs(false);
	}

	/* (non-Javadoc)
	 * @see java.security.cert.X509Extension#getExtensionValue(java.lang.String)
	 */
	@Override
	public byte[] getExtensionValue(String oid) {
		// A null sequence is tolerated here, as in collectOIDs.
		if (extensions == null) {
			return null;
		}

		Extension ext;
		for (int i = 0, size = extensions.size(); i < size; i++) {
			ext = extensions.get(i);

			// Matches on the OID's string form and returns the raw extnValue bytes of the first
			// match; a missing OID yields null.
			if (ext.getExtnID().toString().equals(oid)) {
				return ext.getExtnValue().getByteArray();
			}
		}

		return null;
	}

	private Set collectOIDs(boolean isCritical) {
		Set toReturn = null;

		// A null or empty sequence yields null rather than an empty set.
		if (extensions == null || extensions.size() == 0) {
			return toReturn;
		}

		toReturn = new HashSet();

		Extension ext;
		for (int i = 0, size = extensions.size(); i < size; i++) {
			ext = extensions.get(i);

			// Each extension lands in exactly one of the two sets, so the critical and
			// non-critical results never overlap.
			if (ext.getCritical().getValue() == isCritical) {
				toReturn.add(ext.getExtnID().toString());
			}
		}

		return toReturn;
	}

}
