/*
 * Maps the issuing-distribution-point extension onto plain fields: optional reason flags, one of
 * two forms of distribution point name, and four boolean flags. Encoding copies the booleans into
 * an IssuingDistributionPoint, then adds the name and reasons only when present. Decoding reads
 * them back the same way. The two name setters clear each other, so at most one name form is set
 * through them, and buildDistributionPointName prefers the full name if both were somehow set.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.RDNSequence;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509ReasonFlags;
import br.com.jalvalor.pkix.x509.imp.asn1.DistributionPointName;
import br.com.jalvalor.pkix.x509.imp.asn1.IssuingDistributionPoint;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

public class X509IssuingDistributionPointExtension extends X509ExtensionObject {

	public static final String OID = getDefOID();

	/**
	 * Null means no onlySomeReasons field is encoded.
	 */
	private X509ReasonFlags reasonFlags;
	/**
	 * Only the first RDN of this principal's name is encoded, since the relative form carries a
	 * single RDN.
	 */
	private X509Principal relativeDistributionPointName;
	private X509GeneralNameList fullDistributionPointName;
	private boolean indirectCRL;
	private boolean onlyContainsAttributeCerts;
	private boolean onlyContainsUserCerts;
	private boolean onlyContainsCACerts;

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_ISSUINGDISTRIBUTIONPOINT.toString();
	}

	protected X509IssuingDistributionPointExtension() {
	}

	public X509IssuingDistributionPointExtension(boolean critical) {
		super(OID, critical);
	}

	public void setReasonFlags(X509ReasonFlags flags) {
		this.reasonFlags = flags;
	}

	public X509ReasonFlags getReasonFlags() {
		return this.reasonFlags;
	}

	/**
	 * Setting the full name discards any relative name, keeping the two forms mutually exclusive.
	 */
	public void setFullDistributionPointName(X509GeneralNameList name) {
		this.fullDistributionPointName = name;
		this.relativeDistributionPointName = null;
	}

	public X509GeneralNameList getFullDistributionPointName() {
		return this.fullDistributionPointName;
	}

	/**
	 * Setting the relative name discards any full name; a principal with several RDNs keeps only
	 * its first when encoded.
	 */
	public void setRelativeDistributionPointName(X509Principal name) {
		this.relativeDistributionPointName = name;
		this.fullDistributionPointName = null;
	}

	public X509Principal getRelativeDistributionPointName() {
		return this.relativeDistributionPointName;
	}

	public void setOnlyContainsUserCerts(boolean onlyContainsUserCerts) {
		this.onlyContainsUserCerts = onlyContainsUserCerts;
	}

	public boolean getOnlyContainsUserCerts() {
		return this.onlyContainsUserCerts;
	}

	public void setOnlyContainsCACerts(boolean onlyContainsCACerts) {
		this.onlyContainsCACerts = onlyContainsCACerts;
	}

	public boolean getOnlyContainsCACerts() {
		return this.onlyContainsCACerts;
	}

	public void setIndirectCRL(boolean indirectCRL) {
		this.indirectCRL = indirectCRL;
	}

	public boolean getIndirectCRL() {
		return this.indirectCRL;
	}

	public void setOnlyContainsAttributeCerts(boolean onlyContainsAttributeCerts) {
		this.onlyContainsAttributeCerts = onlyContainsAttributeCerts;
	}

	public boolean getOnlyContainsAttributeCerts() {
		return this.onlyContainsAttributeCerts;
	}

	/**
	 * All four booleans are always written to the ASN.1 object; the distribution point and reasons
	 * are attached only when they are non-null.
	 */
	protected byte[] getEncodedValue() throws EncodingException, X509Exception {

		IssuingDistributionPoint object = new IssuingDistributionPoint();

		object.setIndirectCRL(indirectCRL);
		object.setOnlyContainsAttributeCerts(onlyContainsAttributeCerts);
		object.setOnlyContainsUserCerts(onlyContainsUserCerts);
		object.setOnlyContainsCACerts(onlyContainsCACerts);
		DistributionPointName dpn = buildDistributionPointName();
		if (dpn != null) {
			object.setDistributionPoint(dpn);
		}
		if (reasonFlags != null) {
			object.setOnlySomeReasons(reasonFlags.getReasonFlags());
		}

		return object.getBytes();
	}

	/**
	 * Fields absent from the decoded value are left as they were; the four booleans are always
	 * overwritten.
	 */
	protected void decodeValue(byte[] bytes) throws DecodingException, X509Exception {

		IssuingDistributionPoint object = new IssuingDistributionPoint();

		object.decode(bytes);

		if (object.hasDistributionPoint()) {
			decodeDistributionPointName(object.getDistributionPoint());
		}
		if (object.hasOnlySomeReasons()) {
			reasonFlags = new X509ReasonFlags(object.getOnlySomeReasons());
		}
		// Each boolean is read through getValue on the decoded object, so these lines run whether
		// or not the field was explicitly present.
		indirectCRL = object.getIndirectCRL().getValue();
		onlyContainsAttributeCerts = object.getOnlyContainsAttributeCerts().getValue();
		onlyContainsUserCerts = object.getOnlyContainsUserCerts().getValue();
		onlyContainsCACerts = object.getOnlyContainsCACerts().getValue();
	}

	/**
	 * The name section is printed only when a name is set, showing whichever form is present, with
	 * the full name checked first.
	 */
	protected void toStringValue(StringBuffer sb, String p) {

        sb.append(StringTable.lookup(2032) + p + StringTable.lookup(10639));
        if (fullDistributionPointName != null || relativeDistributionPointName != null) {
	        sb.append(p).append(StringTable.lookup(10666));
        	if (fullDistributionPointName != null) {
	            sb.append(p).append(StringTable.lookup(10687)).append(fullDistributionPointName).append(StringTable.lookup(2032));
        	} else {
	            sb.append(p).append(StringTable.lookup(10700)).append(relativeDistributionPointName).append(StringTable.lookup(2032));
        	}
        }
        if (reasonFlags != null) {
            sb.append(p).append(StringTable.lookup(10728)).append(reasonFlags);
        }
        sb.append(p).append(StringTable.lookup(10749)).append(indirectCRL).append(StringTable.lookup(2032));
        sb.append(p).append(StringTable.lookup(10763)).append(onlyContainsAttributeCerts).append(StringTable.lookup(2032));
        sb.append(p).append(StringTable.lookup(10792)).append(onlyContainsUserCerts).append(StringTable.lookup(2032));
        sb.append(p).append(StringTable.lookup(10816)).append(onlyContainsCACerts).append(StringTable.lookup(2032));
        sb.append(p).append(StringTable.lookup(2270));
	}

	/**
	 * Returns null when neither name is set, which tells getEncodedValue to omit the distribution
	 * point entirely.
	 */
	private DistributionPointName buildDistributionPointName() throws X509Exception {
		DistributionPointName dpn = null;
		if (fullDistributionPointName != null || relativeDistributionPointName != null) {
			dpn = new DistributionPointName();
 			if (fullDistributionPointName != null) {
 				dpn.setFullName(fullDistributionPointName.getGeneralNames());
 			} else {
				// get(0) takes the first RDN of the principal's sequence; an empty sequence fails
				// here.
				dpn.setNameRelativeToCRLIssuer(relativeDistributionPointName.getX509Name().getRdnSequence().get(0));
 			}
		}
		return dpn;
	}

	/**
	 * The inverse of buildDistributionPointName: a full name becomes a general name list, and a
	 * relative RDN is wrapped in a one-element RDN sequence inside a Name so it can be held as an
	 * X509Principal.
	 */
	private void decodeDistributionPointName(DistributionPointName name) throws X509Exception {
		if (name.isFullName()) {
			fullDistributionPointName = new X509GeneralNameList(name.getFullName());
		} else {
			// The relative name is a lone RDN, so building a single-entry sequence makes the
			// principal's name hold exactly that RDN.
			Name n = new Name();
			RDNSequence seq = new RDNSequence();
			seq.add(name.getNameRelativeToCRLIssuer());
			n.setRdnSequence(seq);
			relativeDistributionPointName = new X509Principal(n);
		}
	}
}
