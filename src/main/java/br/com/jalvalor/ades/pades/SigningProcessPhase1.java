package br.com.jalvalor.ades.pades;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.ades.cades.SignMarkAttribute;
import br.com.jalvalor.ades.cades.TrustConditionVerifier;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIAlgAndLength;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICertTrustPoint;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICommitmentRule;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICommonRules;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISigningCertTrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.ETSITimestampTrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIValidationPolicy;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.ades.pades.pdf.DictionaryEntry;
import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureFilters;
import br.com.jalvalor.ades.pades.pdf.dictionaryValues.DateValue;
import br.com.jalvalor.ades.pades.pdf.dictionaryValues.IntegerValue;
import br.com.jalvalor.ades.pades.pdf.dictionaryValues.StringValue;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkcs.pkcs7.CertificateContainerInterface;
import br.com.jalvalor.pkcs.pkcs9.ContentTypeAttribute;
import br.com.jalvalor.pkcs.pkcs9.MessageDigestAttribute;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.ess.ESSCertificateID;
import br.com.jalvalor.pkix.ess.ESSCertificateIDv2;
import br.com.jalvalor.pkix.ess.ESSHashAlgorithm;
import br.com.jalvalor.pkix.ess.ESSSigningCertificate;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateAttribute;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateV2;
import br.com.jalvalor.pkix.ess.ESSSigningCertificatev2Attribute;
import br.com.jalvalor.pkix.etsi.ETSICommitmentTypeAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSISPQualifierInfo;
import br.com.jalvalor.pkix.etsi.ETSISigPolicyHash;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyAttribute;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyId;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Fase 1 do processo de assinatura <br>
 * Cria o dicionï¿½rio de assinatura para o documento, verifica a aderï¿½ncia da
 * assinatura ï¿½ polï¿½tica
 *
 */
public class SigningProcessPhase1 {

	IcpBrasilPadesSignaturePolicy policy;
	private ASN1ObjectIdentifier commitment;
	ETSISignerAndVerifierRules signerAndVerifierRules;
	ETSISigningCertTrustCondition signingCertTrustCondition;
	ETSIAlgorithmConstraintSet algorithmConstraintSet;
	ETSITimestampTrustCondition timeStampTrustCondition;

	private BigInteger minKeyLength;
	private String digestOid;
	TrustConditionVerifier trustConditionVerifier;
	private String policyUrl;
	X509CertificateImpl[] signerCertChain;
	SignatureDictionary signatureDictionary;
	
	
	AttributeList extraUnsignedAttributes = new AttributeList();
	

	/**
	 * Construtor de Fase 1 do processo de assinatura
	 * 
	 * @param policy
	 *            politica de assinatura da ICP Brasil
	 * @param policyUrl
	 *            url da polï¿½tica sob assinatura, passada apenas se se deseja
	 *            trocar a que estï¿½ no objeto policy
	 */
	public SigningProcessPhase1(IcpBrasilPadesSignaturePolicy policy,
			String policyUrl) {

		if (policy == null) {
			throw new IllegalArgumentException(StringTable.get(75663));
		}
		
		this.policy = policy;

		String urlToUse = null;
		
		if (policyUrl != null) {
			urlToUse = policyUrl;
		} else if (policy.getPolicyURL() != null) {
			urlToUse = policy.getPolicyURL();
		}

		if (urlToUse != null) {
			try {
				new URL(urlToUse);
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(StringTable.get(75689), e);
			}
			this.policyUrl = urlToUse;
		}
	}

	public IcpBrasilPadesSignaturePolicy getSignPolicy() {
		return policy;
	}

	/**
	 * Obtï¿½m a url da polï¿½tica sob assinatura, mesmo quando esta estï¿½ no objeto
	 * {@link IcpBrasilPadesSignaturePolicy} ou foi passada separadamente
	 * 
	 * @return url da polï¿½tica sob uso ou <code>null</code> caso nï¿½o exista
	 */
	public String getPolicyURL() {
		return policyUrl;
	}

	/**
	 * Seta o commitment type identifier do signatário.
	 * 
	 * @param commitment
	 *            valor do commitment type identifier do signatï¿½rio
	 * @throws UnsuportedCommitmentException
	 *             em caso de ser passado um commitment que nï¿½o estï¿½ de acordo
	 *             com a polï¿½tica sob uso
	 */
	public void setCommitment(ASN1ObjectIdentifier commitment)
			throws UnsuportedCommitmentException {
		// The rules are resolved before the field is stored, so a rejected commitment leaves the
		// previous commitment in place. Its rule fields may already be partly overwritten at that
		// point.
		setCommitmentRules(commitment);
		this.commitment = commitment;
	}

