package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PublicKeyObject;

/**
 * The token attributes of a public key: storage attributes and what the key may do.
 */
public class PublicKeyAttributes extends KeyAttributes {

	/**
	 * The storage attributes plus the four usage flags the setters write; only these are read from
	 * a token key.
	 */
	private static final AttributeType[] READ = { AttributeType.TOKEN, AttributeType.PRIVATE, AttributeType.LABEL,
			AttributeType.START_DATE, AttributeType.ENCRYPT, AttributeType.VERIFY, AttributeType.VERIFY_RECOVER,
			AttributeType.WRAP };

	public PublicKeyAttributes() {
	}

	/**
	 * The attributes of a public key on the token.
	 */
	public PublicKeyAttributes(PublicKeyObject key) throws CryptokiException {
		// Fails with CryptokiException when the token cannot return the attributes.
		super(key, READ);
	}

	public void setAbleToEncrypt(boolean able) {
		set(AttributeType.ENCRYPT, Boolean.valueOf(able));
	}

	public void setAbleToVerify(boolean able) {
		set(AttributeType.VERIFY, Boolean.valueOf(able));
	}

	public void setAbleToVerifyWithRecovery(boolean able) {
		set(AttributeType.VERIFY_RECOVER, Boolean.valueOf(able));
	}

	public void setAbleToWrap(boolean able) {
		set(AttributeType.WRAP, Boolean.valueOf(able));
	}
}
