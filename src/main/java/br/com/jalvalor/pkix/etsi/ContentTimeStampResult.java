package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.x509.X509Attribute;

/**
 * Signed attribute holding a time-stamp token over the content, obtained before the signature
 * (content-time-stamp).
 * Token handling is done entirely by ETSITimeStampTokenAttribute; this class only supplies the
 * attribute OID.
 */
public class ContentTimeStampResult extends ETSITimeStampTokenAttribute {

	public static final String OID = ETSIConstants.ID_AA_ETS_CONTENTTIMESTAMP.toString();

	/**
	 * volatile, so a flag set on one thread is seen by register() calls on others.
	 */
	private static volatile boolean registered = false;

	static {
		// Runs when the class is loaded, so the type is mapped as soon as this class is first
		// used.
		register();
	}

	/**
	 * Registers this class for the attribute type, so decoded attributes of this type are read
	 * as ContentTimeStampResult. Later calls do nothing.
	 */
	public static void register() {
		if (registered) {
			return;
		}
		registered = true;
		X509Attribute.registerAttributeType(ETSIConstants.ID_AA_ETS_CONTENTTIMESTAMP, ContentTimeStampResult.class);
	}

	public ContentTimeStampResult() {
		super();
	}

	public ContentTimeStampResult(TSPToken tspToken) {
		super(tspToken);
	}

	/**
	 * Must stay the OID passed in register(), or built and decoded attributes would carry
	 * different types.
	 */
	public ASN1ObjectIdentifier getAttributeType() {
		return ETSIConstants.ID_AA_ETS_CONTENTTIMESTAMP;
	}
}
