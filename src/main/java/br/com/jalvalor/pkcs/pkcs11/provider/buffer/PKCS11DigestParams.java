/*
 * Immutable holder for a digest stage's token call: the functions, session handle, mechanism and
 * mechanism parameter bytes. Unlike the cipher and sign holders it carries no key, because a
 * PKCS#11 digest needs none.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;

/**
 * What a digest stage needs: the functions, session and mechanism (with its parameter) to digest with.
 */
public class PKCS11DigestParams {

	private final CryptokiFunctions functions;
	private final SessionHandle session;
	private final MechanismType mechanism;
	/**
	 * Mechanism parameter bytes; may be null when the digest mechanism takes none.
	 */
	private final byte[] params;

	public PKCS11DigestParams(CryptokiFunctions functions, SessionHandle session, MechanismType mechanism, byte[] params) {
		this.functions = functions;
		this.session = session;
		this.mechanism = mechanism;
		this.params = params;
	}

	public CryptokiFunctions getFunctions() {
		return functions;
	}

	public SessionHandle getSession() {
		return session;
	}

	public MechanismType getMechanism() {
		return mechanism;
	}

	public byte[] getParams() {
		return params;
	}
}
