/*
 * Ranks a record 1 when its duplicate flag is set, otherwise 0.
 */
package br.com.jalvalor.i18n;

public class DuplicateClause extends MessageQueryClause {
    public double rank(MessageRecord p_record) {
        return p_record.duplicate ? 1 : 0;
    }
}
