package br.com.jalvalor.i18n;

import java.util.Date;

public class SinceClause extends MessageQueryClause {
	private final Date since;

	public SinceClause(Date p_since) {
		since = p_since;
	}

	/**
	 * Ranks 1 for records updated on or after the date, 0 otherwise.
	 */
	public double rank(MessageRecord p_record) {
		// A record updated exactly at the date ranks 1. A record with no update time ranks 0.
		return p_record.updateTime != null && !p_record.updateTime.before(since) ? 1 : 0;
	}
}
