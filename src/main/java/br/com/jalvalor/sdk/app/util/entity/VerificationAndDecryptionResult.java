/*
 * Carries the outcome of a verify-and-decrypt run: the recovered bytes, whether the data was
 * signed, the signers and any exception.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.asn1.ByteSource;

import java.util.ArrayList;

public class VerificationAndDecryptionResult implements OperationResult {

	private boolean isSigned = false;
	private ByteSource byteSource;
	private ArrayList<SignerRecord> signerRecordList;
	private Exception exception;
	/**
	 * Starts true, so a freshly built result reports the signature as good.
	 */
	private boolean isSignatureOK = true;

	public VerificationAndDecryptionResult() {
		signerRecordList = new ArrayList<SignerRecord>();
	}

	public ByteSource getByteSource() {
		return byteSource;
	}

	public Exception getException() {
		return exception;
	}

	public boolean isSigned() {
		return isSigned;
	}

	public void setByteSource(ByteSource byteSource) {
		this.byteSource = byteSource;
	}

	/**
	 * Copies the signers into a new array on each call, so changing the array leaves the internal
	 * list alone; an empty list gives a zero-length array.
	 */
	public SignerRecord[] getSignerList() {
		SignerRecord[] list = new SignerRecord[signerRecordList.size()];

		for (int i = 0; i < list.length; i++) {
			list[i] = signerRecordList.get(i);
		}
		return list;
	}

	public void setSigned(boolean isSigned) {
		this.isSigned = isSigned;
	}

	public boolean isSignatureOK() {
		return isSignatureOK;
	}
}
