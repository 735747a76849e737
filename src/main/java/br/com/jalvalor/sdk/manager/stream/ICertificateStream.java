package br.com.jalvalor.sdk.manager.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Origem e destino do conteúdo binário de um repositório de certificados. getInputStream devolve
 * null quando ainda não há conteúdo a ler.
 */
public interface ICertificateStream {

	/**
	 * Callers must handle null, meaning a repository with nothing stored yet.
	 */
	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException;
}
