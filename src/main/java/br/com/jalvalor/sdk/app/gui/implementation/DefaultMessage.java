/*
 * Forwards each info and error message request to the matching static helper in Util, with the
 * arguments in the same order.
 */
package br.com.jalvalor.sdk.app.gui.implementation;

import br.com.jalvalor.sdk.app.gui.interfaces.Message;
import br.com.jalvalor.sdk.app.util.Util;

public class DefaultMessage implements Message {

	@Override
	public void showMessageInfo(final String message, final String title) {
		Util.showMessage(message, title);
	}

	/**
	 * The message comes before the title here, while the exception and details variants take the
	 * title first.
	 */
	@Override
	public void showMessageError(final String message, final String title) {
		Util.showMessageError(message, title);
	}

	@Override
	public void showMessageError(final String title, final Exception e) {
		Util.showMessageError(title, e);
	}

	@Override
	public void showMessageError(String title, String message, String[] details) {
		Util.showMessageError(title, message, details);
	}

}
