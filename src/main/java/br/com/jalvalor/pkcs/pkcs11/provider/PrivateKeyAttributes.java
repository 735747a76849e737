package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PrivateKeyObject;

/**
 * The token attributes of a private key: storage attributes and what the key may do.
 */
public class PrivateKeyAttributes extends KeyAttributes {

	/**
	 * The storage attributes plus the four usage flags the setters write; only these are read from
	 * a token key.
	 */
	private static final AttributeType[] READ = { AttributeType.TOKEN, AttributeType.PRIVATE, AttributeType.LABEL,
			AttributeType.START_DATE, AttributeType.DECRYPT, AttributeType.SIGN, AttributeType.SIGN_RECOVER,
			AttributeType.UNWRAP };

	public PrivateKeyAttributes() {
	}

	/**
	 * The attributes of a private key on the token.
	 */
	public PrivateKeyAttributes(PrivateKeyObject key) throws CryptokiException {
		// Fails with CryptokiException when the token cannot return the attributes.
		super(key, READ);
	}

	public void setAbleToDecrypt(boolean able) {
		set(AttributeType.DECRYPT, Boolean.valueOf(able));
	}

	public void setAbleToSign(boolean able) {
		set(AttributeType.SIGN, Boolean.valueOf(able));
	}

	public void setAbleToSignWithRecovery(boolean able) {
		set(AttributeType.SIGN_RECOVER, Boolean.valueOf(able));
	}

	public void setAbleToUnwrap(boolean able) {
		set(AttributeType.UNWRAP, Boolean.valueOf(able));
	}
}
