/*
 * Runs a command-line tool over a database of messages keyed by mnemonic, each with per-locale
 * text, optional per-locale integer values, project memberships, a parameter count, a description
 * and a last-change date. main hands the arguments to Main, which opens one connection and one
 * Statement, dispatches on the first argument to a cmd* handler or parse* method, and commits only
 * if that handler returns normally. Handlers check argument counts and then call the public data
 * methods. Those methods build each SQL statement by splicing values between StringTable fragments
 * and run it on the shared Statement. Queries build MessageRecord objects, rank them with a
 * MessageQueryClause and print or export them.
 */
package br.com.jalvalor.i18n;

import strings.StringTable;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MessageDB {

	/**
	 * Used only for debug output in findRecord; Main sets the root level to FATAL, so those lines
	 * are not emitted unless this logger is given its own level.
	 */
	private final static Logger LOG = Logger.getLogger(MessageDB.class);

	private static MessageDB instance;

	/**
	 * Creates the shared instance lazily on the first call; every later call returns that same
	 * object.
	 */
	public static MessageDB getInstance() {
		if (instance == null) {
			instance = new MessageDB();
		}
		return instance;
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1: a month index of 2 is written as 3. Month, day
	 * and year are joined by the same table separator and none is zero-padded.
	 */
	private static String formatDate(Date d) {
		Calendar c = new GregorianCalendar();
		c.setTime(d);
		return (c.get(Calendar.MONTH) + 1) + StringTable.get(2935) + c.get(Calendar.DAY_OF_MONTH) + StringTable.get(2935) + c.get(Calendar.YEAR);
	}

	/**
	 * Stamps the message's change date with today's formatted date. Every value, project and
	 * parameter-count method calls it as its final step, after all of its other statements have
	 * succeeded.
	 */
	private void touchMessage(Statement s, String mnemonic) throws Exception {
		s.executeUpdate(StringTable.get(221519) + formatDate(new Date()) + StringTable.get(221553) + mnemonic + StringTable.get(119952));
	}

	/**
	 * The name is spliced in exactly as given, with no trimming or case change.
	 */
	public void newProject(Statement s, String name) throws Exception {
		s.executeUpdate(StringTable.get(222260) + name + StringTable.get(221459));
	}

	/**
	 * Returns the first column of every row in result-set order; an empty result gives a
	 * zero-length array.
	 */
	public String[] listProjects(Statement s) throws Exception {
		ResultSet rs = s.executeQuery(StringTable.get(222238));
		List names = new LinkedList();
		while (rs.next()) {
			names.add(rs.getString(1));
		}
		rs.close();
		String[] ret = new String[names.size()];
		names.toArray(ret);
		return ret;
	}

	public void removeProject(Statement s, String name) throws Exception {
		s.executeUpdate(StringTable.get(222200) + name + StringTable.get(119952));
	}

	public void newLocale(Statement s, String code, String desc) throws Exception {
		s.executeUpdate(StringTable.get(222152) + code + StringTable.get(221706) + desc + StringTable.get(221459));
	}

	/**
	 * Builds a new TreeSet on each call, so codes come back sorted with duplicates collapsed.
	 * viewMessage can therefore remove entries from the set without affecting any other caller.
	 */
	public Set getLocaleSet(Statement s) throws Exception {
		ResultSet rs = s.executeQuery(StringTable.get(222124));
		Set ret = new TreeSet();
		while (rs.next()) {
			ret.add(rs.getString(StringTable.get(222106)));
		}
		rs.close();
		return ret;
	}

	/**
	 * Each entry is a two-element array: the column that getLocaleSet also reads, followed by a
	 * second column. cmdListLocales prints both.
	 */
	public String[][] listLocales(Statement s) throws Exception {
		ResultSet rs = s.executeQuery(StringTable.get(222085));
		List names = new LinkedList();
		while (rs.next()) {
			names.add(new String[] { rs.getString(StringTable.get(222106)), rs.getString(StringTable.get(222115)) });
		}
		rs.close();
		String[][] ret = new String[names.size()][];
		names.toArray(ret);
		return ret;
	}

	public void removeLocale(Statement s, String code) throws Exception {
		s.executeUpdate(StringTable.get(222049) + code + StringTable.get(119952));
	}

	/**
	 * With force set, two extra statements run first. They use the same leading fragments as
	 * remMsgValues and remFromProjects, but close straight after the mnemonic, with no locale or
	 * project condition. The mnemonic is used as given, without the trim and upper-casing the
	 * value methods apply.
	 */
	public void removeMessage(Statement s, String mnemonic, boolean force) throws Exception {
		if (force) {
			s.executeUpdate(StringTable.get(221849) + mnemonic + StringTable.get(119952));
			s.executeUpdate(StringTable.get(221576) + mnemonic + StringTable.get(119952));
		}
		s.executeUpdate(StringTable.get(222008) + mnemonic + StringTable.get(119952));
	}

	/**
	 * Trims and upper-cases the mnemonic, then tries the first statement for every entry and
	 * queues each entry whose statement throws SQLException. Only after the whole array has been
	 * tried does it run the second statement form for the queued entries. If a second-form
	 * statement fails, the exception propagates and touchMessage is skipped. An empty array runs
	 * only touchMessage.
	 */
	public void setMsgValues(Statement s, String mnemonic, MsgAddParam[] msgs) throws Exception {
		mnemonic = mnemonic.trim().toUpperCase();
		List insert = new LinkedList();
		for (int i = 0; i < msgs.length; i++) {
			try {
				// Doubles each single quote in the message text before it is spliced in; the same
				// is done for the second form below.
				s.executeUpdate(StringTable.get(221898) + mnemonic + StringTable.get(221706) + msgs[i].localeCode + StringTable.get(221706) + msgs[i].msg.replaceAll("'", "''") + StringTable.get(221459));
			} catch (SQLException ex) {
				ex.printStackTrace();
				insert.add(msgs[i]);
			}
		}
		Iterator it = insert.iterator();
		while (it.hasNext()) {
			MsgAddParam param = (MsgAddParam)(it.next());
			// The second form orders its values as text, mnemonic, then locale, unlike the first
			// form's mnemonic, locale, text.
			s.executeUpdate(StringTable.get(221969) + param.msg.replaceAll("'", "''") + StringTable.get(221553) + mnemonic + StringTable.get(220826) + param.localeCode + StringTable.get(119952));
		}
		touchMessage(s, mnemonic);
	}

	public void remMsgValues(Statement s, String mnemonic, String[] remove) throws Exception {
		mnemonic = mnemonic.trim().toUpperCase();
		for (int i = 0; i < remove.length; i++) {
			s.executeUpdate(StringTable.get(221849) + mnemonic + StringTable.get(220826) + remove[i] + StringTable.get(119952));
		}
		touchMessage(s, mnemonic);
	}

	/**
	 * Runs one statement per entry with the integer spliced in as decimal text; entries are not
	 * deduplicated, so a locale listed twice gets two statements.
	 */
	public void setMsgIntValues(Statement s, String mnemonic, MsgAddIntParam[] msg) throws Exception {
		mnemonic = mnemonic.trim().toUpperCase();
		for (int i = 0; i < msg.length; i++) {
			MsgAddIntParam p = msg[i];
			s.executeUpdate(StringTable.get(221807) + p.value + StringTable.get(221497) + mnemonic + StringTable.get(220826) + p.localeCode + StringTable.get(119952));
		}
		touchMessage(s, mnemonic);
	}

	public void remMsgIntValues(Statement s, String mnemonic, String[] locales) throws Exception {
		mnemonic = mnemonic.trim().toUpperCase();
		for (int i = 0; i < locales.length; i++) {
			s.executeUpdate(StringTable.get(221740) + mnemonic + StringTable.get(220826) + locales[i] + StringTable.get(119952));
		}
		touchMessage(s, mnemonic);
	}

	/**
	 * Unlike the value methods, this leaves the mnemonic untouched and does not update the change
	 * date.
	 */
	public void setDescription(Statement s, String mnemonic, String desc) throws Exception {
		s.executeUpdate(StringTable.get(221710) + desc + StringTable.get(221553) + mnemonic + StringTable.get(119952));
	}

	/**
	 * Runs one statement per project name after normalizing the mnemonic; an empty array still
	 * updates the change date.
	 */
	public void addIntoProject(Statement s, String mnemonic, String[] project) throws Exception {
		mnemonic = mnemonic.trim().toUpperCase();
		for (int i = 0; i < project.length; i++) {
			s.executeUpdate(StringTable.get(221644) + mnemonic + StringTable.get(221706) + project[i] + StringTable.get(221459));
		}
		touchMessage(s, mnemonic);
	}

	public void remFromProjects(Statement s, String mnemonic, String[] project) throws Exception {
		mnemonic = mnemonic.trim().toUpperCase();
		for (int i = 0; i < project.length; i++) {
			s.executeUpdate(StringTable.get(221576) + mnemonic + StringTable.get(221626) + project[i] + StringTable.get(119952));
		}
		touchMessage(s, mnemonic);
	}

	/**
	 * Uses the mnemonic as given, with no trim or upper-casing, for both this statement and
	 * touchMessage.
	 */
	public void setNumParams(Statement s, String mnemonic, int num) throws Exception {
		s.executeUpdate(StringTable.get(221462) + num + StringTable.get(221497) + mnemonic + StringTable.get(119952));
		touchMessage(s, mnemonic);
	}

	/**
	 * Normalizes the mnemonic and adds the table prefix only when it is missing, so a mnemonic
	 * that already carries it does not get it twice. For example, " abc " becomes "ABC" and then
	 * the prefix plus "ABC". Callers must use the returned mnemonic for any follow-up calls.
	 */
	public String newMessage(Statement s, String mnemonic, int numParams) throws Exception {
		mnemonic = mnemonic.trim().toUpperCase();
		if (!mnemonic.startsWith( StringTable.get(221377) )) {
			mnemonic = StringTable.get(221377) + mnemonic;
		}
		s.executeUpdate(StringTable.get(221382) + mnemonic + StringTable.get(221453) + numParams + StringTable.get(221456) + formatDate(new Date()) + StringTable.get(221459));
		return mnemonic;
	}

	/**
	 * Collects column 1 into a HashSet, so iteration order is unspecified and repeated names
	 * appear once.
	 */
	private Set queryNames(Statement s, String mnemonic) throws Exception {
		Set names = new HashSet();
		ResultSet rs = s.executeQuery(StringTable.get(217404) + mnemonic + StringTable.get(119952));
		while (rs.next()) {
			names.add(rs.getString(1));
		}
		rs.close();
		return names;
	}

	/**
	 * Prints, in order: a header from the first query, the project names, one line per stored
	 * locale value, then any locales that have no value. The help flag only adds the table indent
	 * at the start of most lines.
	 */
	public void viewMessage(Statement s, String mnemonic, boolean help) throws Exception {
		String indent = help ? StringTable.get(8593) : "";
		mnemonic = mnemonic.trim().toUpperCase();
		ResultSet rs = s.executeQuery(StringTable.get(221093) + mnemonic + StringTable.get(119952));
		// A mnemonic with no header row ends the view with an exception that names it.
		if (!rs.next()) {
			throw new Exception(StringTable.get(221171) + mnemonic + StringTable.get(119952));
		}

		int numParams = rs.getInt(1);
		java.sql.Date date = rs.getDate(2);
		String description = rs.getString(3);
		// Closed before queryNames runs, because executing another query on the same JDBC
		// Statement closes its open ResultSet.
		rs.close();

		System.out.println(indent + StringTable.get(221203) + mnemonic + StringTable.get(1359));
		System.out.println(indent + StringTable.get(221212) + numParams);
		System.out.println(indent + StringTable.get(221224) + date);
		if (description != null) {
			System.out.println(indent + StringTable.get(221243) + description);
		}
		System.out.print(indent + StringTable.get(221250));
		Set projects = queryNames(s, mnemonic);
		Iterator it = projects.iterator();
		while (it.hasNext()) {
			System.out.print(StringTable.get(2268) + it.next());
		}

		// Starts from every known locale. Each code found in the value rows is removed, so
		// whatever is left is printed at the end, in sorted order, as locales without a value.
		Set missingLocales = getLocaleSet(s);
		System.out.println();

		System.out.println(StringTable.get(221261));
		rs = s.executeQuery(StringTable.get(221270) + mnemonic + StringTable.get(119952));
		while (rs.next()) {
			String code = rs.getString(1);
			String msg = rs.getString(2);
			// The cast assumes the driver returns an Integer for this column; a SQL NULL gives
			// null, and then no numeric part is printed.
			Integer param = (Integer)(rs.getObject(3));

			missingLocales.remove(code);

			String numData;
			if (param != null) {
				String alfa;
				// Codes 33 to 127 also show their character before the number, so 65 shows A; 32
				// or 200 show only the number.
				if (param.intValue() > 32 && param.intValue() < 128)
					alfa = StringTable.get(119952) + ((char)param.intValue()) + StringTable.get(221352);
				else
					alfa = "";
				numData = alfa + StringTable.get(30) + param.intValue() + StringTable.get(10293);
			} else {
				numData = "";
			}

			System.out.println(indent + StringTable.get(221355) + code + StringTable.get(134544) + numData + StringTable.get(1729) + msg + StringTable.get(1729));
		}
		rs.close();

		it = missingLocales.iterator();
		// The missing-locale line is printed only when at least one locale lacks a value.
		if (it.hasNext()) {
			System.out.print(indent + StringTable.get(221359));
			while (it.hasNext()) {
				System.out.print(StringTable.get(2268) + it.next());
			}
			System.out.println();
		}
	}

	/**
	 * Runs the full queryRecords ranking and keeps only the distinct mnemonics of the records that
	 * passed the rank cut-off.
	 */
	Set collectMnemonics(Statement s, MessageQueryClause clause) throws Exception {
		Set ret = new HashSet();
		Iterator it = queryRecords(s, clause).iterator();
		while (it.hasNext()) {
			MessageRecord rec = (MessageRecord)(it.next());
			ret.add(rec.mnemonic);
		}
		return ret;
	}

	/**
	 * Looks up one mnemonic and locale pair, using the mnemonic as given. It returns null when no
	 * row matches; otherwise it returns a record that includes the current project names.
	 */
	MessageRecord findRecord(Statement s, String mnemonic, String localeCode) throws Exception {
		LOG.debug(StringTable.get(224959) + s + StringTable.get(224979) + mnemonic + StringTable.get(224991) + localeCode);
		ResultSet rs = s.executeQuery(StringTable.get(225000) + mnemonic + StringTable.get(220826) + localeCode + StringTable.get(119952));
		if (rs.next()) {
			java.sql.Date updateTime = rs.getDate(1);
			String msg = rs.getString(2);
			LOG.debug(StringTable.get(225197) + msg);
			Integer numParams = (Integer)(rs.getObject(3));
			// Closed before queryNames, which would otherwise close this ResultSet anyway by
			// reusing the Statement.
			rs.close();

			Set projects = queryNames(s, mnemonic);
			return new MessageRecord(mnemonic, updateTime, localeCode, msg, projects, numParams);
		}

		LOG.debug(StringTable.get(225217));
		rs.close();
		return null;
	}

	// Records are complete once every locale has a value; equal normalized values are flagged as duplicates.
	private Set queryRecords(Statement s, MessageQueryClause clause) throws Exception {
		// Counted once before the scan. With zero locales, each record is marked complete as soon
		// as it is added, because any size is at least 0.
		int numLocales = getLocaleSet(s).size();
		// A single query over all stored values; columns are read by position as mnemonic, date,
		// locale, text and parameter count.
		ResultSet rs = s.executeQuery(StringTable.get(217188));
		Map recMap1 = new HashMap();
		Map recMap2 = new HashMap();
		List records = new LinkedList();
		Map projects = new HashMap();
		while (rs.next()) {
			// Upper-cased so that rows differing only in case fall into the same groups.
			String mnemonic = rs.getString(1).toUpperCase();
			java.sql.Date date = rs.getDate(2);
			String locale = rs.getString(3);
			String msg = rs.getString(4);
			Integer numParams = (Integer)(rs.getObject(5));

			// All records of a mnemonic share one Set instance, which starts empty. It is filled
			// after the scan, so every record sees the names once filling is done.
			Set recProjects = (Set)(projects.get(mnemonic));
			if (recProjects == null) {
				recProjects = new HashSet();
				projects.put(mnemonic, recProjects);
			}

			MessageRecord rec = new MessageRecord(mnemonic, date, locale, msg, recProjects, numParams);
			records.add(rec);

			// recMap1 holds each mnemonic's records until the count reaches numLocales. At that
			// point all of them are marked complete and the bucket is dropped. With 3 locales, a
			// mnemonic with 2 rows stays incomplete. With 4 rows, the first three are marked and
			// the fourth starts a new bucket of one.
			List recList = (List)(recMap1.get(mnemonic));
			if (recList == null) {
				recList = new LinkedList();
				recMap1.put(mnemonic, recList);
			}

			recList.add(rec);
			if (recList.size() >= numLocales) {
				Iterator it = recList.iterator();
				while (it.hasNext()) {
					MessageRecord entry = (MessageRecord)(it.next());
					entry.complete = true;
				}
				recMap1.remove(mnemonic);
			}

			// The first record with a given normValue is stored. A second one flags both records
			// and replaces the entry with a plain Object, so a third flags only itself; the first
			// is already flagged and is not rechecked.
			Object lastRec = recMap2.get(rec.normValue);
			if (lastRec == null)
				recMap2.put(rec.normValue, rec);
			else {
				if (lastRec instanceof MessageRecord) {
					MessageRecord entry = (MessageRecord)lastRec;
					entry.duplicate = true;
				}
				recMap2.put(rec.normValue, new Object());
				rec.duplicate = true;
			}
		}
		rs.close();

		// Fills each mnemonic's shared project set. This runs only after the scan's ResultSet is
		// closed, because queryNames reuses the same Statement.
		Iterator it = projects.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)(it.next());
			String mnemonic = (String)(entry.getKey());
			Set values = (Set)(entry.getValue());
			Set nameSet = queryNames(s, mnemonic);
			values.addAll(nameSet);
		}

		projects.clear();
		recMap1.clear();
		recMap2.clear();


		// A TreeSet orders records by MessageRecord's natural ordering; two records that compare
		// as equal keep only one entry.
		Set ret = new TreeSet();
		it = records.iterator();
		while (it.hasNext()) {
			MessageRecord rec = (MessageRecord)(it.next());
			// The rank is stored on the record before filtering. A rank of 0.05 is dropped, while
			// 0.1 and above are kept.
			rec.rank = clause.rank(rec);
			if (rec.rank >= 0.1)
				ret.add(rec);
		}

		return ret;
	}

	private void printRecords(Statement s, MessageQueryClause clause) throws Exception {
		Iterator it = queryRecords(s, clause).iterator();
		while (it.hasNext()) {
			MessageRecord rec = (MessageRecord)(it.next());
			// Scaling truncates toward zero: a rank of 0.756 prints as 75.
			int ranking = (int)(rec.rank * 100.0);
			System.out.println(ranking + StringTable.get(221090) + rec.mnemonic + StringTable.get(-11194) + rec.localeCode + StringTable.get(134544) + rec.updateTime + StringTable.get(9382) + rec.value);
		}
	}

	/**
	 * Writes a header block naming the project and locale, then a section of message lines, then a
	 * section of integer-value lines, both read with the project and locale spliced into the
	 * queries.
	 */
	private void writeExport(Statement s, String proj, String localeCode, PrintWriter pw) throws Exception {
		pw.println(StringTable.get(89857));
		pw.println(StringTable.get(220604));
		pw.println(StringTable.get(220646) + proj);
		pw.println(StringTable.get(220659) + localeCode);
		pw.println(StringTable.get(89857));
		pw.println();
		pw.println();

		pw.println(StringTable.get(89857));
		pw.println(StringTable.get(220672));
		pw.println(StringTable.get(89857));
		pw.println();

		ResultSet rs = s.executeQuery(StringTable.get(220691) + proj + StringTable.get(220826) + localeCode + StringTable.get(220843));
		while (rs.next()) {
			String mnemonic = rs.getString(1);
			// Applies two regex replacements, both taken from the table, to each text before
			// writing it. A NULL text in column 2 would throw here.
			String msg = rs.getString(2).replaceAll(StringTable.get(2032), StringTable.get(220908)).replaceAll(StringTable.get(8593), StringTable.get(220912));
			Integer numParams = (Integer)(rs.getObject(3));
			// When a parameter count is present, an extra line for the same mnemonic is written
			// before its text line.
			if (numParams != null)
				pw.println(mnemonic + StringTable.get(220916) + numParams);
			pw.println(mnemonic + StringTable.get(77341) + msg);
		}
		rs.close();

		pw.println();
		pw.println(StringTable.get(89857));
		pw.println(StringTable.get(220924));
		pw.println(StringTable.get(89857));
		pw.println();

		rs = s.executeQuery(StringTable.get(220947) + proj + StringTable.get(220826) + localeCode + StringTable.get(221028));
		while (rs.next()) {
			// Column 1 is read as an int and printed as decimal, so it stands in the key position
			// that mnemonics take in the section above.
			String prop = String.valueOf(rs.getInt(1));
			String msg = rs.getString(2);
			pw.println(prop + StringTable.get(77341) + msg);
		}

		pw.flush();
		rs.close();
	}

	/**
	 * args[0] is the command word; the operand comes from args[1].
	 */
	private void cmdNewProject(Statement s, String[] args) throws Exception {
		if (args.length < 2)
			throw new Exception(StringTable.get(218461));
		newProject(s, args[1]);
	}

	private void cmdRemoveProject(Statement s, String[] args) throws Exception {
		if (args.length < 2)
			throw new Exception(StringTable.get(218461));
		removeProject(s, args[1]);
	}

	private void cmdListProjects(Statement s) throws Exception {
		String[] projects = listProjects(s);
		System.out.println(StringTable.get(218451));
		for (int i = 0; i < projects.length; i++) {
			System.out.println(StringTable.get(8593) + projects[i]);
		}
	}

	private void cmdNewLocale(Statement s, String[] args) throws Exception {
		// Needs both a code and a description; any extra arguments are ignored.
		if (args.length < 3) throw new Exception(StringTable.get(218364));
		newLocale(s, args[1], args[2]);
	}

	private void cmdRemoveLocale(Statement s, String[] args) throws Exception {
		if (args.length < 2)
			throw new Exception(StringTable.get(218421));
		removeLocale(s, args[1]);
	}

	private void cmdRemoveMessage(Statement s, String[] args) throws Exception {
		if (args.length < 2)
			throw new Exception(StringTable.get(218330));
		// Force applies only when the third argument equals the table word exactly; any other
		// third argument is ignored.
		boolean force = (args.length > 2 && args[2].equals(StringTable.get(218357)));
		removeMessage(s, args[1], force);
	}

	private void cmdListLocales(Statement s) throws Exception {
		String[][] locales = listLocales(s);
		System.out.println(StringTable.get(218412));
		for (int i = 0; i < locales.length; i++) {
			System.out.println(StringTable.get(8593) + locales[i][0] + StringTable.get(8593) + locales[i][1]);
		}
	}

	/**
	 * Every option word is parsed before anything is written, so a missing operand or an unknown
	 * word throws while the database is still untouched. Each option consumes one or two of the
	 * following arguments, and repeated value options accumulate.
	 */
	String createMessage(Statement s, String[] args) throws Exception {
		if (args.length < 2)
			throw new Exception(StringTable.get(217937));

		String mnemonic = args[1];
		Integer numParam = null;
		List msg = new LinkedList();
		List intMsg = new LinkedList();
		List project = new LinkedList();
		String description = null;
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals(StringTable.get(217963))) {
				if (i + 1 >= args.length)
					throw new Exception(StringTable.get(217977));
				numParam = Integer.valueOf(args[i + 1]);
				i++;
			} else if (args[i].equals(StringTable.get(218008))) {
				if (i + 2 >= args.length)
					throw new Exception(StringTable.get(218018));
				String code = args[i + 1];
				String txt = args[i + 2];
				msg.add(new MsgAddParam(code, txt));
				i += 2;
			} else if (args[i].equals(StringTable.get(218046))) {
				if (i + 2 >= args.length)
					throw new Exception(StringTable.get(218059));
				String code = args[i + 1];
				int value;
				// An operand starting with a quote stores the code of its second character, so 'A
				// stores 65. Any other operand is parsed as a decimal number. A lone quote or an
				// empty operand makes charAt throw.
				if (args[i + 2].charAt(0) == '\'')
					value = args[i + 2].charAt(1);
				else
					value = Integer.parseInt(args[i + 2]);
				intMsg.add(new MsgAddIntParam(code, value));
				i += 2;
			} else if (args[i].equals(StringTable.get(218090))) {
				if (i + 1 >= args.length)
					throw new Exception(StringTable.get(218104));
				project.add(args[i + 1]);
				i++;
			} else if (args[i].equals(StringTable.get(218264))) {
				if (i + 1 >= args.length)
					throw new Exception(StringTable.get(218277));
				description = args[i + 1];
				i++;
			} else
				throw new Exception(StringTable.get(218307) + args[i] + StringTable.get(1729));
		}

		// newMessage must come first because it returns the normalized, prefixed mnemonic that the
		// later calls use. A missing count option is stored as 0.
		mnemonic = newMessage(s, mnemonic, numParam == null ? 0 : numParam.intValue());
		if (description != null) setDescription(s, mnemonic, description);
		setMsgValues(s, mnemonic, (MsgAddParam[])(msg.toArray(new MsgAddParam[0])));
		setMsgIntValues(s, mnemonic, (MsgAddIntParam[])(intMsg.toArray(new MsgAddIntParam[0])));
		addIntoProject(s, mnemonic, (String[])(project.toArray(new String[0])));
		System.out.println(StringTable.get(218381) + mnemonic);
		return mnemonic;
	}

	/**
	 * Takes the same options as createMessage plus three removal options. The mnemonic is never
	 * passed through newMessage, so no prefix is added; only the value and project methods
	 * normalize its case.
	 */
	private void cmdUpdateMessage(Statement s, String[] args) throws Exception {
		if (args.length < 2)
			throw new Exception(StringTable.get(217937));

		String mnemonic = args[1];
		Integer numParam = null;
		List msg = new LinkedList();
		List intMsg = new LinkedList();
		List project = new LinkedList();
		List remMsg = new LinkedList();
		List remIntMsg = new LinkedList();
		List remProj = new LinkedList();
		String description = null;

		for (int i = 2; i < args.length; i++) {
			if (args[i].equals(StringTable.get(217963))) {
				if (i + 1 >= args.length)
					throw new Exception(StringTable.get(217977));
				numParam = Integer.valueOf(args[i + 1]);
				i++;
			} else if (args[i].equals(StringTable.get(218008))) {
				if (i + 2 >= args.length)
					throw new Exception(StringTable.get(218018));
				String code = args[i + 1];
				String txt = args[i + 2];
				msg.add(new MsgAddParam(code, txt));
				i += 2;
			} else if (args[i].equals(StringTable.get(218046))) {
				if (i + 2 >= args.length)
					throw new Exception(StringTable.get(218059));
				String code = args[i + 1];
				int value;
				if (args[i + 2].charAt(0) == '\'')
					value = args[i + 2].charAt(1);
				else
					value = Integer.parseInt(args[i + 2]);
				intMsg.add(new MsgAddIntParam(code, value));
				i += 2;
			} else if (args[i].equals(StringTable.get(218090))) {
				if (i + 1 >= args.length)
					throw new Exception(StringTable.get(218104));
				project.add(args[i + 1]);
				i++;
			}
			else if (args[i].equals(StringTable.get(218135))) {
				if (i + 1 >= args.length)
					throw new Exception(StringTable.get(218145));
				remMsg.add(args[i + 1]);
				i++;
			}
			else if (args[i].equals(StringTable.get(218172))) {
				if (i + 1 >= args.length)
					throw new Exception(StringTable.get(218185));
				remIntMsg.add(args[i + 1]);
				i++;
			}
			else if (args[i].equals(StringTable.get(218215))) {
				if (i + 1 >= args.length)
					throw new Exception(StringTable.get(218231));
				remProj.add(args[i + 1]);
				i++;
			} else if (args[i].equals(StringTable.get(218264))) {
				if (i + 1 >= args.length)
					throw new Exception(StringTable.get(218277));
				description = args[i + 1];
				i++;
			} else
				throw new Exception(StringTable.get(218307) + args[i] + StringTable.get(1729));
		}

		// The parameter count is rewritten only when that option was given.
		if (numParam != null) setNumParams(s, mnemonic, numParam.intValue());
		if (description != null) setDescription(s, mnemonic, description);
		setMsgValues(s, mnemonic, (MsgAddParam[])(msg.toArray(new MsgAddParam[0])));
		setMsgIntValues(s, mnemonic, (MsgAddIntParam[])(intMsg.toArray(new MsgAddIntParam[0])));
		addIntoProject(s, mnemonic, (String[])(project.toArray(new String[0])));
		// Removals run after all additions, so a locale or project named in both an add and a
		// remove gets the add statement first and the remove statement after it.
		remMsgValues(s, mnemonic, (String[])(remMsg.toArray(new String[0])));
		remMsgIntValues(s, mnemonic, (String[])(remIntMsg.toArray(new String[0])));
		remFromProjects(s, mnemonic, (String[])(remProj.toArray(new String[0])));
	}

	private void cmdViewMessage(Statement s, String[] args) throws Exception {
		if (args.length < 2)
			throw new Exception(StringTable.get(218364));
		viewMessage(s, args[1], false);
	}

	/**
	 * With no criteria after the command word, a TrueClause is used; otherwise ClauseParser reads
	 * the criteria starting at index 1.
	 */
	public void parseQuery(Statement s, String[] args) throws Exception {
		MessageQueryClause clause;
		if (args.length < 2)
			clause = new TrueClause();
		else {
			ClauseParser parser = new ClauseParser();
			clause = parser.parse(args, 1);
		}
		printRecords(s, clause);
	}

	public void parseExport(Statement s, String[] args) throws Exception {
		// Requires exactly the command word, project, locale and output path. FileWriter replaces
		// any existing file at that path.
		if (args.length != 4) throw new Exception(StringTable.get(218364));

		PrintWriter pw = new PrintWriter(new FileWriter(args[3]));
		writeExport(s, args[1], args[2], pw);
	}

	private void printUsage() {
		System.out.println(StringTable.get(218492));
		System.out.println(StringTable.get(218500));
		System.out.println(StringTable.get(218537));

		System.out.println(StringTable.get(218582));
		System.out.println(StringTable.get(218622));
		System.out.println(StringTable.get(218672));

		System.out.println(StringTable.get(218725));
		System.out.println(StringTable.get(218751));
		System.out.println(StringTable.get(218797));

		System.out.println(StringTable.get(218844));
		System.out.println(StringTable.get(218898));

		System.out.println(StringTable.get(218941));
		System.out.println(StringTable.get(218979));
		System.out.println(StringTable.get(219028));

		System.out.println(StringTable.get(219080));
		System.out.println(StringTable.get(219105));
		System.out.println(StringTable.get(219150));

		System.out.println(StringTable.get(219201));
		System.out.println(StringTable.get(219240));
		System.out.println(StringTable.get(219271));

		System.out.println(StringTable.get(219312));
		System.out.println(StringTable.get(219345));

		System.out.println(StringTable.get(219395));
		System.out.println(StringTable.get(219444));

		System.out.println(StringTable.get(219493));
		System.out.println(StringTable.get(219545));
		System.out.println(StringTable.get(219599));

		System.out.println(StringTable.get(219650));
		System.out.println(StringTable.get(219701));
		System.out.println(StringTable.get(219751));
		System.out.println(StringTable.get(219796));

		System.out.println(StringTable.get(219845));

		System.out.println(StringTable.get(219874));
		System.out.println(StringTable.get(219878));
		System.out.println(StringTable.get(219931));

		System.out.println(StringTable.get(219971));

		System.out.println(StringTable.get(220000));
		System.out.println(StringTable.get(220063));

		System.out.println(StringTable.get(219312));
		System.out.println(StringTable.get(220095));

		System.out.println(StringTable.get(220130));
		System.out.println(StringTable.get(220169));
		System.out.println(StringTable.get(220199));

		System.out.println(StringTable.get(220233));
		System.out.println(StringTable.get(220276));
		System.out.println(StringTable.get(220310));
		System.out.println(StringTable.get(220336));
		System.out.println(StringTable.get(220369));

		System.out.println(StringTable.get(220393));
		System.out.println(StringTable.get(220416));

		System.out.println(StringTable.get(220447));
		System.out.println(StringTable.get(220474));

		System.out.println(StringTable.get(220502));
		System.out.println(StringTable.get(220526));
		System.out.println(StringTable.get(220548));

		// Usage always ends the process with status 1, so Main never goes on to read args[0] when
		// it is empty.
		System.exit(1);
	}

	/**
	 * Logging goes to the console at FATAL. One Statement is shared by every call a command makes,
	 * and unknown commands are reported on stderr.
	 */
	public void Main(String[] args) throws Exception {
		if (args.length == 0) printUsage();

		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.FATAL);

		Connection conn = I18NDB.getInstance().createConnection();
		Statement s = conn.createStatement();

		try {
			if (args[0].equals(StringTable.get(217796)))
				cmdNewProject(s, args);
			else if (args[0].equals(StringTable.get(217808)))
				cmdRemoveProject(s, args);
			else if (args[0].equals(StringTable.get(217823)))
				cmdListProjects(s);
			else if (args[0].equals( StringTable.get(217837) ))
				cmdNewLocale(s, args);
			else if (args[0].equals(StringTable.get(217848)))
				cmdRemoveLocale(s, args);
			else if (args[0].equals( StringTable.get(217862) ))
				cmdListLocales(s);
			else if (args[0].equals(StringTable.get(217875)))
				createMessage(s, args);
			else if (args[0].equals(StringTable.get(217883)))
				cmdViewMessage(s, args);
			else if (args[0].equals( StringTable.get(217892) ))
				cmdRemoveMessage(s, args);
			else if (args[0].equals(StringTable.get(217900)))
				cmdUpdateMessage(s, args);
			else if (args[0].equals(StringTable.get(217102)))
				parseQuery(s, args);
			else if (args[0].equals(StringTable.get(217911)))
				parseExport(s, args);
			else
				try {
					System.err.println(StringTable.get(217919) + args[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			// Reached only when the handler returns normally, including after an unknown command.
			// An exception skips the commit and propagates after the finally block.
			conn.commit();
		} finally {
			// Failures while closing are swallowed, so they cannot replace an exception already
			// thrown by the command.
			try {
				s.close();
				conn.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * Runs Main on a newly constructed instance; getInstance is not involved.
	 */
	public static void main(String[] args) throws Exception {
		new MessageDB().Main(args);
	}

}
