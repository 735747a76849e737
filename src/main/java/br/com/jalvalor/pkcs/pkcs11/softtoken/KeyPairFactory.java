/*
 * Checks a pair of RSA key templates, then generates the key pair and turns both templates into
 * public and private key objects. The constructor has the base class confirm that the mechanism
 * can generate key pairs. init validates both templates, normalises them and stores them in the
 * two fields. generateKeyPair reads the modulus size and exponent from the public template, runs
 * the JCA RSA generator, adds every key component to the templates and builds the objects from
 * them. The calls must come in that order, since generateKeyPair refuses to run before init has
 * stored the templates.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyPairObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.ObjectTypes;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.OperationSource;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PrivateKeyObject3;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PublicKeyObject3;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;

/**
 * Generates an RSA key pair (CKM_RSA_PKCS_KEY_PAIR_GEN) from a public and a private key template;
 * init must succeed before generateKeyPair. The public template gives CKA_MODULUS_BITS and may give
 * CKA_PUBLIC_EXPONENT (65537 when absent).
 */
public class KeyPairFactory extends MechanismOperation {

	/**
	 * Null until init succeeds; generateKeyPair tests this field to tell whether init ran.
	 */
	private TemplateAttributeMap publicTemplate;

	private TemplateAttributeMap privateTemplate;

	public KeyPairFactory(MechanismType mechanismType, byte[] parameters) throws SoftTokenException {
		// Passing true makes the base constructor reject, with CKR_MECHANISM_INVALID, any
		// mechanism whose registry flags do not allow key pair generation.
		super(mechanismType, parameters, true);
	}

