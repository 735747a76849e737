package br.com.jalvalor.i18n;

/**
 * Matches every record; used when the query has no clause.
 */
public class TrueClause extends MessageQueryClause {
	/**
	 * Always 1, so a NotClause around it matches nothing.
	 */
	public double rank(MessageRecord p_record) {
		return 1;
	}
}
