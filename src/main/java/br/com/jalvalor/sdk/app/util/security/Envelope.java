/*
 * Turns a byte source into a PKCS#7 or CMS message that the signing code can sign, or sign and
 * encrypt. Each public method builds a message with a create step and passes it to a convert step.
 * Without the isP7sEnvelope flag, create tries to parse the bytes as an existing message and falls
 * back to raw content when parsing fails; with the flag, the caller decides. The digest-content
 * parameter turns raw content into a detached signed message that carries the bytes for digesting,
 * and it is refused for existing messages and for enveloping.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedAndEnvelopedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSRawMessage;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.param.ParamDetachedSignature;
import br.com.jalvalor.sdk.app.util.param.ParamDigestContent;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.security.GeneralSecurityException;

public class Envelope  {
	private Parameters parameters;
	
	public Envelope(Parameters parameters){
		this.parameters = parameters;
	}
	
	public PKCS7Message getSignedMessage(ByteSource byteSource)  throws PKCS7MessageException{
		PKCS7Message envelope = createEnvelope(byteSource);
		return convertToSigned(envelope);
	}
	
	public PKCS7Message getSignedMessage(ByteSource byteSource, boolean isP7sEnvelope)  throws PKCS7MessageException{
		PKCS7Message envelope = createEnvelope(byteSource, isP7sEnvelope);
		return convertToSigned(envelope);
	}

	
	public CMSMessage getCMSSignedMessage(ByteSource byteSource)  throws PKCS7MessageException{
		CMSMessage envelope = createCMSEnvelope(byteSource);
		return convertToSigned(envelope);
	}
	
	public CMSMessage getCMSSignedMessage(ByteSource byteSource, boolean isP7sEnvelope)  throws PKCS7MessageException{
		CMSMessage envelope = createCMSEnvelope(byteSource, isP7sEnvelope);
		return convertToSigned(envelope);
	}	
	/**
	 * Raw content is wrapped in a signed message; a signed message gets detached mode when the
	 * detached-signature parameter is true, signed-and-enveloped messages pass through, and
	 * anything else, including null, raises the unsupported-message error.
	 */
	private PKCS7Message convertToSigned(PKCS7Message envelope) throws PKCS7MessageException{
		if(envelope instanceof PKCS7RawMessage){
			envelope = new PKCS7SignedMessage(envelope);
		}
		
		if(envelope instanceof PKCS7SignedMessage){
			
			if(
			    parameters.getParameter(new ParamDetachedSignature()).getValue()
			){
				((PKCS7SignedMessage)envelope).setDetachedSignature(true);
			}
			return envelope;
		} else if(envelope instanceof PKCS7SignedAndEnvelopedMessage) {
			return (PKCS7SignedAndEnvelopedMessage)envelope;
		} else {
			throw new PKCS7MessageException(AppResourceBundle.getInstance(parameters).getString("UNSUPORTED_MESSAGE_ERROR"));
		}
	}
	
	/**
	 * Same as the PKCS#7 version, but only raw and signed CMS messages are accepted.
	 */
	private CMSMessage convertToSigned(CMSMessage envelope) throws PKCS7MessageException{
		if(envelope instanceof CMSRawMessage){
			envelope = new CMSSignedMessage(envelope);
		}
		
		if(envelope instanceof CMSSignedMessage){
			
			if(
			    parameters.getParameter(new ParamDetachedSignature()).getValue()
			){
				((CMSSignedMessage)envelope).setDetachedSignature(true);
			}
			return envelope;
		} else {
			throw new PKCS7MessageException(AppResourceBundle.getInstance(parameters).getString("UNSUPORTED_MESSAGE_ERROR"));
		}
	}	
	
	public PKCS7Message getSignedAndEnvelopedMessage(ByteSource byteSource) throws PKCS7MessageException{
		PKCS7Message envelope = createEnvelope(byteSource);
		return convertToSignedAndEnveloped(envelope);
	}
	
	public PKCS7Message getSignedAndEnvelopedMessage(ByteSource byteSource, boolean isP7sEnvelope) throws PKCS7MessageException{
		PKCS7Message envelope = createEnvelope(byteSource, isP7sEnvelope);
		return convertToSignedAndEnveloped(envelope);
	}
	
	/**
	 * Digest content is refused before the type check, so even an existing signed-and-enveloped
	 * message fails when the flag is set; a signed message is converted and raw content is
	 * wrapped.
	 */
	private PKCS7Message convertToSignedAndEnveloped(PKCS7Message envelope) throws PKCS7MessageException{
		Boolean digestContentFlag =  
			parameters.getParameter(new ParamDigestContent()).getValue();
		
		if(digestContentFlag){
			throw new PKCS7MessageException(AppResourceBundle.getInstance(parameters).getString("DIGEST_CONTENT_NOT_ALLOWED_FOR_ENCRYPTION"));	
		} 
		
		if(envelope instanceof PKCS7RawMessage){
			 return new PKCS7SignedAndEnvelopedMessage(envelope);
		} else if(envelope instanceof PKCS7SignedMessage){
			return 
				PKCS7SignedAndEnvelopedMessage.convertSignedMessage((PKCS7SignedMessage)envelope);
		} else if(envelope instanceof PKCS7SignedAndEnvelopedMessage){
			return (PKCS7SignedAndEnvelopedMessage)envelope;
		} else {
			throw new PKCS7MessageException(AppResourceBundle.getInstance(parameters).getString("UNSUPORTED_MESSAGE_ERROR"));
		}	
	}
	
	private PKCS7Message createEnvelope(ByteSource byteSource) throws PKCS7MessageException{
		 PKCS7Message envelope = null;
		Boolean digestContentFlag =  
			parameters.getParameter(new ParamDigestContent()).getValue();
		
		// Marks the co-signature error thrown below, which the GeneralSecurityException handler
		// also catches, so that handler rethrows it instead of treating it as a parse failure.
		boolean throwException = false;;
		try {
			envelope = PKCS7Message.getInstance(byteSource);
			
			if(digestContentFlag){
				throwException = true;
				throw new PKCS7MessageException("DIGEST_CONTENT_NOT_ALLOWED_COSIGNATURE");
			}
		} catch (GeneralSecurityException e){
			// A parse failure means the bytes are plain content: with digest content they become a
			// detached signed message carrying the source, otherwise a raw message.
			if(throwException){
				throw (PKCS7MessageException)e;
			} else if(digestContentFlag){
				envelope = new PKCS7SignedMessage();
				((PKCS7SignedMessage)envelope).setDigestContent(byteSource);
				((PKCS7SignedMessage)envelope).setDetachedSignature(true);
				return envelope;
			} else {
				envelope = new PKCS7RawMessage(byteSource);
			}
		}
		
		return envelope;
	}
	/**
	 * CMS counterpart of createEnvelope; it parses through a read stream that is closed in the
	 * finally block whether parsing succeeds or not.
	 */
	private CMSMessage createCMSEnvelope(ByteSource byteSource) throws PKCS7MessageException{
		CMSMessage envelope = null;
		Boolean digestContentFlag =  
			parameters.getParameter(new ParamDigestContent()).getValue();
		
		boolean throwException = false;;
		try {
			ByteSourceStream readStream = null;
			try {
				readStream = byteSource.getReadStream();
				envelope = CMSMessage.getCMSInstance(readStream);
	        } catch (ByteSourceException e) {
	        	// Stream errors are not plain content, so they are flagged and rethrown instead of
	        	// falling back to a raw message.
	        	throwException = true;
	        	throw new PKCS7MessageException("Error decoding byte source", e);
			} finally {
				if(readStream != null){
					readStream.close();
				}
			}
			
			if(digestContentFlag){
				throwException = true;
				throw new PKCS7MessageException("DIGEST_CONTENT_NOT_ALLOWED_COSIGNATURE");
			}
		} catch (GeneralSecurityException e){
			if(throwException){
				throw (PKCS7MessageException)e;
			} else if(digestContentFlag){
				envelope = new CMSSignedMessage();
				((CMSSignedMessage)envelope).setDigestContent(byteSource);
				((CMSSignedMessage)envelope).setDetachedSignature(true);
				return envelope;
			} else {
				envelope = new CMSRawMessage(byteSource);
			}
		}
		
		return envelope;
	}	
	private PKCS7Message createEnvelope(ByteSource byteSource, boolean isP7sEnvelope) throws PKCS7MessageException{
		 PKCS7Message envelope = null;
		Boolean digestContentFlag =  
			parameters.getParameter(new ParamDigestContent()).getValue();
		
		boolean throwException = false;;
		try {			
			// No parse probing here: the caller's flag chooses between parsing an existing message
			// and treating the bytes as content.
			if(isP7sEnvelope){
				envelope = PKCS7Message.getInstance(byteSource);
				if(digestContentFlag){
					throwException = true;
					throw new PKCS7MessageException("DIGEST_CONTENT_NOT_ALLOWED_COSIGNATURE");
				}
			} else {
				if(!digestContentFlag){
					envelope = new PKCS7RawMessage(byteSource);
				} else {
					envelope = new PKCS7SignedMessage();
					((PKCS7SignedMessage)envelope).setDigestContent(byteSource);
					((PKCS7SignedMessage)envelope).setDetachedSignature(true);
				}
			}
		} catch (GeneralSecurityException e){
			// Other parse failures are swallowed and leave envelope null, which the convert step
			// then rejects as unsupported.
			if(throwException){
				throw (PKCS7MessageException)e;
			}
		}
		
		return envelope;
	}
	
	/**
	 * CMS version of the flagged create step, with the same stream handling and the same null
	 * result when an unflagged parse fails.
	 */
	private CMSMessage createCMSEnvelope(ByteSource byteSource, boolean isP7sEnvelope) throws PKCS7MessageException{
		 CMSMessage envelope = null;
		Boolean digestContentFlag =  
			parameters.getParameter(new ParamDigestContent()).getValue();
		
		boolean throwException = false;;
		try {			
			if(isP7sEnvelope){
				ByteSourceStream readStream = null;
				try {
					readStream = byteSource.getReadStream();
					envelope = CMSMessage.getCMSInstance(readStream);
		        } catch (ByteSourceException e) {
		        	throwException = true;
		        	throw new PKCS7MessageException("Error decoding byte source", e);
				} finally {
					if(readStream != null){
						readStream.close();
					}
				}				
				if(digestContentFlag){
					throwException = true;
					throw new PKCS7MessageException("DIGEST_CONTENT_NOT_ALLOWED_COSIGNATURE");
				}
			} else {
				if(!digestContentFlag){
					envelope = new CMSRawMessage(byteSource);
				} else {
					envelope = new CMSSignedMessage();
					((CMSSignedMessage)envelope).setDigestContent(byteSource);
					((CMSSignedMessage)envelope).setDetachedSignature(true);
				}
			}
		} catch (GeneralSecurityException e){
			if(throwException){
				throw (PKCS7MessageException)e;
			}
		}
		
		return envelope;
	}	
	
	
	

}
