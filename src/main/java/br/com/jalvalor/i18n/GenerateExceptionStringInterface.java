/*
 * Writes a Java source file for the project in args[0], at a path built from the qualified name in
 * args[1]. The file holds an optional package line, a header, one line per exception row built
 * from the exception name used twice, and a closing line.
 */
package br.com.jalvalor.i18n;

import strings.StringTable;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;

public class GenerateExceptionStringInterface {
	public static void main(final String[] args) throws Exception {
		final String projectName = args[0];
		final String qualifiedName = args[1];
		final String path = qualifiedName.replaceAll(StringTable.get(224480), java.util.regex.Matcher.quoteReplacement(File.separator)) + StringTable.get(224231);
		final int lastDot = qualifiedName.lastIndexOf(StringTable.get(859));
		final String simpleName = lastDot > 0 ? qualifiedName.substring(lastDot + 1) : qualifiedName;
		// A name whose separator is missing or at index 0 gets no package, so the package line is
		// skipped.
		final String packageName = lastDot > 0 ? qualifiedName.substring(0, lastDot) : null;
		System.out.println(StringTable.get(224483));
		System.out.println(StringTable.get(224015) + qualifiedName);
		System.out.println(StringTable.get(224033) + path);
		System.out.println(StringTable.get(224040) + simpleName);
		// FileWriter creates or overwrites the file, and the target directories must already
		// exist.
		PrintWriter writer = new PrintWriter(new FileWriter(path));
		if (packageName != null) {
			writer.println(StringTable.get(224237) + packageName + StringTable.get(1645));
			writer.println();
		}
		writer.println(StringTable.get(224246) + simpleName + StringTable.get(224264));
		final ResultSet rs = I18NDB.getInstance().createConnection().createStatement().executeQuery(StringTable.get(224515) + projectName + StringTable.get(119952));
		while (rs.next()) {
			final String exceptionName = rs.getString(1);
			rs.getInt(2);
			writer.println(StringTable.get(224434) + exceptionName + StringTable.get(224572) + exceptionName + StringTable.get(224463));
		}
		writer.println(StringTable.get(74910));
		writer.close();
	}
}
