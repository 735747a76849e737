package br.com.jalvalor.sdk.xmldsig.xades;

import Strings.StringDecoder;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkcs.pkcs9.UnstructuredNameAttribute;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.TimeStampTools;
import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.tsp.pool.TSAServerPool;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.crl.FileCRLRepository;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.DirectoryCertificateManager;
import br.com.jalvalor.sdk.signaturepolicy.template.ManagerUtil;
import br.com.jalvalor.sdk.signaturepolicy.template.RegisteredTemplates;
import br.com.jalvalor.sdk.signaturepolicy.template.SignatureConfiguration;
import br.com.jalvalor.sdk.signaturepolicy.template.SignatureConfigurationFile;
import br.com.jalvalor.sdk.signaturepolicy.template.SignatureTemplate;
import br.com.jalvalor.sdk.signaturepolicy.template.SignatureTemplateFile;
import br.com.jalvalor.sdk.xmldsig.EnvelopingXMLSignature;
import br.com.jalvalor.sdk.xmldsig.VerificationResult;
import br.com.jalvalor.sdk.xmldsig.XMLSigner;
import br.com.jalvalor.sdk.xmldsig.XMLSignatureVerifier;
import br.com.jalvalor.sdk.xmldsig.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Security;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Exemplo de uso dos mecanismos de montagem do envelope XADES-C. Primeiro, é
 * verificada a assinatura no)envelope XADES informado. Após, os atributos
 * desejados são montados a partir das fontes atualizadas (LCRs) e o
 * resultado (envelope XADES-C) é escrito em um arquivo
 * 
 */
public class XadesTools {

