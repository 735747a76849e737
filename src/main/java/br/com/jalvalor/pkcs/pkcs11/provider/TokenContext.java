package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.MechanismSet;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Session;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;

import org.apache.log4j.Category;

/**
 * The token the provider's engines work with: its functions, the calling thread's session and the
 * mechanisms it offers (read once).
 */
public class TokenContext {

	private static final Category cat = Category.getInstance(TokenContext.class.getName());

	private final Token token;

	/**
	 * Read once on the first query and kept; a failed read is tried again on the next query.
	 */
	private MechanismSet mechanisms;

	public TokenContext(Token token) {
		this.token = token;
	}

	/**
	 * Fails at once when the slot holds no token.
	 */
	public TokenContext(Slot slot) throws TokenNotPresentException {
		this(slot.getToken());
	}

	public Token getToken() {
		return token;
	}

	public CryptokiFunctions getFunctions() {
		return token.getFunctions();
	}

	/**
	 * @param readWrite whether the session must be read/write
	 * @return the calling thread's session with the token
	 */
	public Session getSession(boolean readWrite) throws CryptokiException {
		// No session is kept here; each call goes to the token.
		return token.openSession(readWrite);
	}

	public boolean isPresent() {
		// Asked on every call, so a removed token is seen at once.
		return !token.isRemoved();
	}

	/**
	 * @return whether the token offers the mechanism; false when its list cannot be read
	 */
	public synchronized boolean hasMechanism(MechanismType mechanism) {
		// The lock makes concurrent engines read the list only once.
		if (mechanisms == null) {
			try {
				mechanisms = token.getMechanisms();
			} catch (CryptokiException e) {
				cat.warn("Error reading the token's mechanism list", e);
				return false;
			}
		}
		return mechanisms.hasMechanism(mechanism);
	}
}
