/*
 * Mirrors the nine key-usage bits as separate booleans and moves them to and from a KeyUsage ASN.1
 * object. getKeyUsage builds that object from the fields and feeds both getEncodedValue and
 * toBooleanArray, so those two always reflect the current field values. decodeValue overwrites all
 * nine fields from the decoded bit string.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.imp.asn1.KeyUsage;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

public class X509KeyUsageExtension extends X509ExtensionObject {

	public static final String OID = getDefOID();
	
    /**
     * Each flag defaults to false, so a freshly constructed extension encodes with no usage bits
     * set until setters are called.
     */
    private boolean digitalSignature;

    private boolean nonRepudiation;

    private boolean keyEncipherment;

    private boolean dataEncipherment;

    private boolean keyAgreement;

    private boolean keyCertSign;

    private boolean crlSign;

    private boolean encipherOnly;

    private boolean decipherOnly;

    public static String getDefOID() {
    	return PKIX1Implicit88Constants.ID_CE_KEYUSAGE.toString();
    }

    protected X509KeyUsageExtension() {
    }

    public X509KeyUsageExtension(boolean critical) {
        super(OID, critical);
    }

    /**
     * Encodes a KeyUsage built from the nine current field values.
     */
    protected byte[] getEncodedValue() throws EncodingException {

        KeyUsage object = getKeyUsage();

        return object.getBytes();
    }

    /**
     * Every field is assigned from the decoded object, so no value from before the decode
     * survives.
     */
    protected void decodeValue(byte[] bytes) throws DecodingException {

        KeyUsage object = new KeyUsage();

        object.decode(bytes);

        digitalSignature = object.isDigitalSignature();
        nonRepudiation = object.isNonRepudiation();
        keyEncipherment = object.isKeyEncipherment();
        dataEncipherment = object.isDataEncipherment();
        keyAgreement = object.isKeyAgreement();
        keyCertSign = object.isKeyCertSign();
        crlSign = object.isCRLSign();
        encipherOnly = object.isEncipherOnly();
        decipherOnly = object.isDecipherOnly();
    }

    /**
     * One line per flag in the same order as the fields, each prefixed with p and ending with the
     * table's line separator.
     */
    protected void toStringValue(StringBuffer sb, String p) {

        sb.append(StringTable.lookup(2032) + p + StringTable.lookup(259491));
        sb.append(p + StringTable.lookup(259503) + digitalSignature + StringTable.lookup(2032));
        sb.append(p + StringTable.lookup(259522) + nonRepudiation + StringTable.lookup(2032));
        sb.append(p + StringTable.lookup(259539) + keyEncipherment + StringTable.lookup(2032));
        sb.append(p + StringTable.lookup(259557) + dataEncipherment + StringTable.lookup(2032));
        sb.append(p + StringTable.lookup(259576) + keyAgreement + StringTable.lookup(2032));
        sb.append(p + StringTable.lookup(259591) + keyCertSign + StringTable.lookup(2032));
        sb.append(p + StringTable.lookup(259605) + crlSign + StringTable.lookup(2032));
        sb.append(p + StringTable.lookup(259615) + encipherOnly + StringTable.lookup(2032));
        sb.append(p + StringTable.lookup(259630) + decipherOnly + StringTable.lookup(2032));
        sb.append(p + StringTable.lookup(2270));
    }

	public boolean isDigitalSignature() {
		return digitalSignature;
	}

	public void setDigitalSignature(boolean digitalSignature) {
		this.digitalSignature = digitalSignature;
	}

	public boolean isNonRepudiation() {
		return nonRepudiation;
	}

	public void setNonRepudiation(boolean nonRepudiation) {
		this.nonRepudiation = nonRepudiation;
	}

	public boolean isKeyEncipherment() {
		return keyEncipherment;
	}

	public void setKeyEncipherment(boolean keyEncipherment) {
		this.keyEncipherment = keyEncipherment;
	}

	public boolean isDataEncipherment() {
		return dataEncipherment;
	}

	public void setDataEncipherment(boolean dataEncipherment) {
		this.dataEncipherment = dataEncipherment;
	}

	public boolean isKeyAgreement() {
		return keyAgreement;
	}

	public void setKeyAgreement(boolean keyAgreement) {
		this.keyAgreement = keyAgreement;
	}

	public boolean isKeyCertSign() {
		return keyCertSign;
	}

	public void setKeyCertSign(boolean keyCertSign) {
		this.keyCertSign = keyCertSign;
	}

	/**
	 * This accessor pair uses the spelling Crl while the KeyUsage object uses CRL; both refer to
	 * the crlSign field.
	 */
	public boolean isCrlSign() {
		return crlSign;
	}

	public void setCrlSign(boolean crlSign) {
		this.crlSign = crlSign;
	}

	public boolean isEncipherOnly() {
		return encipherOnly;
	}

	public void setEncipherOnly(boolean encipherOnly) {
		this.encipherOnly = encipherOnly;
	}

	public boolean isDecipherOnly() {
		return decipherOnly;
	}

	public void setDecipherOnly(boolean decipherOnly) {
		this.decipherOnly = decipherOnly;
	}

	/**
	 * Builds a fresh KeyUsage on each call, so changes made to the returned object do not flow
	 * back into the fields.
	 */
	private KeyUsage getKeyUsage() {
    	KeyUsage object = new KeyUsage();
    	object.setDigitalSignature(digitalSignature);
        object.setNonRepudiation(nonRepudiation);
        object.setKeyEncipherment(keyEncipherment);
        object.setDataEncipherment(dataEncipherment);
        object.setKeyAgreement(keyAgreement);
        object.setKeyCertSign(keyCertSign);
        object.setCRLSign(crlSign);
        object.setEncipherOnly(encipherOnly);
        object.setDecipherOnly(decipherOnly);
        return object;
    }

    /**
     * The array layout is whatever KeyUsage.getBooleanArray produces for the current fields.
     */
    public boolean[] toBooleanArray() {
    	return getKeyUsage().getBooleanArray();
    }
}
