/*
 * Wraps a name-constraints extension as two optional X509SubTrees, permitted and excluded, that
 * are converted to and from a NameConstraints ASN.1 object. check applies both trees to a
 * principal and its alternative names. getNameConstraints builds the ASN.1 form and rejects the
 * case where neither tree has any entries. decodeValue fills only the trees present in the decoded
 * value.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509SubTrees;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralSubtrees;
import br.com.jalvalor.pkix.x509.imp.asn1.NameConstraints;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

import java.security.Principal;

public class X509NameConstraintsExtension extends X509ExtensionObject {

	public static final String OID = getDefOID();

	/**
	 * Null means the constraint is absent: a null permitted tree allows every name, and a null
	 * excluded tree rejects none.
	 */
	private X509SubTrees permitted;
	private X509SubTrees excluded;

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_NAMECONSTRAINTS.toString();
	}

	protected X509NameConstraintsExtension() {
	}

	public X509NameConstraintsExtension(X509SubTrees permitted, X509SubTrees excluded,
			boolean critical) {
        super(OID, critical);
		this.permitted = permitted;
		this.excluded = excluded;
	}

	public void setPermitted(X509SubTrees t) {
		this.permitted = t;
	}

	public void setExcluded(X509SubTrees t) {
		this.excluded = t;
	}

	public X509SubTrees getPermitted() {
		return this.permitted;
	}

	public X509SubTrees getExcluded() {
		return this.excluded;
	}

	/**
	 * Check if the given names are within the permitted namespace
	 * but outside of the excluded namespace.
	 */
	public boolean check(Principal dn, X509GeneralNameList altNames) {
		// A match in the excluded tree rejects at once, and only then is the permitted tree
		// consulted; both null yields true.
		return (excluded == null || !excluded.check(dn, altNames))
		&&  (permitted == null ||  permitted.check(dn, altNames));
	}

	protected byte[] getEncodedValue() throws EncodingException, X509Exception {

		NameConstraints nc = getNameConstraints();
		return nc.getBytes();
	}

	/**
	 * A non-null tree is passed through even when empty, so a null permitted tree together with a
	 * non-empty excluded tree yields a null permitted field and a filled excluded field.
	 */
	protected NameConstraints getNameConstraints() throws X509Exception {

		GeneralSubtrees perm = null;
		GeneralSubtrees excl = null;
		// Both trees null or empty leaves nothing to encode, so this is an error rather than an
		// empty NameConstraints.
		if ((permitted == null || permitted.size() == 0) && (excluded == null || excluded.size() == 0)) {
	        throw new X509Exception(StringTable.lookup(10051));
		}

		if (permitted != null) {
			perm = permitted.getGeneralSubtrees();
		}

		if (excluded != null) {
			excl = excluded.getGeneralSubtrees();
		}

		NameConstraints nameConstraints = new NameConstraints();
		nameConstraints.setPermittedSubtrees(perm);
		nameConstraints.setExcludedSubtrees(excl);
		return nameConstraints;
	}

	/**
	 * A tree missing from the decoded value keeps its previous field value, which is null on a
	 * newly constructed object.
	 */
	protected void decodeValue(byte[] bytes) throws DecodingException, X509Exception {

		NameConstraints object = new NameConstraints();

		object.decode(bytes);
		if (object.hasPermittedSubtrees()) {
			permitted = new X509SubTrees(object.getPermittedSubtrees());
		}

		if (object.hasExcludedSubtrees()) {
			excluded = new X509SubTrees(object.getExcludedSubtrees());
		}
	}

	protected void toStringValue(StringBuffer sb, String p) {

        sb.append(StringTable.lookup(2032) + p + StringTable.lookup(8489));
        if (permitted != null) {
	        sb.append(StringTable.lookup(2032) + p + StringTable.lookup(8519));
	        permitted.toString(sb, p + StringTable.lookup(2060));
        }
        if (excluded != null) {
	        sb.append(StringTable.lookup(2032) + p + StringTable.lookup(8532));
	        excluded.toString(sb, p + StringTable.lookup(2060));
        }
        sb.append(StringTable.lookup(2032) + p + StringTable.lookup(2270));
	}
}
