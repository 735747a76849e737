package br.com.jalvalor.i18n;

/**
 * A clause of a message query: ranks a record from 0 (no match) to 1 (full match).
 */
public abstract class MessageQueryClause {
	/**
	 * Results must stay within 0 to 1, because NotClause and OrListClause assume that range.
	 */
	public abstract double rank(MessageRecord p_record);
}
