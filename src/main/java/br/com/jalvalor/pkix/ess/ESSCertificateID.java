package br.com.jalvalor.pkix.ess;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.MessageDigestEncodingTarget;
import br.com.jalvalor.pkix.ess.asn1.ESSCertID;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameListQuery;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * classe que encapsula um attribute SigningCertificate.CertID. Para criar esta classe o programador pode utilizar o
 * construtor padrao e preencher os campos que vao ser utilizados, ou ao utilizar o outro construtor percorrer o
 * certificado e extrair os dados relevantes, obtendo um objeto valido. <br/>
 */
public class ESSCertificateID {
	/**
	 * membro protegido que representa o hash do certificado
	 */
	protected byte[] certHash;

	/**
	 * membro protegido que representa o Issuer Name e o Serial Number
	 */
	protected ESSIssuerSerial issuerSerial;

	/**
	 * construtor vazio
	 */
	public ESSCertificateID() {
	}

	/**
	 * Construtor que recebe um {@link ESSCertID ESSCertID}, percorre seus campos, para extrair o hash do certificado
	 * e, se houver, o IssuerSerial.
	 * 
	 * @param essCertID
	 *            campo como do atributo SigningCertificate
	 * @throws ESSDecodingException
	 */
	public ESSCertificateID(ESSCertID essCertID) throws ESSDecodingException {
		// The hash bytes are kept as decoded. When the issuer and serial are absent, issuerSerial
		// stays null, and identify then matches on the hash alone.
		certHash = essCertID.getCertHash().getByteArray();
		if (essCertID.hasIssuerSerial())
			issuerSerial = new ESSIssuerSerial(essCertID.getIssuerSerial());
	}

	/**
	 * Construtor que recebe um certificado e calcula o hash do certificado.
	 * 
	 * @param certificate
	 * @throws ESSEncodingException
	 * @throws ESSEnvironmentException
	 */
	public ESSCertificateID(X509Certificate certificate) throws ESSEncodingException, ESSEnvironmentException {
		// Uses the REFERENCE configuration and passes hashOnly as false, so only the hash is
		// filled in.
		this(certificate, ESSProviderConfiguration.REFERENCE);
	}

	/**
	 * Construtor que recebe um certificado e calcula o hash do certificado.
	 * 
	 * @param certificate
	 * @param configuration
	 * @throws ESSEncodingException
	 * @throws ESSEnvironmentException
	 */
	public ESSCertificateID(X509Certificate certificate, ESSProviderConfiguration configuration) throws ESSEncodingException, ESSEnvironmentException {
		this(certificate, false, configuration);
	}

	/**
	 * Construtor que recebe um certificado e extrai os valores para criar a estrutura do certificado. <br/>
	 * 
	 * @param x509Cert
	 *            certificado
	 * @param hashOnly
	 *            se true, alem do hash do certificado tambem e' incluido o IssuerSerial (emissor e numero de serie)
	 * @throws ESSEncodingException
	 */
	public ESSCertificateID(X509Certificate x509Cert, boolean hashOnly) throws ESSEncodingException, ESSEnvironmentException {
		this(x509Cert, hashOnly, ESSProviderConfiguration.REFERENCE);
	}

	/**
	 * Construtor que recebe um certificado e extrai os valores para criar a estrutura do certificado. <br/>
	 * 
	 * @param x509Cert
	 *            certificado
	 * @param hashOnly
	 *            se true, alem do hash do certificado tambem e' incluido o IssuerSerial (emissor e numero de serie)
	 * @param configuration
	 * @throws ESSEncodingException
	 */
	public ESSCertificateID(X509Certificate x509Cert, boolean hashOnly, ESSProviderConfiguration configuration) throws ESSEncodingException, ESSEnvironmentException {
		// The hash is always computed. When the flag is true, the issuer name and serial number of
		// the same certificate are added as well.
		certHash = computeCertHash(x509Cert, configuration);
		if (hashOnly)
			issuerSerial = new ESSIssuerSerial(x509Cert);
	}

	/**
	 * Efetua o hash do certificado
	 * 
	 * @param x509Cert
	 * @param configuration
	 * @return hash do certificado
	 * @throws ESSEnvironmentException
	 */
	private byte[] computeCertHash(X509Certificate x509Cert, ESSProviderConfiguration configuration) throws ESSEnvironmentException, ESSEncodingException {
		MessageDigest md = null;
		try {
			// The digest algorithm is fixed by name here, and getCertHashAlgorithm returns the
			// same table entry, so the two must stay in step. Both provider failures become
			// ESSEnvironmentException.
			md = configuration.getCertHashMessageDigestFactory().createMessageDigest(StringTable.get(16165));
		} catch (NoSuchAlgorithmException e) {
			throw new ESSEnvironmentException(e);
		} catch (NoSuchProviderException e) {
			throw new ESSEnvironmentException(e);
		}
		MessageDigestEncodingTarget ep = new MessageDigestEncodingTarget(md);
		try {
			// The digest covers the whole encoded certificate, not only its to-be-signed part.
			ep.addByteArray(x509Cert.getEncoded());
			ep.close();
		} catch (CertificateEncodingException e) {
			throw new ESSEncodingException(e);
		} catch (EncodingException e) {
			throw new ESSEncodingException(e);
		}
		// The digest is read only after close, so the order of these steps must be kept.
		return ep.getDigest();
	}

