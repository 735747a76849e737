package br.com.jalvalor.pkix.ess;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.MessageDigestEncodingTarget;
import br.com.jalvalor.pkix.ess.asn1.ESSCertIDv2;
import br.com.jalvalor.pkix.ess.asn1.ExtendedSecurityServicesConstants;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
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
 * classe que encapsula um attribute SigningCertificateV2.CertID. Para criar esta classe o programador pode utilizar o
 * construtor padrao e preencher os campos que vao ser utilizados, ou ao utilizar o outro construtor percorrer o
 * certificado e extrair os dados relevantes, obtendo um objeto valido. <br/>
 */
public class ESSCertificateIDv2 extends ESSCertificateID {

	/**
	 * algoritmo hash a ser aplicado no certificado
	 */
	private ESSHashAlgorithm hashAlgorithm;

	/**
	 * certificado de onde as informacoes sao extraidas.
	 */
	private X509Certificate certificate;

	/**
	 * ESS provider configuration
	 */
	ESSProviderConfiguration configuration;

	/**
	 * construtor vazio
	 */
	public ESSCertificateIDv2() {
	}

	/**
	 * Construtor que recebe um {@link ESSCertIDv2 ESSCertIDv2}, percorre seus campos, para extrair o algoritmo de
	 * hash, o hash do certificado e, se houver, o IssuerSerial.
	 * 
	 * @param essCertID
	 *            campo como do atributo SigningCertificateV2
	 * @throws ESSDecodingException
	 * @throws DecodingException
	 * @throws ESSEncodingException
	 */
	public ESSCertificateIDv2(ESSCertIDv2 essCertID) throws ESSDecodingException, ESSEncodingException, DecodingException {
		// An explicit SHA-256 identifier is rejected unless the environment variable named in the
		// table is set. Any other algorithm is accepted as given.
		if (essCertID.hasHashAlgorithm()) {
			AlgorithmIdentifier algId = essCertID.getHashAlgorithm();
			if (algId.getAlgorithm().equals(ExtendedSecurityServicesConstants.ID_SHA256) && (System.getenv(StringTable.get(-6446)) == null)) {
				throw new ESSDecodingException(StringTable.get(75309));
			}
			hashAlgorithm = new ESSHashAlgorithm(algId);
		} else {
			// An absent hashAlgorithm means SHA-256, which mirrors getESSCertIDv2 leaving SHA-256
			// out when encoding.
			AlgorithmIdentifier algId = new AlgorithmIdentifier();
			algId.setAlgorithm(ExtendedSecurityServicesConstants.ID_SHA256);
			hashAlgorithm = new ESSHashAlgorithm(algId);
		}
		// Kept as decoded. No certificate or configuration is stored, so setHashAlgorithm needs an
		// instance built from a certificate.
		certHash = essCertID.getCertHash().getByteArray();
		if (essCertID.hasIssuerSerial())
			issuerSerial = new ESSIssuerSerial(essCertID.getIssuerSerial());
	}

	/**
	 * Construtor que recebe um certificado e calcula o hash do certificado.
	 * 
	 * @param x509Cert
	 * @throws ESSEnvironmentException
	 * @throws ESSEncodingException
	 */
	public ESSCertificateIDv2(X509Certificate x509Cert) throws ESSEncodingException, ESSEnvironmentException {
		this(x509Cert, ESSProviderConfiguration.REFERENCE);
	}

	/**
	 * Construtor que recebe um certificado e calcula o hash do certificado.
	 * 
	 * @param x509Cert
	 * @param configuration
	 * @throws ESSEnvironmentException
	 * @throws ESSEncodingException
	 */
	public ESSCertificateIDv2(X509Certificate x509Cert, ESSProviderConfiguration configuration) throws ESSEncodingException, ESSEnvironmentException {
		this(x509Cert, false, configuration);
	}

