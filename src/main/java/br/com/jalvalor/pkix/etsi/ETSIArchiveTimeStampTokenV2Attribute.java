package br.com.jalvalor.pkix.etsi;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.x509.X509Attribute;

/**
 * Atributo X509 versi&oacute;n 2 para representar o atributo
 * <archive-time-stamp-v2>
 * 
 * @see ETSITimeStampTokenAttribute
 * @see X509Attribute
 */
public class ETSIArchiveTimeStampTokenV2Attribute extends ETSITimeStampTokenAttribute {
	/** OID do atributo <archive-time-stamp-v2> */
	public static final ASN1ObjectIdentifier ID_AA_ETS_ARCHIVETIMESTAMPV2 = new ASN1ObjectIdentifier(StringTable.lookup(84446));
	/** Identificador OID do atributo em String */
	public static final String OID = ID_AA_ETS_ARCHIVETIMESTAMPV2.toString();

	/**
	 * Prevents double registration of this OID; check-then-set is not atomic.
	 */
	private static volatile boolean registered = false;

	static {
		register();
	}

	/**
	 * Registers this class for its OID; runs once from the static initializer and returns
	 * immediately on later calls.
	 */
	public static void register() {
		if (registered) {
			return;
		}
		registered = true;
		X509Attribute.registerAttributeType(ID_AA_ETS_ARCHIVETIMESTAMPV2, ETSIArchiveTimeStampTokenV2Attribute.class);
	}

	/**
	 * Cria um atributo vazio. Usado para decodificar um atributo
	 * <code>archive-time-stamp-v2</code>
	 */
	public ETSIArchiveTimeStampTokenV2Attribute() {
		super();
	}

	/**
	 * Cria um atributo a partir de um {@link TSPToken} contendo o timestamp a
	 * ser utilizado no atributo <archive-time-stamp-v2>
	 * 
	 * @param tspToken token de timestamp para ser usado no atributo
	 */
	public ETSIArchiveTimeStampTokenV2Attribute(TSPToken tspToken) {
		// Token handling is done entirely by ETSITimeStampTokenAttribute; this class only supplies
		// the attribute OID.
		super(tspToken);
	}

	/**
	 * Retorna o OID do atributo <archive-time-stamp-v2>
	 */
	public ASN1ObjectIdentifier getAttributeType() {
		return ID_AA_ETS_ARCHIVETIMESTAMPV2;
	}
}
