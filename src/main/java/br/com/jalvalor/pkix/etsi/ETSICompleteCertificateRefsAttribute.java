package br.com.jalvalor.pkix.etsi;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.CompleteCertificateRefs;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Atributo X509 versi&oacute;n 2 para representar o atributo
 * <code>complete-certificate-references</code>.
 * 
 * @see X509Attribute
 */
public class ETSICompleteCertificateRefsAttribute extends X509Attribute {
	/**
	 * OID do atributo <code>complete-certificate-references</code> em String
	 */
	public static final String OID = ETSIConstants.ID_AA_ETS_CERTIFICATEREFS.toString();

	/**
	 * Registration guard; not atomic, so a race could register twice.
	 */
	private static volatile boolean registered = false;

	static {
		register();
	}

	public static void register() {
		if (registered) {
			return;
		}

		registered = true;

		X509Attribute.registerAttributeType(ETSIConstants.ID_AA_ETS_CERTIFICATEREFS, ETSICompleteCertificateRefsAttribute.class);
	}

	/**
	 * Holds ETSIOtherCertID entries; decodeValues replaces the whole list.
	 */
	private ArrayList certIds = new ArrayList();

	/**
	 * Cria um atributo vazio, a ser preenchido pela decodifica&ccedil;&atilde;o
	 */
	public ETSICompleteCertificateRefsAttribute() {
	}

	/**
	 * Adiciona o campo <code>other-cert-id</code> na sequ&ecirc;ncia representada
	 * pelo campo <code>complete-certificate-refs</code> do atributo
	 * 
	 * @param otherCertIdToAdd Campo <code>other-cert-id</code> a ser adicionado a
	 *                         sequ&ecirc;ncia
	 */
	public void addOtherCertID(ETSIOtherCertID otherCertIdToAdd) {
		// Nulls are not filtered; a null entry fails later in getCompleteCertificateRefs.
		certIds.add(otherCertIdToAdd);
	}

	/**
	 * Adiciona todos os certificados passados ao atributo, com o m&eacute;todo
	 * {@link #addCertificateReference(X509CertificateImpl)}
	 * 
	 * @param certs Array contendo os certificados a serem adicionados
	 */
	public void addAllCerts(X509CertificateImpl[] certs) {
		// A null array throws NullPointerException; entries already added before a failure remain.
		for (int i = 0; i < certs.length; i++) {
			addCertificateReference(certs[i]);
		}
	}

	/**
	 * Cria um campo <code>other-cert-id</code> para o certificado passado e o
	 * adiciona ao atributo, com o m&eacute;todo {@link #addOtherCertID(ETSIOtherCertID)}
	 * 
	 * @param cert Certificado que ser&aacute; usado
	 */
	public void addCertificateReference(X509CertificateImpl cert) {
		ETSIOtherCertID c = null;

		try {
			// Building the id hashes the certificate; a missing digest algorithm becomes an
			// unchecked RuntimeException.
			c = new ETSIOtherCertID(cert);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(StringTable.lookup(85372), e);
		}

		addOtherCertID(c);
	}

	/**
	 * Retorna um array contendo todos os <code>other-cert-id</code>
	 * presentes no atributo
	 * 
	 * @return Array contendo todos os campos <code>other-cert-id</code> do atributo
	 */
	public ETSIOtherCertID[] getOtherCertIDList() {
		return (ETSIOtherCertID[]) certIds.toArray(new ETSIOtherCertID[0]);
	}

	/**
	 * Decodifica o campo values de um <code>complete-certificate-refs</code>
	 * 
	 * @param values Campo values decodificado, cont&eacute;m um
	 *               <code>complete-certificate-refs</code>
	 * @throws DecodingException Se o campo values for inv&aacute;lido
	 */
	protected void decodeValues(Values values) throws DecodingException {
		CompleteCertificateRefs certs = new CompleteCertificateRefs();
		// Only the first value is decoded.
		values.get(0).copyContent(certs);

		int size = certs.size();
		// The list is replaced rather than appended, so earlier references are discarded.
		certIds = new ArrayList();

		for (int i = 0; i < size; i++) {
			try {
				certIds.add(new ETSIOtherCertID(certs.get(i)));
			} catch (ETSIDecodingException e) {
				// Decoding of the whole attribute stops at the first bad reference, reported at
				// position 0.
				throw new DecodingException(e.getMessage(), 0, e);
			}
		}
	}

	/**
	 * Devolve o OID do atributo <code>complete-certificate-refs</code>
	 * 
	 * @return OID do atributo <code>complete-certificate-refs</code>
	 * @see ETSIConstants#ID_AA_ETS_CERTIFICATEREFS
	 */
	public ASN1ObjectIdentifier getAttributeType() {
		return ETSIConstants.ID_AA_ETS_CERTIFICATEREFS;
	}

	/**
	 * Retorna o <code>ASN1</code> do atributo
	 * <code>complete-certificate-refs</code>
	 * 
	 * @return ASN1 do atributo
	 * 
	 * @throws EncodingException se algum dos campos de
	 *                           <code>other-cert-id</code> n&atilde;o puder ser codificado
	 */
	public CompleteCertificateRefs getCompleteCertificateRefs() throws EncodingException {
		CompleteCertificateRefs certRefs = new CompleteCertificateRefs();
		for (int i = 0; i < certIds.size(); i++) {
			ETSIOtherCertID id = (ETSIOtherCertID) certIds.get(i);
			try {
				// Order of references in the output follows insertion or decode order.
				certRefs.add(id.getOtherCertID());
			} catch (ETSIEncodingException e) {
				throw new EncodingException(e.getMessage(), e);
			}
		}
		return certRefs;
	}

	/**
	 * Retorna o campo values do atributo X509 version 2
	 * 
	 * @return Array contendo o campo values do atributo ASN1
	 */
	protected ASN1Object[] getAttributeValues() throws EncodingException {
		return new ASN1Object[] { getCompleteCertificateRefs() };
	}

	/**
	 * Retorna uma String representando o valor do atributo. Para ser usado pelo
	 * m&eacute;todo {@link #toString()}
	 * 
	 * @param buffer StringBuffer que ser&aacute; alterado
	 * @param indent String para ser colocada no come&ccedil;o de cada linha
	 */
	protected void toStringValue(StringBuffer buffer, String indent) {
		buffer.append(StringTable.lookup(2032) + indent + StringTable.lookup(85205));
	}

}
