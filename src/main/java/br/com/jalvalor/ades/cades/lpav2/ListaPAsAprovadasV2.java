package br.com.jalvalor.ades.cades.lpav2;

import signing.policy.SigningPolicyList;
import signing.policy.SigningPolicy;
import signing.policy.SigningPolicyRegistry;

import stringdecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.SignerIdentifier;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.certificate.CertificateVerifier;
import br.com.jalvalor.sdk.certificate.ICPBrasilInformations;
import br.com.jalvalor.sdk.certificate.LegalPersonInformation;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.util.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * LPA - Lista de Politicas Aprovadas<br>
 * Representa a Lista de Politicas de Assinatura (LPA) segundo o padrao ICP-Brasil.<br>
 * A LPA segundo este padrao e empacotada em CMS Signed-Message com conteudo separado (detached).<br>
 * Esta classe desconsidera o empacotamento CMS assumindo que o assinante ja passou o conteudo.<br>
 * Ha um metodo de conveniencia na classe, para desempacotar o CMS e conferir a assinatura e os
 * certificados.
 */
public class ListaPAsAprovadasV2 {
	private Date			nextUpdate;

	/**
	 * Registry whose bytes getEncoded returns. Null means rebuild from nextUpdate and policyInfos.
	 * Only setNextUpdate, addPolicyInformation and clearCache set it to null.
	 */
	private SigningPolicyRegistry	cachedInfo;
	private ArrayList		policyInfos;
	private int				version					= SigningPolicyRegistry.VERSION_DEFAULT.getValue().intValue();

	/**
	 * Cache de PAs ja recuperadas
	 */
	private HashMap	policyCache		= new HashMap(15);

	/**
	 * CMSMessage recebido. Disponivel apos uma verificacao completa da assinatura da LPA.
	 */
	private CMSSignedMessage lpaSignature;

	public ListaPAsAprovadasV2(byte[] lpaEnc) throws DecodingException, LPAException {
		this();
		SigningPolicyRegistry defaultCachedInfo = new SigningPolicyRegistry();
		defaultCachedInfo.decode(lpaEnc);
		loadFrom(defaultCachedInfo);
		// Keeping the decoded registry makes getEncoded return the received bytes, not a
		// re-encoding. Integrity digests and the detached signature are computed over those bytes.
		this.cachedInfo = defaultCachedInfo;
	}

	public ListaPAsAprovadasV2(ByteSourceStream lpaStream) throws DecodingException, LPAException {
		this();
		SigningPolicyRegistry defaultCachedInfo = new SigningPolicyRegistry();
		defaultCachedInfo.decode(lpaStream);
		loadFrom(defaultCachedInfo);
		this.cachedInfo = defaultCachedInfo;
	}

	public ListaPAsAprovadasV2(String lpaURL) throws DecodingException, LPAException, IOException {
		// Downloads the encoded list from the URL and decodes it as with the byte[] constructor.
		this( loadLPAFronURL(lpaURL) );
	}

	public ListaPAsAprovadasV2(SigningPolicyRegistry acquiredLpa) throws LPAException {
		this();
		loadFrom(acquiredLpa);
		this.cachedInfo = acquiredLpa;
	}

	/**
	 * Empty list for building a new one. nextUpdate and policyInfos must both be set before
	 * getEncoded.
	 */
	public ListaPAsAprovadasV2() {
	}

	public Date getNextUpdate() {
		return nextUpdate;
	}

	public void setNextUpdate(Date nextUpdate) {
		this.nextUpdate = nextUpdate;
		// Drops the cached encoding so the next getEncoded carries the new date.
		clearCache();
	}

	public void clearCache() {
		this.cachedInfo = null;
	}

	/**
	 * Uses the cached registry when present. Otherwise it builds one from nextUpdate and
	 * policyInfos, in list order, and caches it until the next clear.
	 */
	public byte[] getEncoded() throws EncodingException {
		if (cachedInfo == null) {
			SigningPolicyRegistry lpaTemplate = new SigningPolicyRegistry();
			lpaTemplate.setNextUpdate(new ASN1GeneralizedTime(nextUpdate));
			SigningPolicyList policyList = new SigningPolicyList();
			int count = policyInfos.size();
			for (int i = 0; i < count; i++) {
				PolicyInformation pi = (PolicyInformation) policyInfos.get(i);
				policyList.add(pi.getPolicyInfo());
			}
			lpaTemplate.setPolicyInfos(policyList);
			this.cachedInfo = lpaTemplate;
		}
		return cachedInfo.getBytes();
	}

	public ArrayList getPolicyInfos() {
		return policyInfos;
	}

	public void setPolicyInfos(ArrayList policyInfos) {
		this.policyInfos = policyInfos;
	}

