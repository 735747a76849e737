/*
 * Loads one or two PKCS#12 files named in the configuration, one for signing and one for
 * encryption, and lists their keys with certificate chains. load records the key mode and
 * passwords and opens only the files that mode needs. It must therefore run before
 * getKeyAndCertificateContainers, which reads the stores in the same mode-dependent way.
 * needOherPassword separately tests whether the signing password also opens the encryption file.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.sdk.app.util.entity.CertRef;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.exception.CertAndKeyFilterException;
import br.com.jalvalor.sdk.app.util.exception.KeyContainerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeyContainerPKCS12 {
	private KeyStore keyStore;
	private KeyStore keyStoreEncryption;
	private PKCS7ProviderConfiguration pkcs7ProviderConfiguration;
	private KeyMode keyMode;
	private char[] password;
	private char[] passwordEncryption;
	
	/**
	 * Both stores are created empty and stay unloaded until load runs.
	 */
	public KeyContainerPKCS12() throws KeyContainerException, KeyStoreException{
		pkcs7ProviderConfiguration =new PKCS7ProviderConfiguration();
		keyStore = KeyStore.getInstance("PKCS12");
		keyStoreEncryption =  KeyStore.getInstance("PKCS12");
	}
	
	/**
	 * Recupera todas as chaves privadas, e seus certificados dos arquivos PKCS#12.
	 * 
	 * @return Par de chaves e certificados
	 * 
	 * @throws KeyContainerException
	 */
	public CertRef[] getKeyAndCertificateContainers(int keyUsage) throws KeyContainerException{
		
		CertRef[] containers = null;
		CertRef[] containersEncryption = null;
		try {
			
			// Decrypt and self-encrypt modes read only the encryption store and use each entry's
			// own chain for encryption. Sign and sign-and-encrypt modes read only the signing
			// store. Any other mode reads both stores with their own passwords.
			if (keyMode.equals(KeyMode.SELF_ENCRYPT_MODE) ||keyMode.equals(KeyMode.DECRYPT_MODE)) {
					
				containers=new CertAndKeyFilter(keyStoreEncryption, "J128").filterPKCS12(new AcceptAllFilter(),
						passwordEncryption, keyUsage);
				if(containers!=null)
					for (int i = 0; i < containers.length; i++) {
						containers[i].setEncryptCertChain(containers[i].getCertChain());	
					}		
					
			}
			
			else if (keyMode.equals(KeyMode.SIGN_AND_ENCRYPT_MODE) ||keyMode.equals(KeyMode.SIGN_MODE)) {
				//SE O MODO ESCOLHIDO FOR DE SIGN OU DE ASSINAR E CRIPTOGRAFAR NÃO SE PRECISA DUAS KEYSTORE
				containers=new CertAndKeyFilter(keyStore, "J128").filterPKCS12(new AcceptAllFilter(), password, keyUsage);
			}
			else {
				//NOS DEMAIS MODOS SAO USADAS AS DUAS KEYSTORE
				containersEncryption=new CertAndKeyFilter(keyStoreEncryption, "J128").filterPKCS12(new AcceptAllFilter(),
						passwordEncryption, keyUsage);
				containers=new CertAndKeyFilter(keyStore, "J128").filterPKCS12(new AcceptAllFilter(), password, keyUsage);
			}
		} catch (CertAndKeyFilterException e) {			
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR, e);
		}
		
		if( containers == null )
			return new CertRef[0];
		
		//SETA O CERTIFICADO DE ENCRYPTION NOS CERTREF
		if (containersEncryption!=null){
			for (int i = 0; i < containersEncryption.length; i++) {
				containers[i].setEncryptCertChain(containersEncryption[i].getCertChain());
			}
		}
		return containers;
	}

	
	
	public PKCS7ProviderConfiguration getPKCS7ProviderConfiguration(){
		return pkcs7ProviderConfiguration;
	}
	
	/**
	 * Saves the mode and passwords for the later listing, then loads the files the mode needs.
	 * PKCS12 loading raises an IOException for a wrong password, which is why IOException maps to
	 * PASSWORD_MAY_INVALID.
	 */
	public void load(KeyMode keyMode,char []password,char[] passwordEncryption ) throws KeyContainerException{
		CertAndKeyFilter.filterRead=false;
		try {
			
			this.keyMode=keyMode;
			this.password = password;
			this.passwordEncryption =  passwordEncryption;
			String configSign = ConfigurationManager.getInstance().getPKCS12FileNameSign();
			String configEncrypt = ConfigurationManager.getInstance().getPKCS12FileNameEncrypt();
			File signPKCS12=new File(configSign);
			File encryptPKCS12=new File(configEncrypt);
			
			if (keyMode.equals(KeyMode.SELF_ENCRYPT_MODE)||keyMode.equals(KeyMode.DECRYPT_MODE)) {
				keyStoreEncryption.load(new FileInputStream(encryptPKCS12), passwordEncryption);
				
			}
			else if (keyMode.equals(KeyMode.SIGN_AND_ENCRYPT_MODE) ||keyMode.equals(KeyMode.SIGN_MODE)) {
				keyStore.load(new FileInputStream(signPKCS12), password);
			}
			else {
				keyStore.load(new FileInputStream(signPKCS12), password);
				keyStoreEncryption.load(new FileInputStream(encryptPKCS12), passwordEncryption);
			}
		} catch (NoSuchAlgorithmException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_ALGORITHM, e);
		} catch (CertificateException e) {
			throw KeyContainerException.createException(KeyContainerException.CERT_DECODING, e);
		} catch (IOException e) {
			throw KeyContainerException.createException(KeyContainerException.PASSWORD_MAY_INVALID, e);
		}
	}
	
	public KeyMode getKeyMode(){
		return keyMode;
	}
	
	/**
	 * Returns false when both configured files resolve to the same absolute path. Otherwise it
	 * loads the signing file with the given password, mapping failures as load does. It then tries
	 * the encryption file with the same password: success returns false, and any failure returns
	 * true.
	 */
	public boolean needOherPassword(char[] password) throws KeyContainerException{
		
		String configSign = ConfigurationManager.getInstance().getPKCS12FileNameSign();
		String configEncrypt = ConfigurationManager.getInstance().getPKCS12FileNameEncrypt();
		File signPKCS12=new File(configSign);
		File encryptPKCS12=new File(configEncrypt);
		if (signPKCS12.getAbsolutePath().equals(encryptPKCS12.getAbsolutePath())){
			//É O MESMO ARQUIVO
			return false;
		}
		else{
			InputStream inStreamEncrypt=null;
			InputStream inStreamSign=null;
			KeyStore keyStoreTest=null;
			try {
				inStreamEncrypt=new FileInputStream(encryptPKCS12);
				inStreamSign=new FileInputStream(signPKCS12);
				keyStoreTest=CryptoFactory.getFactory().createKeyStore("PKCS12");
			} catch (FileNotFoundException e1) {
				throw KeyContainerException.createException(KeyContainerException.PKCS12_FILE_NOT_FOUND, e1);
			}	catch (KeyStoreException e1) {
				try{
					inStreamEncrypt.close();
					inStreamSign.close();
				}catch(Exception exc){}
				throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR, e1);
			}
			try {
				keyStoreTest.load(inStreamSign, password);
			} catch (NoSuchAlgorithmException e) {
				try{
					inStreamEncrypt.close();
					inStreamSign.close();
				}catch(Exception exc){}
				throw KeyContainerException.createException(KeyContainerException.NO_ALGORITHM, e);
			} catch (CertificateException e) {
				try{
					inStreamEncrypt.close();
					inStreamSign.close();
				}catch(Exception exc){}
				throw KeyContainerException.createException(KeyContainerException.CERT_DECODING, e);
			} catch (IOException e) {
				try{
					inStreamEncrypt.close();
					inStreamSign.close();
				}catch(Exception exc){}
				throw KeyContainerException.createException(KeyContainerException.PASSWORD_MAY_INVALID, e);
			}
			try {
				keyStoreTest.load(inStreamEncrypt, password);
				// A MESMA SENHA ABRE OS DOIS ARQUIVOS
				return false;
			} catch (Throwable e) {
				return true;
			} 
		}
	}
	
	/**
	 * Matches the provider name passed to each filter in getKeyAndCertificateContainers.
	 */
	public String getProviderName () {
		return "J128"; 
	}
	
}
