/*
 * Tests the ASN.1 module model. Module text is parsed with AsnParserTest.parse, each tree is
 * passed to its own ModuleVisitor, and all the visitors share one ModuleList. The test then checks
 * the resulting types, tags, imports and values. build visits every module into the list before it
 * asks any visitor to create types or values, so names exported by another module are already
 * registered when they are looked up.
 */
package br.com.jalvalor.asn1.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.asn1.parser.asn1model.ASNChoiceType;
import br.com.jalvalor.asn1.parser.asn1model.ASNConstructedElement;
import br.com.jalvalor.asn1.parser.asn1model.ASNIntegerType;
import br.com.jalvalor.asn1.parser.asn1model.ASNReference;
import br.com.jalvalor.asn1.parser.asn1model.ASNSequenceType;
import br.com.jalvalor.asn1.parser.asn1model.Module;
import br.com.jalvalor.asn1.parser.asn1model.ModuleList;
import br.com.jalvalor.asn1.parser.visitor.ModuleVisitor;
import br.com.jalvalor.test.LicenseGate;

import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;

/**
 * The model that the parser and the visitors build, joined as Main joins them.
 */
public class ModelTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * ModB uses implicit tagging and exports the type and OID value that ModA imports.
	 */
	static final String MOD_B = "ModB DEFINITIONS IMPLICIT TAGS ::= BEGIN\n"
		+ "EXPORTS Name, id-base;\n"
		+ "id-base OBJECT IDENTIFIER ::= { iso(1) member-body(2) 76 }\n"
		+ "Name ::= OCTET STRING (SIZE (1..64))\n"
		+ "END\n";

	/**
	 * ModA uses explicit tagging by default. It imports from ModB, holds a MACRO definition the
	 * parser must accept, and builds an OID on the imported id-base.
	 */
	static final String MOD_A = "ModA { iso(1) 2 3 } DEFINITIONS EXPLICIT TAGS ::= BEGIN\n"
		+ "IMPORTS Name, id-base FROM ModB;\n"
		+ "ID-MACRO MACRO ::= BEGIN TYPE NOTATION ::= \"ID\" value(VALUE INTEGER) END\n"
		+ "id-a OBJECT IDENTIFIER ::= { id-base 5 1 } -- below id-base, from ModB\n"
		+ "Record ::= SEQUENCE {\n"
		+ "  version INTEGER { v1(0), v2(1) } DEFAULT v1,\n"
		+ "  owner   Name,\n"
		+ "  flags   BIT STRING OPTIONAL,\n"
		+ "  body    Body }\n"
		+ "Body ::= CHOICE { text [0] IMPLICIT OCTET STRING, num [1] INTEGER, oid OBJECT IDENTIFIER }\n"
		+ "rec Record ::= { version 1, owner '00'H }\n"
		+ "END\n";

	static ModuleList build(String... modules) throws Exception {
		ModuleList list = new ModuleList();
		ModuleVisitor[] visitors = new ModuleVisitor[modules.length];
		for (int i = 0; i < modules.length; i++) {
			visitors[i] = new ModuleVisitor(list);
			// Each module gets its own visitor, and all of them write into the same list.
			AsnParserTest.parse(modules[i]).accept(visitors[i]);
		}
		// For each visitor, types are created before values, since a value such as rec refers to a
		// type.
		for (ModuleVisitor v : visitors) {
			v.createTypes();
			v.createValues();
		}
		return list;
	}

	@Test
	public void buildsSequenceChoiceOidAndImport() throws Exception {
		ModuleList list = build(MOD_B, MOD_A);
		Module a = list.getModule("ModA");
		Module b = list.getModule("ModB");
		assertTrue(a.isDefaultTaggingExplicit());
		assertFalse(b.isDefaultTaggingExplicit());
		assertEquals("ModB", a.getImportedSymbol("Name").getModule());

		ASNSequenceType record = (ASNSequenceType) a.getNamedType("Record").getDerivedType();
		assertEquals(4, record.getNumElements());
		ASNConstructedElement version = record.getElement(0);
		// DEFAULT v1 is kept as a reference by name, not turned into 0.
		assertEquals("v1", ((ASNReference) version.getDefaultValue()).id);
		Iterator constants = ((ASNIntegerType) version.getType()).getConstants();
		assertEquals("v1", ((ASNIntegerType.Constant) constants.next()).name);
		assertEquals(1, ((ASNIntegerType.Constant) constants.next()).num);
		// assertSame: the imported Name resolves to the very NamedType object that ModB holds.
		assertSame(b.getNamedType("Name"), record.getElement(1).getType());
		assertTrue(record.getElement(2).isOptional());
		assertSame(a.getNamedType("Body"), record.getElement(3).getType());

		ASNChoiceType body = (ASNChoiceType) a.getNamedType("Body").getDerivedType();
		assertEquals(3, body.getNumElements());
		// [0] IMPLICIT is not explicit even though ModA defaults to EXPLICIT, while [1] has no
		// keyword and takes the module default. Class number 2 is the context-specific class.
		assertFalse(body.getElement(0).getTag().isExplicit());
		assertEquals(1, body.getElement(1).getTag().getNumber());
		assertEquals(2, body.getElement(1).getTag().getClassNumber());
		assertTrue(body.getElement(1).getTag().isExplicit());
		assertFalse(body.getElement(2).hasTag());

		// The name form iso(1) yields the number 1, and arcs are held as Long values.
		assertArrayEquals(new Object[] {1L, 2L, 76L}, (Object[]) b.getDefinedValue("id-base").getValue());
		Object[] idA = (Object[]) a.getDefinedValue("id-a").getValue();
		// The first arc of id-a is the DefinedValue object of id-base itself, not its expanded
		// arcs; the arcs 5 and 1 follow it.
		assertSame(b.getDefinedValue("id-base"), idA[0]);
		assertArrayEquals(new Object[] {5L, 1L}, new Object[] {idA[1], idA[2]});
		assertSame(a.getNamedType("Record"), a.getDefinedValue("rec").getType());
	}

	@Test
	public void valueGivenByANamedNumberTakesThatNumber() throws Exception {
		// A value given by a named number takes that number (a is 1, x is 0), while a literal 7 is
		// kept even though no name carries it.
		Module m = build("ModC DEFINITIONS ::= BEGIN\n"
			+ "low INTEGER { a(1), b(2), c(3) } ::= a\n"
			+ "mid ENUMERATED { x(0), y(1) } ::= x\n"
			+ "lit INTEGER { a(1), b(2) } ::= 7\n"
			+ "END\n").getModule("ModC");
		assertEquals(1L, m.getDefinedValue("low").getValue());
		assertEquals(0L, m.getDefinedValue("mid").getValue());
		assertEquals(7L, m.getDefinedValue("lit").getValue());
	}
}
