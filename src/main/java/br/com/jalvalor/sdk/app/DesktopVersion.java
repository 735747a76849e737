package br.com.jalvalor.sdk.app;

/** Versão e data de release do SDK Desktop.
 * 
 */
public class DesktopVersion {

	/**
	 * Versão do SDK_Desktop.
	 */
	private static String version = "1.0.36";

	/**
	 * Data de referencia da release.
	 */
	private static String svnRelease = "04/10/2024";

	public static String getVersion() {
		return version;
	}

	/**
	 * Returns the stored text as is; no date parsing happens.
	 */
	public static String getRelease() {
		return svnRelease;
	}

}
