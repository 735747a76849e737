package br.com.jalvalor.sdk.manager;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.CertificatePath;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;

import java.security.Key;

/**
 * 
 * Gerenciador de Certificado. 
 * 
 */
public abstract class CertificateManager {
	/**
	 * Constante de domínio para uso do método getCertificateDomain.
	 */
	public static String PERSONAL_DOMAIN = StringTable.lookup(-22769);

	/**
	 * Constante de domínio para uso do método getCertificateDomain.
	 */
	public static String OTHER_PEOPLE_DOMAIN = StringTable.lookup(-22760);

	/**
	 * Constante de domínio para uso do método getCertificateDomain.
	 */
	public static String INTERMEDIATE_CA_DOMAIN = StringTable.lookup(-22747);

	/**
	 * Constante de domínio para uso do método getCertificateDomain.
	 */
	public static String ROOT_CA_DOMAIN = StringTable.lookup(-22731);

	/**
	 * Constante de domínio para uso do método getCertificateDomain.
	 */
	public static String TSP_DOMAIN = StringTable.lookup(-22723);

	/**
	 * Constante de domínio para uso do método getCertificateDomain.
	 */
	public static String OCSP_DOMAIN = StringTable.lookup(-22719);
	
	/**
	 * Constante de domínio para uso do método getCertificateDomain.
	 */
	public static String ATTR_ISSUERS_DOMAIN = StringTable.lookup(-22714);
	
	/**
	 * Caminho de certificação atualmente definido para certificado.
	 */
	protected CertificatePath certPath;

	/**
	 * Indica se este gerenciador de certificado está carregado.
	 * 
	 * @return	<code>true</code> se estiver carregado, <code>false</code> do contrário.
	 */
	public abstract boolean isLoaded();

	/**
	 * Carrega este gerenciador de certificado.
	 * 
	 * @param password	Senha usada para carregar este gerenciador.
	 * @throws CertificateManagerException 
	 */
	public abstract void load(char[] password) throws CertificateManagerException;

	/**
	 * Recarrega este gerenciador de certificado.
	 * 
	 * @throws CertificateManagerException 
	 */
	abstract public void reload() throws CertificateManagerException;

	/**
	 * Retorna o total de entradas deste gerenciador de certificado.
	 * 
	 * @return	A quantidade total de entradas.
	 * @throws CertificateManagerException 
	 */
	abstract public int size() throws CertificateManagerException;

	/**
	 * Retorna o total de entradas deste gerenciador de certificado.
	 * 
	 * @param domain	O domínio do qual se quer a quantidade total de entradas.
	 * 
	 * @return	A quantidade total de entradas do domínio <code>domain</code>.
	 * 
	 * @throws CertificateManagerException 
	 */
	abstract public int size(String domain) throws CertificateManagerException;

	/**
	 * Retorna todos os domínios deste gerenciador de certificado.
	 * 
	 * @return	Todos os domínios deste gerenciador de certificado.
	 * @throws CertificateManagerException 
	 */
	abstract public String[] domains() throws CertificateManagerException;

	/**
	 * Retorna todos os <i>aliases</i> do domínio <code>domain</code>.
	 * 
	 * @param domain	O domínio do qual se quer todos os <i>aliases</i>.
	 * 
	 * @return	Todos os <i>aliases</i> do domínio <code>domain</code>.
	 * @throws CertificateManagerException 
	 */
	abstract public String[] aliases(String domain) throws CertificateManagerException;

	/**
	 * Checa se o domínio <code>domain</code> existe neste gerenciador de certificado.
	 * 
	 * @param domain	O domínio o qual deve-se checar se existe.
	 * 
	 * @return	<code>true</code> se o domínio existir, <code>false</code> do contrário.
	 * @throws CertificateManagerException 
	 */
	abstract public boolean containsDomain(String domain) throws CertificateManagerException;

	/**
	 * Checa se o <i>alias</i> <code>alias</code> existe em domínio <code>domain</code> neste gerenciador de certificado.
	 * 
	 * @param domain	O domínio no qual o <i>alias</i> <code>alias</code> deve está.
	 * @param alias		O <i>alias</i> o qual deve-se checar se existe.
	 * 	
	 * @return	<code>true</code> se o <i>alias</i> existir, <code>false</code> do contrário.
	 * @throws CertificateManagerException 
	 */
	abstract public boolean containsAlias(String domain, String alias) throws CertificateManagerException;

	/**
	 * Apaga a entrada com o <i>alias</i> <code>alias</code> no domínio <code>domain</code> deste gerenciador de certificado.
	 * 
	 * @param domain	O domínio no qual se deve apagar a entrada <code>alias</code>.
	 * @param alias		O <i>alias</i> da entrada a ser apagada.
	 * @throws CertificateManagerException 
	 */
	abstract public void deleteEntry(String domain, String alias) throws CertificateManagerException;

