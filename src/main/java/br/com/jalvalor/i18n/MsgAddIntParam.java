package br.com.jalvalor.i18n;

/**
 * A message integer value to store for one locale.
 */
public class MsgAddIntParam {
	public final String localeCode;
	public final int value;

	/**
	 * Both arguments are stored as given; nothing is checked.
	 */
	public MsgAddIntParam(String localeCode, int value) {
		this.localeCode = localeCode;
		this.value = value;
	}
}
