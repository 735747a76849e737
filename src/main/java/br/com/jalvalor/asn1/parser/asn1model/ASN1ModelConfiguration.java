/*
 * Keeps the generator settings in one shared Properties object, which load replaces with the
 * contents of a file; getInstance returns null until load has run. The getters look up keys and
 * fall back to a default when a key is missing.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ASN1ModelConfiguration extends Properties
{
	private static ASN1ModelConfiguration configInstance;

	public static ASN1ModelConfiguration getInstance()
	{
		return configInstance;
	}

	public static void load(String filename) throws IOException
	{
		configInstance = new ASN1ModelConfiguration();
		configInstance.load(new FileInputStream(filename));
	}

	public String getOidListFile()
	{
		return getProperty(StringTable.get(226474),StringTable.get(226490));
	}

	public String getPackageName(String moduleName)
	{
		moduleName = moduleName.toLowerCase();
		// The key is built from a prefix, the lowercased module name and a suffix. With no such
		// key, the lowercased module name itself becomes the package name.
		String packageName = getProperty(StringTable.get(226438) + moduleName + StringTable.get(226446), moduleName.toLowerCase());
		System.out.println(StringTable.get(226455) + moduleName + StringTable.get(226468) + packageName);
		return packageName;
	}

}
