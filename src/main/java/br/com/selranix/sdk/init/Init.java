package br.com.selranix.sdk.init;

import br.com.jalvalor.sdk.xmldsig.SHA1WithRSASignatureEsec;
import br.com.jalvalor.sdk.xmldsig.SHA256WithRSASignatureEsec;

import java.lang.reflect.Field;
import java.util.Map;

import org.apache.xml.security.algorithms.SignatureAlgorithm;
import org.apache.xml.security.algorithms.SignatureAlgorithmSpi;
import org.w3c.dom.DOMException;

/**
 * Inicializador do SDK
 */
public class Init {

	/**
	 * Armazena se a biblioteca ja foi iniciada
	 */
	private static boolean alreadyInitialized = false;
	
	/**
     * Inicializa as configurações do SDK.
     */
	public synchronized static void initXmlSecurity(){

		//Verifica se a biblioteca ja foi iniciada
		if(alreadyInitialized){
			return;
		}	
		
		try{
			
			//Carrega as configuracoes
			org.apache.xml.security.Init.init();
			
		}catch (DOMException e) {
			//Ignora o erro lancado pela biblioteca org.apache.xml
		}		
		
		patchingSignatureAlgorithms();
		
		alreadyInitialized = true;		
	}
	
    /**
     * Redefine a tabela de algoritmos de assinatura do Apache (SignatureHash)
     */
	@SuppressWarnings("unchecked")
    private static void patchingSignatureAlgorithms(){
		try{
			
			Field algorithmHashField;

			try{
				// The static table has had two field names across Apache releases, so both are
				// tried.
				algorithmHashField = SignatureAlgorithm.class.getDeclaredField("algorithmHash");
			}catch(NoSuchFieldException e){
				algorithmHashField = SignatureAlgorithm.class.getDeclaredField("_algorithmHash");
			}
			
	        algorithmHashField.setAccessible(true);
	        
	        Map <String, Class<? extends SignatureAlgorithmSpi>> algorithmHash;
	        algorithmHash  =  (Map) algorithmHashField.get(null);
			
			//Substitui algoritmo de SHA1
	        algorithmHash.put("http://www.w3.org/2000/09/xmldsig#rsa-sha1", SHA1WithRSASignatureEsec.class);
	        
	        //Substitui algoritmo de SHA256
	        algorithmHash.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", SHA256WithRSASignatureEsec.class);
	        
	        algorithmHashField.setAccessible(false);
			
		}catch(Exception e){
			e.printStackTrace(); 
		}
	}
}