	private void loadFrom(SigningPolicyRegistry registry) throws LPAException {
		nextUpdate = registry.getNextUpdate().getTime();
		loadPolicyInfos(registry.getPolicyInfos());
	}

	private void loadPolicyInfos(SigningPolicyList policyList) throws LPAException {
		// The existing list is cleared and reused, so loading again replaces the entries instead
		// of appending to them.
		if (policyInfos == null) {
			policyInfos = new ArrayList(policyList.size());
		} else {
			policyInfos.clear();
		}
		int count = policyList.size();
		for (int i = 0; i < count; i++) {
			SigningPolicy entry = policyList.get(i);
			PolicyInformation pi = new PolicyInformation(entry);
			policyInfos.add(pi);
		}
	}

	//----------------------------------------------------------------
	// Medicao de integridade

	/**
	 * Confere a integridade da LPA e retorna true caso a mesma esteja integra.
	 *
	 * @param hashAlgorithm algoritmo de hash a usar para calcular o sumario de verificacao (ex.: SHA1).
	 * @param registryHexDigest sumario esperado, em hexadecimal
	 */
	public boolean checkIntegrity(String hashAlgorithm, String registryHexDigest) throws NumberFormatException, NoSuchAlgorithmException, EncodingException {
		// The hex text is turned into bytes by Tools.fromHexLine, then compared with the digest of
		// getEncoded().
		return checkIntegrity(hashAlgorithm, Tools.fromHexLine(registryHexDigest));
	}


	/**
	 * Confere a integridade da LPA e retorna true caso a mesma esteja integra.
	 */
	public boolean checkIntegrity(String hashAlgorithm, byte[] registryDigest) throws NoSuchAlgorithmException, EncodingException {
		byte[] realDigest = calculateIntegrity(hashAlgorithm);
		// Arrays.equals gives false for a null expected digest or one of a different length.
		return Arrays.equals(realDigest, registryDigest);
	}

	/**
	 * Calcula o hash da lista para fins de conferencia de integridade.
	 *
	 * @param hashAlgorithm O nome do algoritmo de hash a ser usado para calcular o digest.
	 */
	public byte[] calculateIntegrity(String hashAlgorithm) throws NoSuchAlgorithmException, EncodingException {
		MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
		md.update(getEncoded());
		return md.digest();
	}

	//---------------------------------------------------------
	// Acesso às PAs e suas propriedades

	/**
	 * Informa se esta LPA contem a politica de assinatura especificada. A comparacao feita
	 * internamente usa verificacao de hash para identificar as politicas. Retorna <i>true</i> se a PA
	 * conseguiu ser identificada e <i>false</i> caso contrario.
	 *
	 * @param policy a ser verificado
	 */
	public boolean containsPA(ETSISignaturePolicy policy) {
		PolicyInformation policyInfo = getPolicyInformation(policy);
		return (policyInfo != null);
	}

	/**
	 * Obtem o PolicyInformation que identifica a politica de assinatura especificada, se disponivel.
	 * Esse metodo usa a mesma logica do metodo containsPA(), entao se este ultimo retorna <i>true</i> com
	 * verificacao bem-sucedida, pode-se obter o PolicyInformation usando este metodo.
	 */
	public PolicyInformation getPolicyInformation(ETSISignaturePolicy policy) {
		PolicyInformation policyInfo = null;
		// Linear scan where the first entry that identifies the policy wins. A null or empty list
		// gives null.
		if (policyInfos != null && policyInfos.size() > 0) {
			int count = policyInfos.size();
			for (int i = 0; i < count; i++) {
				PolicyInformation pi = (PolicyInformation) policyInfos.get(i);
				if (pi.identify(policy)) {
					policyInfo = pi;
					break;
				}
			}
		}
		return policyInfo;
	}

	/**
	 * Verifica se a politica esta presente na mesma LPA porem revogada, i.e., este metodo retornara
	 * true se a mesma estiver presente com uma data de revogacao associada. A checagem de revogacao e
	 * feita baseado na identificacao da PA via hash. Caso a PA nao esteja citada na LPA, 'false' sera
	 * retornado.
	 */
	public boolean isRevoked(ETSISignaturePolicy policy) {
		boolean result = false;
		PolicyInformation policyInfo = getPolicyInformation(policy);
		if (policyInfo != null) {
			// Revoked here only means a revocation date is present. The date is not compared with
			// any time.
			result = policyInfo.isRevoked();
		}
		return result;
	}

