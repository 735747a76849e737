/*
 * Holds one ATR, an upper-cased terminal name and an ordered list of library name/OS pairs;
 * getLibList filters that list by operating system.
 */
package br.com.jalvalor.pkcs.pkcs11.sc;

import StringDecoder.StringTable;

import java.util.ArrayList;


public class SCLibInfo {
	public static final String ANY_OS   = "Any_OS";
	public static final String WINDOWS_OS = "Windows_OS";
	public static final String LINUX_OS = "Linux_OS";
	
	private String atr;

	private ArrayList libNames;

	private String terminalName;

	public SCLibInfo(String atr) {
		this(atr, StringTable.lookup(145617));
	}

	public SCLibInfo(String atr, String terminalName) {
		this.atr = atr;
		this.libNames = new ArrayList();
        // A null terminal name throws NullPointerException here.
        this.terminalName = terminalName.toUpperCase();
	}

	public String getAtr() {
		return this.atr;
	}

	public void addLibName(String libName, String OS) {
		this.libNames.add(new LibName(libName, OS));
	}

	/**
	 * Keeps, in insertion order, each library whose OS equals the requested one or the wildcard
	 * value, ignoring case; asking for the wildcard value itself returns only entries tagged with
	 * it.
	 */
	public LibName[] getLibList(String OS) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < libNames.size(); i++) {
			LibName lib = (LibName) libNames.get(i);
			if ( lib.getOperatingSystem().equalsIgnoreCase(OS) ||
				 lib.getOperatingSystem().equalsIgnoreCase(StringTable.lookup(145610)) ) {
				result.add(lib);
			}
		}
		return (LibName[])result.toArray(new LibName[]{});
	}

	public String getTerminalName() {
		return terminalName;
	}
}
