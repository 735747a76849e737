/*
 * Turns an array of query words, starting at a given offset, into a tree of MessageQueryClause
 * objects. A static table maps keyword strings to integer types. ParseStream is an immutable
 * cursor that looks up the type of the word it points at. Each parse method returns a ParseResult
 * holding the built clause and the cursor just past the words it consumed. parseOrList groups
 * clauses into AND lists split by type 11 and wraps them in an OR list, recursing through
 * parseClause for keywords, negation and nested groups; parse runs it at top level.
 */
package br.com.jalvalor.i18n;

import strings.StringTable;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ClauseParser {
	/**
	 * Shared by all instances, filled once in the static initializer and only read afterwards. A
	 * word not in it gets type -1.
	 */
	private static Map keywordTypes = new HashMap();

	/**
	 * inc never moves this cursor but returns a new one, so a ParseResult can hand back a position
	 * without changing the caller's stream.
	 */
	private static class ParseStream {
		private final String words[];
		private final int offset;
		/**
		 * Type of the word at offset: -2 past the end, -1 for a word that is no keyword, otherwise
		 * the mapped value.
		 */
		private final int type;

		public ParseStream(String[] words, int offset) {
			this.words = words;
			this.offset = offset;

			if (offset == words.length) {
				type = -2;
			} else {
				Integer typeObj = (Integer) keywordTypes.get(words[offset]);
				type = typeObj == null ? -1 : typeObj.intValue();
			}
		}

		/**
		 * idx is relative to offset, and callers only pass 0, reading the word the cursor sits on;
		 * the guard covers only a cursor already at the end.
		 */
		public String getArg(int idx) {
			if (offset >= words.length)
				throw new RuntimeException(
						StringTable
								.decode(217610));
			return words[offset + idx];
		}

		public int count() {
			return words.length - offset;
		}

		public ParseStream inc(int offs) {
			return new ParseStream(words, this.offset + offs);
		}

		public int getType() {
			return this.type;
		}

	}

	private static class ParseResult {
		public final ParseStream stream;
		public final MessageQueryClause clause;

		public ParseResult(ParseStream stream, MessageQueryClause clause) {
			this.stream = stream;
			this.clause = clause;
		}
	}

	/**
	 * Used by parseSince with the default locale's date style; an unparsable date throws
	 * ParseException, which propagates out of parse.
	 */
	private DateFormat dateFormat = DateFormat.getDateInstance();

	static {
		keywordTypes.put(StringTable.decode(217464), new Integer(
				0));
		keywordTypes.put(StringTable.decode(217474), new Integer(
				1));
		keywordTypes.put(StringTable
				.decode(217489), new Integer(2));
		keywordTypes.put(StringTable.decode(217496),
				new Integer(3));
		keywordTypes.put(StringTable.decode(217510),
				new Integer(4));
		keywordTypes.put(StringTable.decode(217522),
				new Integer(5));
		keywordTypes.put(StringTable.decode(217533),
				new Integer(6));
		keywordTypes.put(StringTable.decode(217547),
				new Integer(7));
		keywordTypes.put(StringTable.decode(1705), new Integer(
				9));

		// Type 8 ends a nested group and type 11 splits alternatives; parseOrList handles both,
		// and parseClause never sees them.
		keywordTypes.put(StringTable.decode(33), new Integer(
				8));
		keywordTypes.put(StringTable.decode(217555),
				new Integer(10));
		keywordTypes.put(StringTable.decode(217560),
				new Integer(11));

		keywordTypes.put(StringTable.decode(217564),
				new Integer(12));

	}

	public ClauseParser() {
	}

	/**
	 * Each one-argument parser gets a stream already past its keyword, takes the next word as the
	 * argument and returns a stream past it, so keyword plus argument consume two words.
	 */
	private ParseResult parseContains(ParseStream stream) throws Exception {
		return new ParseResult(stream.inc(1), new ContainsClause(
				stream.getArg(0)));
	}

	private ParseResult parseContainsWords(ParseStream stream) throws Exception {
		return new ParseResult(stream.inc(1), new ContainsWordsClause(stream
				.getArg(0)));
	}

	private ParseResult parseRegexp(ParseStream stream) throws Exception {
		return new ParseResult(stream.inc(1), new MatchRegexpClause(stream
				.getArg(0)));
	}

	private ParseResult parseMatchPartial(ParseStream stream) throws Exception {
		return new ParseResult(stream.inc(1), new MatchPartialClause(stream
				.getArg(0)));
	}

	/**
	 * Takes no argument, so the stream comes back unchanged.
	 */
	private ParseResult parseComplete(ParseStream stream) throws Exception {
		return new ParseResult(stream, new CompleteClause());
	}

	private ParseResult parseDuplicate(ParseStream stream) throws Exception {
		return new ParseResult(stream, new DuplicateClause());
	}

	private ParseResult parseSince(ParseStream stream) throws Exception {
		return new ParseResult(stream.inc(1), new SinceClause(dateFormat
				.parse(stream.getArg(0))));
	}

	private ParseResult parseLocale(ParseStream stream) throws Exception {
		return new ParseResult(stream.inc(1), new LocaleClause(stream.getArg(0)));
	}

	private ParseResult parseProject(ParseStream stream) throws Exception {
		return new ParseResult(stream.inc(1), new ProjectClause(stream.getArg(0)));
	}

	/**
	 * Negates exactly one clause from parseClause, not a list; negating several clauses needs a
	 * type-9 group right after.
	 */
	private ParseResult parseNot(ParseStream stream) throws Exception {
		ParseResult result = parseClause(stream);
		return new ParseResult(result.stream, new NotClause(result.clause));
	}

	/**
	 * Skips the keyword before calling its handler. Type -1 and any unmapped type fall to default
	 * and throw, naming the offending word.
	 */
	private ParseResult parseClause(ParseStream inStream) throws Exception {
		switch (inStream.getType()) {
		case -2:
			throw new Exception(StringTable
					.decode(217610));
		case 0:
			return parseContains(inStream.inc(1));
		case 1:
			return parseContainsWords(inStream.inc(1));
		case 2:
			return parseRegexp(inStream.inc(1));
		case 3:
			return parseMatchPartial(inStream.inc(1));
		case 4:
			return parseComplete(inStream.inc(1));
		case 5:
			return parseDuplicate(inStream.inc(1));
		case 6:
			return parseSince(inStream.inc(1));
		case 7:
			return parseLocale(inStream.inc(1));
		case 9:
			return parseOrList(inStream.inc(1), true);
		case 10:
			return parseNot(inStream.inc(1));
		case 12:
			return parseProject(inStream.inc(1));
		default:
			throw new Exception(StringTable
					.decode(217634) + inStream.getArg(0) + StringTable.decode(119952));
		}
	}

	/**
	 * For types [0, w, 11, 4]: ContainsClause(w) fills the first AND list, 11 closes it,
	 * CompleteClause fills the second, -2 ends the loop, giving an OrListClause of two
	 * AndListClauses. underParen is true only for groups opened by type 9.
	 */
	private ParseResult parseOrList(ParseStream inStream, boolean underParen)
			throws Exception {
		ParseStream loopStream = inStream;
		List orList = new LinkedList(), andList = new LinkedList();
		boolean doneOrList = false, doneAndList = false;

		while (!doneOrList) {
			doneAndList = false;
			while (!doneAndList) {
				switch (loopStream.getType()) {
				// Running out of words also ends a nested group, so a type-9 group without a
				// closing type-8 word is accepted.
				case -2:
					doneOrList = true;
					doneAndList = true;
					break;
				case 8:
					// A closing type-8 word outside any group is an error.
					if (!underParen) {
						throw new Exception(
								StringTable
										.decode(217595));
					}
					loopStream = loopStream.inc(1);
					doneOrList = true;
					doneAndList = true;
					break;
				case 11:
					// A type 11 at the start or right after another type 11 yields an empty
					// AndListClause.
					doneAndList = true;
					loopStream = loopStream.inc(1);
					// goes to orList.
					break;
				default:
					ParseResult result = parseClause(loopStream);
					andList.add(result.clause);
					loopStream = result.stream;
					break;
				}
			}
			orList.add(new AndListClause(andList));
			andList.clear();
		}
		// A single alternative is returned as its AndListClause with no OR wrapper.
		if (orList.size() == 1) {
			return new ParseResult(loopStream, (AndListClause) orList.iterator()
					.next());
		}
		return new ParseResult(loopStream, new OrListClause(orList));
	}

	/**
	 * Parses at top level, so a closing type-8 word with no open group raises an error.
	 */
	public MessageQueryClause parse(String[] words, int offset)
			throws Exception {
		ParseResult result = parseOrList(new ParseStream(words, offset), false);
		if (result.stream.getType() != -2) {

			throw new Exception(
					StringTable
							.decode(217573)
							+ result.stream.getArg(0) + StringTable.decode(119952));
		}
		return result.clause;
	}

}
