package br.com.jalvalor.sdk.manager;

import strings.StringTable;

import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.sdk.manager.stream.ByteArrayCertificateStream;
import br.com.jalvalor.sdk.manager.stream.ICertificateStream;

/**
 * Gerenciador de certificado mantido em memória, a partir de um
 * conteúdo binário.
 */
public class InMemoryCertificateManager extends PKCS12CertificateManager
{
	/**
	 * Fixed internal password; caller passwords are ignored on load and store.
	 */
	private char[] password3 = StringTable.lookup(236110).toCharArray();

	/**
	 * Cria o gerenciador a partir de um conteúdo binário.
	 * 
	 * @param certificateChain	Certificado representado por um ByteArray (Binário).
	 * 
	 * @throws CertificateManagerException	Caso ocorra algum erro no gerenciador de certificado.
	 */
	public InMemoryCertificateManager(byte[] certificateChain)
			throws CertificateManagerException
	{
		// A null array is passed by LocalCertificateManager to get an empty manager.
		this.certStream = new ByteArrayCertificateStream(certificateChain);
	}

	public void load(char[] password)
			throws CertificateManagerException
	{
		// Always loads with the internal password, whatever the caller gives.
		super.load(password3);
	}

	public void store(char[] password)
			throws CertificateManagerException
	{
		// Always stores with the internal password, whatever the caller gives.
		super.store(password3);
	}

	public ICertificateStream getCertStream()
	{
		return certStream;
	}
}
