package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;

/**
 * The token attributes of a secret key: storage attributes, what the key may do and whether its
 * value may leave the token.
 */
public class SecretKeyAttributes extends KeyAttributes {

	public void setAbleToEncrypt(boolean able) {
		set(AttributeType.ENCRYPT, Boolean.valueOf(able));
	}

	public void setAbleToDecrypt(boolean able) {
		set(AttributeType.DECRYPT, Boolean.valueOf(able));
	}

	public void setAbleToSign(boolean able) {
		set(AttributeType.SIGN, Boolean.valueOf(able));
	}

	public void setAbleToVerify(boolean able) {
		set(AttributeType.VERIFY, Boolean.valueOf(able));
	}

	public void setAbleToWrap(boolean able) {
		set(AttributeType.WRAP, Boolean.valueOf(able));
	}

	public void setAbleToUnwrap(boolean able) {
		set(AttributeType.UNWRAP, Boolean.valueOf(able));
	}

	/**
	 * Extractable and sensitive are set independently of each other; together they govern whether
	 * the key value may leave the token.
	 */
	public void setExtractable(boolean extractable) {
		set(AttributeType.EXTRACTABLE, Boolean.valueOf(extractable));
	}

	public void setSensitive(boolean sensitive) {
		set(AttributeType.SENSITIVE, Boolean.valueOf(sensitive));
	}
}
