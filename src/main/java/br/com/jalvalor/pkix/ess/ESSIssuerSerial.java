package br.com.jalvalor.pkix.ess;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.ess.asn1.IssuerSerial;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

import java.math.BigInteger;
import java.security.Principal;
import java.security.cert.X509Certificate;

/**
 * Essa classe encapsula o IssuerSerial de um certificado. <br/>
 */
public class ESSIssuerSerial {

	/**
	 * Membro que guarda o nome do emissor
	 */
	private X509GeneralNameList issuer;

	/**
	 * Membro que guarda o numero de serie do certificado
	 */
	private BigInteger serialNumber;

	/**
	 * Construtor vazio
	 */
	public ESSIssuerSerial() {
	}

	/**
	 * Construtor que cria um objeto ESSIssuerSerial a partir de um objeto X509Certificate
	 * 
	 * @param cert
	 */
	public ESSIssuerSerial(X509Certificate cert) {
		Principal issuer;
		// The library's own certificate type supplies its issuer Principal directly. Other types
		// fall back to getIssuerDN.
		if (cert instanceof X509CertificateImpl) {
			issuer = ((X509CertificateImpl) cert).getIssuer();
		} else {
			issuer = cert.getIssuerDN();
		}
		X509DirectoryName name = new X509DirectoryName(issuer);
		this.issuer = new X509GeneralNameList();
		// The list holds exactly one directory name, which is the entry type identify compares.
		this.issuer.add(name);
		serialNumber = cert.getSerialNumber();
	}

	/**
	 * Construtor que possui IssuerSerial como parametro. Possui logica capaz de extrair os valores do IssuerSerial e
	 * inserir ao objeto.
	 * 
	 * @param issuerSerial
	 *            ASN1 IssuerSerial
	 * @throws ESSDecodingException
	 */
	public ESSIssuerSerial(IssuerSerial issuerSerial) throws ESSDecodingException {
		try {
			// A malformed issuer name surfaces as ESSDecodingException.
			this.issuer = new X509GeneralNameList(issuerSerial.getIssuer());
		} catch (X509Exception e) {
			throw new ESSDecodingException(e);
		}
		this.serialNumber = issuerSerial.getSerialNumber().getValue();
	}

	/**
	 * Retorna um objeto IssuerSerial baseado no objeto java ESSIssuerSerial
	 * 
	 * @return IssuerSerial
	 */
	public IssuerSerial getIssuerSerial() throws ESSEncodingException {
		IssuerSerial issuerSerial = new IssuerSerial();
		try {
			// Name-encoding failures surface as ESSEncodingException.
			issuerSerial.setIssuer(issuer.getGeneralNames());
		} catch (X509Exception e) {
			throw new ESSEncodingException(e);
		}
		issuerSerial.setSerialNumber(serialNumber);
		return issuerSerial;
	}

	/**
	 * Retorna o membro issuer
	 * 
	 * @return issuer
	 */
	public X509GeneralNameList getIssuer() {
		return issuer;
	}

	/**
	 * Atualiza o membro issuer com o parametro passado
	 * 
	 * @param issuer
	 *            X509GeneralNameList
	 */
	public void setIssuer(X509GeneralNameList issuer) {
		this.issuer = issuer;
	}

	/**
	 * Retorna o numero de serie do certificado
	 * 
	 * @return serialNumber
	 */
	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Atualiza o membro serialNumber com o parametro passado
	 * 
	 * @param serialNumber
	 *            numero de serie do certificado
	 */
	public void setSerialNumber(BigInteger serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		toString(s, "");
		return s.toString();
	}

	/**
	 * @param s
	 *            StringBuffer que e' alimentado com o toString
	 * @param indent
	 *            string que e' usada para "indentar"
	 */
	public void toString(StringBuffer s, String indent) {
		s.append(StringTable.get(74940));

		s.append(indent + StringTable.get(-26973));
		// issuer and serialNumber must both be set, as they are by the non-empty constructors.
		issuer.toString(s, indent + StringTable.get(8593));
		s.append(StringTable.get(2032));

		s.append(indent + StringTable.get(-26963) + serialNumber.toString() + StringTable.get(2032));

		s.append(indent + StringTable.get(74910));
	}

}
