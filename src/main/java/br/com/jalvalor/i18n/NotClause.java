package br.com.jalvalor.i18n;

public class NotClause extends MessageQueryClause {
	private final MessageQueryClause clause;

	public NotClause(MessageQueryClause p_clause) {
		clause = p_clause;
	}

	/**
	 * The complement of the negated clause's rank.
	 */
	public double rank(MessageRecord p_record) {
		// Stays in 0 to 1 only while the negated clause does. For example, a rank of 0.3 becomes
		// 0.7.
		return 1 - clause.rank(p_record);
	}
}
