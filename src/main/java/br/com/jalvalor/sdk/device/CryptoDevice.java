package br.com.jalvalor.sdk.device;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Security;

/**
 * Um dispositivo que guarda certificados do usuário e as chaves privadas correspondentes
 * (arquivo PKCS#12, token PKCS#11, repositório do Mozilla, repositório do Windows, ...), acessados
 * pelo provider JCA cujo nome <code>getProvider</code> informa.
 */
public abstract class CryptoDevice {

	/**
	 * @return os certificados do usuário, cada um com sua cadeia e sua chave privada.
	 */
	public abstract CertificateAndKey[] getUserCertificates() throws GeneralSecurityException;

	/**
	 * @return a configuração PKCS#7 que assina e decifra com o provider do dispositivo.
	 */
	public abstract PKCS7ProviderConfiguration getPKCS7ProviderConf();

	/**
	 * @return o nome do provider JCA que opera as chaves do dispositivo.
	 */
	public abstract String getProvider();

	/**
	 * Busca no dispositivo a chave privada de um alias; usado por <code>CertificateAndKey</code>
	 * quando a chave não foi lida junto com o certificado.
	 */
	protected abstract PrivateKey getPrivateKey(String alias);

	/**
	 * @return o token PKCS#11 do dispositivo, ou null se ele não é um token.
	 */
	public Token getToken() {
		// Default for devices that are not PKCS#11 tokens; callers must accept null.
		return null;
	}

	/**
	 * Retira do JCA o provider do dispositivo.
	 */
	public void removeProvider() {
		// A device without a provider name leaves the JCA untouched.
		if (getProvider() != null) {
			// Security.removeProvider does nothing when no provider by that name is installed.
			Security.removeProvider(getProvider());
		}
	}
}