	public void init(TemplateAttribute[] publicAttributes, TemplateAttribute[] privateAttributes) throws SoftTokenException {
		TemplateAttributeMap pub = new TemplateAttributeMap(publicAttributes);
		TemplateAttributeMap prv = new TemplateAttributeMap(privateAttributes);
		// The class checks run first because they drop CKA_CLASS; the key type checks then fill in
		// CKA_KEY_TYPE when it is absent.
		checkClass(pub, ObjectTypes.PUBLIC_KEY);
		checkClass(prv, ObjectTypes.PRIVATE_KEY);
		checkKeyType(pub);
		checkKeyType(prv);
		TemplateAttribute bits = pub.getAttribute(AttributeType.MODULUS_BITS);
		if (bits == null || bits.getValue() == null) {
			throw new SoftTokenException("the public key template lacks " + AttributeType.MODULUS_BITS, new ReturnValue(ReturnValue.TEMPLATE_INCOMPLETE));
		}
		// The value must be a Number; for example 2048 passes when the registry range of this
		// mechanism includes it, while a value below the minimum fails with CKR_KEY_SIZE_RANGE.
		long size = ((Number) bits.getValue()).longValue();
		MechanismInformation info = MechanismRegistry.getMechanismInformation(mechanismType);
		if (size < info.getMinKeySize() || size > info.getMaxKeySize()) {
			throw new SoftTokenException("key size " + size + " out of range", new ReturnValue(ReturnValue.KEY_SIZE_RANGE));
		}
		// The modulus and private exponent come only from the generator, so a template that gives
		// either is rejected rather than merged.
		if (prv.getAttribute(AttributeType.MODULUS) != null || prv.getAttribute(AttributeType.PRIVATE_EXPONENT) != null
				|| pub.getAttribute(AttributeType.MODULUS) != null) {
			throw new SoftTokenException("the templates may not give the key values", new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		// checkTemplate runs after the value checks and adds CKA_LOCAL and CKA_KEY_GEN_MECHANISM
		// to both maps.
		checkTemplate(pub);
		checkTemplate(prv);
		// The fields are set only once every check has passed, so a failed init leaves them as
		// they were.
		this.publicTemplate = pub;
		this.privateTemplate = prv;
	}

	/**
	 * A class given in a template must be the one of the key it describes; it is then dropped, as
	 * the key objects set their class themselves.
	 */
	private static void checkClass(TemplateAttributeMap template, ObjectTypes type) throws SoftTokenException {
		TemplateAttribute cls = template.getAttribute(AttributeType.CLASS);
		if (cls != null) {
			if (cls.getValue() == null || ((Number) cls.getValue()).intValue() != type.ordinal()) {
				throw new SoftTokenException("template of class " + cls.getValue() + " for a " + type, new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
			}
			template.removeAttribute(AttributeType.CLASS);
		}
	}

	/**
	 * Both templates are checked against the RSA key type constant of PublicKeyObject3. A missing
	 * or null CKA_KEY_TYPE is filled in with it, and any other value fails with
	 * CKR_TEMPLATE_INCONSISTENT.
	 */
	private static void checkKeyType(TemplateAttributeMap template) throws SoftTokenException {
		TemplateAttribute keyType = template.getAttribute(AttributeType.KEY_TYPE);
		if (keyType != null && keyType.getValue() != null) {
			if (!keyType.getValue().equals(PublicKeyObject3.KEY_TYPE)) {
				throw new SoftTokenException("key type " + keyType.getValue() + " is not RSA", new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
			}
		} else {
			template.addAttribute(AttributeType.KEY_TYPE, PublicKeyObject3.KEY_TYPE);
		}
	}

	public KeyPairObject generateKeyPair(LocalEncoder encoder, SoftSession session) throws SoftTokenException {
		if (publicTemplate == null) {
			throw new SoftTokenException("key pair generation not initialized", new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
		}
		// init already checked that the size is present and in range, so it is read here without
		// further tests.
		int bits = ((Number) publicTemplate.getAttribute(AttributeType.MODULUS_BITS).getValue()).intValue();
		TemplateAttribute e = publicTemplate.getAttribute(AttributeType.PUBLIC_EXPONENT);
		// F4 is 65537; a given exponent may be a BigInteger, a byte array or another Number.
		BigInteger exponent = (e == null || e.getValue() == null) ? RSAKeyGenParameterSpec.F4 : toBigInteger(e.getValue());
		KeyPair pair;
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(new RSAKeyGenParameterSpec(bits, exponent));
			pair = kpg.generateKeyPair();
		} catch (Exception ex) {
			SoftTokenException ste = new SoftTokenException("RSA key pair generation failed: " + ex.getMessage(),
					new ReturnValue(ReturnValue.DEVICE_ERROR));
			ste.initCause(ex);
			throw ste;
		}
		RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
		RSAPrivateCrtKey prv = (RSAPrivateCrtKey) pair.getPrivate();

		// The generated values are written into the stored templates, so the key objects receive
		// them together with the other attributes.
		publicTemplate.addAttribute(AttributeType.MODULUS, pub.getModulus());
		publicTemplate.addAttribute(AttributeType.PUBLIC_EXPONENT, pub.getPublicExponent());

		// The private template gets the public exponent and all CRT components, not only the
		// private exponent.
		privateTemplate.addAttribute(AttributeType.MODULUS, prv.getModulus());
		privateTemplate.addAttribute(AttributeType.PUBLIC_EXPONENT, prv.getPublicExponent());
		privateTemplate.addAttribute(AttributeType.PRIVATE_EXPONENT, prv.getPrivateExponent());
		privateTemplate.addAttribute(AttributeType.PRIME_1, prv.getPrimeP());
		privateTemplate.addAttribute(AttributeType.PRIME_2, prv.getPrimeQ());
		privateTemplate.addAttribute(AttributeType.EXPONENT_1, prv.getPrimeExponentP());
		privateTemplate.addAttribute(AttributeType.EXPONENT_2, prv.getPrimeExponentQ());
		privateTemplate.addAttribute(AttributeType.COEFFICIENT, prv.getCrtCoefficient());

		PublicKeyObject3 publicObject = new PublicKeyObject3(TemplateUtil.convertToArrayList(publicTemplate), encoder,
				session, OperationSource.GENERATE_KEY);
		// Each object also keeps the Java key itself beside its attributes.
		publicObject.setJavaPublicKey(pub);
		PrivateKeyObject3 privateObject = new PrivateKeyObject3(TemplateUtil.convertToArrayList(privateTemplate), encoder,
				session, OperationSource.GENERATE_KEY);
		privateObject.setJavaPrivateKey(prv);
		return new KeyPairObject(publicObject, privateObject);
	}

	/**
	 * A byte array is read as an unsigned big-endian number, so {0x01, 0x00, 0x01} gives 65537;
	 * any other value must be a Number and is read as a long.
	 */
	private static BigInteger toBigInteger(Object value) {
		if (value instanceof BigInteger) {
			return (BigInteger) value;
		}
		if (value instanceof byte[]) {
			return new BigInteger(1, (byte[]) value);
		}
		return BigInteger.valueOf(((Number) value).longValue());
	}
}
