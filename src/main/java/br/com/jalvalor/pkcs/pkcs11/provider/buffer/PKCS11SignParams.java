/*
 * Immutable holder for a sign or verify init call. Both PKCS11SignConsumer and
 * PKCS11VerifyConsumer take it and pass its functions, session, mechanism, parameter bytes and key
 * handle straight to signInit or verifyInit.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;

/**
 * What a sign or verify stage needs: the functions, session, mechanism (with its parameter) and key.
 */
public class PKCS11SignParams {

	private final CryptokiFunctions functions;
	private final SessionHandle session;
	private final MechanismType mechanism;
	/**
	 * Mechanism parameter bytes; may be null when the mechanism takes none.
	 */
	private final byte[] params;
	/**
	 * Handle of the private key for a signing stage, or of the public key for a verifying stage.
	 */
	private final Handle key;

	public PKCS11SignParams(CryptokiFunctions functions, SessionHandle session, MechanismType mechanism, byte[] params, Handle key) {
		this.functions = functions;
		this.session = session;
		this.mechanism = mechanism;
		this.params = params;
		this.key = key;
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

	public Handle getKey() {
		return key;
	}
}
