/*
 * Combines several clauses as a logical AND: each clause rank is multiplied into a running
 * product, and the final product is returned as its geometric mean.
 */
package br.com.jalvalor.i18n;

import java.util.List;

public class AndListClause extends MessageQueryClause {
	private final MessageQueryClause[] clauses;

    public AndListClause(List p_clauses) {
    	this(
			(MessageQueryClause[]) p_clauses.toArray(new MessageQueryClause[0])
    	);
    }
    
    public AndListClause(MessageQueryClause[] p_clauses) {
        clauses=p_clauses;
    }

    public double rank(MessageRecord p_record) {
        double result=1;
        for (int i = 0; i < clauses.length; i++) {
            result*=clauses[i].rank(p_record);
            // Once the running product reaches 0.1 or less, the record scores 0 without checking
            // the remaining clauses. For example, ranks 0.3 and 0.3 give 0.09.
            if (result<=0.1) return 0;
        }
        // geometric mean of the clause ranks
        return Math.pow(
            result,
            1.0/clauses.length
        );
    }
}