	/**
	 * Seta o commitment type identifier do signatário.
	 * 
	 * @param commitment
	 *            valor do commitment type identifier do signatï¿½rio
	 * 
	 * @throws UnsuportedCommitmentException
	 *             em caso de ser passado um commitment que nï¿½o estï¿½ de acordo
	 *             com a polï¿½tica sob uso
	 * @throws NumberFormatException
	 *             em caso de ser passado um valor nï¿½o numï¿½ricos
	 */
	public void setCommitment(String commitment) throws NumberFormatException,
			UnsuportedCommitmentException {
		// A null string passes through as a null OID, which setCommitmentRules may accept or
		// reject depending on the common rules.
		setCommitment((commitment != null) ? new ASN1ObjectIdentifier(
				commitment) : null);
	}

	/**
	 * Obtï¿½m a tipo de compromisso do signatï¿½rio
	 * 
	 * @return OID que representa o tipo de compromisso
	 */
	public ASN1ObjectIdentifier getCommitment() {
		return commitment;
	}

	/**
	 * Seta o algoritmo para assinatura com o uso do digest padrï¿½o do algoritmo,
	 * conforme definido em {@link AlgorithmMap#getMessageDigestOid(String)}
	 * 
	 * @see #setSigningAlgorithm(String, String)
	 * 
	 * @param algorithm
	 *            algoritmo de assinatura
	 * 
	 * @throws UnsuportedAlgorithmException
	 *             caso o algoritmo passado nï¿½o seja suportado
	 * @throws IllegalArgumentException
	 *             caso não exista digest ou criptografia padrão para o algoritmo
	 */
	public void setSigningAlgorithm(final String algorithm)
			throws UnsuportedAlgorithmException {
		final AlgorithmMap algMap = AlgorithmMap.getInstance();
		final String oid = algMap.getAlgorithmOid(algorithm);
		final String digestOid = algMap.getMessageDigestOid(algorithm);
		final String encryptionOid = algMap.getEncryptionOid(algorithm);

		// Both the digest and the encryption part must resolve. The combined algorithm OID may be
		// null, in which case only separate digest and encryption entries can match.
		if (digestOid == null || encryptionOid == null) {
			throw new IllegalArgumentException(StringTable.get(75639) + algorithm + StringTable.get(33));
		}

		// The constraint set comes from setCommitment. If this is called before a commitment is
		// chosen, algorithmConstraintSet is still null and no key length limit is recorded.
		// Calling it again afterwards recomputes the limit.
		this.minKeyLength = findMinKeyLength(
				(algorithmConstraintSet != null) ? algorithmConstraintSet
						.getSignerAlgorithmConstraints() : null, oid, digestOid,
				encryptionOid);
		this.digestOid = digestOid;
	}

	/**
	 * Seta o uso do algoritmo e do digest.
	 * 
	 * Isto produz o mesmo resultado de usar o método
	 * {@link #setSigningAlgorithm(String)} ao escolher o digest padrão usado
	 * pelo algoritmo, mas oferece uma maior flexibilidade.
	 * 
	 * @param messageDigestAlgorithm
	 *            nome do algoritmo do digest
	 * @param encryptionAlgorithm
	 *            nome do algoritmo de criptografia
	 * @throws UnsuportedAlgorithmException
	 *             caso um dos algoritmos não seja aceito pela política
	 * @throws IllegalArgumentException
	 *             caso um dos algoritmos não seja conhecido
	 */
	public void setSigningAlgorithm(final String messageDigestAlgorithm,
			final String encryptionAlgorithm)
			throws UnsuportedAlgorithmException {
		final AlgorithmMap algMap = AlgorithmMap.getInstance();

		final String digestOid = algMap.getAlgorithmOid(messageDigestAlgorithm);

		final String encryptionOid = algMap
				.getAlgorithmOid(encryptionAlgorithm);

		if (digestOid == null) {
			throw new IllegalArgumentException(StringTable.get(75639) 
					+ messageDigestAlgorithm + StringTable.get(33));
		}

		if (encryptionOid == null) {
			throw new IllegalArgumentException(StringTable.get(75639) 
					+ encryptionAlgorithm + StringTable.get(33));
		}

		// Passing null as algId means only separate digest and encryption entries can satisfy the
		// constraints. Combined algorithm entries are never matched on this path.
		this.minKeyLength = findMinKeyLength(
				(algorithmConstraintSet != null) ? algorithmConstraintSet
						.getSignerAlgorithmConstraints() : null, null,
						digestOid, encryptionOid);

		this.digestOid = digestOid;
	}