	/**
	 * Incluir elementos referentes ao XADES-C no documento informado.
	 * 
	 * @param doc origem do documento
	 * @param configuration instância com a configuração da política e os padrões que serão considerados
	 * na montagem do documento
	 * @param cManager gerenciador de certificados que contém a cadeia a ser utilizada
	 * @param crlManager gerenciador de LCRs que contém as listas de certificados revogados da cadeia
	 * @return array de bytes com o documento assinado digitalmente
	 * @throws Exception quando encontrado algum problema na montagem
	 */
	public static byte[] completeXadesEnvelope(byte[] doc, 
			SignatureConfiguration configuration, 
			CertificateManager cManager,
			CRLManager crlManager) throws Exception {

		
		
		// The parsed DOM is used only for verification; every later step works on the raw bytes in
		// doc.
		Document document = XMLUtil.loadXMLFile(new ByteArrayInputStream(doc));

		// Verificar a assinatura e selecionado o valor da assinatura para
		// referenciar na geração do carimbo
		XMLSignatureVerifier verifier =
		new XMLSignatureVerifier(document);
		
		verifier.verify();
		
		// Only the last result's signature value is kept. With no results it stays null, and null
		// is what the timestamp generators then receive.
		List results = verifier.verify();
		byte signatureValue[] = null;
		for (VerificationResult result : (List<VerificationResult>) results) {
			signatureValue = result.getSignatureValue();
		}

		// Selecionar o qualifying properties do envelope XADES informado
		QualifyingProperties qualifyingPropertiesIn =
			EnvelopingXMLSignature.getQualifyingProperties(doc);

		// With no embedded certificates, the input is returned unchanged and no unsigned
		// properties are added.
		X509Certificate[] certsX509 = EnvelopingXMLSignature.getCertificates(doc);
		
		if ((certsX509 == null) || (certsX509.length == 0)) {
			return doc;
		}

		// Only the first embedded certificate seeds the chain; ManagerUtil completes it from
		// cManager.
		X509Certificate[] certChain = new X509Certificate[1];

		// Montar cadeia de certificados para a geração das referências
		certChain[0] = certsX509[0];
		X509CertificateImpl[] chain = ManagerUtil.getCertificateChain(certChain, cManager);

		// Inicializar as estruturas das propriedades não assinadas do XADES-C
		UnsignedProperties unSignedProperties = new UnsignedProperties();
		// These objects are attached to the qualifying properties only when the flag below gets
		// set.
		UnsignedSignatureProperties unsignedSignatureProperties =
			new UnsignedSignatureProperties();
		unSignedProperties.setUnsignedSignatureProperties(unsignedSignatureProperties);

		boolean updateQualifyingProperties = false;
		String digestAlgorithm = XMLSigner.getDigestAlgorithm(ManagerUtil.getDigestAlgorithm(configuration));

		// Montar referências completas de revogação, se definido na configuração
		if (ManagerUtil.getCompleteRevocationRefs(configuration).equals(StringDecoder.decode(16314))) {
			List<X509CRL> list = new ArrayList<X509CRL>();
			CompleteRevocationRefs cr = new CompleteRevocationRefs();
			CRLRefs crlRefs = new CRLRefs();
			cr.setCRLRefs(crlRefs);
			// Each CRL is looked up for certificate il using certificate il+1 as issuer. The last
			// chain element therefore gets no CRL, and a one-element chain yields none at all.
			for (int il=0; il < chain.length-1; il++) {
				X509CRLImpl[] crls = ManagerUtil.getCRL(chain[il], chain[il+1], crlManager);
				for (int j=0; (crls != null) && (j < crls.length); j++) {
					list.add(crls[j]);
					crlRefs.addCrl(crls[j], digestAlgorithm);
				}
			}
			// CRLs and their references are written only when at least one CRL was found;
			// otherwise the envelope is left as it was.
			if (list.size() > 0) {
				doc = EnvelopingXMLSignature.addCrls(doc, list.toArray(new X509CRL[0]));
				unsignedSignatureProperties.addProperty(cr);
				updateQualifyingProperties = true;
			}
		}

		// Montar referências completas de certificados, se definido na configuração
		if (ManagerUtil.getCompleteCertificateRefs(configuration).equals(StringDecoder.decode(16314))) {
			CompleteCertificateRefs cCertRefs = new CompleteCertificateRefs();
			CertRefs certRefs = new CertRefs();
			if ((chain != null) && (chain.length > 0)) {
				for (int l=0; l < chain.length; l++) {
					certRefs.addCertificate(chain[l], digestAlgorithm);
				}
				cCertRefs.addCertRefs(certRefs);
			}
			// The chain and its property are added even when the chain is empty, in which case
			// cCertRefs holds no CertRefs.
			doc = EnvelopingXMLSignature.addCertificateChain(doc, chain);
			unsignedSignatureProperties.addProperty(cCertRefs);
			updateQualifyingProperties = true;
		}

		
		// Montar carimbo de tempo, se definido na configuração
		// Utilizar os mecanismos de carimbo disponibilizados no próprio SDK
		if (ManagerUtil.getESTimestamp(configuration).equals(StringDecoder.decode(16314))) {
					
			TimeStampTools tspTokenGen =
				new TimeStampTools();
			// The timestamp covers the signature value. A null token skips the property without
			// any error.
			TSPToken token = tspTokenGen.getTSP(signatureValue, chain);
			
			if (token != null) {
				byte[] enc = token.getEncoded();
				SignatureTimeStamp signatureTimestamp =
					new SignatureTimeStamp();
				HashDataInfo hashInfo = new HashDataInfo(StringDecoder.decode(-13573));
				signatureTimestamp.addHashDataInfo(hashInfo);
				EncapsulatedTimeStamp estamp = new EncapsulatedTimeStamp(enc);
				signatureTimestamp.setEncapsulatedTimeStamp(estamp);
				estamp.setId(StringDecoder.decode(-27521));
				
				unsignedSignatureProperties.addProperty(signatureTimestamp);
				updateQualifyingProperties = true;
			}
		}

		// Atualizar as propriedades não assinadas do XADES-C
		if (updateQualifyingProperties) {
			qualifyingPropertiesIn.setUnSignedProperties(unSignedProperties);
		}

		// Gerar o conteúdo considerando o valor da assinatura e as propriedades não assinadas e
		// montar o carimbo de tempo correspondente, se definido na configuração
		// Utilizar os mecanismos de carimbo disponibilizados no próprio SDK
		if (ManagerUtil.getESXTimestamp(configuration).equals(StringDecoder.decode(16314))) {			
			// The ESX content is derived from the unsigned properties gathered so far, so this
			// block must run after the CRL, certificate and ES timestamp blocks.
			byte[] esxContent = ManagerUtil.getESXContent(signatureValue, unSignedProperties);			
			TimeStampTools tspTokenGen =
				new TimeStampTools();
			TSPToken token = tspTokenGen.getTSP(esxContent, chain);
			
			if (token != null) {
				byte[] enc = token.getEncoded();
				SigAndRefsTimeStamp signatureTimestamp =
					new SigAndRefsTimeStamp();
				HashDataInfo hashInfo = new HashDataInfo(StringDecoder.decode(-13573));
				signatureTimestamp.addHashDataInfo(hashInfo);
				HashDataInfo hashInfo1 = new HashDataInfo(StringDecoder.decode(-13557));
				signatureTimestamp.addHashDataInfo(hashInfo1);
				HashDataInfo hashInfo2 = new HashDataInfo(StringDecoder.decode(-13537));
				signatureTimestamp.addHashDataInfo(hashInfo2);
				HashDataInfo hashInfo3 = new HashDataInfo(StringDecoder.decode(-13512));
				signatureTimestamp.addHashDataInfo(hashInfo3);
				EncapsulatedTimeStamp estamp = new EncapsulatedTimeStamp(enc);
				signatureTimestamp.setEncapsulatedTimeStamp(estamp);
				estamp.setId(StringDecoder.decode(-27327));
				
				unsignedSignatureProperties.addProperty(signatureTimestamp);
				updateQualifyingProperties = true;
			}		
		}
		if (updateQualifyingProperties) {
			qualifyingPropertiesIn.setUnSignedProperties(unSignedProperties);
		}
		// Always returns a new envelope built from doc, which may already carry the added CRLs and
		// chain, plus the updated qualifying properties.
		return EnvelopingXMLSignature.addXadesObject(doc, qualifyingPropertiesIn);
	}

