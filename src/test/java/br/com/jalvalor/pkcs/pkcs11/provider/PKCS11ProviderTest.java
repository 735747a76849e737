/*
 * Tests the PKCS#11 provider against CryptokiFunctions proxies made by emptySlot. These answer by
 * method name with one slot, a session and searches that always come back empty. Two tests build
 * on a token: one checks the registered services and a key store obtained through CryptoFactory,
 * and the other checks that a provider is refused when the slot reports no token. Two tests need
 * no token at all: one parses alias expressions and writes them back, and one checks the attribute
 * templates built from software keys and from the attribute classes.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.FindObjectsResult;
import br.com.jalvalor.pkcs.pkcs11.GetSlotInfoResult;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionResult;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.SlotId;
import br.com.jalvalor.pkcs.pkcs11.SlotInformation;
import br.com.jalvalor.pkcs.pkcs11.SlotInformationFlags;
import br.com.jalvalor.pkcs.pkcs11.SlotListResult;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.Version;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.provider.query.QueryConstraintChain;
import br.com.jalvalor.pkcs.pkcs11.provider.query.QueryConstraintChainParser;
import br.com.jalvalor.pkcs.pkcs11.provider.query.QueryConstraintChainParserException;
import br.com.jalvalor.test.LicenseGate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;

/**
 * The PKCS#11 JCA provider: its engines joined through CryptoFactory, the key store aliases and
 * the templates of keys put on the token. The soft token cannot be loaded here (its charset name
 * is a hidden string), so the token is a slot of a minimal Cryptoki stand-in that holds no object.
 */
