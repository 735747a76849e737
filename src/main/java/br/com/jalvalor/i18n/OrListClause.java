/*
 * Ranks a record by the highest rank among a list of clauses.
 */
package br.com.jalvalor.i18n;

import java.util.List;

public class OrListClause extends MessageQueryClause {
	private final MessageQueryClause[] clauses;

	public OrListClause(List p_clauses) {
		clauses = (MessageQueryClause[]) p_clauses.toArray(new MessageQueryClause[0]);
	}

	/**
	 * The best rank among the alternatives.
	 */
	public double rank(MessageRecord p_record) {
		// Starting at 0 makes an empty list rank every record 0.
		double result = 0;
		for (int i = 0; i < clauses.length; i++) {
			result = Math.max(result, clauses[i].rank(p_record));
		}
		return result;
	}
}
