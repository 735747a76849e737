/*
 * Tests the soft token's session table, object factory, object store and key pair factory
 * directly. Before each test, open builds a new SessionTable with one read-write session and an
 * ObjectStore2 in a temporary folder. The helper create runs a template through ObjectFactory,
 * passes the object to the store and then adds it to the session. The helper find runs a whole
 * search (init, read, terminate) and counts up to ten hits. ENCODER is handed to every layer that
 * stores or reads attributes, so they all share one text encoding for numbers, flags and dates.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionFlags;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.UserType;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyPairObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.OperationSource;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PrivateKeyObject3;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PublicKeyObject3;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.math.BigInteger;
import java.security.Signature;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The soft token's session and object layer: objects made from templates, found by search and
 * read back, RSA key pairs, and the template and attribute rules. (The token slot itself cannot be
 * loaded here: its charset and config cipher names are hidden strings.)
 */
public class SoftTokenObjectsTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/** Numbers and flags as decimal text, as the soft token stores them. */
	static final LocalEncoder ENCODER = new LocalEncoder() {
		// A number becomes its decimal digits, so 1024 becomes the four bytes of "1024".
		// decodeULong reverses this, and Long.parseLong throws NumberFormatException on
		// non-numeric bytes.
		public byte[] encodeULong(long v) {
			return String.valueOf(v).getBytes();
		}

		public long decodeULong(byte[] v) {
			return Long.parseLong(new String(v));
		}

		public byte[] encodeBool(boolean v) {
			return String.valueOf(v).getBytes();
		}

		// Boolean.parseBoolean gives true only for the text true (in any case), so any other bytes
		// read back as false.
		public boolean decodeBool(byte[] v) {
			return Boolean.parseBoolean(new String(v));
		}

		// Parts of 4, 2 and 2 characters join into eight characters, and decodeDate splits them at
		// 4 and 6. A string shorter than eight throws from substring.
		public byte[] encodeDate(String year, String month, String day) {
			return (year + month + day).getBytes();
		}

		public String[] decodeDate(byte[] v) {
			String s = new String(v);
			return new String[] { s.substring(0, 4), s.substring(4, 6), s.substring(6, 8) };
		}
	};

	/**
	 * All three fields are rebuilt by open before each test, so no state carries between tests.
	 */
	private SessionTable table;
	private SoftSession session;
	private ObjectStore2 store;

	@Before
	public void open() throws Exception {
		table = new SessionTable();
		OpenSessionFlags rw = new OpenSessionFlags();
		// The session is opened read-write; sessionStatesAndLogout expects its state to be
		// CKS_RW_PUBLIC_SESSION.
		rw.setReadWrite();
		// openSession returns a result holding a handle, which is then looked up to get the
		// SoftSession object itself.
		session = table.getSession(table.openSession(rw).getHandle());
		store = new ObjectStore2(dir.getRoot(), ENCODER);
	}

	private StoredObject create(TemplateAttribute[] template) throws SoftTokenException {
		// The object is built as CreateObject would build it, marked with
		// OperationSource.CREATE_OBJECT, then passed to the store and listed on the session.
		StoredObject o = ObjectFactory.createObjectProperties(template, ENCODER, session, OperationSource.CREATE_OBJECT);
		store.handleIt(o);
		session.addSessionObject(o);
		return o;
	}

	private int find(TemplateAttribute[] template) throws SoftTokenException {
		// find always terminates its search, so each call starts a new one.
		session.initiateObjectSearching(template, store, ENCODER);
		// The search result is read once into ten slots, so the count it returns is at most 10.
		Handle[] found = new Handle[10];
		int n = session.getSearchingResult(found);
		session.terminateObjectSearching();
		return n;
	}

	private static void assertReturnValue(long expected, SoftTokenException e) {
		assertEquals(expected, e.getReturnValue().getValue());
	}

	@Test
	public void dataObjectIsStoredFoundAndRead() throws Exception {
		byte[] value = { 1, 2, 3 };
		StoredObject o = create(new TemplateAttribute[] { new TemplateAttribute(AttributeType.CLASS, new Long(0)),
				new TemplateAttribute(AttributeType.LABEL, "notes"), new TemplateAttribute(AttributeType.VALUE, value) });

		// The search compares byte arrays by content, so a clone of the value still finds the
		// object.
		assertEquals(1, find(new TemplateAttribute[] { new TemplateAttribute(AttributeType.LABEL, "notes"),
				new TemplateAttribute(AttributeType.VALUE, value.clone()) }));
		// A VALUE that differs from the stored one finds nothing.
		assertEquals(0, find(new TemplateAttribute[] { new TemplateAttribute(AttributeType.VALUE, new byte[] { 9 }) }));
		// An empty template matches every object, and only one has been made.
		assertEquals(1, find(new TemplateAttribute[0]));

		HashSet wanted = new HashSet();
		wanted.add(AttributeType.VALUE);
		wanted.add(AttributeType.TOKEN);
		HashMap values = new HashMap();
		// getAttributes takes each answered type out of wanted as it fills values, so an empty set
		// afterwards means both types were answered.
		store.get(o.getHandle()).getAttributes(session, wanted, values);
		assertTrue(wanted.isEmpty());
		assertArrayEquals(value, (byte[]) values.get(AttributeType.VALUE));
		// TOKEN was not in the template and reads back as false.
		assertEquals(Boolean.FALSE, values.get(AttributeType.TOKEN));
	}

	@Test
	public void templateErrors() throws Exception {
		try {
			create(new TemplateAttribute[] { new TemplateAttribute(AttributeType.LABEL, "x") });
			fail("object without class");
		} catch (SoftTokenException e) {
			assertReturnValue(0xd0, e); // CKR_TEMPLATE_INCOMPLETE
		}
		try {
			create(new TemplateAttribute[] { new TemplateAttribute(AttributeType.CLASS, new Long(9)) });
			fail("unknown class");
		} catch (SoftTokenException e) {
			assertReturnValue(0x13, e); // CKR_ATTRIBUTE_VALUE_INVALID
		}
		try {
			// A key attribute on a data object counts as an invalid type, not an invalid value.
			create(new TemplateAttribute[] { new TemplateAttribute(AttributeType.CLASS, new Long(0)),
					new TemplateAttribute(AttributeType.MODULUS, BigInteger.ONE) });
			fail("data object with a key attribute");
		} catch (SoftTokenException e) {
			assertReturnValue(0x12, e); // CKR_ATTRIBUTE_TYPE_INVALID
		}
	}

	@Test
	public void rsaKeyPairGeneration() throws Exception {
		KeyPairFactory kpf = new KeyPairFactory(MechanismType.RSA_PKCS_KEY_PAIR_GEN, null);
		// The public template gives the size and a label, and the private template marks the key
		// sensitive with the same label.
		kpf.init(new TemplateAttribute[] { new TemplateAttribute(AttributeType.MODULUS_BITS, new Long(1024)),
				new TemplateAttribute(AttributeType.LABEL, "k") }, new TemplateAttribute[] {
				new TemplateAttribute(AttributeType.SENSITIVE, Boolean.TRUE), new TemplateAttribute(AttributeType.LABEL, "k") });
		KeyPairObject pair = kpf.generateKeyPair(ENCODER, session);
		PublicKeyObject3 pub = (PublicKeyObject3) pair.getPubKey();
		PrivateKeyObject3 prv = (PrivateKeyObject3) pair.getPrvKey();

		assertEquals(1024, pub.getModulusBits());
		assertEquals(pub.getModulus(), prv.getModulus());
		// The generated private key reports that it is local and was never extractable.
		assertTrue(prv.isLocal());
		assertTrue(prv.isNeverExtractable());
		// Both token objects are turned into platform keys and checked by a sign and verify round
		// trip over one byte.
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(prv.getJavaPrivateKey());
		s.update(new byte[] { 7 });
		byte[] sig = s.sign();
		s.initVerify(pub.getJavaPublicKey());
		s.update(new byte[] { 7 });
		assertTrue(s.verify(sig));

		// the private exponent of a sensitive key is not readable, its modulus is
		HashSet wanted = new HashSet();
		wanted.add(AttributeType.MODULUS);
		HashMap values = new HashMap();
		// With only MODULUS wanted, the read succeeds even though the key is sensitive.
		prv.getAttributes(session, wanted, values);
		assertEquals(prv.getModulus(), values.get(AttributeType.MODULUS));
		wanted.add(AttributeType.PRIVATE_EXPONENT);
		try {
			// One sensitive type in the set makes the whole call fail.
			prv.getAttributes(session, wanted, new HashMap());
			fail("sensitive value read");
		} catch (SoftTokenException e) {
			assertReturnValue(0x11, e); // CKR_ATTRIBUTE_SENSITIVE
		}
		HashMap change = new HashMap();
		change.put(AttributeType.MODULUS, BigInteger.TEN);
		try {
			// MODULUS cannot be changed even on a public key.
			pub.setAttributes(session, change);
			fail("modulus changed");
		} catch (SoftTokenException e) {
			assertReturnValue(0x10, e); // CKR_ATTRIBUTE_READ_ONLY
		}
	}

	@Test
	public void soSessionMarksPublicKeyTrusted() throws Exception {
		KeyPairFactory kpf = new KeyPairFactory(MechanismType.RSA_PKCS_KEY_PAIR_GEN, null);
		kpf.init(new TemplateAttribute[] { new TemplateAttribute(AttributeType.MODULUS_BITS, new Long(512)) },
				new TemplateAttribute[0]);
		PublicKeyObject3 pub = (PublicKeyObject3) kpf.generateKeyPair(ENCODER, session).getPubKey();
		// setLogon on the table also changes the state of the session already open, so the
		// setAttributes call below runs in the SO state.
		table.setLogon(UserType.SYSTEM_OPERATOR);

		HashMap change = new HashMap();
		change.put(AttributeType.TRUSTED, Boolean.TRUE);
		// Once the SO is logged in, TRUSTED can be set on the public key and then read back.
		pub.setAttributes(session, change);
		HashSet wanted = new HashSet();
		wanted.add(AttributeType.TRUSTED);
		HashMap values = new HashMap();
		pub.getAttributes(session, wanted, values);
		assertEquals(Boolean.TRUE, values.get(AttributeType.TRUSTED));
	}

	@Test
	public void keyPairTemplateErrors() throws Exception {
		KeyPairFactory kpf = new KeyPairFactory(MechanismType.RSA_PKCS_KEY_PAIR_GEN, null);
		try {
			// A missing MODULUS_BITS gives the same incomplete-template value as an object with no
			// class.
			kpf.init(new TemplateAttribute[] { new TemplateAttribute(AttributeType.LABEL, "k") }, new TemplateAttribute[0]);
			fail("no modulus size");
		} catch (SoftTokenException e) {
			assertReturnValue(0xd0, e);
		}
		try {
			kpf.init(new TemplateAttribute[] { new TemplateAttribute(AttributeType.MODULUS_BITS, new Long(256)) },
					new TemplateAttribute[0]);
			fail("size below the mechanism's minimum");
		} catch (SoftTokenException e) {
			assertReturnValue(0x62, e); // CKR_KEY_SIZE_RANGE
		}
		try {
			// LOCAL is set only by the token, so a caller who supplies it makes the template
			// inconsistent.
			kpf.init(new TemplateAttribute[] { new TemplateAttribute(AttributeType.MODULUS_BITS, new Long(1024)),
					new TemplateAttribute(AttributeType.LOCAL, Boolean.TRUE) }, new TemplateAttribute[0]);
			fail("LOCAL set by the caller");
		} catch (SoftTokenException e) {
			assertReturnValue(0xd1, e); // CKR_TEMPLATE_INCONSISTENT
		}
		try {
			// The mechanism is checked by the constructor, before init is ever called.
			new KeyPairFactory(MechanismType.DES3_KEY_GEN, null);
			fail("secret key mechanism for a key pair");
		} catch (SoftTokenException e) {
			assertReturnValue(0x70, e); // CKR_MECHANISM_INVALID
		}
	}

	@Test
	public void sessionStatesAndLogout() throws Exception {
		// A read-write session with nobody logged in is in the public state.
		assertEquals(SessionStateInternal.CKS_RW_PUBLIC_SESSION, session.getState());
		// SO login moves the session that is already open into the SO state.
		table.setLogon(UserType.SYSTEM_OPERATOR);
		assertEquals(SessionStateInternal.CKS_RW_SO_FUNCTIONS, session.getState());
		try {
			// Default OpenSessionFlags ask for read-only, which is refused while the SO is logged
			// in.
			table.openSession(new OpenSessionFlags());
			fail("read-only session while the SO is logged in");
		} catch (SoftTokenException e) {
			assertReturnValue(0xb8, e);
		}
		// Closing the only open session also ends the SO login.
		table.closeSession(new br.com.jalvalor.pkcs.pkcs11.SessionHandle(session.getHandle()));
		assertFalse(table.isSoLogged());
		try {
			table.closeSession(new br.com.jalvalor.pkcs.pkcs11.SessionHandle(session.getHandle()));
			fail("closed twice");
		} catch (SoftTokenException e) {
			assertReturnValue(0xb3, e); // CKR_SESSION_HANDLE_INVALID
		}
	}

	@Test
	public void slotDirectoryStructure() throws Exception {
		File slots = dir.newFolder("slots");
		// An empty slots folder loads as no slots.
		assertTrue(TokenSlot.loadSlots(slots, ENCODER).isEmpty());
		// A plain file next to the slot entries makes loading fail with a structure error.
		new File(slots, "stray.txt").createNewFile();
		try {
			TokenSlot.loadSlots(slots, ENCODER);
			fail("stray file among the slots");
		} catch (SoftTokenStructureException e) {
			// expected
		}
	}
}
