package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.ExtKeyUsageSyntax;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This extension indicates one or more purposes for which the certified public
 * key may be used, as a complement to the basic usage already given in the key
 * usage extension.
 * 
 */
public class X509ExtendedKeyUsageExtension extends X509ExtensionObject {
	public static final String OID = getDefOID();
	public static final String SERVER_AUTH = PKIX1Implicit88Constants.ID_KP_SERVERAUTH.toString();
	public static final String CLIENT_AUTH = PKIX1Implicit88Constants.ID_KP_CLIENTAUTH.toString();
	public static final String CODE_SIGNING = PKIX1Implicit88Constants.ID_KP_CODESIGNING.toString();
	public static final String EMAIL_PROTECTION = PKIX1Implicit88Constants.ID_KP_EMAILPROTECTION.toString();
	public static final String TIME_STAMPING = PKIX1Implicit88Constants.ID_KP_TIMESTAMPING.toString();
	public static final String OCSP_SIGNING = PKIX1Implicit88Constants.ID_KP_OCSPSIGNING.toString();
	public static final String ANY = PKIX1Implicit88Constants.ANYEXTENDEDKEYUSAGE.toString();

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_EXTKEYUSAGE.toString();
	}
	
	/**
	 * Display names for the well-known purposes, used only by toStringValue; OIDs missing here
	 * still encode and decode.
	 */
	private static final Map usageNames = new HashMap();
	
	static {
		usageNames.put(SERVER_AUTH, StringTable.get(15274));
		usageNames.put(CLIENT_AUTH, StringTable.get(15296));
		usageNames.put(CODE_SIGNING, StringTable.get(15318));
		usageNames.put(EMAIL_PROTECTION, StringTable.get(15331));
		usageNames.put(TIME_STAMPING,StringTable.get(15348));
		usageNames.put(OCSP_SIGNING, StringTable.get(15362));
		usageNames.put(ANY, StringTable.get(15375));
	}

	/**
	 * A set, so order is not kept and an OID added twice is stored once.
	 */
	private Set usages = new HashSet();

	/**
	 * Creates an empty extension without any usage. It is used by
	 * {@link X509ExtensionObject#getInstance(br.com.jalvalor.pkix.x509.exp.asn1.Extension) X509ExtensionObject.getInstance}
	 * to create an extension object instance of this class before decoding.
	 * 
	 * @see X509ExtensionObject#register(String,Class)
	 * 
	 */
	protected X509ExtendedKeyUsageExtension() {
		
	}
	
	/**
	 * Creates an empty extended key usage extension.
	 * Usages are entered through the addUsage method.
	 * 
	 * @param critical
	 *            indicates whether this extension is marked as critical.
	 * 
	 */
	public X509ExtendedKeyUsageExtension(boolean critical) {
		super(OID, critical);
	}

	public void addUsage(String oid) throws NumberFormatException {
		if (oid != null) {
			oid = oid.trim();
			if (oid.length() > 0) {
				// validates the OID syntax, throwing NumberFormatException if malformed
				ASN1ObjectIdentifier.getIntArray(oid);
				// Stored trimmed, so lookups through hasUsage and removeUsage must trim too, as
				// they do.
				usages.add(oid.trim());
			}
		}
	}

	public void removeUsage(String oid) {
		// Throws NullPointerException on null, unlike addUsage, which ignores it.
		usages.remove(oid.trim());
	}

	public boolean hasUsage(String oid) {
		return usages.contains(oid.trim());
	}

	public Set getOidSet() {
		return new HashSet(usages);
	}

	public void setAnyExtendedKeyUsage() {
		// The any-purpose OID replaces every specific purpose, and the extension is made
		// non-critical.
		usages.clear();
		setCritical(false);
		usages.add(ANY);
	}

	public boolean acceptAnyUsage() {
		return hasUsage(ANY);
	}

	protected byte[] getEncodedValue() throws EncodingException, X509Exception {
		// Encoding an empty set is refused; the same message is used when an empty sequence is
		// decoded.
		if (usages.size()==0)
			throw new X509Exception(StringTable.get(15439));
		ExtKeyUsageSyntax ku = new ExtKeyUsageSyntax();
		Iterator it = usages.iterator();
		while (it.hasNext())
			ku.add((String)it.next());
		return ku.getBytes();	
	}

	protected void decodeValue(byte[] value) throws DecodingException, X509Exception {
		ExtKeyUsageSyntax ku = new ExtKeyUsageSyntax();
		// Cleared before decoding, so a failed decode leaves the extension with no usages.
		usages.clear();
		ku.decode(value);
		if (ku.size()==0)
			throw new X509Exception(StringTable.get(15439));
		for (int i=0; i<ku.size(); i++) {
			// Decoded OIDs are not trimmed or syntax-checked as addUsage does.
			usages.add(ku.get(i).toString());
		}
	}
	
	protected void toStringValue(StringBuffer sb, String indent) {
		sb.append(StringTable.get(2032)+indent+StringTable.get(15398));
		Iterator it = usages.iterator();
		while (it.hasNext()) {
			String u = (String) it.next();
			String name = (String) usageNames.get(u);
			if (name==null)
				name = StringTable.get(15428);
			sb.append(indent+StringTable.get(8593)+name+StringTable.get(1705)+u+StringTable.get(15436));
		}
		sb.append(indent+StringTable.get(2270));
	}

}
