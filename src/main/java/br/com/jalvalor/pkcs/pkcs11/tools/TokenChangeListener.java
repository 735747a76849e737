package br.com.jalvalor.pkcs.pkcs11.tools;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;

/**
 * Told by a TokenChangeDetector when a token is put into or taken out of its slot.
 */
public interface TokenChangeListener {

	/**
	 * @param token the new token, or null when it could not be reached
	 */
	void tokenInserted(Token token);

	/**
	 * Given the slot, since no token is left there to pass.
	 */
	void tokenRemoved(Slot slot);
}