	/**
	 * Construtor que recebe um certificado e extrai os valores para criar a estrutura do certificado. <br/>
	 * 
	 * @param x509Cert
	 *            certificado
	 * @param hashOnly
	 *            se true, alem do hash do certificado tambem e' incluido o IssuerSerial (emissor e numero de serie)
	 * @throws ESSEnvironmentException
	 * @throws ESSEncodingException
	 */
	public ESSCertificateIDv2(X509Certificate x509Cert, boolean hashOnly) throws ESSEncodingException, ESSEnvironmentException {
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
	 * @throws ESSEnvironmentException
	 * @throws ESSEncodingException
	 */
	public ESSCertificateIDv2(X509Certificate x509Cert, boolean hashOnly, ESSProviderConfiguration configuration) throws ESSEncodingException,
			ESSEnvironmentException {
		// The certificate and configuration are kept so that setHashAlgorithm can recompute the
		// hash later.
		certificate = x509Cert;
		this.configuration = configuration;
		// Must run before computeCertHash, which reads hashAlgorithm to choose the digest.
		hashAlgorithm = new ESSHashAlgorithm(ExtendedSecurityServicesConstants.ID_SHA256.toString());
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
	 * @throws ESSEncodingException
	 */
	private byte[] computeCertHash(X509Certificate x509Cert, ESSProviderConfiguration configuration) throws ESSEncodingException, ESSEnvironmentException {
		MessageDigest md = null;
		try {
			// The OID text is turned into a digest name through AlgorithmMap before the factory is
			// asked for it.
			md = configuration.getCertHashMessageDigestFactory().createMessageDigest(AlgorithmMap.getInstance().getAlgorithm(hashAlgorithm.getAlgorithmIdentifier().getAlgorithm().toString()));
		} catch (NoSuchAlgorithmException e) {
			throw new ESSEnvironmentException(e);
		} catch (NoSuchProviderException e) {
			throw new ESSEnvironmentException(e);
		}
		MessageDigestEncodingTarget ep = new MessageDigestEncodingTarget(md);
		try {
			// As in the base class, the digest covers the full encoded certificate.
			ep.addByteArray(x509Cert.getEncoded());
			ep.close();
		} catch (CertificateEncodingException e) {
			throw new ESSEncodingException(e);
		} catch (EncodingException e) {
			throw new ESSEncodingException(e);
		}
		return ep.getDigest();
	}

	/**
	 * @return {@link ESSCertIDv2 ESSCertIDv2} o objeto {@link ESSCertIDv2 ESSCertIDv2} que contem as informacoes do
	 *         objeto
	 * @throws ESSEncodingException
	 */
	public ESSCertIDv2 getESSCertIDv2() throws ESSEncodingException {
		ESSCertIDv2 essCertIDv2 = new ESSCertIDv2();
		if (hashAlgorithm != null) {
			// SHA-256 is the default, so it is left out of the encoding. Any other algorithm is
			// written explicitly.
			if (!hashAlgorithm.getAlgorithmIdentifier().getAlgorithm().equals(ExtendedSecurityServicesConstants.ID_SHA256)) {
				essCertIDv2.setHashAlgorithm(hashAlgorithm.getAlgorithmIdentifier());
			}
		}
		essCertIDv2.setCertHash(certHash);
		if (hasIssuerSerial())
			essCertIDv2.setIssuerSerial(issuerSerial.getIssuerSerial());
		return essCertIDv2;
	}

	/**
	 * seta o algoritmo hash e recalcula o hash do certificado
	 * 
	 * @param hashAlgorithm
	 * @throws ESSEncodingException
	 * @throws ESSEnvironmentException
	 */
	public void setHashAlgorithm(ESSHashAlgorithm hashAlgorithm) throws ESSEncodingException, ESSEnvironmentException {
		this.hashAlgorithm = hashAlgorithm;
		// Uses the stored certificate and configuration, so both must be set, as they are by the
		// certificate constructors.
		certHash = computeCertHash(certificate, configuration);
	}

	/**
	 * retorna o algoritmo hash que vai ser aplicado ao certificado
	 * 
	 * @return hashAlgorithm
	 */
	public ESSHashAlgorithm getHashAlgorithm() {
		return hashAlgorithm;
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
	@Override
	public void toString(StringBuffer s, String indent) {
		s.append(StringTable.get(74956));
		// hashAlgorithm must be non-null here; every constructor except the empty one sets it.
		hashAlgorithm.toString(s, indent);
		s.append(indent + StringTable.get(74971));
		Tools.toHex(s, indent + StringTable.get(2060), certHash);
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
	 * Compara dois objetos ESSCertificateIDv2 a partir dos seus hashs
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Only other v2 instances can be equal, and they are compared by hash bytes alone.
		if (!(obj instanceof ESSCertificateIDv2))
			return false;
		return Arrays.equals(certHash, ((ESSCertificateIDv2) obj).certHash);
	}

	/**
	 * Hashcode do array usado para guardar o hash do certificado (byte[] certHash).
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		// Utiliza todo o hash do certificado: cada grupo de ate 4 bytes forma
		// um int, e os ints sao combinados por XOR.
		for (int i = 0; i < certHash.length; i += 4) {
			int mult = 0;
			int max = certHash.length - i;
			if (max > 4)
				max = 4;
			for (int j = 0; j < max; j++) {
				mult = (mult << 8) | certHash[i + j] & 0xff;
			}
			hash ^= mult;
		}
		return hash;
	}

	/**
	 * Atraves de um certificado, identifica o objeto SigningCertificateV2.CertID. O procedimento e o seguinte: - se
	 * tiver definido um DN e serial, confere o DN e serial com o do certificado e - calcula o hash do certificado, e
	 * verifica se bate com o guardado. note que o algoritmo de hash, e' baseado no campo "hashAlgorithm"(OID)
	 * 
	 * @param cert
	 *            certificado
	 * @return retorna true, se houver "match", false caso contrario.
	 */
	@Override
	public boolean identify(X509Certificate cert) {
		// Prefers the configuration given at construction and falls back to a default one.
		ESSProviderConfiguration configuration = (this.configuration == null ? new ESSProviderConfiguration() : this.configuration);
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
			// Same issuer, serial and hash sequence as the base class, but the hash uses this
			// object's algorithm.
			if (((X509DirectoryName) names[i]).getName().equals(cert.getIssuerX500Principal())) {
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
	 * Retorna o certificado
	 * 
	 * @return certificado
	 */
	public X509Certificate getCertificate() {
		return certificate;
	}

	/**
	 * Retorna o nome do algoritmo de hash definido em hashAlgorithm.
	 * 
	 * @return nome do algoritmo de hash.
	 */
	@Override
	public String getCertHashAlgorithm() {
		// Maps the stored identifier back to an algorithm name.
		return AlgorithmMap.getInstance().getAlgorithm(this.hashAlgorithm.getAlgorithmIdentifier());
	}

}
