/*
 * Abstract base for name-constraint subtrees. getInstance decodes an ASN.1 GeneralSubtree, reads
 * the GeneralName type of its base, and builds the matching subclass. getGeneralSubtree goes the
 * other way through the subclass's createGeneralName. Subclasses supply the matching check, the
 * content rendering and the type-specific equality. The type field holds one of the five constants
 * declared below.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralSubtree;

import java.security.Principal;

public abstract class X509SubTree {
	/**
	 * Subtree type codes, distinct from GeneralName type codes. They index typeNames, so a type
	 * outside 0 to 4 makes toString throw ArrayIndexOutOfBoundsException.
	 */
	public static final int RFC822 = 0;
	public static final int DNS = 1;
	public static final int DIRECTORY = 2;
	public static final int URI = 3;
	public static final int IP = 4;

	private static final String[] typeNames = { StringTable.decode(8544), StringTable.decode(8551),
			StringTable.decode(8555), StringTable.decode(8565), StringTable.decode(8569) };

	public static X509SubTree getInstance(GeneralSubtree subTree) throws X509Exception {
		// GeneralName types with no case below, such as a registered ID, fall to the default
		// branch and raise an X509Exception that includes the name.
		X509GeneralName gn = X509GeneralName.getInstance(subTree.getBase());
		// os casos sao os tipos de GeneralName, nao os tipos de sub-arvore
		switch (gn.getType()) {
		case X509GeneralName.RFC_822_NAME:
			return new X509RFC822SubTree(((X509StringGeneralName) gn).getText());
		case X509GeneralName.DNS_NAME:
			return new X509DNSSubTree(((X509StringGeneralName) gn).getText());
		case X509GeneralName.URI_NAME:
			return new X509URISubTree(((X509StringGeneralName) gn).getText());
		case X509GeneralName.DIRECTORY_NAME:
			return new X509DirectorySubTree(((X509DirectoryName) gn).getName());
		case X509GeneralName.IP_NAME:
			// An IP subtree keeps both the address and the mask from the name.
			X509IPAddressName ipAddresName = (X509IPAddressName) gn;
			return new X509IPAddressSubTree(ipAddresName.getAddress(), ipAddresName.getMask());
		default:
			throw new X509Exception(StringTable.decode(9621) + gn);
		}

	}

	private int type;

	protected X509SubTree(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Verifica se o nome está dentro da sub-arvore
	 * 
	 * @param subject
	 * @param altName
	 * @return true se está, false se não está
	 */
	public abstract boolean check(Principal subject, X509GeneralNameList altName);

	public GeneralSubtree getGeneralSubtree() throws X509Exception {
		GeneralSubtree subTree = new GeneralSubtree();
		// Only the base is filled in; every other field keeps whatever a new GeneralSubtree starts
		// with.
		subTree.setBase(createGeneralName().getGeneralName());
		return subTree;
	}

	protected abstract X509GeneralName createGeneralName();

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		toString(s, "");
		return s.toString();
	}

	public void toString(StringBuffer s, String indent) {
		// Layout: a header, a line with the type name, then the subclass content at one more
		// indent level, then a closing line.
		s.append(StringTable.decode(2032) + indent + StringTable.decode(8572));
		s.append(indent + StringTable.decode(8586) + typeNames[type] + StringTable.decode(2032));
		s.append(indent + StringTable.decode(8593));
		toStringContent(s, indent + StringTable.decode(8593));
		s.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
	}

	protected abstract void toStringContent(StringBuffer s, String indent);

	protected abstract boolean equals(X509SubTree that);

	@Override
	public boolean equals(Object o) {
		// A non-X509SubTree argument throws ClassCastException and null throws
		// NullPointerException. The type codes are compared first, so the abstract equals only
		// receives a subtree with the same code.
		X509SubTree that = (X509SubTree) o;
		if (that.type != this.type)
			return false;
		return equals(that);
	}

}