	/**
	 * Procura pelo tamanho mï¿½nimo da chave para o algoritmo especï¿½fico, em
	 * funï¿½ï¿½o o digest e pelo algoritmo de criptografia na lista de todos os
	 * {@link ETSIAlgAndLength} passados.
	 * 
	 * @param algorithmConstraints
	 *            lista de constraits de algoritmos para os digests e
	 *            criptografias
	 * @param algId
	 *            id do algoritmo que ï¿½ sendo usando para assinar no caso do uso
	 *            de algoritmos que incorporam o digest em seu corpo
	 * @param digestAlgId
	 *            id do algoritmo que ï¿½ sendo usado pelo digest
	 * @param encryptionAlgId
	 *            id do algoritmo de criptografia que ï¿½ sendo usado
	 * @return tamanho mínimo da chave ou <code>null</code> caso não existam
	 *         restrições
	 * @throws UnsuportedAlgorithmException
	 *             no caso de algum dos algoritmos usados nï¿½o ser suportado
	 */
	static BigInteger findMinKeyLength(List algorithmConstraints, String algId,
			String digestAlgId, String encryptionAlgId)
			throws UnsuportedAlgorithmException {

		// A null or empty constraint list means no restriction: every algorithm is accepted and
		// null is returned, so no minimum key length is checked later.
		if (algorithmConstraints != null && algorithmConstraints.size() > 0) {
			boolean digestIsValid = false;
			boolean encryptionIsValid = false;
			BigInteger minKeyLength = null;
			ETSIAlgAndLength algAndLen = null;

			// Only the first entry whose OID equals algId is used; its minimum key length wins and
			// the loop stops, so any digest or encryption match found earlier is dropped.
			for (int i = 0; i < algorithmConstraints.size(); i++) {
				algAndLen = (ETSIAlgAndLength) algorithmConstraints.get(i);

				if (algAndLen.getAlgID().toString().equals(algId)) {
					digestIsValid = encryptionIsValid = true;
					minKeyLength = algAndLen.getMinKeyLength();
					break;
				}

				// The else-if means one entry can mark either the digest or the encryption as
				// accepted, never both. Only the first encryption match sets minKeyLength; later
				// matches for the same OID are ignored.
				if (!digestIsValid
						&& algAndLen.getAlgID().toString().equals(digestAlgId)) {
					digestIsValid = true;
				} else if (!encryptionIsValid
						&& algAndLen.getAlgID().toString()
								.equals(encryptionAlgId)) {
					encryptionIsValid = true;
					minKeyLength = algAndLen.getMinKeyLength();
				}

			}

			// When algId was given but no entry matched it or the digest, the error names algId.
			// Otherwise it names the digest OID, and the encryption OID is reported only after the
			// digest has been accepted.
			if (algId != null && !digestIsValid) {
				throw new UnsuportedAlgorithmException(StringTable.get(-538) + algId
						+ StringTable.get(-516));
			} else if (!digestIsValid) {
				throw new UnsuportedAlgorithmException(StringTable.get(-482) + digestAlgId
						+ StringTable.get(-516));
			} else if (!encryptionIsValid) {
				throw new UnsuportedAlgorithmException(StringTable.get(-463) + encryptionAlgId
						+ StringTable.get(-516));
			}

			return minKeyLength;
		}

		return null;
	}

	private void setCommitmentRules(ASN1ObjectIdentifier commitment)
			throws UnsuportedCommitmentException {
		ETSIValidationPolicy valPolicy = policy.getValidationPolicy();

		ETSICommonRules commonRules = valPolicy.getCommonRules();

		ETSICommitmentRule commitmentRule = valPolicy.getCommitmentRules()
				.getCommitmentRule(commitment);

		// Each rule comes from the common rules when present and otherwise from the rule for this
		// commitment. A commitment with no rule is rejected only when a common rule is missing, so
		// with complete common rules any commitment, including null, is accepted.
		if (commonRules.getSignerAndVeriferRules() == null) {
			if (commitmentRule == null) {
				throw new UnsuportedCommitmentException(StringTable.get(70326) 
						+ commitment + StringTable.get(70339));
			}

			signerAndVerifierRules = commitmentRule.getSignerAndVeriferRules();
		} else {
			signerAndVerifierRules = commonRules.getSignerAndVeriferRules();
		}

		if (commonRules.getSigningCertTrustCondition() == null) {
			if (commitmentRule == null) {
				throw new UnsuportedCommitmentException(StringTable.get(70326) 
						+ commitment + StringTable.get(70339));
			}

			signingCertTrustCondition = commitmentRule
					.getSigningCertTrustCondition();
		} else {
			signingCertTrustCondition = commonRules
					.getSigningCertTrustCondition();
		}

		// A new verifier is built for every commitment change, so a chain checked earlier must be
		// checked again through setSignerCertificateChain.
		this.trustConditionVerifier = new TrustConditionVerifier(
				this.signingCertTrustCondition);

		if (commonRules.getTimeStampTrustCondition() == null) {
			if (commitmentRule == null) {
				throw new UnsuportedCommitmentException(StringTable.get(70326) 
						+ commitment + StringTable.get(70339));
			}

			timeStampTrustCondition = commitmentRule
					.getTimeStampTrustCondition();
		} else {
			timeStampTrustCondition = commonRules.getTimeStampTrustCondition();
		}

		// Unlike the other rules, a missing algorithm constraint set is never an error. If neither
		// source defines one, the value from an earlier commitment is kept.
		if (commonRules.getAlgorithmConstraintSet() != null) {
			algorithmConstraintSet = commonRules.getAlgorithmConstraintSet();
		} else if (commitmentRule != null) {
			algorithmConstraintSet = commitmentRule
					.getAlgorithmConstraintSet();
		}
	}

