package br.com.jalvalor.sdk.device;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.mozilla.jss.util.Password;
import org.mozilla.jss.util.PasswordCallback;
import org.mozilla.jss.util.PasswordCallbackInfo;

/**
 * Pede ao usuário, numa janela, a senha do repositório ou token do Mozilla cujo nome o NSS
 * informa. Cancelar, ou não haver tela, é desistir.
 */
public class DefaultGUIPasswordCallbackForMozilla implements PasswordCallback {

	@Override
	public Password getPasswordFirstAttempt(PasswordCallbackInfo info) throws GiveUpException {
		return ask(info.getName());
	}

	/**
	 * Unlike the fixed-password callbacks, a retry asks again, since the user can type something
	 * different.
	 */
	@Override
	public Password getPasswordAgain(PasswordCallbackInfo info) throws GiveUpException {
		return ask(info.getName());
	}

	private Password ask(String name) throws GiveUpException {
		// Checked before building Swing components, which throw HeadlessException without a
		// display.
		if (GraphicsEnvironment.isHeadless()) {
			throw new GiveUpException();
		}
		JPasswordField field = new JPasswordField(20);
		int option = JOptionPane.showConfirmDialog(null, new Object[] { name, field }, name,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Closing the dialog gives CLOSED_OPTION, which also counts as giving up.
		if (option != JOptionPane.OK_OPTION) {
			throw new GiveUpException();
		}
		return new Password(field.getPassword());
	}
}
