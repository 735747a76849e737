package br.com.jalvalor.sdk.app;

import java.io.File;
import java.io.IOException;

/**
 * classe para criar um arquivo temporario
 */
public class ResourceLoader {

	/**
	 * Cria um arquivo temporário que será removido ao encerrar a aplicação.
	 *
	 * @param baseFile prefixo do nome do arquivo
	 * @param extension a extensão, sem o ponto
	 * @return o arquivo temporário criado
	 * @throws IOException se o arquivo não puder ser criado
	 */
	public static File createTempFile(String baseFile, String extension) throws IOException {
		// The dot is added here, so pass the extension without it. A prefix shorter than three
		// characters makes File.createTempFile throw.
		File tempFile = File.createTempFile(baseFile, "." + extension);
		// Deletion happens only on normal JVM exit.
		tempFile.deleteOnExit();
		return tempFile;
	}

}
