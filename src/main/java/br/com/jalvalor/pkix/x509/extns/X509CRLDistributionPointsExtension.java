/*
 * Keeps an ordered list of X509DistributionPoint objects for the CRL Distribution Points
 * extension. Callers add, remove and read entries by index. getEncodedValue wraps each entry's
 * ASN.1 form into a CRLDistributionPoints sequence, and decodeValue appends wrappers built from a
 * decoded one. An empty list is rejected both ways.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.asn1.CRLDistributionPoints;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the CRL Distribution Points extension.
 */
public class X509CRLDistributionPointsExtension extends X509ExtensionObject {
	public static final String OID = getDefOID();
	/**
	 * Raw list that holds only X509DistributionPoint; the casts in the getters depend on that.
	 */
	private List distributionPoints = new ArrayList();

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_CRLDISTRIBUTIONPOINTS.toString();
	}

	protected X509CRLDistributionPointsExtension() {
	}

	/**
	 * Lets a subclass reuse this list handling under a different OID.
	 */
	protected X509CRLDistributionPointsExtension(String oid, boolean isCritical) {
		super(oid, isCritical);
	}

	public X509CRLDistributionPointsExtension(final boolean isCritical) {
		super(OID, isCritical);
	}

	public void addDistributionPoint(X509DistributionPoint distributionPoint) {
		distributionPoints.add(distributionPoint);
	}

	/**
	 * Removes by position; an index outside 0 to size()-1 throws IndexOutOfBoundsException from
	 * the list.
	 */
	public void removeDistributionPoint(int idx) {
		distributionPoints.remove(idx);
	}

	public X509DistributionPoint getDistributionPoint(int idx) {
		return (X509DistributionPoint) distributionPoints.get(idx);
	}

	public int size() {
		return distributionPoints.size();
	}

	/**
	 * Returns a new array each call, so changing the array does not change the list.
	 */
	public X509DistributionPoint[] getDistributionPoints() {
		X509DistributionPoint[] array = new X509DistributionPoint[distributionPoints
				.size()];
		distributionPoints.toArray(array);
		return array;
	}

	public void clear() {
		distributionPoints.clear();
	}

	@Override
	public void toStringValue(StringBuffer buffer, String prefix) {
		// Uses the runtime class's simple name, so a subclass prints its own name. For example,
		// a.b.Foo prints Foo.
		String className = getClass().getName();
		int idx = className.lastIndexOf('.');
		if (idx >= 0) {
			className = className.substring(idx + 1);
		}
		buffer.append(StringTable.decode(2032) + prefix +
				StringTable.decode(2266) + className
				+ StringTable.decode(2032));
		for (Iterator it = distributionPoints.iterator(); it.hasNext();) {
			((X509DistributionPoint) it.next()).toString(buffer, prefix
					+ StringTable.decode(8593));
			buffer.append(StringTable.decode(2032));
		}
		buffer.append(prefix + StringTable.decode(2270));
	}

	@Override
	protected byte[] getEncodedValue() throws X509Exception, EncodingException {
		// At least one distribution point is required before encoding.
		if (distributionPoints.size() == 0) {
			throw new X509Exception(
			StringTable.decode(12322));
		}
		CRLDistributionPoints crlDistrPoints = new CRLDistributionPoints();
		for (Iterator it = distributionPoints.iterator(); it.hasNext();) {
			crlDistrPoints
					.add(((X509DistributionPoint) (it.next()))
							.getDistributionPoint());
		}
		return crlDistrPoints.getBytes();
	}

	@Override
	protected void decodeValue(byte[] data) throws X509Exception,
			DecodingException {
		CRLDistributionPoints cdp = new CRLDistributionPoints();
		cdp.decode(data);

		// A decoded sequence with no entries is rejected.
		if (cdp.size() == 0) {
			throw new X509Exception(
					StringTable.decode(11994));
		}
		// Appends to the existing list without clearing it first, so decoding into a populated
		// object keeps the old entries too.
		for (int i = 0; i < cdp.size(); i++) {
			distributionPoints.add(new X509DistributionPoint(cdp.get(i)));
		}
	}
}
