/*
 * Stores a CRL entry's hold instruction both as an OID string and as a small integer code, kept in
 * step by the constructors, setCode and decodeValue. Known OIDs map to codes 0 to 2 through the
 * static codeValues table. Any other OID becomes UNKNOWN while the OID itself is kept, and
 * encoding writes only codeOid.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.imp.asn1.HoldInstructionCode;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The hold instruction code extension specifies the action to be taken on
 * encountering a certificate that has been placed on hold.
 * 
 * The instruction is identified by an object identifier; the known ones map to
 * the NONE, CALL_ISSUER and REJECT codes, any other to UNKNOWN.
 * 
 */
public class X509HoldInstructionCodeExtension extends X509ExtensionObject {
	public static final String OID = getDefOID();

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_HOLDINSTRUCTIONCODE.toString();
	}

	public static final int NONE = 0;
	public static final int CALL_ISSUER = 1;
	public static final int REJECT = 2;
	public static final int UNKNOWN = 3;
	
	/**
	 * Indexed by the code constants, so it has an entry for UNKNOWN at 3, while codeOids stops at
	 * REJECT.
	 */
	private static final String[] codeNames = {
		StringTable.get(15215),
		StringTable.get(15220),
		StringTable.get(15232),
		StringTable.get(8799)
		};
	
	private static final String[] codeOids = {
		PKIX1Implicit88Constants.ID_HOLDINSTRUCTION_NONE.toString(),
		PKIX1Implicit88Constants.ID_HOLDINSTRUCTION_CALLISSUER.toString(),
		PKIX1Implicit88Constants.ID_HOLDINSTRUCTION_REJECT.toString()
		};

	/**
	 * Reverse of codeOids, from OID string to boxed code, filled by the static block below.
	 */
	private static final Map codeValues = new HashMap();
	
	static {
		codeValues.put(codeOids[NONE], new Integer(NONE));
		codeValues.put(codeOids[CALL_ISSUER], new Integer(CALL_ISSUER));
		codeValues.put(codeOids[REJECT], new Integer(REJECT));
	}
	
	private int code;
	private String codeOid;
	
	/**
	 * Leaves code at NONE and codeOid null until decodeValue fills them.
	 */
	protected X509HoldInstructionCodeExtension() {
		
	}

	/**
	 * code indexes codeOids, so only NONE, CALL_ISSUER or REJECT work here; UNKNOWN or any other
	 * value throws ArrayIndexOutOfBoundsException.
	 */
	public X509HoldInstructionCodeExtension(int code, boolean critical) {
		super(OID, critical);
		this.code = code;
		this.codeOid = codeOids[code];
	}
	
	/**
	 * An unlisted OID is kept verbatim with code UNKNOWN, and it is that OID that getEncodedValue
	 * writes.
	 */
	public X509HoldInstructionCodeExtension(String oid, boolean critical) {
		super(OID, critical);
		Integer ival = (Integer) codeValues.get(oid);
		if (ival==null)
			code = UNKNOWN;
		else
			code = ival.intValue();
		codeOid = oid;
	}

	public void setCode(int code) {
		// Also updates codeOid for known codes; UNKNOWN keeps the previous OID.
		this.code = code;
		if (code >= 0 && code < codeOids.length)
			this.codeOid = codeOids[code];
	}
	
	public int getCode() {
		return code;
	}
	
	public String getCodeOid() {
		return codeOid;
	}
	
	protected byte[] getEncodedValue() throws EncodingException {
		return new HoldInstructionCode(codeOid).getBytes();
	}
	
	/**
	 * After decoding, the OID text is looked up in codeValues; any OID not in the table sets code
	 * to UNKNOWN but is still kept for re-encoding.
	 */
	protected void decodeValue(byte[] value) throws DecodingException {
		HoldInstructionCode hi = new HoldInstructionCode();
		hi.decode(value);
		codeOid = hi.toString();
		Integer ival = (Integer) codeValues.get(codeOid);
		if (ival!=null)
			code = ival.intValue();
		else
			code = UNKNOWN;
	}
	
	/**
	 * codeNames is indexed by code, so printing needs code between 0 and 3.
	 */
	protected void toStringValue(StringBuffer sb, String indent) {
		sb.append(StringTable.get(15239));
		sb.append(codeNames[code] + StringTable.get(1705) +codeOid+ StringTable.get(15271));
	}

}
