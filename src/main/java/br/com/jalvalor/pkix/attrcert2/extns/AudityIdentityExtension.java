package br.com.jalvalor.pkix.attrcert2.extns;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.attrcert2.asn1.PKIXAttributeCertificate2008Constants;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;

/**
 * Manipula a ID-PE-AC-AUDITIDENTITY quando incluída em um atributo certificado AC. Esse pode ser
 * usado pela entidade provedora do AC para armazenar um valor constante cujo
 * um auditor possa identificar que transação foi responsável por requisitar o AC.
 * 
 * @see X509ExtensionObject
 */
public class AudityIdentityExtension extends X509ExtensionObject {

	/**
	 * Retorna o OID do ID-PE-AC-AUDITIDENTITY.
	 * @return o OID do ID-PE-AC-AUDITIDENTITY.
	 */
	public static String getDefOID() {
		return PKIXAttributeCertificate2008Constants.ID_PE_AC_AUDITIDENTITY.toString();
	}

	/**
	 * OID do ID-PE-AC-AUDITIDENTITY.
	 */
	public static final String OID = getDefOID();

	/**
	 * Valor desse param.
	 */
	private byte[] value;

	/**
	 * Cria nova instância.
	 */
	protected AudityIdentityExtension() {
	}

	/**
	 * Cria nova instância.
	 * 
	 * @param value
	 *            o valor dessa extensão, com 1 a 20 bytes.
	 */
	public AudityIdentityExtension(byte[] value) {
		// This extension is always created critical.
		super(OID, true);
		// Accepts 1 to 20 bytes. The array is stored as given, without a copy.
		if (value == null || value.length == 0 || value.length > 20) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(22091));
		}

		this.value = value;
	}

	/**
	 * Retorna o valor desse param.
	 * 
	 * @return o valor desse param.
	 */
	public byte[] getValue() {
		return value;
	}

	protected byte[] getEncodedValue() throws EncodingException, X509Exception {
		// Encoded again on each call; nothing is cached.
		return new ASN1OctetString(value).getBytes();
	}

	protected void decodeValue(byte[] value) throws DecodingException, X509Exception {
		ASN1OctetString av = new ASN1OctetString();
		av.decode(value);

		byte[] text = av.getByteArray();

		// Same 1 to 20 byte bounds as the constructor; a decoded empty or longer value is
		// rejected.
		if (text.length != 0 && text.length <= 20) {
			this.value = text;
		} else {
			throw new X509Exception(StringDecoder.StringTable.lookup(22018));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected void toStringValue(StringBuffer sb, String prefix) {
		sb.append(prefix + StringDecoder.StringTable.lookup(22010) + Tools.toHex(value));
	}

}
