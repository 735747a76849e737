package br.com.selranix.ades.cades.signingpolicy.icpbrasil.manager;

import br.com.selranix.ades.cades.signingpolicy.icpbrasil.LPAPolicyInfoV2;
import br.com.selranix.ades.cades.signingpolicy.icpbrasil.LPAPolicyInfos;
import br.com.selranix.ades.cades.signingpolicy.icpbrasil.LPAPolicyInfosV2;
import br.com.selranix.ades.cades.signingpolicy.icpbrasil.LPASignaturePoliciesList;
import br.com.selranix.ades.cades.signingpolicy.icpbrasil.LPASignaturePoliciesListV2;
import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.SigningProcessPhase1;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.util.digest.FileHash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PolicyManager {

	public static final String PA_AD_RB = "2.16.76.1.7.1.1";
	public static final String PA_AD_RT = "2.16.76.1.7.1.2";
	public static final String PA_AD_RV = "2.16.76.1.7.1.3";
	public static final String PA_AD_RC = "2.16.76.1.7.1.4";
	public static final String PA_AD_RA = "2.16.76.1.7.1.5";

	/**
	 * Alias / OID da politica
	 */
	HashMap<String, String> policyMap = new HashMap<String, String>();


	HashMap<String, File> fileMap = new HashMap<String, File>();
	List<String> algLoaded = new ArrayList<String>();

	List policyInfoList = new ArrayList<>();
	String policiesFolder = null;

	public PolicyManager(LPASignaturePoliciesList lpa, String policiesFolder) throws PolicyManagerException{

		//Verifica periodo do LPA
		if(new Date().after(lpa.getNextUpdate())){
			throw new PolicyManagerException("Policies list expired");
		}

		//Verifica se o diretório de políticas existe
		File fDir = new File(policiesFolder);
		// Only existence is checked; a plain file passes here and fails later during the folder
		// scan.
		if(!fDir.exists()){
			throw new PolicyManagerException("Policies Folder not found");
		}

		//Carrega a hashMap base
		load();

		//Pega a lista de informacoes sobre as politicas
		LPAPolicyInfos lpaInfos = lpa.getPolicyInfos();

		this.policyInfoList = lpaInfos.getPolicyInfoList();
		this.policiesFolder = policiesFolder;

	}

	public PolicyManager(LPASignaturePoliciesListV2 lpa, String policiesFolder) throws PolicyManagerException{

		//Verifica periodo do LPA
		if(new Date().after(lpa.getNextUpdate())){
			throw new PolicyManagerException("Policies list expired");
		}

		//Verifica se o diretório de políticas existe
		File fDir = new File(policiesFolder);
		if(!fDir.exists()){
			throw new PolicyManagerException("Policies Folder not found");
		}

		//Carrega a hashMap base
		load();

		//Pega a lista de informacoes sobre as politicas
		LPAPolicyInfosV2 lpaInfos = lpa.getPolicyInfos();

		this.policyInfoList = lpaInfos.getPolicyInfoList();
		this.policiesFolder = policiesFolder;

	}

	public ETSISignaturePolicy getBestPolicy(X509CertificateImpl[] chain, String policyAlias) throws PolicyManagerException{

		// Pega o OID da politica sem a versao
		String policyOidWithoutVersion = this.policyMap.get(policyAlias);
		if(policyOidWithoutVersion==null){
			policyOidWithoutVersion = policyAlias;
		}

		//Varre todas as politicas disponiveis e seleciona a mais recente compativel
		ETSISignaturePolicy bestSignPolicy = null;
		// Highest version seen so far; only compared once a first candidate has been stored, so
		// its starting 0 never excludes a policy.
		float policyVersion = 0;
		// Both constructors store a raw list, but every element is cast to LPAPolicyInfoV2 here;
		// an element of another type throws ClassCastException, which none of the catches below
		// handle.
		Iterator it = this.policyInfoList.iterator();
		while (it.hasNext()) {
			try{
				
				LPAPolicyInfoV2 info = (LPAPolicyInfoV2) it.next();

				//Verifica validade da politica
				if(info.getRevocationDate()!=null){
					if(new Date().after(info.getRevocationDate())){
						continue;
					}
				}

				//Verifica periodo de assinatura
				if(new Date().before(info.getSigningPeriodNotBefore())){
					continue;
				}
				if(new Date().after(info.getSigningPeriodNotAfter())){
					continue;
				}



				//Carrega politica
				File policy = getPolicyFile(info.getPolicyDigest().getHashAlgorithm(),info.getPolicyDigest().getHashValueHex(),this.policiesFolder);
				FileInputStream isPolicies = new FileInputStream(policy);
				// available() is used as the file size and a single read() fills the buffer; the
				// read count is not checked.
				byte[] bPolicies = new byte[isPolicies.available()];
				isPolicies.read(bPolicies);
				isPolicies.close();
				ETSISignaturePolicy signPolicy = new ETSISignaturePolicy(bPolicies);
				
				//Define a URI
				signPolicy.setPolicyURL(info.getPolicyURI().toString());
				
				//Verifica se a política corresponde ao OID solicitado
				if(!signPolicy.getSignPolicyIdentifier().toString().startsWith(policyOidWithoutVersion + ".")){
					continue;
				}
				
				SigningProcessPhase1 phase1 = new SigningProcessPhase1(signPolicy, info.getPolicyURI().toString());
				phase1.setCommitment((ASN1ObjectIdentifier)null);
				
				//Define o algoritmo de assinatura
				phase1.setSigningAlgorithm(chain[0].getSigAlgName());
				
				//Verifica o encadeamento do certificado
				try {
					//Verifica a compatibilidade da politica com o certificado
					if(!phase1.checkChainCompliance(chain)){
						continue;
					}
				} catch (NotCompleteCertificateChainException e) {
					// Unlike the other failures, an incomplete chain aborts the whole search
					// instead of skipping this policy.
					throw new PolicyManagerException("Certificate chain not complete in user repository",e);
				}

				//pega a versao da politica
				String version = signPolicy.getSignPolicyIdentifier().toString().replace(policyOidWithoutVersion + ".", "");

				//Verifica se ja tem politica carregado
				if(bestSignPolicy!=null){

					//Verifica se a politica e mais atualizada
					if(Float.parseFloat(version)>policyVersion){

						//OK
						bestSignPolicy = signPolicy;
						policyVersion = Float.parseFloat(version);

					}

				}else{

					//OK
					bestSignPolicy = signPolicy;
					policyVersion = Float.parseFloat(version);

				}
				
			}catch(FileNotFoundException e){	

				//ignora

			}catch(IOException e){	
				
				//ignora
			} catch (ETSISignaturePolicyException e) {
				
				//ignora
			} catch (ETSISecurityException e) {
				
				//ignora

			} catch (InvalidCertificateChainException e) {
				
				//ignora
				
			} catch (UnsuportedAlgorithmException e) {
				
				//ignora
				
			} catch (UnsuportedCommitmentException e) {
				
				//ignora
				
			} catch (EncodingException e) {
				
				//ignora
			}

		}

		//Politica nao encontrada ou nao compativel
		if(bestSignPolicy==null){
			
			// Reached when the list is empty or every entry was skipped.
			throw new PolicyManagerException("Policy " + policyAlias + " does not support this certificate");
			
		}
		
		//Politica encontrada e compativel
		return bestSignPolicy;

	}

	private File getPolicyFile(String hashAlgorithm,String hashValueHex, String policiesFolder) throws FileNotFoundException{

		//Verifica se o algoritimo ja foi carregado
		if(!algLoaded.contains(hashAlgorithm)){

			//Carrega mapa de hashValue/arquivo
			loadFileMap(hashAlgorithm, policiesFolder);
			algLoaded.add(hashAlgorithm);

		}

		//Verifica se o HashValue bate com o informado
		if(this.fileMap.containsKey(hashValueHex)){

			File policy = this.fileMap.get(hashValueHex);
			return policy;

		}else{
			//Arquivo nao encontrado
			throw new FileNotFoundException("Policy file not found");
		}

	}


	private void loadFileMap(String hashAlgorithm, String policiesFolder){

		File root = new File(policiesFolder);
		// listFiles returns null for an unreadable folder or a non-folder, and the loop then
		// throws NullPointerException.
		File[] list = root.listFiles();
		for (File f : list) {
			if (f.isDirectory()) {
				loadFileMap(hashAlgorithm,f.getAbsolutePath());
			} else {

				try {
					AlgorithmMap algMap = AlgorithmMap.getInstance();
					byte[] hash = FileHash.hashFile(f.getAbsolutePath(), algMap.getAlgorithm(hashAlgorithm));
					String hashValueHex = BaseConvertion.toHex(hash);
					this.fileMap.put(hashValueHex, f);
				} catch (Exception e) {
					e.printStackTrace();
				}  
			}
		}

	}

	private void load(){		
		this.policyMap.put("ad-rb",PA_AD_RB);
		this.policyMap.put("ad-rt",PA_AD_RT);
		this.policyMap.put("ad-rv",PA_AD_RV);
		this.policyMap.put("ad-rc",PA_AD_RC); 
		this.policyMap.put("ad-ra",PA_AD_RA);
	}

}
