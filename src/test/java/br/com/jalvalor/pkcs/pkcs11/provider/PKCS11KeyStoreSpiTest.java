/*
 * Runs one JUnit test that drives the provider's key store, key pair generator, key factory and
 * key generator against a CryptokiFunctions built as a dynamic proxy over fields of the test. The
 * proxy answers by method name. createObject, generateKeyPair and generateKey all end in store,
 * which files an attribute map under the next handle. findObjectsInit snapshots the matching
 * handles into found, and findObjects then drains that list, so each search must begin with
 * findObjectsInit. getAttributeValue fills the caller's template from the stored map, and
 * destroyObject removes the entry.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CreateObjectResult;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.FindObjectsResult;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyPairResult;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyResult;
import br.com.jalvalor.pkcs.pkcs11.GetMechanismInfoResult;
import br.com.jalvalor.pkcs.pkcs11.GetSlotInfoResult;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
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
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.DefaultKeyGeneratorStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAKeyFactoryStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAKeyPairGeneratorStrategy;
import br.com.jalvalor.test.LicenseGate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

import org.junit.Rule;
import org.junit.Test;

/**
 * The provider's key store, key pair generator, key generator and key factory over a token: keys
 * put on it, listed by alias, read, generated and removed. The soft token cannot be loaded here
 * (hidden charset name), so the token is an in-memory Cryptoki stand-in that keeps objects as
 * attribute maps and finds them by template.
 */