	/**
	 * Retorna o certificado com o <i>alias</i> <code>alias</code> no dominio <code>domain</code>.
	 * 
	 * @param domain	O domínio no qual existe a entrada <code>alias</code>.
	 * @param alias		O <i>alias</i> da entrada a qual possui o certificado que deve ser retornado.
	 * 
	 * @return	O certificado com o <i>alias</i> <code>alias</code> no dominio <code>domain</code>.
	 * @throws CertificateManagerException 
	 */
	abstract public X509CertificateImpl getCertificate(String domain, String alias)
	throws CertificateManagerException;

	/**
	 * Retorna todos os certificados do dominio <code>domain</code>.
	 *  
	 * @param domain	O domínio do qual se deseja todos os certificados.
	 * @return	Todos os certificados do dominio <code>domain</code>.
	 * @throws CertificateManagerException 
	 */
	abstract public X509CertificateImpl[] getCertificates(String domain)
	throws CertificateManagerException;

	/**
	 * Retorna o <i>alias</i> do certificado <code>certificate</code>.
	 * 
	 * @param cert	O certificado o qual se deseja o <i>alias</i>.
	 * 
	 * @return	O <i>alias</i> do certificado <code>certificate</code>.
	 * @throws CertificateManagerException 
	 */
	abstract public String getCertificateAlias(X509CertificateImpl cert)
	throws CertificateManagerException;

	/** 
	 * Retorna o domínio ao qual pertence o certificado.
	 * 
	 * @param cert	O certificado o qual se deseja o domínio.
	 * 
	 * @return	O domínio ao qual pertence o certificado. 
	 * @throws CertificateManagerException 
	 */
	abstract public String getCertificateDomain(X509CertificateImpl cert) throws CertificateManagerException;

	/**
	 * Retorna a cadeia de certificação a partir do <i>alias</i> <code>alias</code> no dominio <code>domain</code>.
	 * 
	 * @param domain	O domínio o qual se deseja a cadeia a partir do <i>alias</i>.
	 * @param alias		O <i>alias</i> o qual se deseja a cadeia.
	 * 
	 * @return	A cadeia de certificação a partir do <i>alias</i> <code>alias</code> no dominio <code>domain</code>.
	 * @throws CertificateManagerException 
	 */
	abstract public X509CertificateImpl[] getCertificateChain(
			String domain,
			String alias)
	throws CertificateManagerException;

	/**
	 * Retorna a chave privada a partir do <i>alias</i> <code>alias</code> no dominio <code>domain</code>.
	 * 
	 * @param domain	O domínio o qual se deseja a chave a partir
	 * 					do <i>alias</i>.
	 * @param alias		O <i>alias</i> o qual se deseja a chave.
	 * @param password	A senha de acesso a esta operação.
	 * 
	 * @return A chave privada a partir do <i>alias</i> no domínio.
	 * @throws CertificateManagerException 
	 */
	abstract public Key getKey(String domain, String alias, char[] password) throws CertificateManagerException;

	/**
	 * Verifica se a entrada específicada é baseada em certificado.
	 * 
	 * @param domain	O fomínio no qual verificar a entrada.
	 * @param alias		O <i>alias</i> a ser verificado.
	 * 
	 * @return	<code>true</code> se a entrada for baseada em certificado, <code>false</code> do contrário.
	 * @throws CertificateManagerException 
	 */
	abstract public boolean isCertificateEntry(String domain, String alias)
	throws CertificateManagerException;

	/**
	 * Verifica se a entrada específicada é baseada em chave.
	 * 
	 * @param domain	O domínio no qual verificar a entrada.
	 * @param alias		O <i>alias</i> a ser verificado.
	 * 
	 * @return	<code>true</code> se a entrada for baseada em chave, <code>false</code> do contrário.
	 * @throws CertificateManagerException 
	 */
	abstract public boolean isKeyEntry(String domain, String alias)
	throws CertificateManagerException;

	/**
	 * Transfere o certificado <code>cert</code> para a entrada no domínio 
	 * <code>domain</code> com o <i>alias</i> <code>alias</code> dentro 
	 * deste gerenciador de certificado.
	 * 
	 * @param domain	O domínio no qual o certificado <code>cert</code> será guardado.
	 * @param alias		O <i>alias</i> no qual o certificado <code>cert</code> será armazenado.
	 * @param cert		O certificado a ser guardado.
	 * @throws CertificateManagerException 
	 */
	abstract public void setCertificateEntry(
			String domain,
			String alias,
			X509CertificateImpl cert)
	throws CertificateManagerException;

	/**
	 * Transfere a chave <code>key</code> protegida por <code>password</code>
	 * para a entrada no domínio <code>domain</code> com o <i>alias</i> 
	 * <code>alias</code> dentro deste gerenciador de certificado, sendo 
	 * disponível através da cadeia de certificação <code>chain</code>.
	 * 
	 * @param domain	O domínio no qual a chave <code>key</code> será guardada.
	 * @param alias		O <i>alias</i> no qual a chave <code>key</code> será armazenada.
	 * @param key		A chave a ser guardada.
	 * @param password	A senha usada para acessar a chave <code>key</code> depois de guardada.
	 * @param chain		A cadeia de certificação na qual a chave <code>key</code> deverá ser associada em determinada entrada.
	 * @throws CertificateManagerException 
	 */
	abstract public void setKeyEntry(
			String domain,
			String alias,
			Key key,
			char[] password,
			X509CertificateImpl[] chain)
	throws CertificateManagerException;
	
