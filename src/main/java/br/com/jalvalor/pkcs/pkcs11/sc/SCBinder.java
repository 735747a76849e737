/*
 * Keeps a registry that maps upper-cased ATR prefix strings to SCLibInfo records, each listing
 * library name strings tagged by platform, and answers which libraries apply to a given ATR. The
 * singleton is built lazily by getInstance. Its constructor first fills the map from the built-in
 * table in addDefaultLibs, then merges entries from FileLibProperties: first the instance built
 * without a stream, then the file under DownloadLibs.SDK_WEB_DIR when that file exists.
 * getLibNames formats raw ATR bytes with toATRString and returns the running platform's library
 * list for the longest stored prefix the ATR starts with. The platform is chosen once, in the
 * static initializer. saveNewLibLocaly writes a new ATR-library pair to that file and replaces the
 * singleton so later lookups include it.
 */
package br.com.jalvalor.pkcs.pkcs11.sc;

import strings.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.util.libs.DownloadLibs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * Instances are created only inside this class, by getInstance and saveNewLibLocaly. Lookup state
 * lives in the two instance collections, while the platform flag and the singleton reference are
 * static and shared by every instance.
 */
public class SCBinder {
	/**
	 * Log4j category named after this class; getLibNames writes its per-key trace only at debug
	 * level and its start and end markers at info level.
	 */
	private static final Category log = Category.getInstance(SCBinder.class.getName());
	
	/**
	 * Platform flag read by isWindows; it starts true and can only be cleared by the static block
	 * below, so every instance and every lookup uses the same value for the life of the class.
	 */
	private static boolean windows = true;
	
	// upper-case ATR prefix -> SCLibInfo
	private HashMap atrLibs = new HashMap();
	
	/**
	 * Flat list of the two library strings added at the start of addDefaultLibs. It is separate
	 * from atrLibs, is returned as-is by getLibList, and no other method in this class adds to it.
	 */
	private ArrayList defaultLibs = new ArrayList();
	
	/**
	 * Lazily created singleton. getInstance assigns it on first use and saveNewLibLocaly
	 * overwrites it with a freshly built registry, so a reference obtained earlier keeps pointing
	 * at the old map.
	 */
	private static SCBinder instance = null;
	
	static {
		// Reads a system property whose key comes from the string table, lower-cases it and
		// searches it for another table string; when that string is absent the flag is cleared.
		// System.getProperty returns null for an unset key, and calling toLowerCase on that would
		// throw during class initialisation, so the property has to be present.
		if (System.getProperty(StringTable.get(519)).toLowerCase().indexOf(StringTable.get(527)) == -1) {
			windows = false;
		}
	}
	
	/**
	 * Returns the live defaultLibs list, not a copy, so a caller that adds or removes items
	 * changes what every later caller sees on the same singleton.
	 */
	public ArrayList getLibList() {
		return defaultLibs;
	}

