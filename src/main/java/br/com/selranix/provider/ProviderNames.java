package br.com.selranix.provider;

/**
 * Names of the SDK's JCA provider. DEFAULT is the provider the SDK registers and asks for by
 * name: the J128 provider (br.com.jalvalor.j128.J128).
 */
public enum ProviderNames {
	/**
	 * This must equal the name the provider is registered under, or look-ups by name find nothing.
	 */
	DEFAULT("J128");

	private final String descricao;

	private ProviderNames(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * @return the name the provider is registered under
	 */
	public String getDescricao() {
		return descricao;
	}
}
