package br.com.jalvalor.sdk.device;

import org.mozilla.jss.util.Password;
import org.mozilla.jss.util.PasswordCallback;
import org.mozilla.jss.util.PasswordCallbackInfo;

/**
 * Entrega ao NSS uma senha já conhecida. Se ela for recusada, desiste em vez de repetir a mesma
 * senha.
 */
public class JSSPasswordCallback implements PasswordCallback {

	private char[] password;

	public JSSPasswordCallback(char[] password) {
		this.password = password;
	}

	@Override
	public Password getPasswordFirstAttempt(PasswordCallbackInfo info) throws GiveUpException {
		// With no password known, NSS gives up instead of being prompted.
		if (password == null) {
			throw new GiveUpException();
		}
		// NSS gets a clone, so the stored array is left as it was for later first attempts.
		return new Password(password.clone());
	}

	@Override
	public Password getPasswordAgain(PasswordCallbackInfo info) throws GiveUpException {
		// The only password known was just refused, so resending it cannot succeed.
		throw new GiveUpException();
	}
}
