package br.com.jalvalor.i18n;

public class LocaleClause extends MessageQueryClause {
	private final String localeCode;

	public LocaleClause(String p_localeCode) {
		// Surrounding spaces are dropped and the comparison ignores case. A null code throws.
		localeCode = p_localeCode.trim();
	}

	/**
	 * Ranks 1 for records of the locale, 0 otherwise.
	 */
	public double rank(MessageRecord p_record) {
		return localeCode.equalsIgnoreCase(p_record.localeCode) ? 1 : 0;
	}
}
