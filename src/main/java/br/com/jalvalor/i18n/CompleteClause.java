/*
 * Ranks a record 1 when its complete flag is set, otherwise 0.
 */
package br.com.jalvalor.i18n;

public class CompleteClause extends MessageQueryClause {
    public double rank(MessageRecord p_record) {
        return p_record.complete ? 1 : 0;
    }
}
