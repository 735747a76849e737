package br.com.jalvalor.pkix.ess;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.ess.asn1.Certs;
import br.com.jalvalor.pkix.ess.asn1.Policies;
import br.com.jalvalor.pkix.ess.asn1.SigningCertificate;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Essa classe encapsula o SigningCertificate. O certificado e vesao dois que podem ser observados por
 * {@link ESSCertificateIDv2 classes ESSCertificateIDv2} e as versoes um nao especificada por {@link ESSCertificateID
 * classes ESSCertificateID}. <br/>
 */
public class ESSSigningCertificate implements ISigningCertificate {

	/**
	 * lista de ESSCertificateID ou ESSCertificateIDv2
	 */
	private List certIDs;

	/**
	 * lista de X509PolicyInformation
	 */
	private List policies;

	/**
	 * construtor vazio
	 */
	public ESSSigningCertificate() {
		certIDs = new ArrayList();
		policies = new ArrayList();
	}

	/**
	 * Construtor que cria a partir do objeto SigningCertificate
	 * 
	 * @param value
	 *            SigningCertificate
	 * @throws ESSDecodingException
	 */
	public ESSSigningCertificate(SigningCertificate value) throws ESSDecodingException {
		certIDs = new ArrayList();
		policies = new ArrayList();
		Certs certificates = value.getCerts();
		int size = certificates.size();
		// A SigningCertificate with no certificate IDs is rejected. Encoding enforces the same
		// rule with the same message.
		if (size == 0) {
			throw new ESSDecodingException(StringTable.get(74558));
		}
		for (int i = 0; i < size; i++) {
			// Decoded entries are always version-one IDs.
			certIDs.add(new ESSCertificateID(certificates.get(i)));
		}
		if (value.hasPolicies()) {
			Policies policiesPol = value.getPolicies();
			int sizePol = policiesPol.size();
			for (int i = 0; i < sizePol; i++) {
				try {
					// A bad policy entry aborts the whole decode.
					policies.add(new X509PolicyInformation(policiesPol.get(i)));
				} catch (X509Exception e) {
					throw new ESSDecodingException(e);
				}
			}
		}
	}

	/**
	 * Retorna o SigningCertificate
	 * 
	 * @return SigningCertificate
	 * @throws ESSEncodingException
	 */
	public SigningCertificate getSigningCertificate() throws ESSEncodingException {
		// At least one certificate ID is required before encoding.
		if (certIDs.size() == 0) {
			throw new ESSEncodingException(StringTable.get(74558));
		}
		SigningCertificate signingCertificate = new SigningCertificate();
		Certs certificates = new Certs();
		for (Iterator iterator = certIDs.iterator(); iterator.hasNext();) {
			ESSCertificateID essCertificateID = (ESSCertificateID) iterator.next();
			// Every entry, v2 ones included, is written with getESSCertID, so only the hash and
			// the issuer and serial are emitted.
			certificates.add(essCertificateID.getESSCertID());
		}
		signingCertificate.setCerts(certificates);
		if (hasPolicies()) {
			Policies policiesPol = new Policies();
			for (Iterator iterator = policies.iterator(); iterator.hasNext();) {
				X509PolicyInformation x509PolicyInformation = (X509PolicyInformation) iterator.next();
				try {
					policiesPol.add(x509PolicyInformation.getPolicyInformation());
				} catch (X509Exception e) {
					throw new ESSEncodingException(e);
				}
			}
			// The policies field is written only when the list is non-empty.
			signingCertificate.setPolicies(policiesPol);
		}
		return signingCertificate;
	}

	/**
	 * adiciona um ecentual informacao do certificado.
	 * 
	 * @param value
	 */
	public void addCert(ESSCertificateID value) {
		certIDs.add(value);
	}

	/**
	 * adiciona um ecentual politica classe policy.
	 * 
	 * @param value
	 *            X509PolicyInformation
	 */
	public void addPolicy(X509PolicyInformation value) {
		policies.add(value);
	}

	/**
	 * Remove alguma informacao do certificado.
	 * 
	 * @param value
	 */
	public void removeCert(ESSCertificateID value) {
		// Removal goes through equals, so the first entry with the same hash bytes is removed.
		certIDs.remove(value);
	}

	/**
	 * Remove alguma politica da lista de policies.
	 * 
	 * @param value
	 */
	public void removePolicy(X509PolicyInformation value) {
		policies.remove(value);
	}

	/**
	 * Retorna um array de ESSCertificateID
	 * 
	 * @return certIDs
	 */
	@Override
	public ESSCertificateID[] getCertIDs() {
		// The returned array is separate from the list, so changing it leaves this object
		// unchanged.
		return (ESSCertificateID[]) certIDs.toArray(new ESSCertificateID[0]);
	}

	/**
	 * Retorna um array de X509PolicyInformation
	 * 
	 * @return policies
	 */
	public X509PolicyInformation[] getPolicies() {
		return (X509PolicyInformation[]) policies.toArray(new X509PolicyInformation[0]);
	}

	/**
	 * Limpa toda a lista de informacoes.
	 */
	public void clearCerts() {
		certIDs.clear();
	}

	/**
	 * Limpa toda a lista de politicas.
	 */
	public void clearPolicies() {
		policies.clear();
	}

	/**
	 * @return certIDs.size()
	 */
	public int getCertsCount() {
		return certIDs.size();
	}

	/**
	 * @return policies.size()
	 */
	public int getPoliciesCount() {
		return policies.size();
	}

	/**
	 * @return verifica se possui policies e se el's estao populadas.
	 */
	public boolean hasPolicies() {
		return policies != null && policies.size() > 0;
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
		s.append(StringTable.get(74493));

		s.append(indent + StringTable.get(74515));
		Iterator iterator = certIDs.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			ESSCertificateID essCertificateID = (ESSCertificateID) iterator.next();
			// Entries are numbered from zero in list order.
			s.append(indent + StringTable.get(74524) + index++ + StringTable.get(74532));
			essCertificateID.toString(s, indent + StringTable.get(2060));
		}

		if (hasPolicies()) {
			s.append(indent + StringTable.get(74536));
			iterator = policies.iterator();
			index = 0;
			while (iterator.hasNext()) {
				X509PolicyInformation x509PolicyInformation = (X509PolicyInformation) iterator.next();
				s.append(indent + StringTable.get(74548) + index++ + StringTable.get(74532));
				x509PolicyInformation.toString(s, indent + StringTable.get(2060));
			}
		}
	}

	/**
	 * Verifica se o certificado corresponde ao primeiro certificado da lista (certificado do assinante)
	 * 
	 * @param certificate
	 * @return true se o certificado corresponder, false caso contrario
	 */
	@Override
	public boolean isSignerCert(X509Certificate certificate) {
		// The first entry is taken to be the signer's certificate, and an empty list never
		// matches.
		if (certIDs.size() != 0) {
			return ((ESSCertificateID) certIDs.get(0)).identify(certificate);
		}
		return false;
	}

	/**
	 * Tamanho do certIDs.
	 * 
	 * @return certIDs.size()
	 */
	@Override
	public int chainSize() {
		return certIDs.size();
	}

	/**
	 * Retorna issuerSerial do primeiro certificado
	 * 
	 * @return issuerSerial
	 */
	@Override
	public ESSIssuerSerial getSignerIssuerESSIssuerSerial() {
		if (certIDs.size() != 0) {
			// May return null both for an empty list and for a first entry that carries no issuer
			// and serial.
			return ((ESSCertificateID) certIDs.get(0)).getIssuerSerial();
		}
		return null;
	}

}
