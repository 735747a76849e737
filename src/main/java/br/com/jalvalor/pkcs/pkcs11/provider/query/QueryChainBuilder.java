package br.com.jalvalor.pkcs.pkcs11.provider.query;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiObject;

/**
 * Makes the alias of a token object: its label and ID (when it has them) and its type.
 */
public class QueryChainBuilder {

	public QueryConstraintChain build(CryptokiObject object) throws CryptokiException {
		QueryConstraintChain chain = new QueryConstraintChain();
		String label = object.getStringAttribute(AttributeType.LABEL);
		if (label != null) {
			chain.addConstraint(new QueryLabelConstraint(label));
		}
		byte[] id = object.getByteArrayAttribute(AttributeType.ID);
		// An empty ID is left out, because "id:0x" would not parse back.
		if (id != null && id.length > 0) {
			chain.addConstraint(new QueryBytesConstraint("id", id));
		}
		long cls = object.getObjectClass().getClassCode();
		// Only classes 1 to 4 have a type name. Other classes get no type item rather than an
		// exception.
		if (cls >= 1 && cls <= 4) {
			chain.addConstraint(new QueryTypeConstraint(cls));
		}
		return chain;
	}
}
