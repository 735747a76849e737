/*
 * A message query clause whose rank is zero for any message; getText returns the text trimmed and
 * upper-cased.
 */
package br.com.jalvalor.i18n;

import strings.StringTable;

public class MatchPartialClause extends MessageQueryClause {
	private final String text;

	public MatchPartialClause(final String text) {
		this.text = text.toUpperCase().trim();
		throw new RuntimeException(StringTable.get(217647));
	}

	@Override
	public double rank(final MessageRecord message) {
		return 0;
	}

	public String getText() {
		return text;
	}
}
