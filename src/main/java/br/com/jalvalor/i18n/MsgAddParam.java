package br.com.jalvalor.i18n;

/**
 * A message text to store for one locale.
 */
public class MsgAddParam {
	public final String localeCode;
	public final String msg;

	/**
	 * Both arguments are stored as given; neither is checked for null.
	 */
	public MsgAddParam(String localeCode, String msg) {
		this.localeCode = localeCode;
		this.msg = msg;
	}
}
