package br.com.jalvalor.sdk.identity;

import br.com.jalvalor.sdk.identity.exception.IdentityManagerException;

/**
 * Guarda identidades por identificador, carregando-as e gravando-as num meio definido pelos
 * parâmetros de carga.
 */
public interface IdentityManager {

	/**
	 * Parameters come from the matching implementation, such as FileIdentityManagerParameters.
	 */
	public void load(IdentityManagerParameters parameters) throws IdentityManagerException;

	public Identity[] identities();

	public int size();

	public Identity getIdentityById(String identityId);

	/**
	 * @return as identidades cujo nome contém o texto dado, sem diferenciar maiúsculas.
	 */
	public Identity[] getIdentityByName(String identityName);

	public void removeIdentity(String identityId);

	public void addIdentity(Identity identity);

	public void updateIdentity(Identity identity);

	/**
	 * Writes the current identities to the medium chosen in load.
	 */
	public void store() throws IdentityManagerException;
}
