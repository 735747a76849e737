package br.com.jalvalor.pkcs.pkcs11.provider.query;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;

/**
 * token:true|false and private:true|false – the object's CKA_TOKEN or CKA_PRIVATE flag.
 */
public class QueryBooleanOptionConstraint extends QueryConstraint {

	private final AttributeType type;
	private final boolean value;

	/**
	 * @throws IllegalArgumentException when the option is not token or private, or the value is
	 *             not true or false
	 */
	public QueryBooleanOptionConstraint(String option, String value) {
		super(option);
		// The option is matched case-sensitively. The parser lowercases names before calling.
		if ("token".equals(option)) {
			type = AttributeType.TOKEN;
		} else if ("private".equals(option)) {
			type = AttributeType.PRIVATE;
		} else {
			throw new IllegalArgumentException("Unknown option " + option);
		}
		// The value is case-insensitive, so "TRUE" is accepted. getValueExpression always writes
		// it back in lowercase.
		if ("true".equalsIgnoreCase(value)) {
			this.value = true;
		} else if ("false".equalsIgnoreCase(value)) {
			this.value = false;
		} else {
			throw new IllegalArgumentException("The value of " + option + " must be true or false: " + value);
		}
	}

	public String getValueExpression() {
		return String.valueOf(value);
	}

	public TemplateAttribute getAttribute() {
		return new TemplateAttribute(type, Boolean.valueOf(value));
	}
}
