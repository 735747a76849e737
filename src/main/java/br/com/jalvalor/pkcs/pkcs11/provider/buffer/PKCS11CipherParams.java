/*
 * Immutable holder for everything a cipher stage's init needs: the functions, session handle,
 * mechanism, mechanism parameter bytes, key handle and mode. PKCS11CipherConsumer.init reads each
 * field and passes them to encryptInit or decryptInit.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;

/**
 * What a cipher stage needs: the functions, session, mechanism (with its parameter), key and mode (Cipher.ENCRYPT_MODE or DECRYPT_MODE).
 */
public class PKCS11CipherParams {

	private final CryptokiFunctions functions;
	private final SessionHandle session;
	private final MechanismType mechanism;
	/**
	 * The encoded mechanism parameter, such as the bytes ParamsTranslator.translate returns; it
	 * may be null when the mechanism takes none.
	 */
	private final byte[] params;
	private final Handle key;
	/**
	 * Compared with Cipher.ENCRYPT_MODE; any other value makes init decrypt.
	 */
	private final int mode;

	public PKCS11CipherParams(CryptokiFunctions functions, SessionHandle session, MechanismType mechanism, byte[] params, Handle key, int mode) {
		this.functions = functions;
		this.session = session;
		this.mechanism = mechanism;
		this.params = params;
		this.key = key;
		this.mode = mode;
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

	public int getMode() {
		return mode;
	}
}