	/**
	 * Verifica se a cadeia de certificados do signatário é aderente à política
	 * de assinatura sob uso, considerando também o tamanho mínimo de chave do
	 * algoritmo escolhido.<br>
	 * Essa operaï¿½ï¿½o deve ser realizada antes de submeter o hash para assinatura
	 * 
	 * @param chain
	 *            a cadeia de certificados do signatï¿½rio
	 * @return <code>true</code> se a cadeia ï¿½ aderente ï¿½ polï¿½tica
	 * @throws NotCompleteCertificateChainException
	 *             quando a cadeia não seja completa
	 * @throws InvalidCertificateChainException
	 *             quando a cadeia não seja aderente à política
	 * @throws UnsuportedAlgorithmException
	 *             caso o algoritmo não seja aceito pela política
	 * @throws IllegalStateException
	 *             caso o commitment ainda não tenha sido definido
	 */
	public boolean checkChainCompliance(X509CertificateImpl[] chain)
			throws NotCompleteCertificateChainException,
			InvalidCertificateChainException, UnsuportedAlgorithmException {
		// trustConditionVerifier is set only by setCommitment, so a commitment must be set before
		// a chain can be checked.
		if (trustConditionVerifier == null) {
			throw new IllegalStateException(StringTable.get(72224));
		}

		return trustConditionVerifier.checkChainCompliance(chain,
				minKeyLength, true);
	}

	/**
	 * Obtï¿½m o algoritmo de digest que serï¿½ usado na assinatura
	 * 
	 * @return nome do algoritmo de digest
	 */
	public String getDigestAlgorithm() {
		return AlgorithmMap.getInstance().getAlgorithm(digestOid);
	}

	/**
	 * Prepara a assinatura PAdES de um arquivo: cria o dicionário de assinatura
	 * e adiciona os atributos obrigatórios ao signerInfo.
	 * 
	 * @param infile
	 *            arquivo PDF a ser assinado
	 * @param signerInfo
	 *            CMSSignerInformation do signatário
	 * @param signDate
	 *            Data de assinatura ou <code>null</code>, neste caso será
	 *            utilizada a data atual do sistema
	 * 
	 * @return o {@link PdfDocument} lido do arquivo
	 * @throws IllegalArgumentException
	 *             quando o <i>infile</i> ou o signerInfo são nulos ou o
	 *             arquivo não pode ser lido
	 * @throws PolicyBaseSigningException
	 *             quando os atributos obrigatórios não podem ser adicionados
	 */
	public PdfDocument addMandatorySignedAttributes(File infile,
			CMSSignerInformation signerInfo, Calendar signDate)
			throws PolicyBaseSigningException {

		return createPdfDocumentFromFile(infile, signerInfo, signDate, true);
	}
	
	/**
	 * Prepara a assinatura PAdES do conteúdo de um arquivo: cria o dicionário
	 * de assinatura e adiciona os atributos obrigatórios ao signerInfo.
	 * 
	 * @param infileContent
	 *            conteúdo do PDF a ser assinado
	 * @param signerInfo
	 *            CMSSignerInformation do signatário
	 * @param signDate
	 *            Data de assinatura ou <code>null</code>, neste caso será
	 *            utilizada a data atual do sistema
	 * 
	 * @return o {@link PdfDocument} lido do conteúdo
	 * @throws IllegalArgumentException
	 *             quando o conteúdo ou o signerInfo são nulos ou o conteúdo
	 *             não pode ser lido
	 * @throws PolicyBaseSigningException
	 *             quando os atributos obrigatórios não podem ser adicionados
	 */
	public PdfDocument addMandatorySignedAttributes(byte[] infileContent,
			CMSSignerInformation signerInfo, Calendar signDate)
			throws PolicyBaseSigningException {

		return createPdfDocumentFromBytes(infileContent, signerInfo, signDate, true);
	}

	private PdfDocument createPdfDocumentFromFile(File infile,
			CMSSignerInformation signerInfo, Calendar signDate, boolean addSignMarkDefaultValue)
			throws PolicyBaseSigningException {

		// Order of use: setCommitment, setSigningAlgorithm and setSignerCertificateChain must run
		// first. signerCertChain[0] below fails if no chain was set.
		if (this.signingCertTrustCondition == null) {
			throw new IllegalStateException(StringTable.get(72224));
		}

		if (this.digestOid == null) {
			throw new IllegalStateException(StringTable.get(75515));
		}

		if (infile == null) {
			throw new IllegalArgumentException(StringTable.get(75556));
		}

		if (signerInfo == null) {
			throw new IllegalArgumentException(StringTable.get(75579));
		}
		
		PdfDocument pdfFile = null;
		try {
			pdfFile = new PdfDocument(infile);
		} catch (IOException e) {
			throw new IllegalArgumentException(StringTable.get(75605)
					+ e.getMessage());
		}
		
		// The dictionary replaces any earlier one, so optional entries must be added again after
		// each call.
		this.signatureDictionary = createPolicyBasedSignatureDictionary(policy,
				signDate, this.signerCertChain[0]);
		
		this.signatureDictionary.setPdfFile(infile);
		
		addMandatoryAttributesToSignerInfo(signerInfo, addSignMarkDefaultValue);
		
		return pdfFile;
	}

