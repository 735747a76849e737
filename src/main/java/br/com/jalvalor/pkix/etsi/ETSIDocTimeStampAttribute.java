package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.x509.X509Attribute;

/**
 * Unsigned attribute holding a time-stamp token over the complete certificate and revocation
 * references (time-stamped certificates and CRLs references, ES-X type 2). The signing process
 * adds it when a policy mandates its type, and the verifier checks it against those references.
 * Token handling is done entirely by ETSITimeStampTokenAttribute; this class only supplies the
 * attribute OID.
 */
public class ETSIDocTimeStampAttribute extends ETSITimeStampTokenAttribute {

	/**
	 * Dotted text of the same OID that getAttributeType returns.
	 */
	public static final String OID = ETSIConstants.ID_AA_ETS_CERTCRLTIMESTAMP.toString();

	private static volatile boolean registered = false;

	static {
		// Runs when the class is loaded, so any use of the class maps the type before a decode
		// looks it up.
		register();
	}

	/**
	 * Registers this class for the attribute type, so decoded attributes of this type are read
	 * as ETSIDocTimeStampAttribute. Later calls do nothing.
	 */
	public static void register() {
		if (registered) {
			return;
		}
		// The flag is set before the registration call, and every later call returns at once.
		registered = true;
		X509Attribute.registerAttributeType(ETSIConstants.ID_AA_ETS_CERTCRLTIMESTAMP, ETSIDocTimeStampAttribute.class);
	}

	public ETSIDocTimeStampAttribute() {
		super();
	}

	public ETSIDocTimeStampAttribute(TSPToken tspToken) {
		super(tspToken);
	}

	/**
	 * Must match the OID registered above and exposed as OID.
	 */
	public ASN1ObjectIdentifier getAttributeType() {
		return ETSIConstants.ID_AA_ETS_CERTCRLTIMESTAMP;
	}
}
