package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.x509.imp.X509PolicyQualifierInfo;

/**
 * The signature policy qualifier that gives the URI where the policy document can be found.
 * <pre>
 * SPuri ::= IA5String
 * </pre>
 */
public class ETSISPQualifierInfo extends X509PolicyQualifierInfo {

	public static final String OID = ETSIConstants.ID_SPQ_ETS_URI.toString();

	private static volatile boolean registered = false;

	/**
	 * Registers this qualifier type, so the qualifiers of a decoded SignaturePolicyId with its
	 * identifier are read as ETSISPQualifierInfo.
	 */
	public static void register() {
		// No static block calls this, so a caller such as ETSISignaturePolicyId must run it before
		// decoding.
		if (registered) {
			return;
		}
		registered = true;
		// Keyed by the dotted OID string, which is the form getOid returns.
		qualifierMap.put(OID, ETSISPQualifierInfo.class);
	}

	private String uri;

	/**
	 * Used before decode; the uri stays null until decode sets it.
	 */
	public ETSISPQualifierInfo() {
		super(CPS);
	}

	public ETSISPQualifierInfo(String uri) {
		super(CPS);
		this.uri = uri;
	}

	public String getOid() {
		return OID;
	}

	public String getUri() {
		return uri;
	}

	protected ASN1Object getObject() {
		return new ASN1IA5String(uri);
	}

	/**
	 * uri is replaced only after decoding succeeds, so a failure keeps the previous value.
	 */
	protected void decode(byte[] value) throws DecodingException {
		ASN1IA5String spUri = new ASN1IA5String();
		spUri.decode(value);
		this.uri = spUri.getText();
	}

	/**
	 * Appends the text "null" when uri has not been set.
	 */
	public void toString(StringBuffer sb, String prefix) {
		sb.append(prefix).append("SPuri: ").append(uri);
	}
}
