package br.com.jalvalor.sdk.bundle;

import strings.StringTable;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Representa o bundle que contém mensagens localizadas das classes do projeto.
 * 
 */
public class SDKResourceBundle extends ResourceBundle {
	
	private ResourceBundle bundle;	
	
	public Enumeration getKeys() {
		return bundle.getKeys();
	}
	
	private static Locale locale = Locale.getDefault();

	/**
	 * Every lookup delegates to the wrapped bundle, so a missing key raises
	 * MissingResourceException from it.
	 */
	protected Object handleGetObject(String key) {
		return bundle.getObject(key);
	}
	
	private SDKResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	private static SDKResourceBundle instance;
	
	private static SDKResourceBundle loadBundle(Locale locale) 
		throws MissingResourceException {
	
		instance = new SDKResourceBundle(ResourceBundle.getBundle(StringTable.getString(-22842), locale));
		return instance;
	}
	
	/**
	 * Método que fornece a instância do bundle.
	 * 
	 */
	public static SDKResourceBundle getInstance() {
		// Lazy and unsynchronized: two threads may each load a bundle, and the last assignment
		// wins.
		if(instance == null) {
			try {
				instance = loadBundle(locale);
			} catch(MissingResourceException e) {
                // Fallback locale when the configured one has no bundle; if this also fails the
                // exception reaches the caller.
                instance = loadBundle(new Locale(StringTable.getString(-22848), StringTable.getString(-22845)));
			}
		}
		return instance;
	}
	
	/**
	 * Método que define o locale a ser usado pelo bundle.
	 * 
	 */
	public static void setLocale(Locale newLocale) {
		locale = newLocale;
		// Clearing the instance forces the next getInstance to reload with the new locale.
		instance = null;
		getInstance();
	}
}
