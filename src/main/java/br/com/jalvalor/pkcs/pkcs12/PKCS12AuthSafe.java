package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs12.asn1.AuthenticatedSafe;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents an collection of AuthenticatedContent objects (signed or mac data
 * authenticated)
 * 
 * 
 * Is the class that represent the p7Data object inside a PKCS#12 bag, maybe a
 * signed or hmac/mac object, or unsigned object
 */
public class PKCS12AuthSafe {
	/** The contents */
	private List contents = new ArrayList();

	
	
	/**
	 * Creates a new PKCS12AuthSafe by decoding the encoded AuthenticatedSafe
	 * 
	 * @param authSafe the authenticated safe encoded data
	 * 
	 * @throws PKCS12Exception on error
	 */
	public PKCS12AuthSafe(byte[] authSafe) throws PKCS12Exception {
		decode(authSafe);
	}
	
	/**
	 * Creates a new PKCS12AuthSafe by an AuthenticatedSafe ASN.1 decoded object
	 * 
	 * @param authenticatedSafe the authenticated ASN.1 object
	 * 
	 * @throws PKCS12Exception on error
	 */
	public PKCS12AuthSafe(AuthenticatedSafe authenticatedSafe) 
		throws PKCS12Exception {
		
		loadContents(authenticatedSafe);
	}
	
	/**
	 * Creates a new empty PKCS12AuthSafe
	 */
	public PKCS12AuthSafe() {
	}
	
	/**
	 * Decode the DER data 
	 * 
	 * @param authSafe the safe authenticated data
	 * @throws PKCS12Exception on error;
	 */
	private void decode(byte[] authSafe) throws PKCS12Exception {
		AuthenticatedSafe authenticatedSafe = new AuthenticatedSafe();

		try {
			authenticatedSafe.decode(authSafe);
		} catch (DecodingException e) {
			throw new PKCS12Exception(StringTable.get(246212), e);	
		}

		// Entries are appended to any already held; the first content with an unknown type aborts
		// the load.
		loadContents(authenticatedSafe);
	}
	
	/**
	 * Imports all messages do the local contents
	 * 
	 * @param authenticatedSafe the AuthenticatedSafe ASN.1 source data 
	 * 
	 * @throws PKCS12Exception on error
	 */
	private void loadContents(AuthenticatedSafe authenticatedSafe) throws PKCS12Exception {
		// Each ContentInfo goes through the factory, which throws for any content type it does not
		// know.
		for (int i = 0; i < authenticatedSafe.size(); ++i) {
			AuthenticatedContent content =
				AuthenticatedContentFactory.getInstance().
					createAuthenticatedContent(authenticatedSafe.get(i));
			
			contents.add(content);
		}
	}
	
	
	/**
	 * Add a new message to this safe.
	 * 
	 * @param msg the AuthenticatedContent messate, as an signed, unsigned ... 
	 */
	public void add(AuthenticatedContent msg) {
		contents.add(msg);
	}
	
	/**
	 * @return The number of messages stored internally
	 * */
	public int size() {
		return contents.size();
	}
	
	/**
	 * Returns an authenticated message by index
	 * 
	 * Obs.: The index bust be within 0 .. size()-1
	 * 
	 * @param index the index of the message to retrive
	 * 
	 * @return The AuthenticatedContent 
	 * */
	public AuthenticatedContent getAuthenticatedContent(int index) {
		return (AuthenticatedContent) contents.get(index);
	}
	
	

	/**
	 * Build an AuthenticatedSafe ASN.1 object by the local messages
	 * 
	 * @return the AuthenticatedSafe ASN.1 object
	 * 
	 * @throws PKCS12Exception on error
	 */
	public AuthenticatedSafe getAuthenticatedSafe() throws PKCS12Exception {
		AuthenticatedSafe authSafe = new AuthenticatedSafe();
		
		// Every stored content is rebuilt into a ContentInfo on each call, so for encrypted
		// content the encryption is redone each time.
		for (Iterator iter = contents.iterator(); iter.hasNext();) {
			AuthenticatedContent content = (AuthenticatedContent) iter.next();
			
			try {
				authSafe.add(content.getContentInfo());
			} catch (GeneralSecurityException e) {
				throw new PKCS12Exception(StringTable.get(88418), e);
			}
		}
		
		return authSafe;
	}
	
	
	/**
	 * Gets the encoded DER data (sequence of messages)
	 * 
	 * @return the encoded DER data
	 * @throws PKCS12Exception on error
	 */
	public byte[] getEncoded() throws PKCS12Exception {
		try {
			return getAuthenticatedSafe().getBytes();
		} catch (EncodingException e) {
			throw new PKCS12Exception(StringTable.get(245727), e);
		} catch (GeneralSecurityException e) {
			throw new PKCS12Exception(StringTable.get(245727), e);
		}
	}

	
	/**
	 * Bring a string representation of the object to the buffer
	 * 
	 * @param buf the initial buffer
	 * @param indent the initial tabulation 
	 * 
	 * */
	public void toString(StringBuffer buf, String indent) {
		buf.append (StringTable.get(2032) + indent + StringTable.get(245710));

		for (Iterator iter = contents.iterator(); iter.hasNext();) {
			AuthenticatedContent content = (AuthenticatedContent) iter.next();
			
			content.toString(buf, indent + StringTable.get(8593));
			
			buf.append (StringTable.get(2032));
		}

		buf.append (StringTable.get(2032) + indent + StringTable.get(2270));
	}


	/**
	 * Create and brings a string with the representation of the object
	 * 
	 * @return the string representation of the object
	 * */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		toString(buf, "");

		return buf.toString(); 
	}

}
