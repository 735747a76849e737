package br.com.jalvalor.i18n;

import java.util.regex.Pattern;

public class MatchRegexpClause extends MessageQueryClause {
	private final Pattern pattern;

	public MatchRegexpClause(String p_regexp) {
		// Compiled once, so a bad expression fails here. find accepts a match anywhere in the
		// text.
		pattern = Pattern.compile(p_regexp);
	}

	/**
	 * Ranks 1 for records whose text contains a match of the expression, 0 otherwise.
	 */
	public double rank(MessageRecord p_record) {
		return pattern.matcher(p_record.value).find() ? 1 : 0;
	}
}