	PdfDocument createPdfDocumentFromBytes(byte[] infileBytes,
			CMSSignerInformation signerInfo, Calendar signDate, boolean addSignMarkDefaultValue)
			throws PolicyBaseSigningException {

		// The same preconditions and order as the File variant apply; only the PDF source differs.
		if (this.signingCertTrustCondition == null) {
			throw new IllegalStateException(StringTable.get(72224));
		}

		if (this.digestOid == null) {
			throw new IllegalStateException(StringTable.get(75515));
		}

		if (infileBytes == null) {
			throw new IllegalArgumentException(StringTable.get(75556));
		}

		if (signerInfo == null) {
			throw new IllegalArgumentException(StringTable.get(75579));
		}
		
		PdfDocument pdfFile = null;
		try {
			pdfFile = new PdfDocument(infileBytes);
		} catch (IOException e) {
			throw new IllegalArgumentException(StringTable.get(75605)
					+ e.getMessage());
		}
		
		this.signatureDictionary = createPolicyBasedSignatureDictionary(policy,
				signDate, this.signerCertChain[0]);
		
		this.signatureDictionary.setPdfFile(infileBytes);
		
		addMandatoryAttributesToSignerInfo(signerInfo, addSignMarkDefaultValue);
		
		return pdfFile;
	}
	
	/**
	 * Adiciona ao signerInfo os atributos exigidos pela política.
	 * 
	 * @param signerInfo
	 * @param addSignMarkDefaultValue
	 *            se os atributos não assinados padrão devem ser adicionados
	 * @throws IllegalArgumentException se a cadeia do signatário não foi
	 *             definida ou não corresponde ao signerId
	 * @throws PolicyBaseSigningException
	 */
	public void addMandatoryAttributesToSignerInfo(
			CMSSignerInformation signerInfo, boolean addSignMarkDefaultValue) throws PolicyBaseSigningException {
		
		// signerAndVerifierRules is set by setCommitment, so calling this earlier fails.
		final List signerMandatoryAttributes = signerAndVerifierRules.getSignerMandatedSignedAttr();
		
		/*
		 * Referência ao certificado do signatário (ess-signing-certificate ou
		 * ess-signing-certificate-v2); a cadeia completa é referenciada apenas
		 * quando a política exige o caminho completo.
		 */
		if (signerMandatoryAttributes.contains(ESSSigningCertificateAttribute.OID)
				|| signerMandatoryAttributes.contains(ESSSigningCertificatev2Attribute.OID)) { 
			
			if (signerCertChain == null || signerCertChain.length == 0) {
				throw new IllegalArgumentException(StringTable.get(72481));
			}
			
			// The first chain element must be the certificate that signerInfo identifies, because
			// it is referenced as the signer's certificate.
			if (!signerInfo.getSignerIdentifier().identify(signerCertChain[0])) {
				throw new IllegalArgumentException(StringTable.get(72522));
			}
			
			boolean useV2 = false;
			
			// Version 2 is used only when the policy mandates it and the digest differs from the
			// one compared here. Otherwise the version 1 attribute is built even if only version 2
			// is mandated. The final check then raises an error for the missing version 2 OID.
			if (!this.digestOid.equals(StringTable.get(70312))
					&& signerMandatoryAttributes.contains(ESSSigningCertificatev2Attribute.OID)) {
				useV2 = true;
			}
			
			int nReferences = 1;
			
			// With full-path references every chain element, including any appended trust anchor,
			// gets an ESS certificate ID. Otherwise only the signer's own certificate does. For
			// example, a chain of 3 gives 3 references or 1.
			if (this.signerAndVerifierRules.getMandatedCertificateRef() == ETSISignerAndVerifierRules.CERT_REF_REQ_FULL_PATH) {
				nReferences = signerCertChain.length;
			}
			
			if(useV2) {
				ESSSigningCertificateV2 essSigningCertV2 = new ESSSigningCertificateV2();
				
				for (int i = 0; i < nReferences; i++) {
					
					ESSCertificateIDv2 essCertV2;
					try {
						essCertV2 = new ESSCertificateIDv2(signerCertChain[i], true);
						essCertV2.setHashAlgorithm(new ESSHashAlgorithm(digestOid));
					} catch (Exception e) {
						throw new PolicyBaseSigningException(StringTable.get(72614), e);
					}
					
					essSigningCertV2.addCert(essCertV2);
				}
				
				AttributeList signedAttrList = getSignedAttributeList(signerInfo);
				signedAttrList.addAttribute(new ESSSigningCertificatev2Attribute(essSigningCertV2));
				
			} else {
				ESSSigningCertificate essSigningCert = new ESSSigningCertificate();
				
				for (int i = 0; i < nReferences; i++) {
					ESSCertificateID essCert;
					
					try {
						essCert = new ESSCertificateID(signerCertChain[i], true);
					} catch (Exception e) {
						throw new PolicyBaseSigningException(StringTable.get(72667), e);
					}
					
					essSigningCert.addCert(essCert);
				}
				AttributeList signedAttrList = getSignedAttributeList(signerInfo);
				signedAttrList.addAttribute(new ESSSigningCertificateAttribute(essSigningCert));
			}			
		}
		if (signerMandatoryAttributes.contains(ETSISignaturePolicyAttribute.OID)) {
			final ETSISigPolicyHash sigPolHash = new ETSISigPolicyHash();
			sigPolHash.setHashAlgorithm(policy.getPolicyHashAlgOID());
			sigPolHash.setHashValue(policy.getPolicyHash());
			
			final ETSISignaturePolicyId sigPol = new ETSISignaturePolicyId(policy.getSignPolicyIdentifier().toString(), sigPolHash);
		
			// The qualifier is added only when a URL was given or found in the policy when this
			// object was built.
			if (policyUrl != null) {
				sigPol.addSigPolicyQualifierInfo(new ETSISPQualifierInfo(policyUrl));
			}
			
			final AttributeList signedAttrList = getSignedAttributeList(signerInfo);
			signedAttrList.addAttribute(new ETSISignaturePolicyAttribute(sigPol));
		} 
		
		// Each unsigned default is added only if absent, so repeated calls do not duplicate them.
		// The complete certificate values skip index 0, the signer's own certificate.
		if(addSignMarkDefaultValue) {
			AttributeList unsignedAttributeList = getUnsignedAttributeList(signerInfo);
			if(unsignedAttributeList.getAttribute(StringTable.get(72718)) == null) {
				unsignedAttributeList.addAttribute(new SignMarkAttribute());
			}
			
			if(unsignedAttributeList.getAttribute(ETSICompleteCertificateValuesAttribute.OID) == null) {
				ETSICompleteCertificateValuesAttribute etsiCompCertAttrValues = new ETSICompleteCertificateValuesAttribute();
				for (int i = 1; i < signerCertChain.length; i++) {
					etsiCompCertAttrValues.addCertificate(signerCertChain[i]);
				}
				unsignedAttributeList.addAttribute(etsiCompCertAttrValues);
			}
		}
		
		if (commitment != null) {
			final ETSICommitmentTypeAttribute commitmentType = new ETSICommitmentTypeAttribute(commitment.toString());
			final AttributeList signedAttrList = getSignedAttributeList(signerInfo);
			signedAttrList.addAttribute(commitmentType);
		}


		// Final check: every mandated signed attribute must now be present. Message digest and
		// content type are skipped because they are added at signing time. The test uses endsWith,
		// not equals.
		AttributeList signedAttrList = getSignedAttributeList(signerInfo);
		for (int i = 0; i < signerMandatoryAttributes.size(); i++) {
			String oid = (String) signerMandatoryAttributes.get(i);
			if (oid.endsWith(MessageDigestAttribute.OID) || oid.endsWith(ContentTypeAttribute.OID)) {
				continue;
			}
			if (signedAttrList.getAttribute(oid) == null) {
				throw new PolicyBaseSigningException(StringTable.get(72740)
						+ signerMandatoryAttributes.get(i)
						+ StringTable.get(72761));
			}
		}
	}
	
