package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenCryptokiFunctions;
import br.com.jalvalor.test.LicenseGate;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The soft token administration commands: their parameters, and a slot made in a temporary
 * directory.
 */
public class SoftTokenAdminTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The soft token library names its charset by a hidden string; with the string table
	 * stand-in its class cannot load, and the job stops there.
	 */
	@Test
	public void createSlot() throws Exception {
		SoftTokenAdmin.CreateSlotCommand cmd = new SoftTokenAdmin.CreateSlotCommand();
		assertEquals(0, cmd.checkParameters(new String[] { "createSlot", "12345678", "3", "4", "my token" }).length);
		ArrayList errors;
		try {
			SoftTokenCryptokiFunctions.setSoftTokenPath(dir.getRoot().getAbsolutePath());
			errors = cmd.execute();
		} catch (ExceptionInInitializerError e) {
			assumeTrue("stops loading the soft token library: its charset name is a hidden string", false);
			return;
		}
		assertTrue(errors.toString(), errors.isEmpty());
		assertEquals(1, dir.getRoot().listFiles().length);
	}

	@Test
	public void parameterErrors() {
		assertEquals(1, new SoftTokenAdmin.CreateSlotCommand().checkParameters(new String[] { "createSlot", "1234" }).length);
		assertEquals(2, new SoftTokenAdmin.CreateSlotCommand().checkParameters(
				new String[] { "createSlot", "1234", "three", "four" }).length);
		// the new PIN and its confirmation differ
		assertEquals(1, new SoftTokenAdmin.InitiateUserPINCommand().checkParameters(
				new String[] { "initPIN", "so-pin", "1111", "2222" }).length);
		assertEquals(1, new SoftTokenAdmin.ChangeUserPINCommand().checkParameters(
				new String[] { "changePIN", "1111", "2222", "3333" }).length);
		assertEquals(0, new SoftTokenAdmin.ChangeUserPINCommand().checkParameters(
				new String[] { "changePIN", "1111", "2222", "2222", "0" }).length);
		// blank label and unknown value mode
		assertEquals(2, new SoftTokenAdmin.StoreDataCommand().checkParameters(
				new String[] { "store", "1111", "  ", "value", "neither" }).length);
		// unknown object class
		assertEquals(1, new SoftTokenAdmin.RemoveObjectCommand().checkParameters(
				new String[] { "remove", "1111", "label", "door" }).length);
		// every command lists its parameters
		assertTrue(new SoftTokenAdmin.ListObjectsCommand().getParametersUsage().length > 0);
	}
}
