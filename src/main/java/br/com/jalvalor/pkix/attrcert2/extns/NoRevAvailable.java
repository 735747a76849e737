package br.com.jalvalor.pkix.attrcert2.extns;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.asn1.PKIXAttributeCertificate2008Constants;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;

/**
 * Manipula o ID-CE-NOREVAVAIL quando incluído em um certificado AC. Este indica que não há suporte a revogação do
 * certificado de atributos.
 * 
 * @see X509ExtensionObject
 */
public class NoRevAvailable extends X509ExtensionObject {

	/**
	 * Retorna o OID desta extensão (ID-CE-NOREVAVAIL).
	 * 
	 * @return o OID desta extensão.
	 */
	public static String getDefOID() {
		return PKIXAttributeCertificate2008Constants.ID_CE_NOREVAVAIL.toString();
	}

	/**
	 * OID da extensão: ID-CE-NOREVAVAIL
	 */
	public static final String OID = getDefOID();

	/**
	 * Construtor default que especifica o OID da extensão e valor não critico.
	 */
	public NoRevAvailable() {
		// Created non-critical.
		super(OID, false);
	}

	/**
	 * {@inheritDoc}
	 */
	protected byte[] getEncodedValue() throws EncodingException, X509Exception {
		// The extension value is only an encoded ASN.1 NULL; it carries no data.
		return ASN1Null.getCachedBytes();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void decodeValue(byte[] rawValue) throws DecodingException, X509Exception {
		// Decoding only checks that the value parses as NULL; nothing is kept.
		new ASN1Null().decode(rawValue);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void toStringValue(StringBuffer sb, String prefix) {
		sb.append(StringDecoder.StringTable.lookup(2032) + prefix + StringDecoder.StringTable.lookup(2136));
	}

	/**
	 * Seta o valor desse param. O valor padrão é <code>false</code>. As extensões do tipo NoRevAvailable devem ser NÃO
	 * CRITICAS. Se o valor passado for <code>true</code> então{@link IllegalArgumentException} será jogada. Esse método não
	 * deve ser chamado.
	 * 
	 * @param critical
	 *            <code>true</code> para seta-lo como crítico, <code>false</code> para não crítico. Se o valor for true mesmo
	 *            que seja crítico, jogue uma exceção.
	 */
	public void setCritical(boolean critical) {
		// true is rejected. false is accepted but not passed on, so criticality stays as the
		// constructor set it.
		if (critical == true) {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(2081));
		}
	}

}
