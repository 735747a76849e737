package br.com.jalvalor.xml.security.utils;

import java.io.OutputStream;

import org.apache.xml.security.utils.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The members of the SDK's XMLUtils that Santuario's final org.apache.xml.security.utils.XMLUtils
 * lacks (createDSctx, isIdVAlid); the other members used by the SDK pass straight to Santuario.
 */
public final class XMLUtils {

	private XMLUtils() {
	}

	/**
	 * Creates a namespace context element for XPath look-ups that binds prefix to namespace.
	 *
	 * @throws IllegalArgumentException when prefix is null or blank.
	 */
	public static Element createDSctx(Document doc, String prefix, String namespace) {
		// A blank prefix is refused because "xmlns:" with nothing after it is not a valid
		// attribute name.
		if (prefix == null || prefix.trim().length() == 0)
			throw new IllegalArgumentException("prefix");
		// The element has no namespace and is not appended to doc here; only its xmlns declaration
		// is used.
		Element ctx = doc.createElementNS(null, "namespaceContext");
		// The trimmed prefix is declared, so " ds " binds ds.
		ctx.setAttributeNS(Constants.NamespaceSpecNS, "xmlns:" + prefix.trim(), namespace);
		return ctx;
	}

	/**
	 * Checks that id can be used as an XML ID value, i.e. is an NCName: a letter or '_' first,
	 * then letters, digits, '.', '-', '_' or combining marks.
	 */
	public static boolean isIdVAlid(String id) {
		if (id == null || id.length() == 0)
			return false;
		char c = id.charAt(0);
		// Digits, '.' and '-' cannot start the ID, so "1a" and "-x" fail while "_1" passes.
		if (!Character.isLetter(c) && c != '_')
			return false;
		for (int i = 1; i < id.length(); i++) {
			c = id.charAt(i);
			// The test is per UTF-16 char, so a letter outside the BMP arrives as two surrogates
			// and fails.
			if (Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_')
				continue;
			int type = Character.getType(c);
			// Combining marks may follow the first character but never start the ID, since the
			// first test rejects them.
			if (type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK || type == Character.ENCLOSING_MARK)
				continue;
			return false;
		}
		return true;
	}

	public static void outputDOM(Node contextNode, OutputStream os) {
		org.apache.xml.security.utils.XMLUtils.outputDOM(contextNode, os);
	}

	public static void outputDOM(Node contextNode, OutputStream os, boolean addPreamble) {
		org.apache.xml.security.utils.XMLUtils.outputDOM(contextNode, os, addPreamble);
	}

	public static Element selectDsNode(Node sibling, String nodeName, int number) {
		return org.apache.xml.security.utils.XMLUtils.selectDsNode(sibling, nodeName, number);
	}

	public static void addReturnToElement(Element e) {
		org.apache.xml.security.utils.XMLUtils.addReturnToElement(e);
	}
}