	/**
	 * @return {@link ESSCertID ESSCertID} o objeto {@link ESSCertID ESSCertID} que contem as informacoes do objeto
	 */
	public ESSCertID getESSCertID() throws ESSEncodingException {
		// The hash is set even when it is null. The issuer and serial are written only when
		// present.
		ESSCertID essCertID = new ESSCertID();
		essCertID.setCertHash(certHash);
		if (hasIssuerSerial())
			essCertID.setIssuerSerial(issuerSerial.getIssuerSerial());
		return essCertID;
	}

	/**
	 * @return retorna se existe issuerSerial
	 */
	public boolean hasIssuerSerial() {
		return this.issuerSerial != null;
	}

	/**
	 * @return retorna o campo certHash
	 */
	public byte[] getCertHash() {
		return certHash;
	}

	/**
	 * seta o campo certHash
	 * 
	 * @param certHash
	 */
	public void setCertHash(byte[] certHash) {
		this.certHash = certHash;
	}

	/**
	 * @return retorna o campo issuerSerial
	 */
	public ESSIssuerSerial getIssuerSerial() {
		return issuerSerial;
	}

	/**
	 * seta o campo issuerSerial.
	 * 
	 * @param value
	 */
	public void setIssuerSerial(ESSIssuerSerial value) {
		issuerSerial = value;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		this.toString(s, "");
		return s.toString();
	}

	/**
	 * @param s
	 *            StringBuffer que e' alimentado com o toString
	 * @param indent
	 *            string que e' usada para "indentar"
	 */
	public void toString(StringBuffer s, String indent) {
		s.append(StringTable.get(75351));

		s.append(indent + StringTable.get(74971));
		Tools.toHex(s, indent + StringTable.get(2060), certHash);
		// When there is no hash, an extra line ending is appended so the layout stays the same as
		// in the non-null case.
		if (certHash == null) {
			s.append(StringTable.get(2032));
		}
		if (hasIssuerSerial()) {
			s.append(indent + StringTable.get(74983));
			issuerSerial.toString(s, indent + StringTable.get(8593));
			s.append(StringTable.get(2032));
		}

		s.append(indent + StringTable.get(74910));
	}

	/**
	 * Compara dois objetos ESSCertificateID a partir dos seus hashs
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Equality looks only at certHash and ignores issuerSerial, which keeps it consistent with
		// hashCode.
		if (!(obj instanceof ESSCertificateID))
			return false;
		return Arrays.equals(certHash, ((ESSCertificateID) obj).certHash);
	}

	/**
	 * Hashcode do array usado para guardar o hash do certificado (byte[] certHash).
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// certHash must not be null here. Example: bytes 01 02 03 04 05 06 give 0x01020304 ^
		// 0x0506 = 0x01020602.
		int hash = 0;
		// Utiliza todo o hash do certificado: cada grupo de ate 4 bytes forma
		// um int, e os ints sao combinados por XOR.
		for (int i = 0; i < certHash.length; i += 4) {
			int mult = 0;
			int max = certHash.length - i;
			if (max > 4)
				max = 4;
			for (int j = 0; j < max; j++) {
				// The & binds tighter than |, so each byte is masked to 0..255 before it is
				// merged, and sign extension cannot spread into higher bits.
				mult = (mult << 8) | certHash[i + j] & 0xff;
			}
			hash ^= mult;
		}
		return hash;
	}

	/**
	 * Atraves de um certificado, identifica o objeto SigningCertificate.CertID. O procedimento e o seguinte: - se tiver
	 * definido um DN e serial, confere o DN e serial com o do certificado e - calcula o hash do certificado, e verifica
	 * se bate com o guardado.
	 * 
	 * @param cert
	 *            certificado
	 * @return retorna true, se houver "match", false caso contrario.
	 */
	public boolean identify(X509Certificate cert) {
		// This is a fresh default configuration, not REFERENCE. Any exception while hashing counts
		// as no match.
		ESSProviderConfiguration configuration = new ESSProviderConfiguration();
		if (!hasIssuerSerial()) {
			try {
				byte[] hash = computeCertHash(cert, configuration);
				if (!Arrays.equals(certHash, hash)) {
					return false;
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		// 4 = directoryName
		X509GeneralName[] names = issuerSerial.getIssuer().get(new X509GeneralNameListQuery.TYPE(X509GeneralName.DIRECTORY_NAME));
		for (int i = 0; i < names.length; i++) {
			if (((X509DirectoryName) names[i]).getName().equals(cert.getIssuerX500Principal())) {
				// When the serial number differs, the hash is not computed for that name.
				if (!issuerSerial.getSerialNumber().equals(cert.getSerialNumber()))
					continue;
				try {
					byte[] hash = computeCertHash(cert, configuration);
					if (!Arrays.equals(certHash, hash))
						continue;
					return true;
				} catch (Exception e) {
					// falha ao calcular o hash: tenta o proximo nome
				}
			}
		}
		return false;
	}

	/**
	 * retorna um item do certificado do set que corresponda com o certificado definido
	 * 
	 * @param set
	 *            um conjunto de certificados
	 * @return retorna o item do array, se existir, ou null, caso contrario.
	 */
	public X509Certificate selectCert(CertificateSet set) {
		// Returns the first certificate, in array order, that identify accepts.
		X509Certificate[] arr = set.getCertificates();
		for (int i = 0; i < arr.length; i++) {
			if (identify(arr[i]))
				return arr[i];
		}
		return null;
	}

	/**
	 * Retorna o nome do algoritmo de hash do certificado; sobrescrito na v2.
	 * 
	 * @return nome do algoritmo de hash.
	 */
	public String getCertHashAlgorithm() {
		// This must name the same algorithm used in computeCertHash.
		return StringTable.get(16165);
	}

}
