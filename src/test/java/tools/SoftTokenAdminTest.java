package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.test.LicenseGate;

import org.junit.Rule;
import org.junit.Test;

/**
 * The soft token administration commands' argument checks, which the tool runs before a command
 * (after its licence check). Running a command loads the soft token library or a Cryptoki library
 * by names behind the string table, so execute() is not tested.
 */
public class SoftTokenAdminTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void createSlotChecksItsArguments() {
		SoftTokenAdmin.CreateSlotCommand cmd = new SoftTokenAdmin.CreateSlotCommand();
		// Each problem adds one entry to the returned array, so an empty array means the arguments
		// pass; the label may hold a space.
		assertEquals(0, cmd.checkParameters(new String[] { "createSlot", "12345678", "3", "4", "my token" }).length);
		// Too few arguments count as one error.
		assertEquals(1, cmd.checkParameters(new String[] { "createSlot", "1234" }).length);
		// slot id and flags are numbers
		assertEquals(2, cmd.checkParameters(new String[] { "createSlot", "1234", "three", "four" }).length);
	}

	@Test
	public void parameterErrors() {
		// the new PIN and its confirmation differ
		assertEquals(1, new SoftTokenAdmin.InitiateUserPINCommand().checkParameters(
				new String[] { "initPIN", "so-pin", "1111", "2222" }).length);
		// A new PIN that differs from its confirmation is one error.
		assertEquals(1, new SoftTokenAdmin.ChangeUserPINCommand().checkParameters(
				new String[] { "changePIN", "1111", "2222", "3333" }).length);
		// A matching new PIN and confirmation pass, here with a fifth argument given.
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