public class PKCS11KeyStoreSpiTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Return value 0, given back by every call the proxy answers without an error.
	 */
	private static final ReturnValue OK = new ReturnValue(0L);

	/** The objects of the stand-in token, by handle. */
	private final Map objects = Collections.synchronizedMap(new HashMap());
	/**
	 * Handles matched by the last findObjectsInit and not yet handed out, in ascending order;
	 * findObjects takes from the front, so each one is returned once per search.
	 */
	private List found = new ArrayList();
	/**
	 * Counter for new handles. Each store takes the current value and bumps it, so handles are
	 * unique and rise in creation order, which the sorted search below turns into oldest-first
	 * results.
	 */
	private long next = 10;

	/**
	 * Copies the template into a new map keyed by attribute type. If a type repeats, the later
	 * value overwrites the earlier one.
	 */
	private Handle store(TemplateAttribute[] template) {
		Map values = new HashMap();
		for (int i = 0; i < template.length; i++)
			values.put(template[i].getType(), template[i].getValue());
		long h = next++;
		objects.put(new Long(h), values);
		return new Handle(h);
	}

	/**
	 * True when every template attribute equals the stored value for its type. An empty template
	 * matches any object, and a type the object lacks compares against null.
	 */
	private static boolean matches(Map values, TemplateAttribute[] template) {
		for (int i = 0; i < template.length; i++) {
			Object want = template[i].getValue(), have = values.get(template[i].getType());
			// Arrays need Arrays.equals because their equals is identity; two separate arrays
			// holding {1, 2} would otherwise never match.
			if (want instanceof byte[] ? !(have instanceof byte[] && Arrays.equals((byte[]) want, (byte[]) have)) : !want.equals(have))
				return false;
		}
		return true;
	}

	/**
	 * Returns the caller's template followed by one attribute per entry of key. Because store
	 * keeps the last value for a repeated type, the computed values win over any the caller gave.
	 */
	private TemplateAttribute[] withKey(TemplateAttribute[] template, Map key) {
		List all = new ArrayList(Arrays.asList(template));
		for (Iterator i = key.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			all.add(new TemplateAttribute((AttributeType) e.getKey(), e.getValue()));
		}
		return (TemplateAttribute[]) all.toArray(new TemplateAttribute[all.size()]);
	}

	/**
	 * Dispatches on the method name only; each branch reads just the argument positions it names,
	 * and the session argument is never checked.
	 */
	private final CryptokiFunctions token = (CryptokiFunctions) Proxy.newProxyInstance(CryptokiFunctions.class.getClassLoader(),
			new Class[] { CryptokiFunctions.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] a) throws Exception {
					String n = m.getName();
					if (n.equals("getSlotList"))
						return new SlotListResult(new SlotId[] { new SlotId(0) }, OK);
					if (n.equals("getSlotInfo"))
						return new GetSlotInfoResult(new SlotInformation("slot", "test", new SlotInformationFlags(true, false, false),
								new Version(1, 0), new Version(1, 0)), OK);
					if (n.equals("openSession"))
						return new OpenSessionResult(new SessionHandle(1), OK);
					if (n.equals("getMechanismInfo"))
						return new GetMechanismInfoResult(new MechanismInformation(512, 4096, null), OK);
					if (n.equals("createObject"))
						return new CreateObjectResult(store((TemplateAttribute[]) a[1]), OK);
					if (n.equals("destroyObject"))
						return objects.remove(new Long(((Handle) a[1]).getValue())) == null ? new ReturnValue(0x82) : OK;
					if (n.equals("findObjectsInit")) {
						// A fresh list replaces the old one, dropping any handles an unfinished
						// search had left.
						found = new ArrayList();
						List handles = new ArrayList(objects.keySet());
						// Sorting the Long handles gives creation order, so of the two keys
						// labelled k1 below, the one stored first is found first.
						Collections.sort(handles);
						for (Iterator i = handles.iterator(); i.hasNext();) {
							Long h = (Long) i.next();
							if (matches((Map) objects.get(h), (TemplateAttribute[]) a[1]))
								found.add(new Handle(h.longValue()));
						}
						return OK;
					}
					if (n.equals("findObjects")) {
						Handle[] buf = (Handle[]) a[1];
						int k = 0;
						// Fills at most buf.length slots and reports how many were filled. With
						// two matches and a buffer of 10, the first call gives 2 and the next
						// gives 0, which ends the search.
						while (k < buf.length && !found.isEmpty())
							buf[k++] = (Handle) found.remove(0);
						return new FindObjectsResult(k, OK);
					}
					if (n.equals("getAttributeValue")) {
						// An unknown handle gives a non-zero return value and leaves the template
						// untouched.
						Map values = (Map) objects.get(new Long(((Handle) a[1]).getValue()));
						if (values == null)
							return new ReturnValue(0x82);
						TemplateAttribute[] t = (TemplateAttribute[]) a[2];
						// Each attribute is overwritten in place. A type the object lacks gets
						// null rather than an error.
						for (int i = 0; i < t.length; i++)
							t[i].setValue(values.get(t[i].getType()));
						return OK;
					}
					if (n.equals("generateKeyPair")) {
						// The key size is MODULUS_BITS from the public template a[3]. It must be
						// present and a Long, or this line throws.
						int bits = ((Long) new br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap((TemplateAttribute[]) a[3])
								.getAttribute(AttributeType.MODULUS_BITS).getValue()).intValue();
						// The pair itself is made by the platform RSA generator. Only its modulus
						// is added to the public object and only its private exponent to the
						// private one, each after the caller's template.
						KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
						kpg.initialize(bits);
						KeyPair pair = kpg.generateKeyPair();
						Map pub = new HashMap(), prv = new HashMap();
						pub.put(AttributeType.CLASS, new Long(2));
						pub.put(AttributeType.MODULUS, ((RSAPublicKey) pair.getPublic()).getModulus());
						prv.put(AttributeType.CLASS, new Long(3));
						prv.put(AttributeType.PRIVATE_EXPONENT, ((RSAPrivateCrtKey) pair.getPrivate()).getPrivateExponent());
						Handle p = store(withKey((TemplateAttribute[]) a[3], pub));
						Handle q = store(withKey((TemplateAttribute[]) a[4], prv));
						// The result takes the private handle first and the public one second.
						// store ran public first, so the private object has the higher handle.
						return new GenerateKeyPairResult(q, p, OK);
					}
					if (n.equals("generateKey")) {
						Map key = new HashMap();
						key.put(AttributeType.CLASS, new Long(4));
						key.put(AttributeType.KEY_TYPE, new Long(0x15));
						key.put(AttributeType.VALUE, new byte[24]);
						// The secret key object is the generator's template a[3] plus a class, a
						// key type and a 24-byte value.
						return new GenerateKeyResult(store(withKey((TemplateAttribute[]) a[3], key)), OK);
					}
					// Any other method whose return type is ReturnValue succeeds without effect;
					// the remaining methods return null.
					if (m.getReturnType() == ReturnValue.class)
						return OK;
					return null;
				}
			});

	@Test
	public void keysOnTheToken() throws Exception {
		// All engines below share this one TokenContext, so they all read and write the same
		// object map.
		TokenContext context = new TokenContext(new Cryptoki("lib", "keystoretest", token).getSlot(0).getToken());
		PKCS11KeyStoreSpi store = new PKCS11KeyStoreSpi(context);

		KeyPairGenerator soft = KeyPairGenerator.getInstance("RSA");
		soft.initialize(1024);
		// Setting the same alias twice stores a second private key with an equal label instead of
		// replacing the first, which is why the size is 2.
		store.engineSetKeyEntry("label:\"k1\",token:true", soft.generateKeyPair().getPrivate(), null, null);
		store.engineSetKeyEntry("label:\"k1\",token:true", soft.generateKeyPair().getPrivate(), null, null);
		assertEquals(2, store.engineSize());
		// The alias reported for the entries carries the label and a key type, but not the
		// token:true given when setting.
		String alias = (String) store.engineAliases().nextElement();
		assertEquals("label:\"k1\",type:private", alias);
		assertTrue(store.engineIsKeyEntry(alias));
		assertFalse(store.engineIsCertificateEntry(alias));
		try {
			// An alias matching more than one object is refused, and the exception counts the
			// matches.
			store.engineGetKey(alias, null);
			fail("two keys share the label");
		} catch (MultipleItemsException e) {
			assertEquals(2, e.getCount());
		}
		// index:1 selects the second match in search order, which is the key stored second.
		PKCS11PrivateKey second = (PKCS11PrivateKey) store.engineGetKey(alias + ",index:1", null);
		assertEquals(Boolean.TRUE, second.getPrivateKeyObject().isPrivate());
		try {
			// An index past the last match is reported as unrecoverable, not as a multiple-match
			// error.
			store.engineGetKey(alias + ",index:2", null);
			fail("no third key");
		} catch (UnrecoverableKeyException e) {
			// expected
		}
		// Deleting index:0 removes the first key and leaves the second, so the size drops from 2
		// to 1.
		store.engineDeleteEntry(alias + ",index:0");
		assertEquals(1, store.engineSize());

		// key pair and secret key generation, and the key factory
		PKCS11KeyPairGeneratorSpi kpg = new PKCS11KeyPairGeneratorSpi(context, new RSAKeyPairGeneratorStrategy("RSA",
				MechanismType.RSA_PKCS_KEY_PAIR_GEN));
		// The 1024 reaches the proxy as MODULUS_BITS and sizes the pair it builds.
		kpg.initialize(1024, new SecureRandom());
		KeyPair pair = kpg.generateKeyPair();
		// Re-parsing the encoding with the platform's RSA factory checks the bit length and
		// exponent independently of the provider's own key classes.
		RSAPublicKey pub = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(pair.getPublic().getEncoded()));
		assertEquals(1024, pub.getModulus().bitLength());
		assertEquals(BigInteger.valueOf(65537), pub.getPublicExponent());

		PKCS11KeyFactorySpi kf = new PKCS11KeyFactorySpi(new RSAKeyFactoryStrategy(), context);
		RSAPublicKeySpec spec = (RSAPublicKeySpec) kf.engineGetKeySpec(pair.getPublic(), RSAPublicKeySpec.class);
		assertEquals(pub.getModulus(), spec.getModulus());
		// The factory stores a new public object from the spec, and reading PUBLIC_EXPONENT back
		// from it gives the 3 that was passed in.
		PKCS11PublicKey copy = (PKCS11PublicKey) kf.engineGeneratePublic(new RSAPublicKeySpec(spec.getModulus(), BigInteger.valueOf(3)));
		assertEquals(BigInteger.valueOf(3), copy.getPublicKeyObject().getBigIntegerAttribute(AttributeType.PUBLIC_EXPONENT));

		PKCS11KeyGeneratorSpi kg = new PKCS11KeyGeneratorSpi(context, new DefaultKeyGeneratorStrategy("DESede",
				MechanismType.DES3_KEY_GEN, true));
		kg.engineInit(168, new SecureRandom());
		SecretKey des3 = kg.engineGenerateKey();
		assertEquals("DESede", des3.getAlgorithm());
		// There are five objects: the remaining private key, the two of the generated pair, the
		// factory's public key and the secret key. This shows every engine writes to the token the
		// key store reads.
		assertEquals(5, store.engineSize());
	}
}
