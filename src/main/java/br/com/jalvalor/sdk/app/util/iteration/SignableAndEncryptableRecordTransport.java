/*
 * Pairs a SignableAndEncryptable with one of its records so both travel as one object; the getters
 * are package-private, so only classes in this package read them.
 */
package br.com.jalvalor.sdk.app.util.iteration;

import br.com.jalvalor.sdk.app.gui.interfaces.SignableAndEncryptable;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableRecord;

/**
 * transport signable and signable record
 */
public class SignableAndEncryptableRecordTransport {
	
	private SignableAndEncryptable signable;
	private SignableAndEncryptableRecord record;
	
	public SignableAndEncryptableRecordTransport (SignableAndEncryptable signable, SignableAndEncryptableRecord record) {
		this.signable = signable;
		this.record = record;
	}
	
	SignableAndEncryptable getSignable() {
		return signable;
	}

	SignableAndEncryptableRecord getSignableRecord() {
		return record;
	}
}
