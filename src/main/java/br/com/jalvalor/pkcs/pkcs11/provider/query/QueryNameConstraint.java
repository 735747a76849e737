/*
 * Matches objects by subject or issuer distinguished name. The constructor parses the DN with
 * X509Principal only to reject bad text as IllegalArgumentException, which the alias parser
 * reports as an invalid item; getAttribute parses it again to build the attribute. Subject items
 * apply to keys and certificates, issuer items only to certificates.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.query;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

/**
 * subject:"DN" and issuer:"DN" – the object's CKA_SUBJECT or a certificate's CKA_ISSUER.
 */
public class QueryNameConstraint extends QueryConstraint {

	private final String name;
	private final AttributeType type;

	/**
	 * @throws IllegalArgumentException for another name, or a DN that does not parse
	 */
	public QueryNameConstraint(String option, String name) {
		super(option);
		if ("subject".equals(option)) {
			type = AttributeType.SUBJECT;
		} else if ("issuer".equals(option)) {
			type = AttributeType.ISSUER;
		} else {
			throw new IllegalArgumentException("Unknown name " + option);
		}
		try {
			// The parsed principal is dropped and the text is kept, so getExpression writes the DN
			// back exactly as it was given.
			new X509Principal(name);
		} catch (X509Exception e) {
			throw new IllegalArgumentException("Invalid name \"" + name + "\": " + e.getMessage());
		}
		this.name = name;
	}

	public String getValueExpression() {
		return quote(name);
	}

	public TemplateAttribute getAttribute() {
		try {
			return new TemplateAttribute(type, new X509Principal(name));
		} catch (X509Exception e) {
			// Reached only if a DN that parsed in the constructor fails to parse here.
			throw new IllegalStateException(e.getMessage());
		}
	}

	public boolean appliesToKeys() {
		return type == AttributeType.SUBJECT;
	}
}
