package br.com.jalvalor.pkix.crmf;

import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.PKIXCRMFConstants;

/**
 * This class represents the registration token control (RFC 4211, 6.1): a one-time secret the
 * CA gave the subject out of band, proving the request is authorized.
 */
public class RegTokenControl extends CRMFControl
{
/**
 * Computed once from the module constant and passed by both constructors, so every instance
 * carries the same OID.
 */
public static final String OID = PKIXCRMFConstants.ID_REGCTRL_REGTOKEN.toString();
private String value;

/**
 * Leaves value null until setValue or decodeValue assigns it.
 */
protected RegTokenControl()
{
	super(OID);
}

public RegTokenControl(String value)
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

/**
 * Prints nothing, so the token never shows up in toString output.
 */
protected void toStringValue(StringBuffer buffer, String prefix)
{
}

protected void decodeValue(byte[] bytes) throws DecodingException
{
	// The bytes are the UTF8String that encodeValue writes.
	ASN1UTF8String text = new ASN1UTF8String();
	text.decode(bytes);
	value=text.getText();
}

protected byte[] encodeValue() throws EncodingException
{
	// Writes the UTF8String form that decodeValue reads back.
	return new ASN1UTF8String(value).getBytes();
}

}
