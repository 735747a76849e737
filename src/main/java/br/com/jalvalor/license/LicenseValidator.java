/*
 * Decodes a Base64 license, checks that its two length fields fit the data exactly, verifies the
 * signature over the property bytes with the given public key, and only then loads the properties.
 * The constructor throws on any failure, so an instance exists only for a license that verified.
 * The getters read those properties, and the verify methods throw InvalidPropertyException on a
 * mismatch.
 */
package br.com.jalvalor.license;

import StringDecoder.StringTable;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Base64;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Processa uma licença gerada pelo LicenseGenerator.
 */
public class LicenseValidator {

	/**
	 * Shared with LicenseGenerator, which uses it to reject dates that this class would not parse.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable.get(139));

	private Properties properties;

	public LicenseValidator(byte[] license, PublicKey key) throws InvalidLicenseException {

		byte[] decBytes = Base64.base64Decode(license);
		DataInputStream fullLic = new DataInputStream(new ByteArrayInputStream(decBytes));
		// Processa os dados da licença
		byte[] propBytes = null;
		try {
			// Tamanho das propriedades
			int propsSize;
			propsSize = fullLic.readInt();
			// Rejects zero, negative and oversized lengths before the buffer is allocated.
			if (propsSize <= 0 || propsSize > fullLic.available()) {
				throw new InvalidLicenseException(StringTable.get(1193));
			}
			// Original
			propBytes = new byte[propsSize];
			fullLic.readFully(propBytes);
			// Tamanho da assinatura
			int signSize = fullLic.readInt();
			// The signature must take exactly the remaining bytes, so any trailing data makes the
			// license invalid.
			if (signSize <= 0 || signSize != fullLic.available()) {
				throw new InvalidLicenseException(StringTable.get(1222));
			}
			// Assinatura
			byte[] signFile = new byte[signSize];
			fullLic.readFully(signFile);
			// Valida a assinatura da licença
			Signature sig = CryptoFactory.getFactory().createSignature(StringTable.get(1240));
			sig.initVerify(key);
			sig.update(propBytes);
			// A signature that does not match the property bytes is rejected.
			if (!sig.verify(signFile))
				throw new InvalidLicenseException(StringTable.get(121));
		} catch (IOException e) {
			e.printStackTrace();
			throw new InvalidLicenseException(StringTable.get(1252));
		} catch (GeneralSecurityException ge) {
			ge.printStackTrace();
			throw new InvalidLicenseException(StringTable.get(1274));
		}
		// Carrega as propriedades da licença
		try {
			properties = new Properties();
			// Only bytes whose signature has already been verified are parsed.
			properties.load(new ByteArrayInputStream(propBytes));
		} catch (IOException e) {
			e.printStackTrace();
			throw new InvalidLicenseException(StringTable.get(1298));
		}
	}

	/**
	 * Includes the free key/value pairs as well as the known properties.
	 */
	public Enumeration getPropertyParams() {
		return properties.keys();
	}
	
	public String getProperty(String param) {
		return properties.getProperty(param);
	}

	/**
	 * Passes only when the property exists and equals value, ignoring case.
	 */
	public void verifyProperty(String param, String value) throws InvalidPropertyException {
		String str = properties.getProperty(param);
		if (str == null || !str.equalsIgnoreCase(value)) {
			throw new InvalidPropertyException(StringTable.get(1172) + param + StringTable.get(1182));
		}
	}

	public String getName() {
		return properties.getProperty(StringTable.get(1167));
	}
	
	public void verifyName(String name) throws InvalidPropertyException {
		verifyProperty(StringTable.get(1167), name);
	}

	public String getUser() {
		return properties.getProperty(StringTable.get(1162));
	}

	public void verifyUser(String user) throws InvalidPropertyException {
		verifyProperty(StringTable.get(1162), user);
	}

	public String getVersion() {
		return properties.getProperty(StringTable.get(1138));
	}

	/**
	 * Passes for the special value or when currentVersion starts with the stored value; stored
	 * "2.1" accepts "2.1.5" and rejects "3.0".
	 */
	public void verifyVersion(String currentVersion) throws InvalidPropertyException {
		String value = getProperty(StringTable.get(1138));
		if (value == null || !(value.equalsIgnoreCase(StringTable.get(1128))
				|| currentVersion.startsWith(value))) {
			throw new InvalidPropertyException(StringTable.get(1146));
		}
	}

	/**
	 * Returns null when the property is missing or does not parse; the parse error is swallowed.
	 */
	public Date getDate() {
		String dateStr = properties.getProperty(StringTable.get(1110));
		Date d = null;
		if (dateStr != null) {
			try {
				d = dateFormat.parse(dateStr);
			} catch (ParseException e) {
			}
		}
		return d;
	}

	public void verifyDate() throws InvalidPropertyException {
		verifyDate(new Date());
	}

	/**
	 * The license is valid through the stored date and fails only when date is after it; the
	 * special value skips the check, and a missing or unparsable date fails.
	 */
	public void verifyDate(Date date) throws InvalidPropertyException {

		String value = properties.getProperty(StringTable.get(1110));
		if (value == null) {
			throw new InvalidPropertyException(StringTable.get(1115));
		}
		if (value.equalsIgnoreCase(StringTable.get(1128))) {
			return;
		}

		Date d = getDate();
		if (d == null || date.after(d)) {
			throw new InvalidPropertyException(StringTable.get(1115));
		}
	}

}