	public static SignatureDictionary createPolicyBasedSignatureDictionary(
			IcpBrasilPadesSignaturePolicy sigPolicy, Calendar signDate, X509CertificateImpl signerCert) {
		
		final SignatureDictionary sigDictionary = new SignatureDictionary();
		
		final List optionalSignatureEntries = sigPolicy.getMandatorySignatureEntries();
		
		if (optionalSignatureEntries != null) {
			for (final Iterator it = optionalSignatureEntries.iterator(); it.hasNext();) {
				final DictionaryEntry entry = (DictionaryEntry) it.next();
				
				// These three keys are never written here. The dictionary or a later step owns
				// those entries.
				if (entry.getKey().equals(StringTable.get(-6019))
						|| entry.getKey().equals(StringTable.get(-5623))
						|| entry.getKey().equals(StringTable.get(-5643))) {
					continue;
				}
				
				if (entry.getKey().equals(StringTable.get(-5731))) {
					// The values are cast to StringValue; an entry of any other value type under
					// these keys throws ClassCastException.
					String filter = (entry.getValue() != null) ? 
							((StringValue)entry.getValue()).getEntry() : SignatureFilters.DEFAULT_FILTER; 
					
					sigDictionary.setFilter(filter);
					continue;
				}
				
				if (entry.getKey().equals(StringTable.get(-5917))) {
					String subfilter = (entry.getValue() != null) ? 
							((StringValue)entry.getValue()).getEntry() : SignatureFilters.DEFAULT_SUBFILTER; 
					
					sigDictionary.setSubFilter(subfilter);
					continue;
				}
				
				if (entry.getKey().equals(StringTable.get(72474))) {
					// When signDate is null the current time is used, so the same input can
					// produce different dictionaries.
					sigDictionary.setSignDate((signDate != null) ? signDate : Calendar.getInstance());
					continue;
				}
				
				if (entry.getKey().equals(StringTable.get(72476))) {
					// The name is the first common name of the signer's certificate subject.
					sigDictionary.setName(signerCert.getSubject().getFirst(X509Principal.COMMON_NAME));
					continue;
				}
				
				// Any other mandatory key is written as a string, with an empty string when it has
				// no value.
				sigDictionary.setString(entry.getKey(), (entry.getValue() != null) ? 
						((StringValue)entry.getValue()).getEntry() : "");

			}
		}
		
		return sigDictionary;
	}
	
