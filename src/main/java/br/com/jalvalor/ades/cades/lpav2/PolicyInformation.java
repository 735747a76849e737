package br.com.jalvalor.ades.cades.lpav2;

import signing.policy.SigningPolicy;

import stringdecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningPeriod;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

/**
 * Representa uma entrada da LPA e carrega elementos inscritos em Signing Policy, PolicyInfo,
 * PolicyDigest, HashAlgorithm etc. Esta classe procura aderir aos conceitos de ICP-Brasil e um
 * objeto do mesmo pode ser usado contra um objeto ETSISignaturePolicy para fins de identificacao.
 */
public class PolicyInformation {
	public static final String	SHA1_ALG_OID			= "1.3.14.3.2.26";

	/**
	 * Valor inicio dos Signing Period.
	 */
	private Date				notBefore;
	/**
	 * Valor final dos Signing Period. Pode estar vazio.
	 */
	private Date				notAfter;
	/**
	 * Momento em que a PA foi revogada.
	 */
	private Date				revocationDate;
	/**
	 * OID da Policy.
	 */
	private String				policyOid;
	/**
	 * Referencia (URI) para a Policy.
	 */
	private String				policyUri;
	/**
	 * Algoritmo usado para calcular o digest da PA.
	 */
	private String				hashAlgorithm;
	/**
	 * Digest da PA.
	 */
	private byte[]				hashValue;

	/**
	 * Cria o objeto a partir de uma SigningPolicy bruta.
	 */
	public PolicyInformation(SigningPolicy policyInfo) throws LPAException {
		super();
		populateFrom(policyInfo);
	}

	public PolicyInformation(Date notBefore, Date notAfter, String policyOid, String policyUri) throws NoSuchAlgorithmException, IOException {
		this(notBefore, notAfter, policyOid, policyUri, StringTable.lookup(70312));
	}

	/**
	 * notBefore, OID and URI are required. notAfter may be null but not earlier than notBefore,
	 * and equal dates are allowed. The policy is downloaded from the URI here to compute the hash.
	 */
	public PolicyInformation(Date notBefore, Date notAfter, String policyOid, String policyUri, String hashAlgName) throws NoSuchAlgorithmException, IOException {
		if (notBefore == null || policyOid == null || policyUri == null)
			throw new IllegalArgumentException(StringTable.lookup(70172));
		if (notAfter != null && notBefore.after(notAfter))
			throw new IllegalArgumentException(StringTable.lookup(70237));
		this.notBefore = notBefore;
		this.notAfter = notAfter;
		this.policyOid = policyOid;
		this.policyUri = policyUri;
		this.hashAlgorithm = hashAlgName;
		this.hashValue = calculateHash(policyUri, this.hashAlgorithm);
	}

	public void recalculateHashs() throws NoSuchAlgorithmException, IOException {
		// Downloads the policy again and replaces the stored digest with whatever it hashes to
		// now.
		this.hashValue = calculateHash(policyUri, this.hashAlgorithm);
	}

	private void populateFrom(SigningPolicy policyInfo) throws LPAException {
		// notAfter and revocationDate stay null when the entry lacks them.
		notBefore = policyInfo.getSigningPeriod().getNotBefore().getTime();
		if (policyInfo.getSigningPeriod().hasNotAfter())
			notAfter = policyInfo.getSigningPeriod().getNotAfter().getTime();
		if (policyInfo.hasRevocationDate())
			revocationDate = policyInfo.getRevocationDate().getTime();
		policyOid = policyInfo.getPolicyOID().toString();
		policyUri = policyInfo.getPolicyURI().getText();
		// From a registry this holds the algorithm OID in dotted form. The other constructor
		// stores hashAlgName as passed.
		hashAlgorithm = policyInfo.getPolicyDigest().getHashAlgorithm().getAlgorithm().toString();
		hashValue = policyInfo.getPolicyDigest().getHashValue().getByteArray();
	}

