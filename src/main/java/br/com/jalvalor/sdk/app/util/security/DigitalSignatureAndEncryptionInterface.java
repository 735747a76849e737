/*
 * Contract for batch signing and encoding of SignableAndEncryptable documents, with progress
 * reported through a DefaultProcessProgressModel.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.sdk.app.gui.interfaces.SignableAndEncryptable;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.util.exception.CancelOptionException;
import br.com.jalvalor.sdk.app.util.exception.KeyContainerException;
import br.com.jalvalor.sdk.app.util.exception.TokenNotPresentrException;

public interface DigitalSignatureAndEncryptionInterface {
	/**
	 * Both methods share one throws list, so callers handle key container errors, a missing token,
	 * native link errors and user cancellation the same way for either.
	 */
	public SignedAndEncodedDocument[] encode(SignableAndEncryptable[] docs, boolean singleSignature, 
			DefaultProcessProgressModel progressModel)
		throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException, CancelOptionException;
	
	public SignedAndEncodedDocument[] calculateDigestInfo(SignableAndEncryptable[] docs, 
			DefaultProcessProgressModel progressModel)
		throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException, CancelOptionException;
}