	/**
	 * Adiciona um PolicyInformation a lista de politicas aprovadas. Lembre-se de atualizar o periodo da
	 * listagem com <i>setNextUpdate</i> antes de gera-la para envio.
	 *
	 * @see #setNextUpdate(Date)
	 */
	public void addPolicyInformation(PolicyInformation pi) {
		if (policyInfos == null) {
			policyInfos = new ArrayList();
		}
		this.policyInfos.add(pi);
		// Clears the cached encoding so getEncoded includes the new entry.
		clearCache();
	}

	/**
	 * Reads the whole resource into memory. 1024 * 1024 * 2 = 2,097,152 bytes is only the initial
	 * buffer capacity. URLs starting with the table prefix go through dumpURL, all others through
	 * dumpURLHC. ByteSourceException is rethrown as IOException with its cause kept.
	 */
	public static byte[] loadLPAFronURL(String lpaURL) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 1024 * 2);
		try {
			if (lpaURL != null && lpaURL.startsWith(StringTable.lookup(71837))) {
				NetUtils.dumpURL(new URL(lpaURL), baos, null, 0);
			} else {
				NetUtils.dumpURLHC(new URL(lpaURL), baos, null, 0);
			}
		} catch (ByteSourceException e) {
			throw new IOException(e.getMessage(), e);
		}
		return baos.toByteArray();
	}

	/**
	 * Recalcula os hashes de todas as PAs listadas, obtendo novamente cada PA a partir de sua URI.
	 */
	public void refreshPAsIntegrity() throws NoSuchAlgorithmException, IOException {
		if (policyInfos != null) {
			int count = policyInfos.size();
			for (int i = 0; i < count; i++) {
				PolicyInformation policyInformation = (PolicyInformation) policyInfos.get(i);
				policyInformation.recalculateHashs();
			}
		}
	}

	/**
	 * Obtem a versao do formato desta LPA.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Returns the cached policy for the OID when present. Otherwise it downloads the first entry
	 * with that OID from its URI, parses it, records the URL, calls isDefinedAt(this) and caches
	 * it. No hash check is made here. A null OID, an empty list or no matching entry returns null,
	 * and nothing is cached, so a later call tries again.
	 */
	public ETSISignaturePolicy getPolicyByOID(String policyOID) throws IOException, ETSISignaturePolicyException {
		ETSISignaturePolicy policy = null;
		if (policyOID != null && policyInfos != null && policyInfos.size() > 0) {
			policy = (ETSISignaturePolicy) policyCache.get(policyOID);
			if (policy == null) {
				Iterator it = policyInfos.iterator();
				while (it.hasNext()) {
					PolicyInformation pi = (PolicyInformation) it.next();
					if (pi.getPolicyOID().equals(policyOID)) {
						byte[] policyDER = loadLPAFronURL(pi.getPolicyURI());
						policy = parsePolicy(policyDER);
						policy.setPolicyURL(pi.getPolicyURI());
						policy.isDefinedAt(this);
						break;
					}
				}
				if (policy != null) {
					policyCache.put(policyOID, policy);
				}
			}
		}
		return policy;
	}

	private ETSISignaturePolicy parsePolicy(byte[] policyDER) throws ETSISignaturePolicyException  {
		// Tenta primeiro como PA PAdES; sem entradas obrigatorias de assinatura, trata como PA ETSI generica
		IcpBrasilPadesSignaturePolicy padesSignaturePolicy = new IcpBrasilPadesSignaturePolicy(policyDER);
		if (padesSignaturePolicy.getMandatorySignatureEntries().isEmpty()) {
			return new ETSISignaturePolicy(policyDER);
		} else {
			return padesSignaturePolicy;
		}
	}

	//----------------------------------------------------------------
	// Verificacao da assinatura CMS

	/**
	 * Metodo de conveniencia para verificar a assinatura CMS da LPA.<br>
	 * <b>Nota: </b>este metodo assume que a LPA foi encapsulada como um pacote CMS SignedData com
	 * conteudo separado. A LPA e restaurada e associada ao pacote CMS antes da conferencia
	 * propriamente dita.
	 */
	public void verifyLpaSignature(byte[] lpaSignature, CertificateManager mgr, Date referenceDate, CRLManager crlManager) throws SignatureException, LPAException, EncodingException {
		CMSMessage.setForceCMSUse(true);
		CMSSignedMessage signedMsg = null;
		try {
			signedMsg = (CMSSignedMessage) CMSMessage.getCMSInstance(lpaSignature);
		} catch (GeneralSecurityException e) {
			throw new SignatureException(StringTable.lookup(-23351), e);
		}
		// Only a detached signature is accepted, because the overload below attaches the list
		// bytes itself.
		if (!signedMsg.isDetachedSignature()) {
			throw new LPAException(StringTable.lookup(-6289));
		}
		verifyLpaSignature(signedMsg, mgr, referenceDate, crlManager);
	}


	/**
	 * Checks run in this order: attach content, single signer, find certificate, signature,
	 * signing time, signer identity, validity, chain. lpaSignature is stored only when all of them
	 * pass. A null currentTime means now and is resolved after the signature check.
	 */
	public void verifyLpaSignature(CMSSignedMessage signedMsg, CertificateManager mgr, Date currentTime, CRLManager crlManager) throws SignatureException, LPAException, EncodingException {
		// Associa a LPA codificada em DER como conteudo separado da assinatura
		try {
			// The signature covers exactly getEncoded(). A list rebuilt or changed locally is
			// re-encoded and verifies only if those bytes equal the signed ones.
			signedMsg.setDetachedContent(new ByteArrayByteSource(getEncoded()));
		} catch (DecodingException e) {
			throw new SignatureException(StringTable.lookup(-23351), e);
		} catch (ByteSourceException e) {
			throw new SignatureException(StringTable.lookup(-23351), e);
		}

		// More than one signer is rejected before signer 0 is read.
		if (signedMsg.getSignerInformations().size() > 1) {
			// Falha: LPA tem mais de um assinante
			throw new LPAException(StringTable.lookup(-23327));
		}
		
		CMSSignerInformation signerInfo = signedMsg.getSignerInformation(0);
		SignerIdentifier signerIdentifier = signerInfo.getSignerIdentifier();
		CertificateSet certSet = signedMsg.getCertificates();
		X509CertificateImpl signerCert = findSignerCertificate(certSet, signerIdentifier);
		try {
			signedMsg.verifySignature(signerInfo, signerCert.getPublicKey());
		} catch (Exception e) {
			throw new SignatureException(StringTable.lookup(-23285), e);
		}
		if (currentTime == null)
			currentTime = new Date();
		// With no signing-time attribute this check is skipped. A signing time later than
		// currentTime fails.
		SigningTimeAttribute signingTime = (SigningTimeAttribute) signerInfo.getSignedAttributes().getAttribute(SigningTimeAttribute.OID);
		if (signingTime != null) {
			if (signingTime.getSigningTime().after(currentTime)) {
				throw new SignatureException(StringTable.lookup(-23251));
			}
		}

		// Restringe certificados a realidade ICP-Brasil
		ICPBrasilInformations icpBrInfo = ICPBrasilInformations.getICPBrasilInformations( signerCert );
		boolean acceptableLpaSigner = false;
		// The signer must be a legal-person certificate whose CNPJ equals the value from the
		// string table. Any other certificate type is rejected.
		if (icpBrInfo != null && icpBrInfo instanceof LegalPersonInformation) {
			LegalPersonInformation lpInfo = (LegalPersonInformation) icpBrInfo;
			String ioTrCNPJ = StringTable.lookup(-23149);
			if (!ioTrCNPJ.equals(lpInfo.getCNPJ())) {
				throw new SignatureException(StringTable.lookup(-23134));
			}
			acceptableLpaSigner = true;
		}
		if (!acceptableLpaSigner) {
			throw new SignatureException(StringTable.lookup(-23207));
		}

		try {
			signerCert.checkValidity(currentTime);
		} catch (CertificateExpiredException e) {
			throw new SignatureException(StringTable.lookup(-23070));
		} catch (CertificateNotYetValidException e) {
			throw new SignatureException(StringTable.lookup(-23009));
		}

		CertificateVerifier verifier = new CertificateVerifier(true, mgr, crlManager);
		// Chain and revocation status are checked at currentTime with the given managers. Anything
		// other than STATUS_OK fails.
		if (verifier.verify(new X509CertificateImpl[] { signerCert }, currentTime).getCertChainStatus() != CertificateStatus.STATUS_OK) {
			throw new SignatureException(StringTable.lookup(-22946));
		}

		// Stays null until a verification passes every check.
		this.lpaSignature = signedMsg;
	}

	/**
	 * Returns the first certificate the signer identifier matches, cast to X509CertificateImpl. A
	 * null or empty set and a missing match raise the same exception.
	 */
	private X509CertificateImpl findSignerCertificate(CertificateSet certSet, SignerIdentifier signerIdentifier) throws LPAException {
		if (certSet == null || certSet.size() == 0) {
			throw new LPAException(StringTable.lookup(-7573));
		}
		X509Certificate certs[] = certSet.getCertificates();
		for (int i = 0; i < certs.length; i++) {
			if (signerIdentifier.identify(certs[i])) {
				return (X509CertificateImpl) certs[i];
			}
		}
		throw new LPAException(StringTable.lookup(-7573));
	}

	/**
	 * Retorna o CMSMessage obtido durante a verificacao da assinatura.
	 */
	public CMSSignedMessage getLpaSignature() {
		return lpaSignature;
	}
}
