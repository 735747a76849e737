/*
 * OCTET STRING subtype for encrypted content whose accept routes to the CMS visitor's
 * EncryptedContent overload; its four constructors hand their argument to ASN1OctetString
 * unchanged.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * 
 * EncryptedContent ::= OCTET STRING
 *
 *
 */
public class EncryptedContent extends ASN1OctetString {

	public EncryptedContent() {
		super();
	}

	public EncryptedContent(byte[] encryptedData){
		super(encryptedData);
	}

	public EncryptedContent(ByteSource eContent){
		super(eContent);
	}

	/**
	 * Takes the octets from the given object's encoding and fails with EncodingException if that
	 * object cannot be encoded.
	 */
	public EncryptedContent(ASN1Object eContent) throws EncodingException{
		super(eContent);
	}

	public void accept(CryptographicMessageSyntax2004Visitor v) throws VisitorException {
		v.visit(this);
	}
}