	/**
	 * Exemplifica o uso dos mecanismos de montagem do envelope XADES-C. Primeiro, é
	 * verificada a assinatura no)envelope XADES informado. Após, os atributos
	 * desejados são montados a partir das fontes atualizadas (LCRs) e o
	 * resultado (envelope XADES-C) é escrito em um arquivo
	 * 
	 * @param args parâmetros
	 * @throws Exception em caso de erro
	 */
	public static void main(String[] args) throws Exception {
		
		// Inclui a licensa de uso do SDK
		License.addLicense(StringDecoder.decode(-24966), "LICENSE_KEY_PLACEHOLDER");
		
		// Registra o provider do SDK
		Security.addProvider(new J128());
		
		// Register PKCS9 attributes
		SigningTimeAttribute.register();
		UnstructuredNameAttribute.register();
			
		// Carregar o documento contendo o envelope XADES
		FileInputStream fis = new FileInputStream(StringDecoder.decode(-24900));
		byte[] input = new byte[fis.available()];
		fis.read(input);
		fis.close();
			
		// Carregar o gerenciador de certificados
		CertificateManager cManager =
			new DirectoryCertificateManager(StringDecoder.decode(-24867));
		
		// The directory manager is opened with an empty password.
		cManager.load("".toCharArray());
		
		// Carregar o gerenciador de CRLs
		CRLManager crlManager =
			new CRLManager(new FileCRLRepository(StringDecoder.decode(-24853))); //$NON-NLS-1$
		
		// Carregar a configuração do XADES-C e registrar o template de configuração
		
		SignatureTemplateFile signatureTemplateFile = new SignatureTemplateFile(StringDecoder.decode(-24840));				
		signatureTemplateFile.open();
		SignatureTemplate xadesBESTemplate =
			signatureTemplateFile.getSignatureTemplate();
		// The template is registered before the configuration file is opened.
		RegisteredTemplates.getInstance().addTemplate(xadesBESTemplate);
		
		// Carregar a configuração da assinatura
		SignatureConfigurationFile signatureConfigurationFile =
			new SignatureConfigurationFile(StringDecoder.decode(-24812));
		signatureConfigurationFile.open();
		SignatureConfiguration signatureConfig =
			signatureConfigurationFile.getSignatureConfiguration();
		
		
		// Ativar o pool de servidores de carimbo de tempo
		TSAServerPool serverPool = TSAServerPool.getInstance();
		
		// Adicionar um servidor de carimbo de tempo
		TSAServer firstTsaServer =
			new TSAServer(StringDecoder.decode(-24779), 0);
		// The pool is a singleton, so these servers stay registered for the rest of the process.
		serverPool.addTsaServer(firstTsaServer);
		
		// Adicionar um servidor de carimbo de tempo
		TSAServer secondTsaServer =
			new TSAServer(StringDecoder.decode(-24757), 0);
		serverPool.addTsaServer(secondTsaServer);
		
		// Adicionar um servidor de carimbo de tempo
		TSAServer thirdTsaServer =
			new TSAServer(StringDecoder.decode(-24723), 0);
		serverPool.addTsaServer(thirdTsaServer);

		// Gerar o envelope e gravá-lo em arquivo após o processamento
		byte[] output = XadesTools.completeXadesEnvelope(input, signatureConfig, 
				cManager, crlManager);

		// The completed XADES-C envelope is written here; the input file is not changed.
		FileOutputStream fos = new FileOutputStream(StringDecoder.decode(-24685));
		fos.write(output);
		fos.close();
	

	}
}
