package br.com.jalvalor.ades.cades;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/**
 * Makes easy load and set of SigMark Attribute to signer info
 */
public class SignMarkAttribute extends X509Attribute {
	/**
	 * OID of the signer info mark attribute
	 */
	public static final String OID= "1.3.6.1.4.1.11632.2.1";

	private static volatile boolean registered = false;

	static {
		register();
	}

	/**
	 * Registers SigMark Attribute from classpath to be available
	 * in (Name, Attribute) 
	 */
	public static void register(){
		// The volatile flag only keeps repeated calls from registering again; two threads racing
		// here could both register.
		if( registered)
			return;
		
		registered = true;
		X509Attribute.registerAttributeType(new ASN1ObjectIdentifier(StringTable.get(73905)), SignMarkAttribute.class);
	}

	protected void decodeValues(Values values) throws DecodingException {
		// The value is treated as ASN.1 NULL; copying into it only checks that the first value can
		// be read as NULL.
		ASN1Null tmpNull= new ASN1Null();
//skipping decoding
		values.get(0).copyContent(tmpNull);
	}
	public ASN1ObjectIdentifier getAttributeType() {
		return new ASN1ObjectIdentifier(StringTable.get(73905));
	}

	public ASN1Object[] getAttributeValues() {
		// The attribute carries no data, so its single value is always NULL.
		ASN1Null value = new ASN1Null();
		return new ASN1Object[]{value};
	}
	
	protected void toStringValue(StringBuffer resultBuffer, String indent){
		resultBuffer.append(StringTable.get(2032)+indent+StringTable.get(802));
	}
	
}
