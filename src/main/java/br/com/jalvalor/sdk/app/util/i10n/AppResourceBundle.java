package br.com.jalvalor.sdk.app.util.i10n;

import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The application's messages (messages*.properties beside this class), in one locale for the
 * whole application: getLocalInstance changes it, getInstance returns the current one.
 */
public class AppResourceBundle {

	private static final String BUNDLE = "br.com.jalvalor.sdk.app.util.i10n.messages";

	/**
	 * There is one instance for the whole application. getLocalInstance replaces it, and holders
	 * of the old one keep its locale.
	 */
	private static AppResourceBundle instance;

	private final ResourceBundle bundle;

	private AppResourceBundle(Locale locale) {
		// getBundle falls back to the default locale and then the base bundle. It throws
		// MissingResourceException when none is found.
		bundle = ResourceBundle.getBundle(BUNDLE, locale);
	}

	/**
	 * @return the messages in the current locale (the default locale until getLocalInstance is
	 *  called)
	 */
	public static synchronized AppResourceBundle getInstance() {
		if (instance == null) {
			instance = new AppResourceBundle(Locale.getDefault());
		}
		return instance;
	}

	/**
	 * @param parameters the request parameters; the messages do not depend on them
	 * @return the messages in the current locale
	 */
	public static AppResourceBundle getInstance(Parameters parameters) {
		// The parameters are ignored.
		return getInstance();
	}

	/**
	 * Makes the given locale the current one.
	 * 
	 * @return the messages in that locale
	 */
	public static synchronized AppResourceBundle getLocalInstance(Locale locale) {
		// Every later getInstance returns this locale's messages.
		instance = new AppResourceBundle(locale);
		return instance;
	}

	/**
	 * @return the message under the key; the key itself when there is none
	 */
	public String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives the key itself, so the screen shows, for example, "CANCEL"
			// instead of failing.
			return key;
		}
	}
}
