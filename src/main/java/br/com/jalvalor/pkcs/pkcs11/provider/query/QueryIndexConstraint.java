package br.com.jalvalor.pkcs.pkcs11.provider.query;

import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;

/**
 * index:n – of the objects the other items match, the n-th (from 0) in the token's order.
 */
public class QueryIndexConstraint extends QueryConstraint {

	private final int index;

	public QueryIndexConstraint(int index) {
		super("index");
		// Counting starts at 0, so a negative index could never select anything.
		if (index < 0) {
			throw new IllegalArgumentException("Negative index " + index);
		}
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public String getValueExpression() {
		return String.valueOf(index);
	}

	/**
	 * There is no attribute: the chain applies the index after the token search.
	 */
	public TemplateAttribute getAttribute() {
		return null;
	}
}
