/*
 * Keeps one lazily built set of lookup tables that translate between algorithm names, aliases and
 * OID strings, and uses them to fill AlgorithmIdentifier objects and create AlgorithmParameters.
 * The first getInstance call creates the instance and runs loadMappings, which passes every
 * key/value pair from createMappingProperties to register. register sorts each pair into one or
 * more tables, depending on whether the key has a dotted suffix and what that suffix is. Most
 * public lookups first resolve the input through getCanonicalName and then look up its lower-cased
 * form, so name matching ignores case. Only register writes the tables, so after loading they are
 * only read.
 */
package br.com.jalvalor.pkix.x509;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Helper class used to map algorithm names into equivalent OIDs, to map OIDs
 * into algorithm and key names and to create algorithm parameters.
 */
public class AlgorithmMap {

	/**
	 * Maps an OID string, or a combined digest-plus-separator-plus-encryption OID key, to the name
	 * as registered. getAlgorithm and getSignatureAlgorithm read it with exact, case-sensitive
	 * keys.
	 */
	private Map algorithmNames = new HashMap();
	/**
	 * Lower-cased signature name to the digest half of its registered OID pair.
	 */
	private Map messageDigestOids = new HashMap();
	/**
	 * Lower-cased signature name to the encryption half of its registered OID pair.
	 */
	private Map encryptionOids = new HashMap();
	private Map macOids = new HashMap();
	/**
	 * Lower-cased plain name to OID, so every lookup into it must lower-case its key first.
	 */
	private Map algorithmOids = new HashMap();
	/**
	 * Lower-cased name to a fully qualified class name, which getSpecClass loads by reflection.
	 */
	private Map specClassNames = new HashMap();
	/**
	 * Holds OID-to-name entries from plain keys, stored without lower-casing, and lower-cased
	 * alias-to-name entries. getCanonicalName lower-cases its input, so a key only matches when
	 * the lower-cased input equals it exactly.
	 */
	private Map canonicalNames = new HashMap();
	/**
	 * Lower-cased name to key algorithm name, read by getKeyAlgorithm.
	 */
	private Map keyAlgorithms = new HashMap();
	private static AlgorithmMap instance;

	private AlgorithmMap() {}

	/**
	 * Synchronized so that concurrent first callers create and load only one instance. A caller
	 * blocked on the lock never sees the instance before loadMappings has finished.
	 */
	public static synchronized AlgorithmMap getInstance() {
		if (instance == null) {
			instance = new AlgorithmMap();
			instance.loadMappings();
		}
		return instance;
	}

