package br.com.jalvalor.sdk.identity;

/**
 * Parâmetros do <code>FileIdentityManager</code>: o arquivo em que as identidades ficam.
 */
public class FileIdentityManagerParameters implements IdentityManagerParameters {

	private String identitiesFileName;

	/**
	 * The name is kept as given; nothing here checks that the file exists.
	 */
	public FileIdentityManagerParameters(String identitiesFileName) {
		this.identitiesFileName = identitiesFileName;
	}

	public String getIdentitiesFileName() {
		return identitiesFileName;
	}
}
