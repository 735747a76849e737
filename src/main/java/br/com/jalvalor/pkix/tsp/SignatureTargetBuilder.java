/*
 * Timestamps the encrypted digest of a signer information object and stores the returned token
 * back into that object's unauthenticated attributes.
 */
package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkix.x509.AttributeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * <p>
 * A target builder that timestamps the encrypted digest of a SignerInformation instance
 * and adds the token to its unauthenticated attributes.
 * </p>
 * 
 */
public class SignatureTargetBuilder implements TargetBuilder {
	private SignerInformation signerInfo;
	
	/**
	 * Rejects a signer info without an encrypted digest; a null signer info fails here with a
	 * NullPointerException.
	 */
	public SignatureTargetBuilder(SignerInformation signerInfo) {
		if (signerInfo.getEncryptedDigest() == null)
			throw new IllegalStateException(StringTable.get(241921));
		this.signerInfo = signerInfo;
	}

	public InputStream getTargetSource() {
		byte[] digest = signerInfo.getEncryptedDigest();
		// Checked again because the digest is read anew from the held signer info on each call.
		if (digest == null) 
			throw new IllegalStateException(StringTable.get(241889));
		
		return new ByteArrayInputStream(digest);
	}

	public Object prepareTarget(TSPResponse response) {
		TSPToken token = response.getToken();
		TokenAttribute ta = new TokenAttribute(token);
		// Creates the attribute list on first use, then appends the token attribute and returns
		// the same, now changed, signer info.
		if (signerInfo.getUnauthenticatedAttributes() == null)
			signerInfo.setUnauthenticatedAttributes(new AttributeList());
		signerInfo.getUnauthenticatedAttributes().addAttribute(ta);
		return signerInfo;
	}
}