	/**
	 * A key without a period is a plain name: it maps name to OID in algorithmOids and OID back to
	 * name in algorithmNames and canonicalNames. A key with a period is split at its first period.
	 * For example, "Foo.bar" has its period at index 3, which gives name "Foo" and suffix "bar".
	 * The suffix, checked against decoded table strings, selects one of four tables. Any other
	 * suffix throws IllegalArgumentException carrying the suffix.
	 */
	private void register(String algName, String oidString) {
		int period = algName.indexOf('.');
		if (period < 0) {
			algorithmOids.put(algName.toLowerCase(), oidString);
			algorithmNames.put(oidString, algName);
			canonicalNames.put(oidString, algName);
		} else {
			String name = algName.substring(0, period);
			String part = algName.substring(period + 1);
			// The value holds two OIDs joined by a decoded separator. It is split at the first
			// separator and each half is trimmed, so the stored pair key has no spaces around the
			// separator. If the separator is missing, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			if (part.equals(StringTable.decode(25516))) {
				int slash = oidString.indexOf(StringTable.decode(2935));
				String digest = oidString.substring(0, slash).trim();
				String encryption = oidString.substring(slash + 1).trim();
				algorithmNames.put(digest + StringTable.decode(2935)
						+ encryption, name);
				messageDigestOids.put(name.toLowerCase(), digest);
				encryptionOids.put(name.toLowerCase(), encryption);
			} else if (part.equals(StringTable.decode(25520))) {
				specClassNames.put(name.toLowerCase(), oidString);
			} else if (part.startsWith(StringTable.decode(25525))) {
				canonicalNames.put(oidString.toLowerCase(), name);
			} else if (part.equals(StringTable.decode(25531))) {
				keyAlgorithms.put(name.toLowerCase(), oidString);
			} else {
				throw new IllegalArgumentException(
						StringTable.decode(25535)
								+ part);
			}
		}
	}

	/**
	 * Properties iterates in hash order, not in put order. When two entries write the same table
	 * key, the one iterated last wins. Keys and values are trimmed so that stray spaces never
	 * become part of a lookup key.
	 */
	private void loadMappings() {
		Properties p = createMappingProperties();
		for (Iterator i = p.keySet().iterator(); i.hasNext();) {
			String prop = (String) i.next();
			String val = (String) p.get(prop);
			register(prop.trim(), val.trim());
		}
	}

	/**
	 * Retrieves the canonical name of a given algorithm, or the given name if
	 * no mapping exists.
	 */
	public String getCanonicalName(String algorithm) {
		// Returns the input unchanged when no mapping exists. A null argument throws
		// NullPointerException at toLowerCase.
		String canonical = (String) canonicalNames.get(algorithm.toLowerCase());
		return canonical == null ? algorithm : canonical;
	}

	/**
	 * Returns a canonical name for a given algorithm, represented either by its
	 * name or by its OID.
	 */
	public String getAlgorithm(String algorithm) {
		// Tries an exact-case lookup in algorithmNames first, which covers OIDs and
		// digest/encryption pair keys. It then falls back to getCanonicalName, so for a non-null
		// input the result is never null: unmatched input comes back as is.
		String alg = (String) algorithmNames.get(algorithm);
		if (alg == null) {
			alg = getCanonicalName(algorithm);
		}
		return alg;
	}

	public String getAlgorithm(AlgorithmIdentifier id) {
		// The OID's string form is the key, so it must match the form register stored.
		return getAlgorithm(id.getAlgorithm().toString());
	}

	/**
	 * Returns the OID of an algorithm, represented either by its name or by its
	 * OID.
	 */
	public String getAlgorithmOid(String algorithm) {
		// Canonicalizing first lets an alias resolve to its registered name before the lower-cased
		// OID lookup. The result is null when that name has no plain entry.
		String oid = (String) algorithmOids
				.get(getCanonicalName(algorithm).toLowerCase());
		return oid;
	}

	public String getMessageDigestOid(String algorithm) {
		// Same lookup as getAlgorithmOid, but it yields the digest half of a registered signature
		// pair.
		String oid = (String) messageDigestOids.get(getCanonicalName(algorithm)
				.toLowerCase());
		return oid;
	}

	public String getMessageDigestAlgorithm(String algorithm) {
		// When the name has no digest mapping, the inner call returns null, and the nested
		// getCanonicalName(null) throws NullPointerException.
		return getAlgorithm(getMessageDigestOid(algorithm));
	}

	public String getEncryptionOid(String algorithm) {
		// Yields the encryption half of a registered signature pair, or null.
		String oid = (String) encryptionOids.get(getCanonicalName(algorithm)
				.toLowerCase());
		return oid;
	}

	public String getMacOid(String algorithm) {
		String oid = (String) macOids.get(getCanonicalName(algorithm)
				.toLowerCase());
		return oid;
	}

	/**
	 * Returns the appropriate name for a signature algorithm based on the
	 * digest/encryption OID pair, or <code>null</code> if no mapping exists.
	 */
	public String getSignatureAlgorithm(String digestOid, String encryptionOid) {
		// Rebuilds the same pair key that register stored, so both OIDs must match exactly and
		// must have no surrounding spaces.
		String sigName = (String) algorithmNames.get(digestOid
				+ StringTable.decode(2935) + encryptionOid);
		return sigName;
	}

	/**
	 * Returns the appropriate name for a signature algorithm based on the
	 * digest/encryption ASN.1 AlgorithmIdentifiers, or <code>null</code> if no
	 * mapping exists.
	 */
	public String getSignatureAlgorithm(AlgorithmIdentifier digestId,
					    AlgorithmIdentifier encryptionId) {
		// The first identifier supplies the digest half of the key and the second the encryption
		// half.
		return getSignatureAlgorithm(digestId.getAlgorithm().toString(),
				encryptionId.getAlgorithm().toString());
	}

	/**
	 * Tells whether the given value holds an ASN.1 NULL.
	 */
	public static boolean checkASN1Null(ASN1Any any) {
		// Both sizes are recomputed with one Encoder before they are compared, so a size mismatch
		// rejects the value without decoding. Otherwise copyContent into a fresh ASN1Null decides,
		// and a DecodingException means the value is not NULL.
		ASN1Null asn1null = new ASN1Null();
		Encoder e = new Encoder();
		asn1null._recalculateSize(e);
		any._recalculateSize(e);
		if (asn1null.get_Size() != any.get_Size()) {
			return false;
		}
		try {
			any.copyContent(asn1null);
			return true;
		} catch (DecodingException e1) {
			return false;
		}
	}

	/**
	 * Constructs an {@link AlgorithmParameters} from a given
	 * {@link AlgorithmIdentifier}. If specified, the parameters object is
	 * initialized with the parameters encoded in the ASN.1 structure.
	 */
	public AlgorithmParameters getAlgorithmParameters(AlgorithmIdentifier id)
			throws NoSuchAlgorithmException, EncodingException {
		// Absent or NULL parameters give null rather than an uninitialized object, so callers must
		// handle null.
		if (!id.hasParameters() || checkASN1Null(id.getParameters())) {
			return null;
		}
		String algorithm = getAlgorithm(id.getAlgorithm().toString());
		if (algorithm == null) {
			throw new NoSuchAlgorithmException(
					StringTable.decode(25474)
							+ id.getAlgorithm() + StringTable.decode(25504) + describeAlgorithms());
		}
		// Cuts at the first slash, so "A/B/C" becomes "A" and the factory receives only the
		// leading part.
		if (algorithm.indexOf('/') != -1) {
			algorithm = algorithm.substring(0, algorithm.indexOf('/'));
		}
		try {
			// An unknown algorithm from the factory yields null instead of an exception. An
			// IOException from init is ignored, and the object is returned as created.
			AlgorithmParameters result = CryptoFactory.getFactory().createAlgorithmParameters(algorithm);
			if (id.hasParameters() && !checkASN1Null(id.getParameters())) {
				try {
					result.init(id.getParameters().getBytes());
				} catch (IOException e) {
				}
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Constructs an {@link AlgorithmParameters} for the signature algorithm
	 * mapped from the given {@link AlgorithmIdentifier}s, initialized with the
	 * parameters of the second one when present.
	 * @throws IOException if the parameters fail to initialize
	 */
	public AlgorithmParameters getSignatureAlgorithmParameters(
					AlgorithmIdentifier sigAlgId,
					AlgorithmIdentifier keyAlgId)
			throws NoSuchAlgorithmException, EncodingException, IOException {
		// The signature name comes from pairing sigAlgId's OID, as the digest half, with
		// keyAlgId's OID, as the encryption half. Unlike getAlgorithmParameters, an unmapped pair
		// throws instead of returning null, and an IOException from init propagates.
		String algorithm = getSignatureAlgorithm(sigAlgId, keyAlgId);
		if (algorithm == null) {
			throw new NoSuchAlgorithmException(
					StringTable.decode(25401)
							+ keyAlgId.getAlgorithm()
							+ StringTable.decode(25452) + sigAlgId.getAlgorithm());
		}
		AlgorithmParameters result = CryptoFactory.getFactory().createAlgorithmParameters(
				algorithm);
		if (result == null) {
			throw new NoSuchAlgorithmException(
					StringTable.decode(25401)
							+ keyAlgId.getAlgorithm()
							+ StringTable.decode(25452) + sigAlgId.getAlgorithm());
		}
		// Only present, non-NULL parameters are decoded into the result. Otherwise the result is
		// returned without init.
		if (keyAlgId.hasParameters()
				&& !checkASN1Null(keyAlgId.getParameters())) {
			result.init(keyAlgId.getParameters().getBytes());
		}
		return result;
	}

	/**
	 * Lists the lower-cased plain names, each preceded by a decoded separator, in HashMap order,
	 * for use in exception messages.
	 */
	private String describeOids() {
		Iterator i = algorithmOids.keySet().iterator();
		StringBuffer sb = new StringBuffer();
		while (i.hasNext()) {
			sb.append(StringTable.decode(25398) + i.next());
		}
		return sb.toString();
	}

	private String describeAlgorithms() {
		// Lists the algorithmNames keys, which are OIDs and pair keys, for the
		// NoSuchAlgorithmException message.
		Iterator i = algorithmNames.keySet().iterator();
		StringBuffer sb = new StringBuffer();
		while (i.hasNext()) {
			sb.append(StringTable.decode(25398) + i.next());
		}
		return sb.toString();
	}

	/**
	 * Creates an AlgorithmIdentifier (algorithm + ASN.1 NULL parameters) from
	 * the name of an algorithm.
	 */
	public void getAlgorithmIdentifier(String name, AlgorithmIdentifier dest)
			throws EncodingException, NoSuchAlgorithmException {
		// Fills the caller's dest instead of returning a new object. It throws before touching
		// dest when the name has no plain OID. On success dest gets the OID and a freshly encoded
		// NULL as parameters.
		String oidStr = getAlgorithmOid(name);
		if (oidStr == null) {
			throw new NoSuchAlgorithmException(
					StringTable.decode(25352)
							+ name + StringTable.decode(25384) + describeOids());
		}
		dest.setAlgorithm(oidStr);
		ASN1Any parameters = new ASN1Any();
		parameters.copyContentFrom(new ASN1Null());
		dest.setParameters(parameters);
	}

	public void getMessageDigestAlgorithmIdentifier(String name, AlgorithmIdentifier dest)
			throws EncodingException, NoSuchAlgorithmException {
		// The digest half of a signature name's pair, so plain digest names without a pair entry
		// fail here.
		String oidStr = getMessageDigestOid(name);
		if (oidStr == null)
			throw new NoSuchAlgorithmException(
					StringTable.decode(25335) + name);
		dest.setAlgorithm(oidStr);
		ASN1Any parameters = new ASN1Any();
		parameters.copyContentFrom(new ASN1Null());
		dest.setParameters(parameters);
	}

	public void getEncryptionAlgorithmIdentifier(String name, AlgorithmIdentifier dest)
			throws EncodingException, NoSuchAlgorithmException {
		// The encryption half of a signature name's pair. Dest is left untouched when no mapping
		// exists.
		String oidStr = getEncryptionOid(name);
		if (oidStr == null)
			throw new NoSuchAlgorithmException(
					StringTable.decode(25335) + name);
		dest.setAlgorithm(oidStr);
		ASN1Any parameters = new ASN1Any();
		parameters.copyContentFrom(new ASN1Null());
		dest.setParameters(parameters);
	}

	/**
	 * Creates an {@link AlgorithmIdentifier} from a given
	 * {@link AlgorithmParameters} instance.
	 */
	public void getAlgorithmIdentifier(AlgorithmParameters param, AlgorithmIdentifier dest)
			throws EncodingException, IOException, NoSuchAlgorithmException {
		// The name-based overload first installs NULL parameters. Their bytes are then replaced by
		// param's own encoding. param.getAlgorithm() must therefore have a plain-name entry.
		getAlgorithmIdentifier(param.getAlgorithm(), dest);
		dest.getParameters().setByteArray(param.getEncoded());
	}

	public void getMessageDigestAlgorithmIdentifier(AlgorithmParameters param,
							AlgorithmIdentifier dest)
			throws EncodingException, IOException, NoSuchAlgorithmException {
		// param's encoding is not used, so dest keeps NULL parameters.
		getMessageDigestAlgorithmIdentifier(param.getAlgorithm(), dest);
	}

	public void getEncryptionAlgorithmIdentifier(AlgorithmParameters param,
							AlgorithmIdentifier dest)
			throws EncodingException, IOException, NoSuchAlgorithmException {
		getEncryptionAlgorithmIdentifier(param.getAlgorithm(), dest);
		// Like the plain-name variant, the encoded parameters replace the NULL placeholder that
		// the name-based call installed.
		dest.getParameters().setByteArray(param.getEncoded());
	}

	public Class getSpecClass(String algorithm)
			throws ClassNotFoundException {
		// Returns null when no class is mapped. Class.forName throws ClassNotFoundException when a
		// mapped class cannot be loaded.
		String className = (String) specClassNames
				.get(getCanonicalName(algorithm).toLowerCase());
		if (className == null) {
			return null;
		}
		return Class.forName(className);
	}

	public String getKeyAlgorithm(String algorithm) {
		String keyAlg = (String) keyAlgorithms
				.get(getCanonicalName(algorithm).toLowerCase());
		// Falls back to the caller's original string, not the canonical name, when no key
		// algorithm is mapped.
		return keyAlg == null ? algorithm : keyAlg;
	}

	private static void toString(
			StringBuffer s,
			String indent,
			Map map,
			String title) {
		// Writes a titled block with one indented key/value line per entry, in HashMap order, then
		// a closing line. Decoded fragments supply the separators.
		s.append(StringTable.decode(2032) + indent + StringTable.decode(25327)
				+ title + StringTable.decode(2032));
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			s.append(indent + StringTable.decode(8593) + entry.getKey()
					+ StringTable.decode(25333) + entry.getValue() + StringTable.decode(2032));
		}
		s.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
	}

	public void toString(StringBuffer s, String indent) {
		// Dumps all eight tables, each nested one indent level under the header.
		s
				.append(StringTable.decode(2032) + indent
						+ StringTable.decode(25249));
		String childIndent = indent + StringTable.decode(8593);
		toString(s, childIndent, algorithmNames, StringTable.decode(25264));
		toString(s, childIndent, messageDigestOids, StringTable.decode(25272));
		toString(s, childIndent, encryptionOids, StringTable.decode(25279));
		toString(s, childIndent, macOids, StringTable.decode(25287));
		toString(s, childIndent, algorithmOids, StringTable.decode(25295));
		toString(s, childIndent, specClassNames, StringTable.decode(25303));
		toString(s, childIndent, canonicalNames, StringTable.decode(25312));
		toString(s, childIndent, keyAlgorithms, StringTable.decode(25320));
		s.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		toString(s, "");
		return s.toString();
	}

	/**
	 * Each key is either a plain name or a name with a dotted suffix, and register interprets it
	 * that way. Properties is a Hashtable, so a repeated key keeps only its last value, while a
	 * repeated value is just stored under several keys.
	 */
	private static Properties createMappingProperties() {
		Properties p = new Properties();
		p.put(StringTable.decode(1078), StringTable.decode(25549));
		p.put(StringTable.decode(25570),
				StringTable.decode(25574));
		p.put(StringTable.decode(25592),
				StringTable.decode(25604));
		p.put(StringTable.decode(25618),
				StringTable.decode(25626));
		p.put(StringTable.decode(25645),
				StringTable.decode(25661));
		p.put(StringTable.decode(25668),
				StringTable.decode(25684));
		p.put(StringTable.decode(25692),
				StringTable.decode(25708));
		p.put(StringTable.decode(25712), StringTable.decode(25720));
		p.put(StringTable.decode(25739), StringTable.decode(25755));
		p
				.put(StringTable.decode(25762), StringTable.decode(25766));
		p.put(StringTable.decode(25785), StringTable.decode(25789));
		p.put(StringTable.decode(25808), StringTable.decode(25818));
		p.put(StringTable.decode(25830), StringTable.decode(25834));
		p.put(StringTable.decode(25847), StringTable.decode(25857));
		p.put(StringTable.decode(25864), StringTable.decode(25873));
		p.put(StringTable.decode(25892), StringTable.decode(25909));
		p.put(StringTable.decode(25922),
				StringTable.decode(25939));
		p.put(StringTable.decode(25944),
				StringTable.decode(25961));
		p.put(StringTable.decode(25970),
				StringTable.decode(25987));
		p.put(StringTable.decode(25994),
				StringTable.decode(26011));
		p.put(StringTable.decode(26022), StringTable.decode(26039));
		p.put(StringTable.decode(26049),
				StringTable.decode(26063));
		p.put(StringTable.decode(26097), StringTable.decode(26102));
		p
				.put(
						StringTable.decode(26126),
						StringTable.decode(26130));
		p
				.put(
						StringTable.decode(26154),
						StringTable.decode(26157));
		p
				.put(
						StringTable.decode(26175),
						StringTable.decode(26194));
		p
				.put(
						StringTable.decode(26215),
						StringTable.decode(26234));
		p
				.put(
						StringTable.decode(26255),
						StringTable.decode(26274));
		p
				.put(
						StringTable.decode(26295),
						StringTable.decode(26314));
		p
				.put(
						StringTable.decode(26335),
						StringTable.decode(26355));
		p
				.put(
						StringTable.decode(26377),
						StringTable.decode(26397));
		p.put(StringTable.decode(26419), StringTable.decode(26425));
		p.put(StringTable.decode(26452), StringTable.decode(26462));
		p.put(StringTable.decode(26484), StringTable.decode(26512));
		p.put(StringTable.decode(26536), StringTable.decode(26564));
		p.put(StringTable.decode(26588), StringTable.decode(26617));
		p.put(StringTable.decode(26641), StringTable.decode(26662));
		p.put(StringTable.decode(26686),
				StringTable.decode(26715));
		p.put(StringTable.decode(26746),
				StringTable.decode(26775));
		p
				.put(StringTable.decode(16165), StringTable.decode(26799));
		p
				.put(StringTable.decode(26813), StringTable.decode(26826));
		p.put(StringTable.decode(26832), StringTable.decode(26845));
		p.put(StringTable.decode(26849), StringTable.decode(26857));
		p.put(StringTable.decode(26880), StringTable.decode(26896));
		p.put(StringTable.decode(26903), StringTable.decode(26911));
		p.put(StringTable.decode(26934), StringTable.decode(26950));
		p.put(StringTable.decode(26957), StringTable.decode(26965));
		p.put(StringTable.decode(26988), StringTable.decode(27004));
		p.put(StringTable.decode(27011), StringTable.decode(27015));
		p.put(StringTable.decode(27034), StringTable.decode(27038));
		p.put(StringTable.decode(700), StringTable.decode(27057));
		p.put(StringTable.decode(1240), StringTable.decode(27076));
		p
				.put(
						StringTable.decode(27097),
						StringTable.decode(27117));
		p
				.put(StringTable.decode(27126), StringTable.decode(27146));
		p
				.put(
						StringTable.decode(27156),
						StringTable.decode(27176));
		p
				.put(StringTable.decode(27188),
						StringTable.decode(27208));
		p
				.put(StringTable.decode(27220), StringTable.decode(27240));
		p
				.put(StringTable.decode(27251),
						StringTable.decode(27267));
		p.put(StringTable.decode(27302), StringTable.decode(1078));
		p
				.put(StringTable.decode(27318), StringTable.decode(27332));
		p.put(StringTable.decode(27354),
				StringTable.decode(27376));
		p.put(StringTable.decode(27387),
				StringTable.decode(27409));
		p.put(StringTable.decode(27421),
				StringTable.decode(27443));
		p.put(StringTable.decode(27457),
				StringTable.decode(27479));
		p.put(StringTable.decode(27493),
				StringTable.decode(27515));
		p.put(StringTable.decode(27529), StringTable.decode(27551));
		p.put(StringTable.decode(27566), StringTable.decode(27584));
		p.put(StringTable.decode(27628), StringTable.decode(1078));
		p.put(StringTable.decode(27646), StringTable.decode(27660));
		p.put(StringTable.decode(27682), StringTable.decode(27704));
		p.put(StringTable.decode(27715), StringTable.decode(27737));
		p.put(StringTable.decode(27749), StringTable.decode(27771));
		p.put(StringTable.decode(27785), StringTable.decode(27807));
		p.put(StringTable.decode(27821), StringTable.decode(27843));
		p.put(StringTable.decode(27857), StringTable.decode(27879));
		p.put(StringTable.decode(27894), StringTable.decode(27912));
		p.put(StringTable.decode(27956), StringTable.decode(1078));
		p.put(StringTable.decode(27974), StringTable.decode(27988));
		p.put(StringTable.decode(28010), StringTable.decode(28032));
		p.put(StringTable.decode(28043), StringTable.decode(28065));
		p.put(StringTable.decode(28077), StringTable.decode(28099));
		p.put(StringTable.decode(28113), StringTable.decode(28135));
		p.put(StringTable.decode(28149), StringTable.decode(28171));
		p.put(StringTable.decode(28185), StringTable.decode(28207));
		p.put(StringTable.decode(28222), StringTable.decode(28240));
		p.put(StringTable.decode(28284), StringTable.decode(1078));
		p.put(StringTable.decode(28302), StringTable.decode(28313));
		p.put(StringTable.decode(28334),
				StringTable.decode(28349));
		p.put(StringTable.decode(28389), StringTable.decode(28400));
		p.put(StringTable.decode(28421), StringTable.decode(28432));
		p.put(StringTable.decode(28453),
				StringTable.decode(28468));
		p.put(StringTable.decode(28508), StringTable.decode(28520));
		p.put(StringTable.decode(28538), StringTable.decode(28558));
		p.put(StringTable.decode(28567), StringTable.decode(28587));
		p.put(StringTable.decode(28597),
				StringTable.decode(28617));
		p.put(StringTable.decode(28629), StringTable.decode(28649));
		p.put(StringTable.decode(28661), StringTable.decode(28677));
		p.put(StringTable.decode(28709), StringTable.decode(25570));
		p.put(StringTable.decode(28725), StringTable.decode(28734));
		p.put(StringTable.decode(28753), StringTable.decode(28770));
		p
				.put(
						StringTable.decode(28780),
						StringTable.decode(28797));
		p
				.put(StringTable.decode(28806),
						StringTable.decode(28815));
		p.put(StringTable.decode(28851), StringTable.decode(28859));
		p.put(StringTable.decode(28893), StringTable.decode(28906));
		p.put(StringTable.decode(28941), StringTable.decode(28906));
		p.put(StringTable.decode(28954), StringTable.decode(28963));
		p.put(StringTable.decode(28998), StringTable.decode(26063));
		p.put(StringTable.decode(29006), StringTable.decode(26063));
		p.put(StringTable.decode(29016), StringTable.decode(26063));
		p.put(StringTable.decode(29025), StringTable.decode(26063));
		p.put(StringTable.decode(29035), StringTable.decode(29059));
		p.put(StringTable.decode(29089), StringTable.decode(29059));
		p.put(StringTable.decode(29113),
				StringTable.decode(29059));
		p.put(StringTable.decode(29138),
				StringTable.decode(29059));
		p.put(StringTable.decode(29163), StringTable.decode(29196));
		p.put(StringTable.decode(29231), StringTable.decode(29196));
		p.put(StringTable.decode(29264),
				StringTable.decode(29196));
		p.put(StringTable.decode(29298),
				StringTable.decode(29196));
		p.put(StringTable.decode(29334),
				StringTable.decode(29196));
		p.put(StringTable.decode(29368),
				StringTable.decode(29196));
		p.put(StringTable.decode(29394), StringTable.decode(29402));
		p.put(StringTable.decode(29425),
				StringTable.decode(29441));
		p.put(StringTable.decode(29448), StringTable.decode(29464));
		p.put(StringTable.decode(29468),
				StringTable.decode(26063));
		p.put(StringTable.decode(29481), StringTable.decode(29487));
		p.put(StringTable.decode(29505),
				StringTable.decode(29521));
		p.put(StringTable.decode(29541),
				StringTable.decode(29561));
		p.put(StringTable.decode(29602),
				StringTable.decode(29481));
		p.put(StringTable.decode(29622),
				StringTable.decode(29638));
		p.put(StringTable.decode(29658), StringTable.decode(29678));
		p.put(StringTable.decode(29719),
				StringTable.decode(29481));
		return p;
	}
}