	/**
	 * Adiciona os itens opcionais ao dicionário de assinatura. Itens sem
	 * valor são adicionados como texto vazio.
	 * 
	 * @param optionalSignatureItems itens opcionais para serem adicionados ao 
	 * 		dicionï¿½rio de assinatura
	 * 
	 * @see DictionaryEntry
	 * @see SignatureDictionary
	 * @see #getPDFSignature()
	 */
	public void addOptionalAttributesToSignatureDictionary(List optionalSignatureItems) {
		if (optionalSignatureItems != null) {
			for (final Iterator it = optionalSignatureItems.iterator(); it.hasNext();) {
				final DictionaryEntry entry = (DictionaryEntry) it.next();
				
				// An entry without a value becomes an empty string. A value of any type other than
				// the three handled is skipped without error.
				if(entry.getValue() == null) {
					// signatureDictionary exists only after addMandatorySignedAttributes, so this
					// must be called afterwards.
					signatureDictionary.setString(entry.getKey(), "");
					continue;
				} 
				
				if(entry.getValue() instanceof DateValue) {
					signatureDictionary.setDate(entry.getKey(), ((DateValue) entry.getValue()).getEntry());
				} else if(entry.getValue() instanceof IntegerValue) {
					signatureDictionary.setInt(entry.getKey(), ((IntegerValue) entry.getValue()).getEntry());
				} else if(entry.getValue() instanceof StringValue) {
					signatureDictionary.setString(entry.getKey(), ((StringValue) entry.getValue()).getEntry());
				}
			}
		}		
	}
	
	/**
	 * Creates and attaches an empty list on first use, so later additions land on the signerInfo
	 * itself.
	 */
	private AttributeList getSignedAttributeList(CMSSignerInformation signerInfo) {
		AttributeList signedAttrList = signerInfo.getSignedAttributes();
		
		if (signedAttrList == null) {
			signedAttrList = new AttributeList();
		
			signerInfo.setSignedAttributes(signedAttrList);
		}
		
		return signedAttrList;
	}
	
	private AttributeList getUnsignedAttributeList(CMSSignerInformation signerInfo) {
		AttributeList unsignedAttrList = signerInfo.getUnsignedAttributes();
		
		if (unsignedAttrList == null) {
			unsignedAttrList = new AttributeList();
			signerInfo.setUnsignedAttributes(unsignedAttrList);
		}
		
		return unsignedAttrList;
	}
	
	/**
	 * Adiciona um atributo assinado opcional ao signerInfo. Os atributos
	 * message digest e content type não são aceitos, nem atributos já
	 * presentes.
	 * 
	 * @param signerInfo que será assinado
	 * @param optionalAttribute a ser adicionado
	 */
	public void addOptionalSignedAttributes(
			CMSSignerInformation signerInfo, X509Attribute optionalAttribute) {
		if (signerInfo != null && optionalAttribute != null) {
			String oid = optionalAttribute.getAttributeType().toString();
			
			// These two attributes are computed during signing and cannot be supplied. Duplicates
			// of an existing OID are rejected as well.
			if (oid.equals(MessageDigestAttribute.OID) 
					|| oid.equals(ContentTypeAttribute.OID)) {
				throw new IllegalArgumentException(StringTable.get(72412));
			}
			
			AttributeList signedAttrList = getSignedAttributeList(signerInfo);
			
			if (signedAttrList.getAttribute(oid) != null) {
				throw new IllegalArgumentException(StringTable.get(72388));
			}
			
			signedAttrList.addAttribute(optionalAttribute);
			return;
		}
		
		throw new IllegalArgumentException(StringTable.get(-18887));
	}
	
	/**
	 * Guarda um atributo não assinado para ser adicionado depois ao CMS por
	 * {@link #addUnsignedAttributesToCMS(CMSSignerInformation)}.
	 * 
	 * @param signerInfo que será assinado
	 * @param optionalAttribute a ser adicionado
	 */
	public void addUnsignedAttribute(
			CMSSignerInformation signerInfo, X509Attribute optionalAttribute) {
		if (signerInfo != null && optionalAttribute != null) {
			String oid = optionalAttribute.getAttributeType().toString();
			
			// Attributes are only queued here. signerInfo is checked for null but not modified,
			// and duplicates are judged only against the queue.
			if (extraUnsignedAttributes.getAttribute(oid) != null) {
				throw new IllegalArgumentException(StringTable.get(72388));
			}
			
			extraUnsignedAttributes.addAttribute(optionalAttribute);
			return;
		}
		
		throw new IllegalArgumentException(StringTable.get(-18887));
	}
	