	public SigningPolicy getPolicyInfo() throws EncodingException {
		SigningPolicy policyInfo = new SigningPolicy();
		SigningPeriod period = new SigningPeriod();
		period.setNotBefore(new ASN1GeneralizedTime(notBefore));
		if (notAfter != null)
			period.setNotAfter(new ASN1GeneralizedTime(notAfter));
		policyInfo.setSigningPeriod(period);
		if (revocationDate != null)
			policyInfo.setRevocationDate(new ASN1GeneralizedTime(revocationDate));
		policyInfo.setPolicyOID(policyOid);
		policyInfo.setPolicyURI(policyUri);
		OtherHashAlgAndValue policyDigest = new OtherHashAlgAndValue();
		AlgorithmIdentifier ai = new AlgorithmIdentifier();
		ai.setAlgorithm(AlgorithmMap.getInstance().getAlgorithmOid(hashAlgorithm));
		policyDigest.setHashAlgorithm(ai);
		policyDigest.setHashValue(hashValue);
		policyInfo.setPolicyDigest(policyDigest);
		return policyInfo;
	}

	/**
	 * Informa se esta PolicyInformation identifica a politica de assinatura especificada. A comparacao
	 * feita internamente usa verificacao de hash para identificar as politicas. Retorna <i>true</i> se
	 * a PA conseguiu ser identificada e <i>false</i> caso contrario.
	 *
	 * @param policy a ser verificado
	 */
	public boolean identify(ETSISignaturePolicy policy) {
		boolean result = false;
		// Both the OID and the hash of policy.getEncoded() must match. Any exception while hashing
		// counts as no match.
		if (policyOid != null && policyOid.equals(policy.getSignPolicyIdentifier().toString())) {
			try {
				byte[] encpol = policy.getEncoded();
				byte[] hashpol = calculateHash(new ByteArrayInputStream(encpol), hashAlgorithm);
				if (Arrays.equals(hashpol, hashValue))
					result = true;
			} catch (Exception e) {
				// falhou
			}
		}
		return result;
	}

	public boolean isRevoked() {
		return (revocationDate != null);
	}
	
	public static byte[] calculateHash(String url, String hashAlgName) throws IOException, NoSuchAlgorithmException {
		// The stream is closed by try-with-resources, even when hashing fails.
		try (InputStream is = new URL(url).openStream()) {
			return calculateHash(is, hashAlgName);
		}
	}

	/**
	 * Reads 1024-byte chunks until the stream ends. The stream is not closed here and belongs to
	 * the caller. An empty stream yields the digest of zero bytes.
	 */
	public static byte[] calculateHash(InputStream is, String hashAlgName) throws NoSuchAlgorithmException, IOException {
		MessageDigest md = MessageDigest.getInstance(AlgorithmMap.getInstance().getAlgorithm(hashAlgName));
		int read = 0;
			byte[] buffer = new byte[1024];
		while ((read = is.read(buffer)) > 0) {
			md.update(buffer, 0, read);
		}
		return md.digest();
	}

	/**
	 * @return the signingPeriodNotBefore
	 */
	public Date getSigningPeriodNotBefore() {
		return notBefore;
	}

	/**
	 * @return the signingPeriodNotAfter
	 */
	public Date getSigningPeriodNotAfter() {
		return notAfter;
	}

	public Date getRevocationDate() {
		return revocationDate;
	}

	public void setRevocationDate(Date revocationDate) {
		this.revocationDate = revocationDate;
	}

	public String getPolicyOID() {
		return policyOid;
	}

	public void setPolicyOID(String policyOID) {
		this.policyOid = policyOID;
	}

	public String getPolicyURI() {
		return policyUri;
	}

	public void setPolicyURI(String policyURI) {
		this.policyUri = policyURI;
	}

	public String getHashOID() {
		return hashAlgorithm;
	}

	public byte[] getDigest() {
		return hashValue;
	}
}
