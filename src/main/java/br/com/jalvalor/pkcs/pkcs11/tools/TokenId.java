/*
 * Builds an identity for the token in a slot by joining four fields of its token information with
 * slashes. Two TokenId objects are equal exactly when those joined strings are equal, and hashCode
 * uses the same string, so the class works as a map key or in a set.
 */
package br.com.jalvalor.pkcs.pkcs11.tools;

import br.com.jalvalor.pkcs.pkcs11.TokenInformation;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;

/**
 * Tells tokens apart: the manufacturer, model, serial number and label the token reports.
 */
public class TokenId {

	private final String id;

	public TokenId(Slot slot) throws CryptokiException, TokenNotPresentException {
		TokenInformation info = slot.getToken().getUncachedInfo();
		// Example: manufacturer A, model B, serial 1 and label X give the id A/B/1/X, which
		// toString shows as [TokenId A/B/1/X].
		this.id = info.getManufacterID() + "/" + info.getModel() + "/" + info.getSerialNumber() + "/" + info.getLabel();
	}

	public boolean equals(Object obj) {
		return obj instanceof TokenId && ((TokenId) obj).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return "[TokenId " + id + "]";
	}
}
