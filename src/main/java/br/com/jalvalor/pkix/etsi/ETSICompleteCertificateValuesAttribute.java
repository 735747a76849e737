package br.com.jalvalor.pkix.etsi;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.CertificateValues;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.ArrayList;

/**
 * Atributo X509 versi&oacute;n 2 para representar o atributo
 * <code>complete-certificate-values</code>.
 * 
 * @see X509Attribute
 */
public class ETSICompleteCertificateValuesAttribute extends X509Attribute {
	/**
	 * OID do atributo <code>complete-certificate-values</code> em String
	 */
	public static final String OID = ETSIConstants.ID_AA_ETS_CERTVALUES.toString();

	/**
	 * Registration flag; check-then-set is not atomic.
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

		X509Attribute.registerAttributeType(ETSIConstants.ID_AA_ETS_CERTVALUES, ETSICompleteCertificateValuesAttribute.class);
	}

	/**
	 * Holds X509CertificateImpl entries; decodeValues replaces the list.
	 */
	private ArrayList certificates = new ArrayList();

	/**
	 * Cria um atributo vazio, a ser preenchido pela decodifica&ccedil;&atilde;o
	 */
	public ETSICompleteCertificateValuesAttribute() {
	}

	/**
	 * Adiciona o certificado passado a uma sequ&ecirc;ncia que ser&aacute; usada no campo
	 * values do atributo
	 * 
	 * @param cert Certificado a ser adicionado
	 */
	public void addCertificate(X509CertificateImpl cert) {
		// No null check; a null certificate makes getCertificateValues fail.
		certificates.add(cert);
	}

	/**
	 * Adiciona todos os certificados passados ao atributo, com o m&eacute;todo
	 * {@link #addCertificate(X509CertificateImpl)}
	 * 
	 * @param certs Array contendo os certificados a serem adicionados
	 */
	public void addAllCerts(X509CertificateImpl[] certs) {
		// A null array throws NullPointerException; certificates before a failing entry stay
		// added.
		for (int i = 0; i < certs.length; i++) {
			addCertificate(certs[i]);
		}
	}

	/**
	 * Retorna um array contendo todos os certificados presentes no atributo
	 * 
	 * @return Array contendo todos os certificados
	 */
	public X509CertificateImpl[] getCertificatesList() {
		return (X509CertificateImpl[]) certificates.toArray(new X509CertificateImpl[certificates.size()]);
	}

	/**
	 * Decodifica o campo values de um <code>complete-certificate-values</code>
	 * 
	 * @param values Campo values decodificado, cont&eacute;m um
	 *               <code>complete-certificate-values</code>
	 * @throws DecodingException Se o campo values for inv&aacute;lido
	 */
	protected void decodeValues(Values values) throws DecodingException {
		CertificateValues certValues = new CertificateValues();
		// Only the first element of values is used.
		values.get(0).copyContent(certValues);

		int size = certValues.size();
		// A fresh list sized to the count replaces any previously held certificates.
		certificates = new ArrayList(size);

		for (int i = 0; i < size; i++) {
			try {
				certificates.add(new X509CertificateImpl(certValues.get(i)));
			} catch (X509Exception e) {
				throw new DecodingException(e.getMessage(), 0, e);
			}
		}
	}

	/**
	 * Devolve o OID do atributo <code>complete-certificate-values</code>
	 * 
	 * @return OID do atributo <code>complete-certificate-values</code>
	 * @see ETSIConstants#ID_AA_ETS_CERTVALUES
	 */
	public ASN1ObjectIdentifier getAttributeType() {
		return ETSIConstants.ID_AA_ETS_CERTVALUES;
	}

	/**
	 * Retorna o <code>ASN1</code> do atributo
	 * <code>complete-certificate-values</code>
	 * 
	 * @return ASN1 do atributo
	 * @throws EncodingException se algum dos certificados n&atilde;o for compat&iacute;vel
	 *                           com a implementa&ccedil;&atilde;o de <code>ASN1 Certificate</code>
	 */
	public CertificateValues getCertificateValues() throws EncodingException {
		CertificateValues certificateValues = new CertificateValues();

		for (int i = 0; i < certificates.size(); i++) {
			X509CertificateImpl cert = (X509CertificateImpl) certificates.get(i);
			try {
				// Each certificate is re-parsed from its DER bytes into the ASN.1 Certificate
				// type; any failure becomes an EncodingException.
				Certificate certificate = new Certificate();
				certificate.decode(cert.getEncoded());
				certificateValues.add(certificate);
			} catch (Exception e) {
				throw new EncodingException(e.getMessage(), e);
			}
		}
		return certificateValues;
	}

	/**
	 * Retorna o campo values do atributo X509 version 2
	 * 
	 * @return Array contendo o campo values do atributo ASN1
	 */
	protected ASN1Object[] getAttributeValues() throws EncodingException {
		return new ASN1Object[] { getCertificateValues() };
	}

	/**
	 * Retorna uma String representando o valor do atributo. Para ser usado pelo
	 * m&eacute;todo {@link #toString()}
	 * 
	 * @param buffer StringBuffer que ser&aacute; alterado
	 * @param indent String para ser colocada no come&ccedil;o de cada linha
	 */
	protected void toStringValue(StringBuffer buffer, String indent) {
		buffer.append(StringTable.lookup(2032) + indent + StringTable.lookup(73885));
	}

}
