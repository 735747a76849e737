/*
 * Generates secret keys for two mechanisms. init turns the caller's attribute template into a map,
 * rejects attributes the token alone sets, fills in or checks KEY_TYPE for the generic-secret or
 * DES3 mechanism, and then keeps the map. generateKey later adds the random VALUE to that same
 * map, builds the key object from it and attaches the matching JCA key. init must therefore
 * succeed before generateKey, and the stored template is replaced only when every check passes.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.SecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.GenericSecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.OperationSource;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.Des3SecretKeyObject;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class KeyGeneration extends MechanismOperation {

	/**
	 * Template from the last successful init; generateKey adds VALUE to it in place.
	 */
	private TemplateAttributeMap template;

	/**
	 * Shared by all instances and created lazily by fillRandomBytes.
	 */
	private static SecureRandom secureRandom;

	public KeyGeneration(MechanismType mechanismType, byte[] parameters) throws SoftTokenException {
		super(mechanismType, parameters, false);
	}

	public void init(TemplateAttribute[] templ) throws SoftTokenException {
		TemplateAttributeMap tam = new TemplateAttributeMap(templ);
		validateCommonTemplate(tam);
		// Other mechanism types get only the common checks here, and generateKey then returns null
		// for them.
		switch ((int) mechanismType.getType()) {
		case 848: // CKM_GENERIC_SECRET_KEY_GEN
			validateGenericSecretKeyTemplate(tam);
			break;
		case 305: // CKM_DES3_KEY_GEN
			validateSecretKeyTemplate(tam);
			break;
		}
		this.template = tam;
	}

	private void validateSecretKeyTemplate(TemplateAttributeMap tam) throws SoftTokenException {
		TemplateAttribute tatKeyType = tam.getAttribute(AttributeType.KEY_TYPE);
		if (tatKeyType != null && tatKeyType.getValue() != null) {
			if (!tatKeyType.getValue().equals(Des3SecretKeyObject.KEY_TYPE)) {
				throw new SoftTokenException(Strings.StringDecoder.decode(130416), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
			}
		} else {
			// A missing or null KEY_TYPE is filled with the DES3 type so the template handed to
			// the key object carries it; a different type is TEMPLATE_INCONSISTENT.
			tam.addAttribute(AttributeType.KEY_TYPE, Des3SecretKeyObject.KEY_TYPE);
		}

		TemplateAttribute tatValue = tam.getAttribute(AttributeType.VALUE);
		// VALUE is produced by generation, so a caller-supplied one is rejected.
		if (tatValue != null) {
			throw new SoftTokenException(Strings.StringDecoder.decode(130474), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
	}

	private void validateGenericSecretKeyTemplate(TemplateAttributeMap tam) throws SoftTokenException {
		TemplateAttribute tatKeyType = tam.getAttribute(AttributeType.KEY_TYPE);
		if (tatKeyType != null && tatKeyType.getValue() != null) {
			if (!tatKeyType.getValue().equals(GenericSecretKeyObject.KEY_TYPE)) {
				throw new SoftTokenException(Strings.StringDecoder.decode(130522), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
			}
		} else {
			tam.addAttribute(AttributeType.KEY_TYPE, GenericSecretKeyObject.KEY_TYPE);
		}

		TemplateAttribute tatValue = tam.getAttribute(AttributeType.VALUE);
		if (tatValue != null) {
			throw new SoftTokenException(Strings.StringDecoder.decode(130590), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}

		TemplateAttribute tatValueLen = tam.getAttribute(AttributeType.VALUE_LEN);
		if (tatValueLen == null) {
			throw new SoftTokenException(Strings.StringDecoder.decode(130648), new ReturnValue(ReturnValue.TEMPLATE_INCOMPLETE));
		}
		Long valueLen = (Long) tatValueLen.getValue();
		// VALUE_LEN must be a non-negative multiple of 8: 128 passes, 100 fails because 100 % 8 =
		// 4, and 0 passes too; generateGenericSecret later uses this number as a byte count.
		if (valueLen < 0 || valueLen % 8 != 0) {
			throw new SoftTokenException(Strings.StringDecoder.decode(130704), new ReturnValue(ReturnValue.ATTRIBUTE_VALUE_INVALID));
		}
	}

	private void validateCommonTemplate(TemplateAttributeMap tam) throws SoftTokenException {
		checkTemplate(tam);
		TemplateAttribute tatAlwaysSens = tam.getAttribute(AttributeType.ALWAYS_SENSITIVE);
		// ALWAYS_SENSITIVE and NEVER_EXTRACTABLE are rejected whenever present, whatever their
		// value.
		if (tatAlwaysSens != null) {
			throw new SoftTokenException(Strings.StringDecoder.decode(130743), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}

		TemplateAttribute tatNoExtract = tam.getAttribute(AttributeType.NEVER_EXTRACTABLE);
		if (tatNoExtract != null) {
			throw new SoftTokenException(Strings.StringDecoder.decode(130788), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
	}

	public SecretKeyObject generateKey(LocalEncoder encoder, SoftSession session) throws SoftTokenException {
		switch ((int) mechanismType.getType()) {
		case 848: // CKM_GENERIC_SECRET_KEY_GEN
			return generateGenericSecret(encoder, session);
		case 305: // CKM_DES3_KEY_GEN
			return generateRawSecretKey(encoder, session);
		}
		return null;
	}

	private SecretKeyObject generateRawSecretKey(LocalEncoder encoder, SoftSession session) throws SoftTokenException {
		SecretKey sk = null;
		try {
			KeyGenerator kg = CryptoFactory.getFactory().createKeyGenerator(Strings.StringDecoder.decode(25987),
					Strings.StringDecoder.decode(-28461));
			// 192 is the DESede key size in bits, which gives a 24-byte encoded key.
			kg.init(192);
			sk = kg.generateKey();

			SecretKeyFactory skf = CryptoFactory.getFactory().createSecretKeyFactory(Strings.StringDecoder.decode(25987),
					Strings.StringDecoder.decode(-28461));
			// The factory converts the generated key to a SecretKeySpec only to obtain its raw
			// bytes for the VALUE attribute.
			SecretKeySpec sks = (SecretKeySpec) skf.getKeySpec(sk, SecretKeySpec.class);

			template.addAttribute(AttributeType.VALUE, (sks.getEncoded()));
		} catch (Exception e) {
			// Any failure in creating, converting or storing the key becomes DEVICE_ERROR, with
			// the original message appended and the exception kept as the cause.
			SoftTokenException sc = new SoftTokenException(Strings.StringDecoder.decode(130371) + e.getMessage(),
					new ReturnValue(ReturnValue.DEVICE_ERROR));
			sc.initCause(e);
			throw sc;
		}
		Des3SecretKeyObject sko = new Des3SecretKeyObject(TemplateUtil.convertToArrayList(template), encoder, session,
				OperationSource.GENERATE_KEY);
		// Attaching the JCA key lets the new object be used without rebuilding a key from VALUE.
		sko.setJavaSecretKey(sk);
		return sko;
	}

	private SecretKeyObject generateGenericSecret(LocalEncoder encoder, SoftSession session) throws SoftTokenException {
		// VALUE_LEN, already checked in init, is taken as a byte count: 16 gives 16 random bytes.
		byte[] value = new byte[((Long) template.getAttribute(AttributeType.VALUE_LEN).getValue()).intValue()];
		fillRandomBytes(value);

		SecretKeySpec sks = new SecretKeySpec(value, Strings.StringDecoder.decode(125611));

		template.addAttribute(AttributeType.VALUE, (value));
		GenericSecretKeyObject gsko = new GenericSecretKeyObject(TemplateUtil.convertToArrayList(template), encoder, session,
				OperationSource.GENERATE_KEY);
		gsko.setJavaSecretKey(sks);
		return gsko;
	}

	private static void fillRandomBytes(byte[] value) {
		// Created on first use and reused by every later call from any instance.
		if (secureRandom == null){
			secureRandom = new SecureRandom();
		}

		secureRandom.nextBytes(value);
	}
}
