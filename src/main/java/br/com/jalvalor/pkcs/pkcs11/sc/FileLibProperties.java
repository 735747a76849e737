/*
 * Builds a map from upper-cased ATR strings to SCLibInfo records, read from a java.util.Properties
 * stream whose related keys share a numeric suffix taken from index 4 onward. load walks the keys
 * that carry one prefix and takes each value as an ATR. It then looks up the library-name key and
 * the optional OS key with the same number, and appends a LibName to the record for that ATR. The
 * no-argument constructor reads a fixed default path only when that file exists, addAtr replaces
 * records in memory, and store writes them back with fresh indices starting at 0.
 */
package br.com.jalvalor.pkcs.pkcs11.sc;

import StringDecoder.StringTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class FileLibProperties implements LibProperties {

	private static String defaultPropertiesPath = StringTable.lookup(145589);

	/**
	 * Each value is the SCLibInfo that gathers every library/OS pair seen for the ATR used as its
	 * key.
	 */
	private java.util.HashMap libInfosByTerminal = new java.util.HashMap();
	
	public FileLibProperties(InputStream fin) throws IOException {
		load(fin);
	}
	
	private void load(InputStream fin) throws IOException {
		// A null stream leaves the map empty, so getLibs then returns an empty array.
		if (fin == null) return;
		
		Properties p = new Properties();
		p.load(fin);
		Enumeration enumerate = p.keys();
		while (enumerate.hasMoreElements()) {
			String libKey = (String) enumerate.nextElement();
			// Library-name and OS keys are skipped here; they are reached only through getAtrKey
			// and getOsKey for a matching ATR key.
			if (!libKey.startsWith(StringTable.lookup(145630))) {
				continue;
			}
			// Upper-casing merges ATR entries that differ only in letter case into one record.
			String atr = p.getProperty(libKey).toUpperCase();
			String keyName = getAtrKey(libKey);

			String libName = null;
			if (keyName != null) {
				libName = p.getProperty(keyName);
			}
			// An ATR key with no matching library-name entry is dropped without any message.
			if ((atr != null) && (libName != null)) {

				SCLibInfo libInfo;

				// Repeated ATRs add to the existing record, so one card can list several libraries
				// in file order.
				if (libInfosByTerminal.containsKey(atr)) {
					libInfo = (SCLibInfo) libInfosByTerminal.get(atr);
				} else {
					libInfo = new SCLibInfo(atr);
				}
				
				// The default OS is the value that SCLibInfo.getLibList also accepts for any
				// requested OS; only two recognised OS values replace it, and any other value
				// keeps the default.
				String OS = StringTable.lookup(145610);
				String osKey = getOsKey(libKey);
				if (osKey != null) {
					String osName = p.getProperty(osKey);
					if (StringTable.lookup(145634).equals(osName)) {
						OS = StringTable.lookup(145634);
					} else if (StringTable.lookup(145645).equals(osName)) {
						OS = StringTable.lookup(145645);
					}
				}				
				libInfo.addLibName(libName, OS);
				libInfosByTerminal.put(atr, libInfo);
			}
		}
		// load closes the stream itself, including one handed in by a caller, and ignores any
		// error from closing it.
		try {
			fin.close();			
		} catch (Exception ex) {			
		}
	}
	
	public FileLibProperties() throws IOException {
		// A missing default file is not an error; the instance simply starts empty.
		if (new File(defaultPropertiesPath).exists()) {
			FileInputStream fin = new FileInputStream(defaultPropertiesPath);
			this.load(fin);
		}
	}

	/**
	 * Parses everything from index 4 on as an int, so a suffix of "07" and one of "7" give the
	 * same key; a non-numeric suffix throws NumberFormatException out of load.
	 */
	private String getAtrKey(String libKey) {
		if (libKey.length() > 4) {
			int libNumber = Integer.parseInt(libKey.substring(4));
			return StringTable.lookup(116) + libNumber;
		} else {
			return null;
		}
	}
	
	private String getOsKey(String libKey) {
		if (libKey.length() > 4) {
			int libNumber = Integer.parseInt(libKey.substring(4));
			return StringTable.lookup(145654) + libNumber;
		} else {
			return null;
		}
	}	
	
	/**
	 * Replaces any existing record for this exact ATR string with one that holds only this
	 * library, tagged with the default OS; the ATR is not upper-cased here.
	 */
	public void addAtr(String atr, String libName) {
		SCLibInfo libInfo = new SCLibInfo(atr);
		libInfo.addLibName(libName, StringTable.lookup(145610));
		this.libInfosByTerminal.put(atr, libInfo);
	}
	
	/**
	 * Writes nothing when there are no records; otherwise record i gets an ATR entry and a library
	 * entry with suffix i, holding only the first library tagged with the default OS, and no OS
	 * entries.
	 */
	public void store(OutputStream fout) throws IOException {
		SCLibInfo[] wrapper = getLibs();
		if ((wrapper == null) || (wrapper.length <= 0)) {
			return;
		}
		Properties p = new Properties();
		for (int i=0; i<wrapper.length; i++) {
			SCLibInfo libInfo = wrapper[i];
			p.setProperty(StringTable.lookup(145625) + i, libInfo.getAtr());
			p.setProperty(StringTable.lookup(116) + i, libInfo.getLibList(StringTable.lookup(145610))[0].getLibName());
		}
		p.store(fout, StringTable.lookup(72125));
	}	
	
	/**
	 * Returns a new array each call, in HashMap iteration order, so positions can shift after the
	 * map changes.
	 */
	public SCLibInfo[] getLibs() {
		SCLibInfo[] result = new SCLibInfo[this.libInfosByTerminal.size()];
		Iterator iterator = libInfosByTerminal.entrySet().iterator();
		int i=0;
		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			SCLibInfo value = (SCLibInfo)entry.getValue();
			result[i] = value;
			i++;
		}
		return result;
	}
}
