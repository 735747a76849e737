/*
 * Holds a text control value under a fixed OID and converts it to and from UTF8String bytes, so
 * decodeValue reads back the text that encodeValue wrote.
 */
package br.com.jalvalor.pkix.crmf;

import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.PKIXCRMFConstants;

/**
 * This class represents the authenticator control.
 */
public class AuthenticatorControl extends CRMFControl
{
public static final String OID = PKIXCRMFConstants.ID_REGCTRL_AUTHENTICATOR.toString();
private String value;

/**
 * Leaves value null until setValue or decodeValue assigns it.
 */
protected AuthenticatorControl()
{
	super(OID);
}

public AuthenticatorControl(String value)
{
	super(OID);
	this.value = value;
}

public String getValue()
{
	return value;
}

public void setValue(String value)
{
	this.value=value;
}

protected void toStringValue(StringBuffer buffer, String prefix)
{
}

protected void decodeValue(byte[] bytes) throws DecodingException
{
	// The bytes are the UTF8String that encodeValue writes.
	ASN1UTF8String text = new ASN1UTF8String();
	text.decode(bytes);
	// Replaces any earlier value with the decoded text.
	value=text.getText();
}

protected byte[] encodeValue() throws EncodingException
{
	return new ASN1UTF8String(value).getBytes();
}

}
