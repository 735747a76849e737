/*
 * Parses ASN.1 module text held in memory with the generated AsnParser and walks the resulting
 * syntax tree by field position (f0, f2, f5…) to check two things. Each built-in type must land in
 * its expected alternative of BuiltinType. Malformed input must raise a ParseException whose next
 * token is the offending one.
 */
package br.com.jalvalor.asn1.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.asn1.parser.syntaxtree.Assignment;
import br.com.jalvalor.asn1.parser.syntaxtree.BuiltinType;
import br.com.jalvalor.asn1.parser.syntaxtree.Input;
import br.com.jalvalor.asn1.parser.syntaxtree.ModuleDefinition;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeList;
import br.com.jalvalor.asn1.parser.syntaxtree.Type;
import br.com.jalvalor.asn1.parser.syntaxtree.TypeAssignment;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;

import org.junit.Rule;
import org.junit.Test;

public class AsnParserTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	static Input parse(String text) throws Exception {
		// The new parser object is thrown away and Input() is called on the class, so parsing
		// relies on construction having set up the parser's shared state for this stream first;
		// the two steps must stay in this order. ISO-8859-1 maps each char to exactly one byte.
		new AsnParser(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
		return AsnParser.Input();
	}

	/** The visitors switch on the position of each alternative of BuiltinType. */
	@Test
	public void builtinTypeAlternativesKeepTheirPositions() throws Exception {
		String[] types = {"INTEGER {a(-1)}", "BIT STRING", "SET SIZE (1..4) OF NULL", "SEQUENCE {}",
			"CHOICE {a NULL}", "[APPLICATION 2] IMPLICIT NULL", "ANY DEFINED BY a", "ENUMERATED {a(0)}",
			"OCTET STRING (SIZE(8))", "OBJECT IDENTIFIER", "BOOLEAN", "NULL"};
		// which[i] is the expected alternative index for types[i]; for example "SET SIZE (1..4) OF
		// NULL" must be alternative 2. Indexes 5 and 11 are not exercised here.
		int[] which = {0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 12, 13};
		StringBuilder module = new StringBuilder("M DEFINITIONS ::= BEGIN\n");
		for (int i = 0; i < types.length; i++) {
			// Each line ends in an ASN.1 "--" comment, for example "T0 ::= INTEGER {a(-1)} -- type
			// 0", so the lexer must also skip comments to the end of the line.
			module.append("T").append(i).append(" ::= ").append(types[i]).append(" -- type ").append(i).append('\n');
		}
		// Input.f0 is the list of modules in the text; this text defines only M.
		ModuleDefinition m = (ModuleDefinition) parse(module.append("END").toString()).f0.elementAt(0);
		NodeList assignments = (NodeList) m.f5.f2.node;
		// One assignment per generated line; a count mismatch means two lines merged or one was
		// dropped.
		assertEquals(types.length, assignments.size());
		for (int i = 0; i < types.length; i++) {
			TypeAssignment t = (TypeAssignment) ((Assignment) assignments.elementAt(i)).f0.choice;
			Type type = (Type) t.f2.f0.choice;
			// The message types[i] names the input whose alternative index was wrong.
			assertEquals(types[i], which[i], ((BuiltinType) type.f0.choice).f0.which);
		}
	}

	/** A syntax error or a stray character is a ParseException that points at the bad token. */
	@Test
	public void syntaxErrorsPointAtTheBadToken() throws Exception {
		String[][] cases = {{"M DEFINITIONS ::= BEGIN\nT ::= SEQUENCE { a INTEGER, }\nEND", "}", "2"},
			{"M DEFINITIONS ::= BEGIN\nT ::= INTEGER\n# END", "#", "3"}};
		for (String[] c : cases) {
			try {
				parse(c[0]);
				fail(c[0]);
			} catch (ParseException e) {
				// currentToken is the last token accepted, so its next is the one that could not
				// be matched.
				assertEquals(c[1], e.currentToken.next.image);
				assertEquals(Integer.parseInt(c[2]), e.currentToken.next.beginLine);
				assertTrue(e.getMessage().contains(c[1]));
			}
		}
	}
}
