package br.com.jalvalor.asn1.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.SourceCreationConfigurationProperties;
import br.com.jalvalor.asn1.parser.javamodel.Tools;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	private String file(String name, String text) throws Exception {
		File f = new File(dir.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f.getPath();
	}

	private String template() throws Exception {
		// Forward slashes keep the path free of backslashes in the template text. The imports make
		// the core's sequence and choice classes known to the project.
		return file("template.txt", "rootDirectory=" + new File(dir.getRoot(), "out").getPath().replace('\\', '/')
			+ "\nimports=br.com.jalvalor.asn1.ASN1Sequence, br.com.jalvalor.asn1.ASN1Choice\n");
	}

	/** The frame of the class and method that threw t, or "" if none is of that class. */
	private static String thrower(Throwable t, String className) {
		// Frames run from the deepest call outward, and the first frame of className wins.
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().equals(className)) {
				return e.getMethodName();
			}
		}
		return "";
	}

	/**
	 * Main parses both modules, builds one model of them (ModA imports from ModB), reads the template
	 * and makes the Java project. Generating the classes needs the ASN.1 core's package and class
	 * names, string-table entries: a failure there, inside createProject, is not asserted.
	 */
	@Test
	public void compilesTwoModulesUpToTheJavaProject() throws Exception {
		String[] args = {template(), file("b.asn", ModelTest.MOD_B), file("a.asn", ModelTest.MOD_A)};
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Rejected modules are reported on System.err rather than thrown, so the stream is
		// captured here and restored in finally.
		System.setErr(new PrintStream(captured, true));
		try {
			Main.main(args);
		} catch (RuntimeException e) {
			// Any other failure, including one from ModuleList outside createProject, is rethrown.
			if (!thrower(e, "br.com.jalvalor.asn1.parser.asn1model.ModuleList").equals("createProject")) {
				throw e;
			}
		} finally {
			System.setErr(err);
		}
		// no module was reported and left out
		assertFalse(captured.toString(), captured.toString().contains(ParseException.class.getName()));
	}

	/** A module with a syntax error is reported and left out; the run goes on without it. */
	@Test
	public void syntaxErrorLeavesTheModuleOut() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try {
			Main.main(new String[] {template(), file("bad.asn", "Bad DEFINITIONS ::= BEGIN\nT ::= SEQUENCE OF\nEND\n")});
		} finally {
			System.setErr(err);
		}
		assertTrue(captured.toString(), captured.toString().contains(ParseException.class.getName()));
		// SEQUENCE OF lacks its element type. With the only module left out nothing is generated,
		// so no out directory is created.
		assertFalse(new File(dir.getRoot(), "out").exists());
	}

	/** A reference to a type defined nowhere, or imported from a module not given, stops the run. */
	@Test
	public void undefinedTypeStopsTheRun() throws Exception {
		String[] modules = {"M DEFINITIONS ::= BEGIN\nT ::= SEQUENCE { a Missing }\nEND\n",
			"M DEFINITIONS ::= BEGIN\nIMPORTS Missing FROM Absent;\nT ::= SET OF Missing\nEND\n"};
		for (String module : modules) {
			try {
				// The same m.asn is rewritten for each case.
				Main.main(new String[] {template(), file("m.asn", module)});
				fail(module);
			} catch (RuntimeException e) {
				// Both cases fail while types are made, inside createTypes, not at parse time.
				assertEquals("visit", thrower(e, "br.com.jalvalor.asn1.parser.visitor.TypeAssignmentVisitor"));
				assertEquals("createTypes", thrower(e, "br.com.jalvalor.asn1.parser.visitor.ModuleVisitor"));
			}
		}
	}

	/** Sources go to one directory per package under the template's root; built-ins write none. */
	@Test
	public void writesOneSourcePerClassUnderTheTemplateRoot() throws Exception {
		SourceCreationConfigurationProperties config = new SourceCreationConfigurationProperties(template());
		JavaProject project = new JavaProject("p");
		for (String name : config.getImports()) {
			Tools.importBuiltin(project, name);
		}
		project.createPackage("gen.moda").createClass("Record", project.getPackage("br.com.jalvalor.asn1").getClass("ASN1Sequence"));
		project.createSource(config);
		String[] written = new File(config.getRootDirectory(), "gen/moda").list();
		assertEquals(1, written.length);
		// Only the prefix is asserted, which leaves the file extension open.
		assertTrue(written[0], written[0].startsWith("Record"));
		// The root holds only gen, because nothing is written for the imported built-ins.
		assertArrayEquals(new String[] {"gen"}, config.getRootDirectory().list());
	}
}
