/*
 * Gives JAXB marshalling a preferred prefix for chosen namespace URIs and a list of URIs to
 * declare up front. The URIs and prefixes it compares and returns come from StringTable, not from
 * the public constants, and URI matching ignores case.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import strings.StringTable;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

public class MyNamespaceMapper extends
		NamespacePrefixMapper {

	/**
	 * These constants are public for other code. This class's own methods do not read them.
	 */
	public static final String PA_PREFIX = "pa";

	public static final String PA_URI = "http://www.iti.gov.br/PA#";

	public static final String LPA_PREFIX = "lpa";

	public static final String LPA_URI = "http://www.iti.gov.br/LPA/v2#";

	public static final String XADES_PREFIX = "XAdES";

	public static final String XADES_URI = "http://uri.etsi.org/01903/v1.3.2#";

	public static final String DS_PREFIX = "ds";

	public static final String DS_URI = "http://www.w3.org/2000/09/xmldsig#";

	@Override
	public String getPreferredPrefix(String namespaceUri, String suggestion,
			boolean arg2) {
		// Four URIs map to fixed prefixes. Any other URI keeps the suggestion JAXB passed in.
		if (StringTable.getString(103907)
				.equalsIgnoreCase(namespaceUri)) {
			return StringTable.getString(104002);
		} else if (StringTable.getString(103933)
				.equalsIgnoreCase(namespaceUri)) {
			return StringTable.getString(104005);
		} else if (StringTable.getString(103967)
				.equalsIgnoreCase(namespaceUri)) {
			return StringTable.getString(104011);
		} else if (StringTable.getString(104014)
				.equalsIgnoreCase(namespaceUri)) {
			return StringTable.getString(104044);
		} else {
			return suggestion;
		}
	}

	@Override
	public String[] getPreDeclaredNamespaceUris() {
		// The list holds the first three URIs matched in getPreferredPrefix, not the fourth.
		String[] declaredUris = { StringTable.getString(103907),
				StringTable.getString(103933),
				StringTable.getString(103967) };

		return declaredUris;
	}

}
