/*
 * Holds one Date and converts it through an InvalidityDate ASN.1 time object: encoding sets the
 * object's time from the field, and decoding replaces the field with the decoded time.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.imp.asn1.InvalidityDate;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

import java.util.Date;

public class X509InvalidityDateExtension extends X509ExtensionObject {

	public static final String OID = getDefOID();
	
	private Date date;

    public static String getDefOID() {
    	return PKIX1Implicit88Constants.ID_CE_INVALIDITYDATE.toString();
    }

    protected X509InvalidityDateExtension() {
    }

    public X509InvalidityDateExtension(Date date, boolean critical) {
        super(OID, critical);
        this.date = date;
    }

	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
    protected byte[] getEncodedValue() throws EncodingException {

        InvalidityDate object = new InvalidityDate();
        object.setTime(date);
        return object.getBytes();
    }

    protected void decodeValue(byte[] bytes) throws DecodingException {
    	
        InvalidityDate object = new InvalidityDate();
        object.decode(bytes);
        date = object.getTime();        
    }

    /**
     * String concatenation prints a null date as "null" and a set date through Date.toString.
     */
    protected void toStringValue(StringBuffer sb, String indentStr) {
    	sb.append(StringTable.lookup(15146) + date + StringTable.lookup(2270));
    }
}
