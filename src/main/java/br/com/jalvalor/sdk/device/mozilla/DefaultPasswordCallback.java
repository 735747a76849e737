package br.com.jalvalor.sdk.device.mozilla;

import br.com.jalvalor.sdk.device.CryptoDeviceException;

import org.mozilla.jss.util.Password;
import org.mozilla.jss.util.PasswordCallback;
import org.mozilla.jss.util.PasswordCallbackInfo;

/**
 * Liga um <code>CryptoDevicePassword</code> ao NSS: a senha é pedida pelo nome do token. Uma senha
 * recusada, ou nenhuma senha, faz o NSS desistir.
 */
public class DefaultPasswordCallback implements PasswordCallback {

	private CryptoDevicePassword password;

	public DefaultPasswordCallback(CryptoDevicePassword password) {
		this.password = password;
	}

	@Override
	public Password getPasswordFirstAttempt(PasswordCallbackInfo info) throws GiveUpException {
		String value;
		try {
			// The lookup uses the token name NSS reports. A lookup failure becomes a give-up and
			// its cause is dropped.
			value = password.getPassword(info.getName());
		} catch (CryptoDeviceException e) {
			throw new GiveUpException();
		}
		if (value == null) {
			throw new GiveUpException();
		}
		return new Password(value.toCharArray());
	}

	@Override
	public Password getPasswordAgain(PasswordCallbackInfo info) throws GiveUpException {
		// A refused password ends the attempt at once; the source is never asked twice.
		throw new GiveUpException();
	}
}
