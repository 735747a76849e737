/*
 * Drives the jcryptoki layer through a proxy implementing CryptokiFunctions in place of a native
 * library. LIBRARY answers by method name: two slots with a token only in slot 0, three
 * mechanisms, session handle 7, an object-handle error for every attribute read, and success for
 * any other call that returns a ReturnValue. The tests build Cryptoki on it to check slot lookup
 * and error reporting, wrap it to serve one key and a three-byte encryptFinal, and put
 * MechanismListFunctionsFilter in front of it to restrict mechanisms.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CipherResult;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.GetMechanismListResult;
import br.com.jalvalor.pkcs.pkcs11.GetSlotInfoResult;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionResult;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.SlotId;
import br.com.jalvalor.pkcs.pkcs11.SlotInformation;
import br.com.jalvalor.pkcs.pkcs11.SlotInformationFlags;
import br.com.jalvalor.pkcs.pkcs11.SlotListResult;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.Version;
import br.com.jalvalor.test.LicenseGate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;

/**
 * Slots, tokens and objects of a library: a slot without a token, a handle the token does not
 * know, and a library restricted to some mechanisms. The library is a minimal Cryptoki stand-in
 * with slot 0 holding a token and slot 1 empty.
 */
public class CryptokiSlotsTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Return code 0 means success; this one instance answers every successful call.
	 */
	private static final ReturnValue OK = new ReturnValue(0L);

	private static final CryptokiFunctions LIBRARY = (CryptokiFunctions) Proxy.newProxyInstance(
			CryptokiFunctions.class.getClassLoader(), new Class[] { CryptokiFunctions.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					String n = m.getName();
					if (n.equals("getSlotList"))
						return new SlotListResult(new SlotId[] { new SlotId(0), new SlotId(1) }, OK);
					// The first flag is true only for slot 0, so Cryptoki finds a token there and
					// none in slot 1.
					if (n.equals("getSlotInfo"))
						return new GetSlotInfoResult(new SlotInformation("slot", "test", new SlotInformationFlags(
								((SlotId) args[0]).getId() == 0, false, false), new Version(1, 0), new Version(1, 0)), OK);
					if (n.equals("getMechanismList"))
						return new GetMechanismListResult(new MechanismType[] { MechanismType.RSA_PKCS,
								MechanismType.SHA1_RSA_PKCS, MechanismType.DES3_CBC }, OK);
					if (n.equals("openSession"))
						return new OpenSessionResult(new SessionHandle(7), OK);
					if (n.equals("getAttributeValue"))
						return new ReturnValue(0x82L); // CKR_OBJECT_HANDLE_INVALID
					if (m.getReturnType() == ReturnValue.class)
						return OK;
					return null;
				}
			});

	@Test
	public void slotsTokensAndUnknownObjects() throws Exception {
		// getNumSlots reflects the two ids from getSlotList, and getSlot(2) is past the end, so it
		// returns null rather than throwing.
		Cryptoki lib = new Cryptoki("lib", "slotstest", LIBRARY);
		assertEquals(2, lib.getNumSlots());
		assertNull("slot out of range", lib.getSlot(2));
		try {
			// Slot 1's first flag is false, so asking it for its token throws
			// TokenNotPresentException.
			lib.getSlot(1).getToken();
			fail("token in the empty slot");
		} catch (TokenNotPresentException e) {
			// expected
		}
		Token token = lib.getSlot(0).getToken();
		try {
			// The 0x82 returned for getAttributeValue reaches the caller as a CryptokiException
			// holding that same return value.
			token.getObjectStore().getByHandle(new Handle(99));
			fail("object the token does not have");
		} catch (CryptokiException e) {
			assertEquals(0x82L, e.getReturnValue().getValue());
		}
	}

	@Test
	public void cipherFinalFillsTheCallersOutput() throws Exception {
		// the library above, holding a public RSA key and ending each encryption with three bytes
		CryptokiFunctions functions = (CryptokiFunctions) Proxy.newProxyInstance(CryptokiFunctions.class.getClassLoader(),
				new Class[] { CryptokiFunctions.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] a) throws Exception {
						if (m.getName().equals("encryptFinal"))
							return new CipherResult(new byte[] { 5, 6, 7 }, OK);
						if (m.getName().equals("getAttributeValue")) {
							// a[2] is the template; CLASS gets 2, KEY_TYPE 0 and every other
							// attribute null, which answers the attribute reads made for the key
							// object at handle 2.
							TemplateAttribute[] t = (TemplateAttribute[]) a[2];
							for (int i = 0; i < t.length; i++)
								t[i].setValue(t[i].getType().equals(AttributeType.CLASS) ? new Long(2)
										: t[i].getType().equals(AttributeType.KEY_TYPE) ? new Long(0) : null);
							return OK;
						}
						// Every other call is forwarded to LIBRARY, so slots, tokens and sessions
						// behave as in the first test.
						return m.invoke(LIBRARY, a);
					}
				});
		Session session = new Cryptoki("lib", "ciphertest", functions).getSlot(0).getToken().openSession(false);
		CipherOperation op = new CipherOperation(Cipher.ENCRYPT_MODE, session, MechanismType.RSA_PKCS,
				new PublicKeyObject(session, new Handle(2)), null);
		byte[] output = new byte[4];
		// doFinal writes the three bytes from encryptFinal at offset 1 of the 4-byte array and
		// returns their count, leaving output[0] at 0.
		assertEquals(3, op.doFinal(output, 1, 3));
		assertArrayEquals(new byte[] { 0, 5, 6, 7 }, output);
	}

	@Test
	public void mechanismListFilter() {
		// The filter allows RSA_PKCS and SHA256_RSA_PKCS; only mechanisms the library also lists
		// survive, and the library lists RSA_PKCS but not SHA256_RSA_PKCS.
		MechanismListFunctionsFilter filter = new MechanismListFunctionsFilter(LIBRARY, new MechanismType[] {
				MechanismType.RSA_PKCS, MechanismType.SHA256_RSA_PKCS });
		assertArrayEquals(new MechanismType[] { MechanismType.RSA_PKCS }, filter.getMechanismList(new SlotId(0))
				.getMechanisms());
		// SHA1_RSA_PKCS is offered by the library but not allowed, and LIBRARY would answer 0, so
		// the 0x70 comes from the filter without the call reaching the library.
		assertEquals(0x70L, filter.signInit(new SessionHandle(7), MechanismType.SHA1_RSA_PKCS, null, new Handle(1))
				.getValue());
		// An allowed mechanism passes through to LIBRARY, which answers 0.
		assertEquals(0L, filter.signInit(new SessionHandle(7), MechanismType.RSA_PKCS, null, new Handle(1)).getValue());
		// getMechanismInfo is refused with the same code for DES3_CBC, which the library lists but
		// the filter does not allow.
		assertEquals(0x70L, filter.getMechanismInfo(new SlotId(0), MechanismType.DES3_CBC).getResult().getValue());
		// AlgorithmInformation is looked up by mechanism: the hash-and-sign mechanism is not
		// single-operation, raw RSA_PKCS is, and DES3_CBC has no entry, so null comes back.
		assertTrue(AlgorithmInformation.getInstance(MechanismType.SHA256_RSA_PKCS).isSingleOperation() == false);
		assertTrue(AlgorithmInformation.getInstance(MechanismType.RSA_PKCS).isSingleOperation());
		assertNull(AlgorithmInformation.getInstance(MechanismType.DES3_CBC));
	}
}
