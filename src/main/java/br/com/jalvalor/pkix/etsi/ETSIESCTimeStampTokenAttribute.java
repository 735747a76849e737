package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.x509.X509Attribute;

/**
 * Unsigned attribute holding a time-stamp token over the signature value, the signature time-stamp
 * and the complete certificate and revocation references (CAdES-C time-stamp, ES-X type 1).
 * Token handling is done entirely by ETSITimeStampTokenAttribute; this class only supplies the
 * attribute OID.
 */
public class ETSIESCTimeStampTokenAttribute extends ETSITimeStampTokenAttribute {

	/**
	 * Dotted text of the OID returned by getAttributeType.
	 */
	public static final String OID = ETSIConstants.ID_AA_ETS_ESCTIMESTAMP.toString();

	private static volatile boolean registered = false;

	static {
		// Runs when the class is loaded, so the attribute type is mapped once the class is
		// touched.
		register();
	}

	/**
	 * Registers this class for the attribute type, so decoded attributes of this type are read
	 * as ETSIESCTimeStampTokenAttribute. Later calls do nothing.
	 */
	public static void register() {
		if (registered) {
			return;
		}
		// Set first, so repeated calls return without registering again.
		registered = true;
		X509Attribute.registerAttributeType(ETSIConstants.ID_AA_ETS_ESCTIMESTAMP, ETSIESCTimeStampTokenAttribute.class);
	}

	public ETSIESCTimeStampTokenAttribute() {
		super();
	}

	public ETSIESCTimeStampTokenAttribute(TSPToken tspToken) {
		super(tspToken);
	}

	/**
	 * Must equal the OID used in register(), so that decoding and encoding agree on the type.
	 */
	public ASN1ObjectIdentifier getAttributeType() {
		return ETSIConstants.ID_AA_ETS_ESCTIMESTAMP;
	}
}