	/**
	 * Transfere a chave, <code>encodedKey</code>, para o <i>alias</i> <code>alias</code> 
	 * do domainio <code>domain</code> dentro deste <i>manager</i>, deverá ser associada ao certificado 
	 * <code>chain</code> fornecido.
	 * 
	 * @param domain    	O domínio no qual a chave <code>encodedKey</code> será guardada.
	 * @param alias     	O <i>alias</i> no qual a chave <code>encodedKey</code> será armazenada.
	 * @param encodedKey	A chave codificada, a ser guardada.
	 * @param chain     	A cadeia de certificação na qual a chave <code>encodedKey</code> deverá ser associada em determinada entrada.
	 * @throws CertificateManagerException 
	 */
	abstract public void setKeyEntry(
			String domain,
			String alias,
			byte[] encodedKey,
			X509CertificateImpl[] chain)
	throws CertificateManagerException;

	/**
	 * Salva este gerenciador de certificado com a senha <code>password</code>.
	 * 
	 * @param password	A senha necessária para guardar este gerenciador.
	 * 
	 * @throws CertificateManagerException 
	 */
	abstract public void store(char[] password) throws CertificateManagerException;

	/** 
	 * Salva este gerenciador de certificado.
	 * 
	 * @throws CertificateManagerException 
	 */
	abstract public void store() throws CertificateManagerException;

	/**
	 * Transfere o certificado <code>cert</code> para a entrada com o <i>alias</i> 
	 * <code>alias</code> dentro deste gerenciador de certificado.
	 * 
	 * @param alias	O <i>alias</i> no qual o certificado <code>cert</code> será armazenado.
	 * @param cert	O certificado a ser guardado.
	 * @throws CertificateManagerException 
	 */
	abstract public void setCertificateEntry(
			String alias,
			X509CertificateImpl cert)
	throws CertificateManagerException;

	/**
	 * Transfere a chave <code>key</code> protegida por <code>password</code>
	 * para a entrada com o <i>alias</i> <code>alias</code> dentro deste gerenciador
	 * de certificado, sendo disponível através da cadeia de certificação 
	 * <code>chain</code>.
	 * 
	 * @param alias		O <i>alias</i> no qual a chave <code>key</code> será armazenada.
	 * @param key		A chave a ser guardada.
	 * @param password	A senha usada para acessar a chave <code>key</code> depois de guardada.
	 * @param chain		A cadeia de certificação na qual a chave <code>key</code> deverá ser associada na entrada.
	 * @throws CertificateManagerException 
	 */
	abstract public void setKeyEntry(
			String alias,
			Key key,
			char[] password,
			X509CertificateImpl[] chain)
	throws CertificateManagerException;
	
	/**
	 * Transfere a chave, <code>encodedKey</code>, para o <i>alias</i> <code>alias</code>
	 * dentro deste <i>manager</i>, deverá ser associada ao certificado <code>chain</code> fornecido.
	 * 
	 * @param alias     	O <i>alias</i> no qual a chave <code>encodedKey</code> será armazenada.
	 * @param encodedKey	A chave codificada, a ser guardada.
	 * @param chain     	A cadeia de certificação na qual a chave <code>encodedKey</code> deverá ser associada na entrada.
	 * @throws CertificateManagerException 
	 */
	abstract public void setKeyEntry(
			String alias,
			byte[] encodedKey,
			X509CertificateImpl[] chain)
	throws CertificateManagerException;

	/**
	 * Retorna o caminho de certificação definido, ou cria um novo
	 * se ainda não existir e este gerenciador estiver carregado.
	 *  
	 * @return Um caminho de certificação para este gerenciador de certificado.
	 */
	synchronized public CertificatePath getCertificatePath()
	{
		// The path is created lazily and only once the manager reports loaded; before that this
		// returns null and the next call tries again.
		if (this.certPath == null)
		{
			// Building a CertificatePath from an unloaded manager is avoided, so callers must load
			// before expecting a non-null path.
			if (this.isLoaded())
			{
				// The path holds a reference to this manager, so it sees later changes to the
				// entries rather than a snapshot.
				this.certPath = new CertificatePath(this);
			}
		}

		// Once set, the same path is returned on every call, even after reload or store.
		return this.certPath;
	}
	
	/**
	 * Hash of the last ICP-Brasil publication seen; null means none is known.
	 */
	private String lastICPBrasilPublishHash;
    /**
     * Synchronized so the hash is read and written under the same lock as getCertificatePath.
     */
    public synchronized void setLastICPBrasilPublishHash(String lastICPBrasilPublishHash) {
    	this.lastICPBrasilPublishHash = lastICPBrasilPublishHash;
	}
    /**
     * May return null, for example when no hash was ever stored or reading it failed.
     */
    public synchronized String getLastICPBrasilPublishHash() {
    	return lastICPBrasilPublishHash;
	}
}
