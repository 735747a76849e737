package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.CPSuri;

/**
 * Representation of the "id-qt-cps" specialization of the X509PolicyQualifierInfo feature.
 */

public class X509CPSQualifierInfo extends X509PolicyQualifierInfo {
	/**
	 * The OID is taken from the id-qt-cps constant in PKIX1Explicit88Constants.
	 */
	public static final String OID = PKIX1Explicit88Constants.ID_QT_CPS.toString();
	
	private String uri;
	/**
	 * Protected constructor.
	 */
	protected X509CPSQualifierInfo() {
		// Used before decode; uri stays null until decode sets it.
		super(0);
	}
		
	/**
	 * Constructor.
	 */
	public X509CPSQualifierInfo(String uri) {
		super(0);
		this.uri = uri;
	}

    /** @see X509PolicyQualifierInfo#getOid() */
	public String getOid() {
		return OID;
	}

	/** 
	 * Getter for the uri.
	 * @return String uri value.
	 */
	public String getUri() {
		return uri;
	}

	/**
	 *  @return ASN1Object present in this instance
	 *  @see X509PolicyQualifierInfo#getObject()
	 */
	protected ASN1Object getObject() {
		return new CPSuri(uri);
	}

	/**
	 *  Method to decode the ASN1 object.
	 *  @param oBytes array of bytes to be parsed.
	 *  @throws DecodingException
	 *  @see X509PolicyQualifierInfo#decode(byte[])
	 */
	protected void decode(byte[] oBytes) throws DecodingException {
		// This local variable shadows the uri field; the field is assigned only from its decoded
		// text.
		CPSuri uri = new CPSuri();
		uri.decode(oBytes);
		this.uri = uri.getText();
	}

	/**
	 * <p>Method to get a readable description of the uri.</p>  
	 */
	public void toString(StringBuffer sb, String nextIndent) {
		// A null uri is printed as the text "null".
		sb.append(StringTable.lookup(13631) + uri + StringTable.lookup(7734));
	}
 
}
