/*
 * Matches objects by label text; the value is written in quotes so that commas, quotes and
 * backslashes in a label survive QueryConstraintChainParser.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.query;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;

/**
 * label:"text" – the object's CKA_LABEL.
 */
public class QueryLabelConstraint extends QueryConstraint {

	private final String label;

	public QueryLabelConstraint(String label) {
		super("label");
		this.label = label;
	}

	public String getValueExpression() {
		return quote(label);
	}

	public TemplateAttribute getAttribute() {
		return new TemplateAttribute(AttributeType.LABEL, label);
	}
}
