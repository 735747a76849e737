/*
 * Prints the path and simple name derived from the qualified name in args[0], writing no file.
 * Each dot becomes a backslash, so a.b.C gives a\b\C.
 */
package br.com.jalvalor.i18n;

import strings.StringTable;

public class ResourceBundleGenerator {
	public static void main(final String[] args) throws Exception {
		final String qualifiedName = args[0];
		final String path = qualifiedName.replace('.', '\\');
		final int lastDot = qualifiedName.lastIndexOf(StringTable.get(859));
		final String simpleName = lastDot > 0 ? qualifiedName.substring(lastDot + 1) : qualifiedName;
		System.out.println(StringTable.get(223988));
		System.out.println(StringTable.get(224015) + qualifiedName);
		System.out.println(StringTable.get(224033) + path);
		System.out.println(StringTable.get(224040) + simpleName);
	}
}