	/**
	 * Adiciona ao CMS os certificados do signatário exigidos pela política
	 * que ainda não tenham sido incorporados.
	 * 
	 * @param cms
	 *            CMS de assinatura do documento no formato PAdES
	 * @throws PolicyBaseSigningException
	 */
	public void addCertificates(CMSMessage cms)
			throws PolicyBaseSigningException {
		addMissingCertificates(cms, true);
	}

	/**
	 * @see #addCertificates(CMSMessage)
	 * 
	 * @param cms
	 * @param enveloped
	 * @throws PolicyBaseSigningException
	 */
	void addMissingCertificates(CMSMessage cms, boolean enveloped)
			throws PolicyBaseSigningException {
		if (signerAndVerifierRules == null) {
			throw new IllegalStateException(StringTable.get(72224));
		}

		if (!(cms instanceof CertificateContainerInterface)) {
			return;
		}

		final CertificateSet certificates = ((CertificateContainerInterface) cms)
				.getCertificates();

		X509CertificateImpl signerCert;

		final int signerMandatedCerts = signerAndVerifierRules.getMandatedCertificateInfo();

		signerCert = null;

		// This reads signerCertChain.length before the null check below, so an unset chain fails
		// here first.
		int certificatesToVerify = signerCertChain.length;

		if (signerMandatedCerts == ETSISignerAndVerifierRules.CERT_INFO_REQ_SIGNER_ONLY) {
			if (signerCertChain == null || signerCertChain.length == 0) {
				throw new PolicyBaseSigningException(StringTable.get(72251));
			}

			// Somente o certificado do signatário é incluído
			certificatesToVerify = 1;
		} else if (signerMandatedCerts == ETSISignerAndVerifierRules.CERT_INFO_REQ_FULL_PATH) {
			// Full path: the last chain element must be a trust point or be signed by one. The
			// trust point found here is not stored in the chain, and signerCert is not used
			// afterwards.
			signerCert = signerCertChain[signerCertChain.length - 1];

			final List certTrustPoints = signingCertTrustCondition.getSignerTrustTrees().getCertTrustPoints();

			boolean isSignerAndCATrusted = false;

			for (int i = 0; i < certTrustPoints.size(); i++) {
				final ETSICertTrustPoint trustPoint = (ETSICertTrustPoint) certTrustPoints.get(i);

				if (trustPoint.getTrustPoint().equals(signerCert)) {
					isSignerAndCATrusted = true;
					// o último certificado da cadeia é o próprio ponto de confiança
					break;
				}

				if (signerCert.getIssuer().equals(
						trustPoint.getTrustPoint().getSubject())) {
					try {
						signerCert.verify(trustPoint.getTrustPoint()
								.getPublicKey());

						signerCert = trustPoint.getTrustPoint();

						isSignerAndCATrusted = true;
						break;
					} catch (Exception e) {
						// caso nï¿½o cumpra o encadeamento da assinatura
					}
				}
			}

			if (!isSignerAndCATrusted) {
				throw new PolicyBaseSigningException(StringTable.get(72319));

			}
		}

		// Certificates already present, matched by issuer and serial number, are not added again.
		// The enveloped flag is not read.
		for (int i = 0; i < certificatesToVerify; i++) {
			if (certificates.getCertificate(signerCertChain[i].getIssuer(),
					signerCertChain[i].getSerialNumber()) == null) {

				certificates.addCertificate(signerCertChain[i]);
			}
		}
	}

	/**
	 * Retorna o modo de anexação recebido, sem alteração.
	 */
	public boolean checkAttachementMode(boolean attachmentMode) {

		return attachmentMode;
	}

	public void setSignerCertificateChain(X509CertificateImpl[] signerCertChain)
			throws NotCompleteCertificateChainException,
			InvalidCertificateChainException, UnsuportedAlgorithmException {
		// When the verifier reports a trust anchor it is appended, so the stored chain ends with
		// that anchor. A chain that fails the check without throwing leaves the previous chain
		// unchanged.
		if (checkChainCompliance(signerCertChain)) {
			if (trustConditionVerifier.getLastTrustCert() != null) {
				X509CertificateImpl[] tmpChain = new X509CertificateImpl[signerCertChain.length+1];
				System.arraycopy(signerCertChain, 0, tmpChain, 0, signerCertChain.length);
				tmpChain[tmpChain.length - 1] = trustConditionVerifier.getLastTrustCert();
				signerCertChain = tmpChain;
			}
			
			this.signerCertChain = signerCertChain;
		}
	}
	
	public void addUnsignedAttributesToCMS(CMSSignerInformation signerInfo) {
		// getUnsignedAttributes can be null if no unsigned attribute was ever created. The
		// mandatory-attribute step with the default values creates the list.
		AttributeList unsignedAttrList = signerInfo.getUnsignedAttributes();

		for (Iterator it = extraUnsignedAttributes.iterator(); it.hasNext();) {
			final X509Attribute attr = (X509Attribute)it.next();
			unsignedAttrList.addAttribute(attr);
		}
	}
	
	public SignatureDictionary getPDFSignature() {
		return this.signatureDictionary;
	}
	
}
