/*
 * Ranks a record 1 when its normValue contains the needle, which is the query text upper-cased and
 * trimmed, otherwise 0.
 */
package br.com.jalvalor.i18n;

public class ContainsClause extends MessageQueryClause {
	private final String needle;
	
    public ContainsClause(String p_text) {
        needle=p_text.toUpperCase().trim();
    }
    
    public double rank(MessageRecord p_record) {
        if (p_record.normValue.indexOf(needle)>=0) {
            return 1;
        } else {
            return 0;
        }
    }
}
