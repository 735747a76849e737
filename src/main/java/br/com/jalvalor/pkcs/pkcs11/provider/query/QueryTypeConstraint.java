/*
 * Matches objects by CKA_CLASS, where the class code is the position of the type name in NAMES.
 * The certificate type is used only in certificate searches, and the key types only in key
 * searches.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.query;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;

/**
 * type:certificate|public|private|secret – the object's CKA_CLASS.
 */
public class QueryTypeConstraint extends QueryConstraint {

	/**
	 * Index 0 is null and unused, which is why the name search starts at 1 and a class code can
	 * index the table directly.
	 */
	private static final String[] NAMES = { null, "certificate", "public", "private", "secret" };

	private final int objectClass;

	/**
	 * @throws IllegalArgumentException for another type name
	 */
	public QueryTypeConstraint(String typeName) {
		super("type");
		int cls = -1;
		for (int i = 1; i < NAMES.length; i++) {
			if (NAMES[i].equals(typeName)) {
				cls = i;
			}
		}
		if (cls < 0) {
			throw new IllegalArgumentException("Unknown object type " + typeName);
		}
		this.objectClass = cls;
	}

	/**
	 * @param objectClass the CKA_CLASS, 1 to 4
	 */
	public QueryTypeConstraint(long objectClass) {
		// Codes outside 1 to 4 become the empty name, which the string constructor rejects with
		// IllegalArgumentException. For example, code 5 gives "" and then the error.
		this(objectClass >= 1 && objectClass < NAMES.length ? NAMES[(int) objectClass] : "");
	}

	public long getObjectClass() {
		return objectClass;
	}

	public String getValueExpression() {
		return NAMES[objectClass];
	}

	public TemplateAttribute getAttribute() {
		return new TemplateAttribute(AttributeType.CLASS, new Long(objectClass));
	}

	public boolean appliesToKeys() {
		// A certificate type is the only type left out of key searches.
		return objectClass != 1;
	}

	public boolean appliesToCertificates() {
		return objectClass == 1;
	}
}
