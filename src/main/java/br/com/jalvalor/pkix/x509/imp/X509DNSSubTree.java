package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import java.security.Principal;

/**
 * Class doing the verification of a DNS domain name subtree
 */

public class X509DNSSubTree extends X509SubTree {

	private String domain;

	public X509DNSSubTree(String domain) {
		// Tag 2 marks a dNSName GeneralName.
		super(1);
		setDomain(domain);
	}

	/**
	 * Getter for the domain name
	 * 
	 * @return domain name
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * Setter for the domain name.
	 * 
	 * @param domain
	 */
	public void setDomain(String domain) {
		// A leading dot is forced, so "example.com" becomes ".example.com"; an empty string throws
		// StringIndexOutOfBoundsException and null throws NullPointerException.
		if ((domain.charAt(0)) != '.') {
			domain = StringTable.lookup(859) + domain;
		}
		this.domain = domain;
	}

	/* @see X509SubTree#check(Principal,X509GeneralNameList) */
	public boolean check(Principal subject, X509GeneralNameList altNames) {
		if (altNames != null) {
			X509GeneralName[] names = altNames
					.get(new X509GeneralNameListQuery.TYPE(2));
			for (int i = 0; i < names.length; i++) {
				String name = ((X509StringGeneralName) names[i]).getText();
				if (!matchesSuffix(name)) {
					return false;
				}
			}
		}

		return true;
	}

	private boolean matchesSuffix(String n) {
		// Because the domain begins with a dot, "a.example.com" matches ".example.com" but
		// "example.com" itself does not; the comparison ignores case.
		return n.length() >= domain.length()
				&& n.substring(n.length() - domain.length()).equalsIgnoreCase(
						domain);
	}

	/* @see X509SubTree#createGeneralName() */
	protected X509GeneralName createGeneralName() {
		return new X509DNSName(domain);
	}

	/* @see X509SubTree#toStringContent(StringBuffer, String) */
	protected void toStringContent(StringBuffer sb, String nextIndent) {
		sb.append(StringTable.lookup(9833) + domain);
	}

	/* @see X509SubTree#equals */
	protected boolean equals(X509SubTree xt) {
		// The cast assumes the caller has already matched the subtree type; the comparison ignores
		// case.
		return (((X509DNSSubTree) xt).domain.equalsIgnoreCase(domain));
	}

}
