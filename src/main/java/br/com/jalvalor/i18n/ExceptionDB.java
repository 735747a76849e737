/*
 * Keeps exception rows in a database reached through I18NDB. main hands the arguments to Main,
 * which opens one connection and one Statement, picks a command handler by the first argument, and
 * commits only when that handler returns normally. Handlers parse their arguments and call the
 * public operations. Those operations build their SQL from string-table pieces, run it on the
 * shared Statement, and pass message work to MessageDB. Because every query shares that one
 * Statement, a result set is read out before the Statement runs anything else.
 */
package br.com.jalvalor.i18n;

import strings.StringTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ExceptionDB {
	public ExceptionDB() throws Exception {
	}

	/**
	 * Create a new exception, prefixing the name when it does not already carry
	 * the exception prefix.
	 */
	public String newException(final Statement statement, final String mnemonic, String name, final String projectName) throws Exception {
		// The prefix is added at most once, so a name that already starts with it is kept as given
		// and never doubled. The name returned is the stored one.
		if (!name.startsWith(StringTable.get(223746))) {
			name = StringTable.get(223746) + name;
		}
		// Get new ID
		final ResultSet rsId = statement.executeQuery(StringTable.get(223751));
		// The new ID is one more than the first column of the query's first row, so a value of 41
		// gives 42. A null value or no row at all gives 1. The value must arrive as an Integer for
		// the cast to succeed.
		final int newID;
		if (rsId.next()) {
			final Object object = rsId.getObject(1);
			if (object == null) {
				newID = 1;
			} else {
				newID = ((Integer) object).intValue() + 1;
			}
		} else {
			newID = 1;
		}
		// Closed before the insert because the insert reuses the same Statement, and executing
		// again on a Statement closes any result set it still has open.
		rsId.close();
		// The insert receives the new ID, the possibly prefixed name, the mnemonic and the project
		// name, spliced into the statement text in that order.
		statement.executeUpdate(StringTable.get(223791) + newID + StringTable.get(221456) + name + StringTable.get(221706) + mnemonic + StringTable.get(221706) + projectName + StringTable.get(221459));
		final MessageDB messageDB = new MessageDB();
		// Registers the mnemonic with the project through MessageDB on the same Statement, so this
		// work joins the caller's uncommitted transaction.
		messageDB.addIntoProject(statement, projectName, new String[] { mnemonic });
		System.out.println(StringTable.get(223871) + name);
		return name;
	}

	/**
	 * Returns the first column of the first row for the locale id and project, or null when no row
	 * matches. Any further rows are ignored.
	 */
	public String getExceptionMessage(final Statement statement, final int localeId, final String projectName) throws SQLException {
		final ResultSet rs = statement.executeQuery(StringTable.get(223548) + localeId + StringTable.get(223624) + projectName + StringTable.get(119952));
		if (rs.next()) {
			return rs.getString(1);
		}
		return null;
	}

	public void deleteException(final Statement statement, final Integer id, final String name) throws Exception {
		// A non-null id takes precedence and the name is then ignored. Only with a null id is the
		// row picked by name.
		if (id != null) {
			statement.executeUpdate(StringTable.get(223459) + id.intValue());
		} else {
			statement.executeUpdate(StringTable.get(223501) + name + StringTable.get(119952));
		}
	}

	/**
	 * Prints one exception found by id, or by name when id is null, then shows its message through
	 * MessageDB. When nothing matches, it throws an Exception with a string-table text.
	 */
	public void showException(final Statement statement, final Integer id, final String name) throws Exception {
		final String q;
		if (id != null) {
			q = StringTable.get(223136) + id.intValue();
		} else {
			q = StringTable.get(223239) + name + StringTable.get(119952);
		}
		final ResultSet rs = statement.executeQuery(q);
		if (!rs.next()) {
			throw new Exception(StringTable.get(223347));
		}
		final int exceptionID = rs.getInt(StringTable.get(223367));
		final String exceptionName = rs.getString(StringTable.get(223376));
		final String exceptionClass = rs.getString(StringTable.get(223389));
		final String exceptionMessage = rs.getString(StringTable.get(223399));
		final String mnemonic = rs.getString(StringTable.get(223415));
		// Every column is read before closing, since viewMessage reuses the Statement and would
		// otherwise close this result set under it.
		rs.close();
		System.out.println(StringTable.get(223428) + exceptionID + StringTable.get(30) + exceptionName + StringTable.get(223440));
		System.out.println(StringTable.get(223443) + exceptionClass + StringTable.get(1729));
		if (exceptionMessage != null) {
			System.out.println(StringTable.get(221243) + exceptionMessage);
		}
		new MessageDB().viewMessage(statement, mnemonic, true);
	}

	/**
	 * Adds a project condition to the query only when projectName is non-null. It keeps the IDs
	 * whose mnemonic is in mnemonics, where null keeps all, and shows each in query order.
	 */
	private void listExceptions(final Statement statement, final String projectName, final Set mnemonics) throws Exception {
		int totalCount = 0;
		final ResultSet rs;
		rs = statement.executeQuery(StringTable.get(217121) + (projectName == null ? "" : StringTable.get(217169) + projectName + StringTable.get(119952)));
		// IDs are gathered first and shown afterwards because showException runs new queries on
		// the same Statement, which would close rs in mid-loop.
		final List sorted = new LinkedList();
		while (rs.next()) {
			totalCount++;
			final Integer id = (Integer) rs.getObject(1);
			final String mnemonic = rs.getString(2);
			if ((mnemonics != null) && !mnemonics.contains(mnemonic)) {
				continue;
			}
			sorted.add(id);
		}
		for (final Iterator i = sorted.iterator(); i.hasNext();) {
			showException(statement, (Integer) i.next(), null);
		}
	}

	/**
	 * Print usage text and terminate.
	 */
	private void printUsage() {
		System.out.println(StringTable.get(222521));
		System.out.println(StringTable.get(222528));
		System.out.println(StringTable.get(222585));
		System.out.println(StringTable.get(222640));
		System.out.println(StringTable.get(222652));
		System.out.println(StringTable.get(222696));
		System.out.println(StringTable.get(219201));
		System.out.println(StringTable.get(219240));
		System.out.println(StringTable.get(219271));
		System.out.println(StringTable.get(219312));
		System.out.println(StringTable.get(222741));
		System.out.println(StringTable.get(222799));
		System.out.println(StringTable.get(222857));
		System.out.println(StringTable.get(222907));
		System.out.println(StringTable.get(222961));
		System.out.println(StringTable.get(222972));
		System.out.println(StringTable.get(223024));
		System.out.println(StringTable.get(223074));
		// Exit status 1 ends the JVM here, so no caller continues past a usage print, and in Main
		// the commit is never reached.
		System.exit(1);
	}

	/**
	 * Expects args[1] as the mnemonic, args[2] as the name and args[3] as an option. The option
	 * takes the project either from args[4] or from what MessageDB.createMessage returns after
	 * creating a message. Fewer than four args, or an unknown option, throws.
	 */
	private void newExceptionCommand(final Statement statement, final String[] args) throws Exception {
		if (args.length < 4) {
			throw new Exception(StringTable.get(222344));
		}
		final String mnemonic = args[1];
		final String name = args[2];
		final String project;
		if (args[3].equals(StringTable.get(222363))) {
			if (args.length < 5) {
				throw new Exception(StringTable.get(222368));
			}
			project = args[4];
		} else if (args[3].equals(StringTable.get(217875))) {
			// Add new message
			final String[] createArgs;
			// When args[4] starts with '-', a value derived from the name is placed after the
			// option. With seven args, createArgs has five entries: args[3], the derived value,
			// then args[4] to args[6].
			if (args[4].charAt(0) == '-') {
				// With derived value
				createArgs = new String[args.length - 2];
				createArgs[0] = args[3];
				// The derived value is a string-table prefix plus the name. The name's first four
				// characters are dropped when it starts with another string-table prefix.
				if (name.startsWith(StringTable.get(222403))) {
					createArgs[1] = StringTable.get(221377) + name.substring(4);
				} else {
					createArgs[1] = StringTable.get(221377) + name;
				}
				System.arraycopy(args, 4, createArgs, 2, args.length - 4);
			} else {
				// Otherwise the option and everything after it pass through unchanged, so seven
				// args give four entries, args[3] to args[6].
				createArgs = new String[args.length - 3];
				System.arraycopy(args, 3, createArgs, 0, args.length - 3);
			}
			project = new MessageDB().createMessage(statement, createArgs);
		} else {
			throw new Exception(StringTable.get(222408) + args[3]);
		}
		final String exceptionName = newException(statement, mnemonic, name, project);
		System.out.println(StringTable.get(222428) + exceptionName);
	}

	private void deleteCommand(final Statement statement, final String[] args) throws Exception {
		if (args.length < 2) {
			throw new Exception(StringTable.get(222326));
		}
		// Text that parses as an int deletes by ID, so "12" deletes ID 12. Any other text, such as
		// "Foo", fails to parse and deletes by name. A name made only of digits is therefore
		// always taken as an ID.
		try {
			deleteException(statement, Integer.valueOf(args[1]), null);
		} catch (final NumberFormatException e) {
			deleteException(statement, null, args[1]);
		}
	}

	private void addIntoProjectCommand(final Statement statement, final String[] args) throws Exception {
	}

	private void showCommand(final Statement statement, final String[] args) throws Exception {
		if (args.length < 2) {
			throw new Exception(StringTable.get(222290));
		}
		Integer id;
		String name;
		// Same rule as deleteCommand: numeric text selects by ID, anything else by name.
		try {
			id = Integer.valueOf(args[1]);
			name = null;
		} catch (final NumberFormatException e) {
			id = null;
			name = args[1];
		}
		showException(statement, id, name);
	}

	private void listCommand(final Statement statement, final String[] args) throws Exception {
		String projectName;
		final int start;
		// When args[1] is the project option, args[2] names the project and clause parsing starts
		// at index 3; otherwise it starts at index 1. With three args and the option present,
		// start equals the length, so no filter is built.
		if ((args.length > 1) && args[1].equals(StringTable.get(217109))) {
			projectName = args[2];
			start = 3;
		} else {
			projectName = null;
			start = 1;
		}
		final Set mnemonics;
		// Clauses from start onward become a mnemonic set via MessageDB. With none left the set
		// stays null, which listExceptions treats as no filter.
		if (start < args.length) {
			final MessageQueryClause clauses = new ClauseParser().parse(args, start);
			mnemonics = new MessageDB().collectMnemonics(statement, clauses);
		} else {
			mnemonics = null;
		}
		listExceptions(statement, projectName, mnemonics);
	}

	public void Main(final String[] args) throws Exception {
		// With no arguments printUsage exits, so args[0] below always exists.
		if (args.length == 0) {
			printUsage();
		}
		final Connection conn = I18NDB.getInstance().createConnection();
		final Statement statement = conn.createStatement();
		// Auto-commit stays off so all of a command's statements commit together at the end or not
		// at all.
		conn.setAutoCommit(false);
		try {
			if (args[0].equals(StringTable.get(217083))) {
				newExceptionCommand(statement, args);
			} else if (args[0].equals(StringTable.get(146860))) {
				deleteCommand(statement, args);
			} else if (args[0].equals(StringTable.get(217088))) {
				addIntoProjectCommand(statement, args);
			} else if (args[0].equals(StringTable.get(217096))) {
				showCommand(statement, args);
			} else if (args[0].equals(StringTable.get(217102))) {
				listCommand(statement, args);
			} else {
				printUsage();
			}
			// Reached only when the handler returns normally. An exception skips the commit, and
			// the finally block closes without committing.
			conn.commit();
		} finally {
			// Close errors are swallowed so they cannot replace an exception thrown by the
			// command.
			try {
				statement.close();
				conn.close();
			} catch (final Exception ignore) {
			}
		}
	}

	public static void main(final String[] args) throws Exception {
		new ExceptionDB().Main(args);
	}
}
