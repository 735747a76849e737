package br.com.jalvalor.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.test.LicenseGate;
import br.com.jalvalor.version.SDKVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Security;
import java.util.Base64;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The small commands: Base64Encoder, Base64Decoder, properties and SDKVersion.
 */
public class CommandsTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();
	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Runs the command on a fresh file and returns what it wrote beside it (the output name's
	 * suffix is hidden text).
	 */
	private byte[] runOnFile(String command, byte[] input) throws Exception {
		File in = dir.newFile("in.bin");
		Files.write(in.toPath(), input);
		Class.forName(command).getMethod("main", String[].class).invoke(null,
				(Object) new String[] { in.getPath() });
		File[] files = dir.getRoot().listFiles();
		assertEquals(2, files.length);
		File out = files[0].equals(in) ? files[1] : files[0];
		return Files.readAllBytes(out.toPath());
	}

	private static String stripLineBreaks(byte[] b) {
		return new String(b).replace("\r", "").replace("\n", "");
	}

	@Test
	public void base64EncoderEncodesAFileInBlocks() throws Exception {
		// Longer than the 8000-byte read block, and not a multiple of 3.
		byte[] data = new byte[8000 * 2 + 7];
		new Random(1).nextBytes(data);
		byte[] out = runOnFile("br.com.jalvalor.misc.Base64Encoder", data);
		assertArrayEquals(data, Base64.getDecoder().decode(stripLineBreaks(out)));
	}

	@Test
	public void base64EncoderEncodesTheLastBytesOfAFileOfWholeBlocks() throws Exception {
		// Exactly one 8000-byte read block: its last two bytes wait for the final step.
		byte[] data = new byte[8000];
		new Random(2).nextBytes(data);
		byte[] out = runOnFile("br.com.jalvalor.misc.Base64Encoder", data);
		assertArrayEquals(data, Base64.getDecoder().decode(stripLineBreaks(out)));
	}

	@Test
	public void base64DecoderCommandDecodesTheFile() throws Exception {
		byte[] data = "short file".getBytes();
		assertArrayEquals(data, runOnFile("br.com.jalvalor.misc.Base64Decoder",
				Base64.getEncoder().encode(data)));
	}

	@Test
	public void propertiesListsTheRegisteredProviders() {
		Security.addProvider(new J128());
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			properties.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String text = buf.toString();
		assertTrue(text.contains(J128.NAME));
		assertTrue(text.contains("Cipher.TripleDES"));
	}

	@Test
	public void sdkVersionPrintsItsReleaseLine() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			SDKVersion.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// One line: version and release, from the jar manifest or the defaults.
		String out = buf.toString();
		assertTrue(out.length() > System.lineSeparator().length());
		assertEquals(out.length() - System.lineSeparator().length(), out.indexOf(System.lineSeparator()));
	}
}