public class PKCS11ProviderTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Return value 0, given for success by every call the proxy answers.
	 */
	private static final ReturnValue OK = new ReturnValue(0L);

	/** One slot, a token in it or not, no objects. */
	private static CryptokiFunctions emptySlot(final boolean tokenPresent) {
		// Only getSlotList, getSlotInfo, openSession and findObjects get built results. Any other
		// method returning ReturnValue gets OK, and the rest get null.
		return (CryptokiFunctions) Proxy.newProxyInstance(CryptokiFunctions.class.getClassLoader(),
				new Class[] { CryptokiFunctions.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						String n = m.getName();
						if (n.equals("getSlotList"))
							return new SlotListResult(new SlotId[] { new SlotId(0) }, OK);
						if (n.equals("getSlotInfo"))
							return new GetSlotInfoResult(new SlotInformation("slot", "test", new SlotInformationFlags(tokenPresent,
									false, false), new Version(1, 0), new Version(1, 0)), OK);
						if (n.equals("openSession"))
							return new OpenSessionResult(new SessionHandle(1), OK);
						// A count of 0 means every search finds nothing, so the key store always
						// sees an empty token.
						if (n.equals("findObjects"))
							return new FindObjectsResult(0, OK);
						if (m.getReturnType() == ReturnValue.class)
							return OK;
						return null;
					}
				});
	}

	@Test
	public void keyStoreOfTheTokenThroughCryptoFactory() throws Exception {
		Token token = new Cryptoki("lib", "providertest", emptySlot(true)).getSlot(0).getToken();
		PKCS11Provider provider = new PKCS11Provider(token);
		// getService shows which algorithm names the provider registers for each engine type.
		assertNotNull(provider.getService("KeyStore", "PKCS11"));
		assertNotNull(provider.getService("KeyPairGenerator", "RSA"));
		assertNotNull(provider.getService("Cipher", "RSA/ECB/PKCS1Padding"));

		KeyStore ks = CryptoFactory.getFactory().createKeyStore("PKCS11", provider);
		// load(null, null) comes before any read, as KeyStore requires.
		ks.load(null, null);
		assertEquals(0, ks.size());
		assertFalse(ks.aliases().hasMoreElements());
		assertFalse(ks.containsAlias("label:\"signing key\",type:private"));
		try {
			// A well-formed alias that matches no object is reported as UnrecoverableKeyException.
			ks.getKey("label:\"signing key\",type:private", null);
			fail("no key on the token");
		} catch (UnrecoverableKeyException e) {
			// expected
		}
		try {
			// An alias the parser rejects also comes out as UnrecoverableKeyException, with the
			// parse failure in its message.
			ks.getKey("label:\"unterminated", null);
			fail("malformed alias");
		} catch (UnrecoverableKeyException e) {
			assertTrue(e.getMessage().contains("Parse error"));
		}
	}

	@Test
	public void tokenAbsent() throws Exception {
		Cryptoki lib = new Cryptoki("lib", "providertest-empty", emptySlot(false));
		// Only slot 0 exists, so asking for slot 1 gives null.
		assertNull(lib.getSlot(1));
		try {
			// The slot reports no token, so building the provider on it fails.
			new PKCS11Provider(new Token(lib.getSlot(0)));
			fail("provider without a token");
		} catch (PKCS11ProviderException e) {
			// expected
		}
	}

	@Test
	public void aliasesAreParsedAndWrittenBack() throws Exception {
		// The label holds escaped quotes. Writing the parsed chain back must give the same text,
		// and parsing that text again must give it once more.
		String alias = "label:\"my \\\"key\\\"\",id:0x0a1b,type:private,token:true,index:1";
		QueryConstraintChain chain = new QueryConstraintChainParser().parse(alias);
		assertEquals(alias, chain.getExpression());
		assertEquals(alias, new QueryConstraintChainParser().parse(chain.getExpression()).getExpression());
		// a certificate query keeps the label, id, token and index but not the key type
		assertEquals("label:\"my \\\"key\\\"\",id:0x0a1b,token:true,index:1", chain.getCertificateConstraintChain()
				.getExpression());
		// a new object gets the label, id and token flag
		assertEquals(3, chain.getFilledAttributes().size());
		// Blank input parses to a chain whose expression is the empty string, not to an error.
		assertEquals("", new QueryConstraintChainParser().parse(" ").getExpression());

		// Each entry breaks one rule: a key with no value, an unknown key, a bad hex id, an
		// unknown type, a non-boolean flag, an unterminated quote, and two constraints with no
		// comma between them.
		String[] bad = { "label", "colour:red", "id:0xZZ", "type:door", "token:maybe", "label:\"x", "label:\"a\" type:private" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new QueryConstraintChainParser().parse(bad[i]);
				fail("accepted " + bad[i]);
			} catch (QueryConstraintChainParserException e) {
				// expected
			}
		}
	}

	@Test
	public void softwareKeysBecomeTokenTemplates() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair pair = kpg.generateKeyPair();

		TemplateAttributeMap prv = new TemplateAttributeMap();
		// The translator chosen by algorithm name fills the map passed in. For an RSA private key
		// this includes the CRT factor PRIME_2.
		KeyTranslator.getInstance("RSA").buildAttributeTemplate(pair.getPrivate(), prv);
		assertEquals(new Long(3), prv.getAttribute(AttributeType.CLASS).getValue());
		assertEquals(new Long(0), prv.getAttribute(AttributeType.KEY_TYPE).getValue());
		assertNotNull(prv.getAttribute(AttributeType.PRIME_2));

		TemplateAttributeMap pub = new TemplateAttributeMap();
		KeyTranslator.getInstance("RSA").buildAttributeTemplate(pair.getPublic(), pub);
		assertEquals(new Long(2), pub.getAttribute(AttributeType.CLASS).getValue());
		// The public key template has no PRIVATE_EXPONENT.
		assertNull(pub.getAttribute(AttributeType.PRIVATE_EXPONENT));

		Key aes = new SecretKeySpec(new byte[16], "AES");
		TemplateAttributeMap sec = new TemplateAttributeMap();
		// The lower-case name aes still finds a translator.
		KeyTranslator.getInstance("aes").buildAttributeTemplate(aes, sec);
		assertEquals(new Long(4), sec.getAttribute(AttributeType.CLASS).getValue());
		assertEquals(new Long(0x1f), sec.getAttribute(AttributeType.KEY_TYPE).getValue());

		try {
			// An algorithm with no translator is refused at lookup, before any key is given.
			KeyTranslator.getInstance("Blowfish");
			fail("key type of an unknown algorithm");
		} catch (NoSuchAlgorithmException e) {
			// expected
		}
		// only the attributes set go into the creation template
		PrivateKeyAttributes attrs = new PrivateKeyAttributes();
		attrs.setLabel("k");
		attrs.setAbleToSign(true);
		// Setting the label and the sign flag gives exactly two template attributes.
		assertEquals(2, attrs.getCreationTemplateMap().getTemplateAttributes().length);
		assertEquals(0, new SecretKeyAttributes().getCreationTemplateMap().getTemplateAttributes().length);
	}
}