	/**
	 * Loads the built-in table. Each addLib call upper-cases its first argument and then either
	 * starts a new SCLibInfo with the default source string or appends one library-tag pair to the
	 * entry already stored for that key. Consecutive calls with the same first argument therefore
	 * build one entry holding several libraries, appended in call order. The only ordering that
	 * matters is within an entry; the order of different keys has no effect on lookups.
	 */
	private void addDefaultLibs() {
		// These two strings go only into defaultLibs; the same table indices reappear further down
		// as library names paired with ATR keys.
		defaultLibs.add(StringTable.get(260810));
		defaultLibs.add(StringTable.get(260982));
		// Four-argument form: because this key is new, its entry is created with the source string
		// at 261001 instead of the default at 145617, and the key string doubles as the library
		// name.
		addLib(StringTable.get(260991), StringTable.get(260991), 
				StringTable.get(261001), StringTable.get(145610));
		// Key 261018 receives three libraries in three calls. The third argument is the platform
		// tag. Of the three tags used throughout this table, 145634 and 145645 are the two strings
		// that addLib and getLibNames choose between on isWindows, and 145610 is a third tag.
		addLib(StringTable.get(261018), StringTable.get(149166), StringTable.get(145645));
		addLib(StringTable.get(261018), StringTable.get(261069), StringTable.get(145634));
		addLib(StringTable.get(261018), StringTable.get(261079), StringTable.get(145645));
		// Key 261093 has not appeared before, so this call creates its entry with the default
		// source and the next call appends to it.
		addLib(StringTable.get(261093), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(261093), StringTable.get(261114), StringTable.get(145610));
		// Start of the recurring three-call group: library 260810 under tag 145634, 261150 under
		// 145610 and 261079 under 145645. This gives the key one library under each tag.
		addLib(StringTable.get(261120), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(261120), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(261120), StringTable.get(261079), StringTable.get(145645));
		// Second recurring group: libraries 261203, 261220 and 261231, all under tag 145610, so
		// this key has nothing under either of the two platform tags chosen by isWindows.
		addLib(StringTable.get(261158), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261158), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261158), StringTable.get(261231), StringTable.get(145610));
		// From here on, long runs of keys repeat one of the two groups, each key building its own
		// independent entry.
		addLib(StringTable.get(261243), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(261243), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(261243), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(261273), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(261273), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(261273), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(261303), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(261303), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(261303), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(261333), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(261333), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(261333), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(261369), StringTable.get(261405), StringTable.get(145610));
		addLib(StringTable.get(261369), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(261411), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(261411), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(261411), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(261447), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(261447), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(261447), StringTable.get(261079), StringTable.get(145645));
		// Same two libraries as the usual group, but tagged 145610 and 145645 instead of 145634
		// and 145610, and without the 261079 call.
		addLib(StringTable.get(261483), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(261483), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(261525), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261525), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261525), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(261573), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261573), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261573), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(261618), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261618), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261618), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(261663), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261663), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261663), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(261708), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261708), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261708), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(261753), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261753), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261753), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(261798), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261798), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261798), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(261843), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261843), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261843), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(261888), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261888), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261888), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(261933), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(261933), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(261933), StringTable.get(261231), StringTable.get(145610));
		// Another recurring pair: library 262026 under 145610 and 262033 under 145634.
		addLib(StringTable.get(261978), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(261978), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(262041), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262041), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262041), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262092), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262092), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262092), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262143), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262143), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262143), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262194), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262194), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262194), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262248), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262248), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262248), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262302), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262302), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262302), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262356), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262356), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262356), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262410), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262410), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262410), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262464), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262464), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262464), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262518), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262518), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262518), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262572), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262572), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262572), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262626), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262626), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262626), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262680), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262680), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262680), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262734), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262734), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262734), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262788), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262788), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262788), StringTable.get(261079), StringTable.get(145645));
		// A fourth call for key 262788 adds library 105468 under 145610 after the usual three, so
		// this entry holds four names.
		addLib(StringTable.get(262788), StringTable.get(105468), StringTable.get(145610));
		addLib(StringTable.get(262845), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262845), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262845), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262902), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262902), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262902), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(262959), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262959), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262959), StringTable.get(261079), StringTable.get(145645));
		// The same library string is registered under two tags in successive calls (260810 under
		// 145610 and 145634, then 261150 under 145610 and 145645). Each call is a separate
		// addLibName on the same entry.
		addLib(StringTable.get(262986), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(262986), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(262986), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(262986), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(262986), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263016), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263016), StringTable.get(261114), StringTable.get(145610));
		addLib(StringTable.get(263040), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(263040), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263040), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263040), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(263040), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263079), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263079), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263079), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263121), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263121), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263121), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263163), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263163), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263163), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263208), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(263208), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263208), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263208), StringTable.get(261150), StringTable.get(145645));
		// Library 263253 is added mid-group, so it sits between the 261150 and 261079 pairs in
		// this entry's list.
		addLib(StringTable.get(263208), StringTable.get(263253), StringTable.get(145610));
		addLib(StringTable.get(263208), StringTable.get(261079), StringTable.get(145645));
		// Key 263259 combines both recurring groups, giving six libraries in one entry.
		addLib(StringTable.get(263259), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(263259), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(263259), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(263259), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263259), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263259), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263307), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(263307), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(263307), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(263307), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263307), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263307), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263355), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(263355), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(263355), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(263403), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(263403), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(263403), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(263451), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(263451), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(263451), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(263505), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(263505), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(263505), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(263559), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263559), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263559), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263613), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(263613), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(263613), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(263613), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263667), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(263667), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(263667), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(263721), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(263721), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263721), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263721), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(263721), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263775), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(263775), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263775), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263775), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(263775), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263829), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(263829), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263829), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263829), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(263829), StringTable.get(263253), StringTable.get(145610));
		addLib(StringTable.get(263829), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263883), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263883), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263883), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263937), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(263937), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263937), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263937), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(263937), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(263991), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(263991), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(263991), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264045), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(264045), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(264045), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264099), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(264099), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(264099), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264159), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(264159), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(264159), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(264159), StringTable.get(261079), StringTable.get(145645));
		// A shorter group: only 261203 under 145610 and 261079 under 145645.
		addLib(StringTable.get(264219), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(264219), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264279), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(264279), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(264279), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(264279), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(264279), StringTable.get(261079), StringTable.get(145645));
		// Library 260982, also one of the two defaultLibs strings, under 145610, plus 261079 under
		// 145645; this two-call pattern recurs for many keys below.
		addLib(StringTable.get(264339), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(264339), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264399), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(264399), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(264399), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(264399), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(264399), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264459), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(264459), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264519), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(264519), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264579), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(264579), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264639), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(264639), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264699), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(264699), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264759), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(264759), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(264759), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264774), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(264774), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(264774), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264810), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(264810), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(264810), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264849), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(264849), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(264849), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264888), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(264888), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264927), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(264927), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(264927), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(264966), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(264966), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(264966), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265008), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(265008), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(265008), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265050), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(265050), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(265050), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265092), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(265092), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(265092), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265134), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(265134), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(265134), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265176), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(265176), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(265176), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265221), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(265221), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(265221), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265272), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(265272), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(265272), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265329), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(265329), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265389), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(265389), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265449), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(265449), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265509), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265509), StringTable.get(261114), StringTable.get(145610));
		addLib(StringTable.get(265524), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(265524), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(265524), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265554), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(265554), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(265554), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(265593), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(265593), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(265593), StringTable.get(261079), StringTable.get(145645));
		// For this run of five keys the pair is library 265737 under 145610 and 265744 under
		// 145634.
		addLib(StringTable.get(265668), StringTable.get(265737), StringTable.get(145610));
		addLib(StringTable.get(265668), StringTable.get(265744), StringTable.get(145634));
		addLib(StringTable.get(265757), StringTable.get(265737), StringTable.get(145610));
		addLib(StringTable.get(265757), StringTable.get(265744), StringTable.get(145634));
		addLib(StringTable.get(265826), StringTable.get(265737), StringTable.get(145610));
		addLib(StringTable.get(265826), StringTable.get(265744), StringTable.get(145634));
		addLib(StringTable.get(265895), StringTable.get(265737), StringTable.get(145610));
		addLib(StringTable.get(265895), StringTable.get(265744), StringTable.get(145634));
		addLib(StringTable.get(265964), StringTable.get(265737), StringTable.get(145610));
		addLib(StringTable.get(265964), StringTable.get(265744), StringTable.get(145634));
		addLib(StringTable.get(266033), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266033), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266033), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266099), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266099), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266099), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266174), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(266174), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(266174), StringTable.get(263253), StringTable.get(145610));
		addLib(StringTable.get(266174), StringTable.get(261079), StringTable.get(145645));
		// Two identical calls. The second goes through the same addLibName path on the existing
		// entry, so whether the pair is then held once or twice is up to SCLibInfo.
		addLib(StringTable.get(266210), StringTable.get(266258), StringTable.get(145610));
		addLib(StringTable.get(266210), StringTable.get(266258), StringTable.get(145610));
		addLib(StringTable.get(266210), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266266), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266266), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266266), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266314), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(266314), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266314), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266314), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(266314), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266365), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(266365), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266365), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266365), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(266365), StringTable.get(261405), StringTable.get(145610));
		addLib(StringTable.get(266365), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266413), StringTable.get(266258), StringTable.get(145610));
		addLib(StringTable.get(266413), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266461), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266461), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266461), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266524), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266524), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266524), StringTable.get(261079), StringTable.get(145645));
		// Library 266611 under 145610 with 261079 under 145645.
		addLib(StringTable.get(266587), StringTable.get(266611), StringTable.get(145610));
		addLib(StringTable.get(266587), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266623), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266623), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266623), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266659), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(266659), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266701), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(266701), StringTable.get(261079), StringTable.get(145645));
		// Both pair patterns merge into one entry here: 262026 and 262033 surround the usual
		// 260810 and 261150 calls.
		addLib(StringTable.get(266743), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(266743), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266743), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266743), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(266743), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266788), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(266788), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(266833), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(266833), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266833), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266833), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(266833), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266878), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266878), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266878), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266908), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(266908), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266908), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266908), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(266908), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(266953), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(266953), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(266953), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(267004), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(267004), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(267067), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267067), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267067), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267067), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(267067), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(267067), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(267133), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267133), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267133), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267199), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267199), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267199), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267199), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(267199), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(267199), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(267265), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267265), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267265), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267331), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267331), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267331), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267397), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267397), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267397), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267397), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(267397), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(267397), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(267463), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267463), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267463), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267529), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267529), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267529), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267595), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267595), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267595), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267661), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267661), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267661), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267727), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(267727), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(267727), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(267793), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(267793), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(267859), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(267859), StringTable.get(262033), StringTable.get(145634));
		// 262033 is added under two tags for this key, 145610 and 145634.
		addLib(StringTable.get(267925), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(267925), StringTable.get(262033), StringTable.get(145610));
		addLib(StringTable.get(267925), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(267991), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(267991), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(268057), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(268057), StringTable.get(262033), StringTable.get(145610));
		addLib(StringTable.get(268057), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(268123), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(268123), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(268123), StringTable.get(262033), StringTable.get(145610));
		addLib(StringTable.get(268189), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(268189), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(268255), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(268255), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(268321), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(268321), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(268321), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(268321), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(268321), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(268387), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(268387), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(268387), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(268453), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(268453), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(268453), StringTable.get(261231), StringTable.get(145610));
		// Here 261203 and 261231 are tagged 145634 and 145645, unlike their other uses, where both
		// carry 145610.
		addLib(StringTable.get(268519), StringTable.get(261203), StringTable.get(145634));
		addLib(StringTable.get(268519), StringTable.get(261231), StringTable.get(145645));
		addLib(StringTable.get(268582), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(268582), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(268582), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(268654), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(268654), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(268654), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(268726), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(268726), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(268726), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(268798), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(268798), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(268873), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(268873), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(268948), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(268948), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(268948), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269023), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(269023), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(269023), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(269101), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(269101), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(269101), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(269179), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(269179), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(269179), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(269257), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269257), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269257), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269302), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269302), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269302), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269347), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269347), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269347), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269392), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269392), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269392), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269437), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269437), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269437), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269488), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269488), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269488), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269539), StringTable.get(261079), StringTable.get(145645));
		// Library 269593 under 145610 follows 261079, so for this key the order inside the entry
		// is reversed compared with most entries.
		addLib(StringTable.get(269539), StringTable.get(269593), StringTable.get(145610));
		addLib(StringTable.get(269605), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269605), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269605), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269659), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269659), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269659), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269713), StringTable.get(262026), StringTable.get(145610));
		addLib(StringTable.get(269713), StringTable.get(262033), StringTable.get(145634));
		addLib(StringTable.get(269770), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269770), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269770), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269827), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269827), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269827), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269899), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269899), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269899), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(269971), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(269971), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(269971), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270043), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270043), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270043), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270115), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270115), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270115), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270187), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270187), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270187), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270259), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270259), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270259), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270331), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270331), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270331), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270403), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270403), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270403), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270475), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270475), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270475), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270547), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270547), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270547), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270619), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270619), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270619), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270691), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270691), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270691), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270763), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270763), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270763), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270835), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270835), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270835), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270907), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270907), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270907), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(270979), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(270979), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(270979), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271051), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271051), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271051), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271123), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271123), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271123), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271195), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271195), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271195), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271267), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271267), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271267), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271339), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271339), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271339), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271411), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271411), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271411), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271483), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271483), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271483), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271555), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271555), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271555), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271627), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271627), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271627), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271699), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271699), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271699), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271771), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271771), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271771), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271843), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271843), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271843), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271915), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271915), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271915), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(271987), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(271987), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(271987), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272059), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272059), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272059), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272131), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272131), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272131), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272203), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272203), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272203), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272275), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272275), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272275), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272347), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272347), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272347), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272419), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272419), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272419), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272491), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272491), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272491), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272563), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272563), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272563), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272635), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272635), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272635), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272707), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272707), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272707), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272779), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272779), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272779), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272851), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272851), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272851), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272923), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272923), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272923), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(272995), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(272995), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(272995), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273067), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273067), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273067), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273139), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273139), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273139), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273178), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(273178), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273217), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(273217), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273256), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(273256), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273295), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273295), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273295), StringTable.get(261079), StringTable.get(145645));
		// Library 261405 under 145610 with 261079 under 145645, the same pair as key 261369 near
		// the top.
		addLib(StringTable.get(273337), StringTable.get(261405), StringTable.get(145610));
		addLib(StringTable.get(273337), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273382), StringTable.get(261405), StringTable.get(145610));
		addLib(StringTable.get(273382), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273427), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273427), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273427), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273472), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273472), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273472), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273520), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(273520), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273520), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273520), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(273520), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273571), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273571), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273571), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273625), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273625), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273625), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273679), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273679), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273679), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273733), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273733), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273733), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273787), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273787), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273787), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273841), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273841), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273841), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273898), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273898), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273898), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(273955), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(273955), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(273955), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274012), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274012), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274012), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274069), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274069), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274069), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274126), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274126), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274126), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274183), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274183), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274183), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274240), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274240), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274240), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274297), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274297), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274297), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274357), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274357), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274357), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274417), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274417), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274417), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274477), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274477), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274477), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274537), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274537), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274537), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274600), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274600), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274600), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274660), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274660), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274660), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274720), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274720), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274720), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274780), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274780), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274780), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274840), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(274840), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(274840), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(274903), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(274903), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(274903), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(274903), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(274903), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(274903), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(274966), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(274966), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(274966), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(275029), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(275029), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(275029), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(275092), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(275092), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(275092), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(275155), StringTable.get(261203), StringTable.get(145610));
		addLib(StringTable.get(275155), StringTable.get(261220), StringTable.get(145610));
		addLib(StringTable.get(275155), StringTable.get(261231), StringTable.get(145610));
		addLib(StringTable.get(275218), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275218), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275218), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275284), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275284), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275284), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275353), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275353), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275353), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275422), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(275422), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275422), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275422), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(275422), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275491), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(275491), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275491), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275491), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(275491), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275560), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275560), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275560), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275635), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275635), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275635), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275710), StringTable.get(260810), StringTable.get(145610));
		addLib(StringTable.get(275710), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275710), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275710), StringTable.get(261150), StringTable.get(145645));
		addLib(StringTable.get(275710), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275785), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275785), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275785), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275854), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275854), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275854), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275923), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275923), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275923), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(275995), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(275995), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(275995), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276067), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(276067), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(276067), StringTable.get(261079), StringTable.get(145645));
		// Key 276139 gets 276214 and 260982, both under 145610, plus 261079 under 145645.
		addLib(StringTable.get(276139), StringTable.get(276214), StringTable.get(145610));
		addLib(StringTable.get(276139), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(276139), StringTable.get(261079), StringTable.get(145645));
		// 276214 alone with 261079, the same shape as the 260982 pairs above.
		addLib(StringTable.get(276222), StringTable.get(276214), StringTable.get(145610));
		addLib(StringTable.get(276222), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276297), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(276297), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(276297), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276372), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(276372), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(276372), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276447), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(276447), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(276447), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276522), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(276522), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(276522), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276597), StringTable.get(276214), StringTable.get(145610));
		addLib(StringTable.get(276597), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276672), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(276672), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(276672), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276747), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(276747), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(276747), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276822), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(276822), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(276822), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276897), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(276897), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(276897), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(276972), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(276972), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(276972), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277047), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277047), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277047), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277122), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277122), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277122), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277197), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277197), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277197), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277272), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277272), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277272), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277347), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277347), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277347), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277422), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277422), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277422), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277497), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277497), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277497), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277572), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277572), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277572), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277647), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277647), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277647), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277722), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277722), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277722), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277797), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277797), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277797), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277872), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277872), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277872), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(277947), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(277947), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(277947), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278022), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278022), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278022), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278097), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278097), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278097), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278172), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278172), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278172), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278247), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278247), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278247), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278322), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278322), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278322), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278397), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278397), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278397), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278472), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278472), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278472), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278547), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278547), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278547), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278622), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278622), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278622), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278697), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278697), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278697), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278772), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278772), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278772), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278847), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278847), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278847), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278922), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278922), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278922), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(278997), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(278997), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(278997), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279072), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(279072), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(279072), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279147), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(279147), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(279147), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279222), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(279222), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(279222), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279297), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(279297), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(279297), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279372), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(279372), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(279372), StringTable.get(261079), StringTable.get(145645));
		// 266611 reappears for these two keys, paired as at key 266587.
		addLib(StringTable.get(279447), StringTable.get(266611), StringTable.get(145610));
		addLib(StringTable.get(279447), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279522), StringTable.get(266611), StringTable.get(145610));
		addLib(StringTable.get(279522), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279597), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(279597), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279672), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(279672), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(279672), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279747), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(279747), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(279747), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279822), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(279822), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279897), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(279897), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(279972), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(279972), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(280047), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(280047), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(280047), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(280122), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(280122), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(280122), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(280197), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(280197), StringTable.get(261150), StringTable.get(145610));
		addLib(StringTable.get(280197), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(280272), StringTable.get(260982), StringTable.get(145610));
		addLib(StringTable.get(280272), StringTable.get(261079), StringTable.get(145645));
		// Library 261069 under 145634 appears again, as at key 261018 near the top, here with
		// 261079.
		addLib(StringTable.get(280347), StringTable.get(261069), StringTable.get(145634));
		addLib(StringTable.get(280347), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(280398), StringTable.get(261069), StringTable.get(145634));
		addLib(StringTable.get(280398), StringTable.get(261079), StringTable.get(145645));
		addLib(StringTable.get(280419), StringTable.get(260810), StringTable.get(145634));
		addLib(StringTable.get(280419), StringTable.get(261150), StringTable.get(145610));
		// Last built-in entry; after this the constructor moves on to addFileLibs, whose entries
		// merge on top of these.
		addLib(StringTable.get(280419), StringTable.get(261079), StringTable.get(145645));
	}

	/**
	 * Order matters here. Defaults go in first so that addFileLibs, through addLib(SCLibInfo), can
	 * carry each matching default's current-platform libraries into the file-defined entry that
	 * replaces it. Reversing the calls would let the defaults append to file entries instead.
	 */
	private SCBinder() {
		addDefaultLibs();
		addFileLibs();
	}

	/**
	 * Merges two sources in turn: the FileLibProperties built without a stream, then the stored
	 * file under DownloadLibs.SDK_WEB_DIR. The stored file's entries are applied last, so they
	 * replace earlier ones for the same key. An IOException from either step ends the method
	 * without rethrowing or logging, leaving whatever had been merged by then.
	 */
	private void addFileLibs() {
		try {
			addLibs(new FileLibProperties());
			// Same path that saveNewLibLocaly reads and writes, so pairs saved there are picked up
			// on every later construction.
			File file = new File(DownloadLibs.SDK_WEB_DIR + StringTable.get(145567));
			// Checking exists first keeps an absent file from raising FileNotFoundException, which
			// the catch below would otherwise absorb.
			if (file.exists()) {
				addLibs(new FileLibProperties(new FileInputStream(file)));
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Feeds each SCLibInfo from p through addLib(SCLibInfo) in array order. A later element with
	 * the same ATR therefore replaces an earlier one after taking over its libraries for the
	 * running platform. Null elements are skipped by addLib, but a null array would throw on
	 * length.
	 */
	public void addLibs(LibProperties p) {
		SCLibInfo[] libs = p.getLibs();
		for (int i = 0; i < libs.length; i++) {
			addLib(libs[i]);
		}
	}
	
	/**
	 * Replaces the stored entry rather than extending it. When the ATR is already a key, the names
	 * that the old entry's getLibList returns for the current platform tag are copied into info,
	 * and then info becomes the value, keeping its own source. A null info is ignored. The key is
	 * info.getAtr() exactly as returned, without the upper-casing that the string overload
	 * applies.
	 */
	public void addLib(SCLibInfo info) {
		// Tag chosen the same way as in getLibNames: 145634 when isWindows is true, otherwise
		// 145645.
		String os = StringTable.get(145634);
		if (!isWindows()) {
			os = StringTable.get(145645);
		}
		if (info != null) {
			if (atrLibs.containsKey(info.getAtr())) {
				// The cast holds because both addLib overloads store only SCLibInfo values in
				// atrLibs.
				LibName names[] = ((SCLibInfo)atrLibs.get(info.getAtr())).getLibList(os);
				for (int i = 0; i < names.length; i++) {
					// Each copied name keeps the tag reported by its getOperatingSystem rather
					// than being retagged with os.
					info.addLibName(names[i].getLibName(), names[i].getOperatingSystem());
				}
			}
			// put replaces any previous value, so the old SCLibInfo is no longer reachable from
			// the map after this.
			atrLibs.put(info.getAtr(), info);
		}
	}
	
	/**
	 * Three-argument form used by most of the built-in table; it supplies the default source
	 * string at 145617.
	 */
	public void addLib(String atr, String libName, String oper) {
		addLib(atr, libName, StringTable.get(145617), oper);
	}

	/**
	 * Upper-cases atr first, so keys differing only in case share one entry; adding "ab" and then
	 * "AB" yields a single entry with two names. A null atr throws NullPointerException here. The
	 * source argument is used only when the key is new; for an existing key the stored entry keeps
	 * its original source.
	 */
	public void addLib(String atr, String libName, String source, String oper) {
		atr = atr.toUpperCase();
		if (atrLibs.containsKey(atr)) {
			// Removing and re-putting the same object leaves the map unchanged apart from the
			// appended name.
			SCLibInfo old = (SCLibInfo) atrLibs.remove(atr);
			old.addLibName(libName, oper);
			atrLibs.put(atr, old);
		} else {
			SCLibInfo n = new SCLibInfo(atr, source);
			n.addLibName(libName, oper);
			atrLibs.put(atr, n);
		}
	}
	
	/**
	 * Calls License.checkSDKJava on every call, before the instance check, so it runs even when
	 * the singleton already exists. Construction loads the whole table and both property sources.
	 * It happens only on the first call; after saveNewLibLocaly has replaced the instance, this
	 * returns that replacement without rebuilding.
	 */
	public static SCBinder getInstance() {
		License.checkSDKJava();
		
		log.info(StringTable.get(260943));
		if (instance == null) {
			instance = new SCBinder();
			log.debug(StringTable.get(260965));
		}
		return instance;
	}
	
	/**
	 * Formats atrB with toATRString, upper-cases it, and scans every key for the longest one the
	 * ATR string starts with; that entry's getLibList for the current platform tag is the result.
	 * It returns null when no key is a prefix. For example, with keys "AB" and "ABCD" and ATR
	 * string "ABCDEF", both match and "ABCD" wins with length 4 in either visiting order. system
	 * must be non-null because it is lower-cased, and atrB must hold at least one byte.
	 */
	public LibName[] getLibNames(byte[] atrB, String system) {
		String os = StringTable.get(145634);
		if (!isWindows()) {
			os = StringTable.get(145645);
		}
		if (system.toLowerCase().indexOf(StringTable.get(260840)) < 0) {
			StringTable.get(794);
		}
		log.info(StringTable.get(260844));
		
		// Upper-casing matches the key form produced by addLib(String...) and saveNewLibLocaly,
		// since Integer.toString emits lower-case hex digits.
		String atr = toATRString(atrB).toUpperCase();
		log.debug(StringTable.get(260868)+atr);
		
		// Stays null unless some key matches, and that null is what the method returns.
		LibName libNames[] = null;
		// Starting at -1 lets the first matching key be taken whatever its length, including a
		// zero-length one.
		int bestLen = -1;
		
		// the longest stored ATR prefix that matches wins
		for (Iterator iter = atrLibs.keySet().iterator(); iter.hasNext();) {
			String a = (String) iter.next();
			
			// Keys are upper-cased again here, so entries added through addLib(SCLibInfo) with a
			// lower-case ATR still match.
			String temp = a.toUpperCase();			
			
			log.debug(StringTable.get(260884)+temp);
			// A later matching key replaces the current choice only when it is strictly longer, so
			// equal-length matches keep the one visited first in HashMap order.
			if (atr.toUpperCase().startsWith(temp) && temp.length() > bestLen) {
				log.debug(StringTable.get(260897));
				// The map is read with the original key a, not temp, because the stored key may
				// differ in case from its upper-cased form.
				libNames = ((SCLibInfo) atrLibs.get(a)).getLibList(os);
				// Recording the length makes a shorter prefix found later fail the comparison
				// above, whatever order the keys come in.
				bestLen = temp.length();
			}
		}
		
		// The guard makes the per-name loop run only when debug output is enabled; libNames may
		// still be null here when nothing matched.
		if (log.isDebugEnabled()) {
			if (libNames != null) {
				for (int i = 0; i < libNames.length; i++) {
					log.debug(StringTable.get(260911)+i+StringTable.get(1690)+libNames[i].getLibName());
				}
			}
		}
		
		log.info(StringTable.get(260917)); 
		return libNames;
	}

	/**
	 * Copies every value into a new array sized from the map. The order follows HashMap key
	 * iteration, not insertion order. The array is new, but its elements are the stored SCLibInfo
	 * objects themselves, so changing one changes the registry.
	 */
	public SCLibInfo[] getLibs() {
		SCLibInfo valueArray[] = new SCLibInfo[atrLibs.size()];
		int i = 0;
		for (Iterator iter = atrLibs.keySet().iterator(); iter.hasNext(); i++) {
			String a = (String) iter.next();
			// Fetching by key visits each value once, so the index never passes the array length
			// taken from size above.
			valueArray[i] = (SCLibInfo) atrLibs.get(a);
		}
		return valueArray;
	}
	
	 /**
	  * Writes each byte as hex digits, with a table separator between bytes and none after the
	  * last. The & 0xff maps Java's signed byte to 0 to 255, so byte -59 gives 197 and is written
	  * "c5" rather than "-3b". The last byte is handled outside the loop to avoid a trailing
	  * separator. This needs at least one byte: an empty array reaches h[-1] and throws
	  * ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
	  */
	 public static String toATRString(byte h[])
	    {
	        StringBuffer sb;
	        int j;
	        String s;
	        sb = new StringBuffer();
	        // Stops one short of the end; for a 3-byte array it emits bytes 0 and 1, each followed
	        // by the separator, and leaves byte 2 to the code after the loop.
	        for(j = 0; j < h.length - 1; j++)
	        {
	            s = Integer.toString(h[j] & 0xff, 16);
	            // Integer.toString with radix 16 gives a single character only for values 0 to 15,
	            // so only those get the table string at 8466 put in front; 5 gives "5" and is
	            // padded, 26 gives "1a" and is not.
	            if(s.length() < 2)
	                sb.append(StringTable.get(8466)).append(s).append(StringTable.get(2268));
	            else
	                sb.append(s).append(StringTable.get(2268));
	        }

	        // Same formatting as the loop body, without the separator.
	        s = Integer.toString(h[h.length - 1] & 0xff, 16);
	        if(s.length() < 2)
	            sb.append(StringTable.get(8466)).append(s);
	        else
	            sb.append(s);
	        return sb.toString();
	    }
	 
	 /**
	  * Returns the flag fixed by the static initializer; addLib and getLibNames use it to pick
	  * between tags 145634 and 145645.
	  */
	 public static boolean isWindows() {
		 return windows;
	 }
	 
	 /**
	  * Loads the stored file if it exists, otherwise FileLibProperties is given a null stream. It
	  * then adds the upper-cased ATR string with lib, writes the properties back to the same path,
	  * and replaces the singleton with a newly built SCBinder that includes the new pair. The
	  * rebuild bypasses getInstance, so License.checkSDKJava is not called for it. An IOException
	  * from opening or writing propagates before the singleton is replaced.
	  */
	 public static void saveNewLibLocaly(byte atr[], String lib) throws IOException {
		 File f = new File(DownloadLibs.SDK_WEB_DIR + StringTable.get(145567));
		 FileInputStream in = null;
		 if (f.exists()) {
			 in = new FileInputStream(f);
		 }
		 FileLibProperties prop = new FileLibProperties(in);
		 // The key is formatted and upper-cased exactly as getLibNames formats ATRs, so a later
		 // lookup with the same bytes matches this key in full.
		 prop.addAtr(toATRString(atr).toUpperCase(), lib);
		 // FileOutputStream replaces the file's contents, so everything that should be kept must
		 // already be held in prop at this point.
		 prop.store(new FileOutputStream(f));
		 // The new instance runs the full constructor, which rereads the file just written;
		 // callers still holding the previous instance keep its old map.
		 instance = new SCBinder();		 
	 }
	
}
