/*
 * Holds one CRL distribution point in editable form and converts it to and from the ASN.1
 * DistributionPoint and DistributionPointName types. The name is kept either as a general-name
 * list or as a single relative name wrapped in a principal. The setters leave at most one of CRL
 * issuer, full name or relative name set, while the DistributionPoint constructor can fill both
 * the issuer and a name. getDistributionPoint rebuilds the ASN.1 form, and toString writes each
 * present field as an indented block.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.RDNSequence;
import br.com.jalvalor.pkix.x509.imp.asn1.DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.asn1.DistributionPointName;

public class X509DistributionPoint {
	private X509GeneralNameList crlIssuer;

	private X509ReasonFlags reasonFlags;

	private X509Principal nameRelativeToCRLIssuer;

	private X509GeneralNameList fullName;

	public X509DistributionPoint() {
	}

	public X509GeneralNameList getCrlIssuer() {
		return crlIssuer;
	}

	public X509ReasonFlags getReason() {
		return reasonFlags;
	}

	public X509Principal getNameRelativeToCRLIssuer() {
		return nameRelativeToCRLIssuer;
	}

	public X509GeneralNameList getFullName() {
		return fullName;
	}

	public boolean hasNameRelativeToCRLIssuer() {
		return nameRelativeToCRLIssuer != null;
	}

	public boolean hasFullName() {
		return fullName != null;
	}

	public boolean hasCrlIssuer() {
		return crlIssuer != null;
	}

	public X509DistributionPoint(DistributionPointName dpn) throws X509Exception {
		super();
		setFromDistributionPointName(dpn);
	}

	/**
	 * Only one of fullName or nameRelativeToCRLIssuer is set. A relative name is one RDN, so it
	 * becomes the only entry of a new RDNSequence that X509Principal can hold. dpn must not be
	 * null, since its methods are called directly.
	 */
	private void setFromDistributionPointName(DistributionPointName dpn)
			throws X509Exception {
		if (dpn.isFullName()) {
			fullName = new X509GeneralNameList(dpn.getFullName());
		} else {
			Name n = new Name();
			RDNSequence rdnSequence = new RDNSequence();
			rdnSequence.add(dpn.getNameRelativeToCRLIssuer());
			n.setRdnSequence(rdnSequence);
			nameRelativeToCRLIssuer = new X509Principal(n);
		}
	}

	/**
	 * When a CRL issuer is present, the distribution point name is also read if dp has one. If
	 * dp has neither, the constructor throws. Reason flags are optional in both cases.
	 */
	public X509DistributionPoint(DistributionPoint dp) throws X509Exception {
		if (dp.hasCRLIssuer()) {
			crlIssuer = new X509GeneralNameList(dp.getCRLIssuer());
		}
		if (dp.hasDistributionPoint()) {
			setFromDistributionPointName(dp.getDistributionPoint());
		} else if (!dp.hasCRLIssuer()) {
			throw new X509Exception(StringTable.lookup(12175));
		}
		if (dp.hasReasons()) {
			reasonFlags = new X509ReasonFlags(dp.getReasons());
		}
	}

	/**
	 * Setting the issuer clears both name forms, so only the issuer and any reason flags remain.
	 * Either setDistributionPoint overload likewise clears the issuer.
	 */
	public void setCRLIssuer(X509GeneralNameList crlIssuer) {
		this.crlIssuer = crlIssuer;
		this.fullName = null;
		this.nameRelativeToCRLIssuer = null;
	}

	public void setReasonFlags(X509ReasonFlags reasonFlags) {
		this.reasonFlags = reasonFlags;
	}

	public void setDistributionPoint(X509GeneralNameList fullName) {
		this.fullName = fullName;
		this.nameRelativeToCRLIssuer = null;
		this.crlIssuer = null;
	}

	public void setDistributionPoint(X509Principal nameRelativeToCRLIssuer) {
		this.nameRelativeToCRLIssuer = nameRelativeToCRLIssuer;
		this.fullName = null;
		this.crlIssuer = null;
	}

	/**
	 * Returns null when no name is held, and the full name takes precedence over the relative
	 * name. The relative name is written back as RDN 0 of the principal's sequence, so a principal
	 * with several RDNs keeps only its first.
	 */
	public DistributionPointName getDistributionPointName()
			throws X509Exception {
		if ((fullName == null) && (nameRelativeToCRLIssuer == null)) {
			return null;
		}
		DistributionPointName dpn = new DistributionPointName();
		if (fullName != null) {
			dpn.setFullName(fullName.getGeneralNames());
		} else {
			dpn.setNameRelativeToCRLIssuer(nameRelativeToCRLIssuer.getX509Name()
					.getRdnSequence().get(0));
		}
		return dpn;
	}

	/**
	 * When crlIssuer is set, only the issuer is written and any held name is left out. Otherwise a
	 * name is required, and its absence throws the same exception the constructor uses. Reason
	 * flags are added in either case.
	 */
	public DistributionPoint getDistributionPoint()
			throws X509Exception {
		DistributionPoint dp = new DistributionPoint();
		if (crlIssuer != null) {
			dp.setCRLIssuer(crlIssuer.getGeneralNames());
		} else {
			DistributionPointName dpn = getDistributionPointName();
			if (dpn == null) {
				throw new X509Exception(StringTable.lookup(12175));
			}
			dp.setDistributionPoint(dpn);
		}
		if (reasonFlags != null) {
			dp.setReasons(reasonFlags.getReasonFlags());
		}
		return dp;
	}

	/**
	 * Each non-null field is written as its own block at the given prefix, and nested lists get a
	 * deeper prefix. A final line at the same prefix closes the output.
	 */
	public void toString(StringBuffer sb, String prefix) {
		sb.append(StringTable.lookup(2032) + prefix + StringTable.lookup(12082));
		if (crlIssuer != null) {
			sb.append(prefix + StringTable.lookup(12106));
			crlIssuer.toString(sb, prefix + StringTable.lookup(2060));
			sb.append(StringTable.lookup(2032));
		}
		if (reasonFlags != null) {
			sb.append(prefix + StringTable.lookup(12118));
			reasonFlags.toString(sb, prefix + StringTable.lookup(2060));
			sb.append(StringTable.lookup(2032));
		}
		if (fullName != null) {
			sb.append(prefix + StringTable.lookup(12133));
			fullName.toString(sb, prefix + StringTable.lookup(2060));
			sb.append(StringTable.lookup(2032));
		}
		if (nameRelativeToCRLIssuer != null) {
			sb.append(prefix + StringTable.lookup(12145) + nameRelativeToCRLIssuer
					+ StringTable.lookup(2032));
		}
		sb.append(prefix + StringTable.lookup(2270));
	}
}
