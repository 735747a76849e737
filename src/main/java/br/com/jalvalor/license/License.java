/*
 * Validates a signed license for a user and records in static state which named features it
 * enables, for the check methods to read later. addLicense first tries the newer public key: it
 * checks user, date and version, an optional required jar name, and the serial against a refused
 * list, then marks features. If that fails with one particular message, it retries with the older
 * key and, while a fixed cutoff date has not passed, sets legacyLicense instead. The checkSDK
 * methods return at once for a legacy license and otherwise call checkFeature with a fixed index.
 */
package br.com.jalvalor.license;

import StringDecoder.StringTable;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.util.libs.DownloadLibs;
import br.com.jalvalor.util.libs.DownloadLibsException;

import java.security.PublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class License {

	/**
	 * Index i here lines up with enabledFeatures[i]. Feature properties are matched against these
	 * names ignoring case.
	 */
	private static final String[] featureNames = { StringTable.get(35), StringTable.get(43), StringTable.get(50), StringTable.get(60) };
	/**
	 * Only addLicense writes this array, and only to set entries true, so a later license can
	 * enable more features but never fewer.
	 */
	private static final boolean[] enabledFeatures = new boolean[featureNames.length];
	private static boolean checking;
	private static boolean legacyLicense;

	// 8-byte serials that are refused
	private static final byte[] revokedSerials = new byte[] { 33, 21, -28, 61, -119, -62, 119, 92, -7, 103, -101, -35, -107, 73, -36, -53, 109, -96, 122, 126, -96, -125, 111, -70, -27, 54, -80, -85, -23, 80, 106, -112, 63, 83, -83, -47, 93,
			79, 45, 31, -60, -94, 95, 115, 96, -49, -16, 46, 0, 0, 1, 96, 18, 4, -6, -84, -17, 104, 77, -79, -78, 87, -107, 107, -41, 40, -83, -31, 3, -117, 84, 114, 0, 0, 1, -127, 38, 12, -60, -30, -57, -128, -32, -26, 126, 84,
			100, -29, 32, -116, -10, -11, 55, 37, 120, -53, 52, -65, 103, 34, -35, 24, 35, -57, -113, 88, 91, -109, 111, -38, -61, 42, -23, -19, 82, -95, -47, -110, 74, -51, -78, -29, -25, -60, -68, 30, -54, 92, 71, -34, 114, -76,
			81, 58, 50, -121, 65, -70, 58, -123, -45, 90, 107, 115, 121, 126, -104, 11, -6, 83, -10, -86, 113, -56, -61, -29, -20, 109, 27, -79, 73, -88, -74, -8, 61, -124, -100, -63, -74, -15, -23, -35, 13, -40, -28, -106, -14,
			106, -86, -58, 101, -86, 25, 77, 0, 0, 1, 124, 25, -25, -101, -39, 2, -88, -71, -14, -62, -117, -74, 78, -77, 16, 8, -98, -60, 40, -128, -57, 122, -81, 63, 96, 85, -98, -58, 101, -6, -118, -114, -57, 37, 112, 84, 54, 60,
			-48, -67, -24, -65, -123, -114, 56, 63, 50, 71, 90, 25, 13, 89, 81, -118, -58, 19, 36, 70, -1, -44, 117, -64, -22, 3, -128, -17, 51, -52, -81, -89, 81, 105, -117, -53, -109, 34, -26, -111, -73, 8, -5, 100, 48, -65, -82, 82, -58,
			-123, 25, -47, -23, -41, -112, 38, -128, 61, 66, -68, -68, 107, 86, 127, 97, -117, 118, -15, 18, -47, 25, 60, -80, 125, 63, 124, 105, -113, 8, -66, 52, 68, 121, 93, -106, -26, -11, 46, -30, -53, -15, -101, -78, -47,
			-19, 116, -27, 81, 8, -45, 84, 2, -40, -3, -11, 52, 53, 112, 106, 98, 49, -54, -118, -4, -69, 44, 116, 81, 83, 0, 0, 1, 105, 95, 34, 101, 120, 47, 102, -111, -39, -105, 97, 123, 118, -77, -23, -125, -77, -53, -73, -114,
			34, -59, -14, -55, 91, 73, 55, 101, -126, -32, -123, -105, 120, 42, 121, -86, 8, 0, 0, 1, 95, 52, -59, -56, 90, 56, 89, -68, -115, 110, 41, 7, -103, -107, 83, 62, 63, -41, -113, -64, -127, -57, -6, -62, -22, 42, -120,
			26, -61, 35, 116, -37, 98, 92, 119, -57, -79, 8, -68, 77, -123, -39, 100, 78, -23, 93, -68, 101, -88, -113, -124, 123, 127, -37, -96, 18, 10, -73, -42, 52, -32, -27, -108, -56, -128, -113, -97, 22, -52, 121, -38, -38, -22,
			108, 90, -108, -31, 112, -107, 22, -120, 74, 51, 23, -88, -98, 1, -107, 96, 79, 59, -17, 19, 94, 58, -59, -122, -35, 12, 23, 73, -7, -40, -127, -50, -83, 125, 95, -98, -100, -90, 34, 121, 63, -126, 63, 80, 59, 93, 66,
			99, 100, 12, 63, 36, 88, 82, -13, -66, 34, -45, 109, 71, -108, 45, 113, 26, 105, 44, 60, 48, 115, 109, -56, -126, 10, 102, -19, 46, -8, 13, -9, 110, 61, -86, -78, 54, 48, 11, 13, -21, -48, 39, 79, 56, -25, 79, -8, 69,
			105, -97, -15, 82, 41, 40, 74, 67, 4, 85, 53, -19, 45, 76, 113, 122, 2, 122, 74, 108, -30, -88, 84, -71, 102, 95, 79, 76, -16, -74, -88, -90, -67, -38, 106, -92, -117, -62, 107, 79, -25, 59, 51, -88, 101, 109, -74, -118,
			-61, -85, -82, 82, 80, 52, -73, 102, 121, -42, 17, 60, -57, 63, -52, -107, 65, -33, 22, -7, 54, 91, -115, -113, -124, 72, -8, 11, 42, -108, -24, 42, -19, -55, -53, 79, 47, 102, -111, -39, -105, 97, 123, 118, -122, -18,
			-50, 12, 102, -48, -54, -106, 117, -26, 92, 121, 33, 10, -44, -42, 81, 42, 99, -125, 21, -61, -87, -46, -123, -27, 100, -80, -89, -68, 17, 80, 55, -67, 43, 69, 67, 32, 127, -78, 49, 44, 18, 122, 123, 67, 28, 112, 54, 91,
			-81, 64, -97, 10, -79, -29 };

	/**
	 * Starts at a random value from 0 to 9999 and counts down on each checkFeature call that
	 * passes. While it is above zero, a disabled feature is not refused.
	 */
	private static int graceChecks = new Random().nextInt(10000);

	public static void addLicense(final String user, final String license) throws DownloadLibsException {
		addLicense(user, license.getBytes());
	}

	public static synchronized void addLicense(final String user, final byte[] license) throws DownloadLibsException {

		// Turns off the logger named by StringTable for the rest of the process; it is not
		// restored.
		Logger.getInstance(StringTable.get(84)).setLevel(Level.OFF);

		// While this is true, checkFeature does not refuse a feature that is not enabled; every path
		// out of the check, a refusal too, sets it back.
		checking = true;
		// Reset first, so a failed attempt leaves no legacy pass from an earlier call.
		legacyLicense = false;

		try {
			final PublicKey publicKey210 = J128210PublicKey.getPublicKey();

			try {
				final LicenseValidator licenseValidator = new LicenseValidator(license, publicKey210);
				licenseValidator.verifyUser(user);
				licenseValidator.verifyDate();
				licenseValidator.verifyVersion(StringTable.get(96));

				// When the license names a required text, the file name of the jar that holds J128
				// must contain it.
				final String requiredJarText = licenseValidator.getProperty(StringTable.get(102));
				if ((requiredJarText != null) && !requiredJarText.isEmpty()) {
					final Class<J128> clazz = J128.class;
					// A class loaded from a jar gives a URL like jar:file:/lib/app-1.jar!/..., so
					// the part before '!' is the jar and the part after its last '/' is its name,
					// app-1.jar. A class loaded from a directory has no '!' and skips the check.
					final String url = clazz.getResource('/' + clazz.getName().replace('.', '/') + StringTable.get(106)).toString();
					final int jarIndex = url.indexOf('!');
					if (jarIndex > 0) {
						final String jar = url.substring(0, jarIndex);
						final int slashIndex = jar.lastIndexOf('/');
						if ((slashIndex > 0) && !jar.substring(slashIndex + 1).contains(requiredJarText)) {
							// the jar file name does not match the license
							checking = false;
							return;
						}
					}
				}

				// verificar se a licença já foi cadastrada
				final byte[] serial = new byte[8];

				// The serial is 8 bytes. A decimal serial property is split big-endian, so 258
				// gives 00 00 00 00 00 00 01 02. Without that property, the last 8 bytes of the
				// decoded license are used, and a decoded license shorter than 8 bytes throws into
				// the catch below.
				final String serialStr = licenseValidator.getProperty(StringTable.get(113));
				if (serialStr != null) {
					final long serialLong = Long.parseLong(serialStr);
					for (int i = 0; i < 8; i++) {
						serial[i] = (byte) ((serialLong >> (56 - i * 8)) & 0xFF);
					}
				} else {
					final byte[] decoded = Base64.base64Decode(license);
					System.arraycopy(decoded, decoded.length - 8, serial, 0, 8);
				}

				// revokedSerials is read as consecutive 8-byte records. A match ends the check
				// quietly, with no feature enabled and no exception.
				for (int i = 0; i < revokedSerials.length; i += 8) {
					final byte[] fromBase = new byte[8];
					System.arraycopy(revokedSerials, i, fromBase, 0, 8);
					if (Arrays.equals(serial, fromBase)) {
						checking = false;
						return;
					}
				}

				int idx = 0;
				String feature;
				// Feature properties are numbered from 0 with no gaps: the loop stops at the first
				// missing index, so a gap hides every later one. Names matching no featureNames
				// entry are ignored.
				while ((feature = licenseValidator.getProperty(StringTable.get(116) + idx)) != null) {
					for (int i = 0; i < featureNames.length; i++) {
						if (feature.equalsIgnoreCase(featureNames[i])) {
							enabledFeatures[i] = true;
						}
					}
					idx++;
				}

			} catch (final Exception e) {
				// Only a failure whose message equals one StringTable text falls back to the older
				// key. Any other failure becomes a SecurityException with the same message.
				if (!e.getMessage().equalsIgnoreCase(StringTable.get(121))) {
					throw new SecurityException(e.getMessage());
				}
				// fall back to the older key; no features are enabled this way
				final PublicKey publicKey200 = J128200PublicKey.getPublicKey();
				try {
					final LicenseValidator licenseValidator = new LicenseValidator(license, publicKey200);
					licenseValidator.verifyUser(user);
					licenseValidator.verifyDate();
					licenseValidator.verifyVersion(StringTable.get(133));
				} catch (final Exception e1) {
					throw new SecurityException(e1.getMessage());
				}
				// The legacy pass holds until the instant parsed from StringTable; after that, the
				// SecurityException below is thrown instead.
				final Date today = new Date();
				final SimpleDateFormat sdf = new SimpleDateFormat(StringTable.get(139));
				Date expire = null;
				try {
					expire = sdf.parse(StringTable.get(150));
				} catch (final ParseException e1) {
					// ignore
				}
				if (!today.after(expire)) {
					legacyLicense = true;
				} else {
					throw new SecurityException(StringTable.get(161));
				}
			}
		} finally {
			// Runs on every exit, so checking never stays true after addLicense returns or throws.
			checking = false;
		}
		// checar atualização de bibliotecas
		DownloadLibs.checkLibs();
	}

	/**
	 * Refuses an index outside enabledFeatures, and refuses a disabled feature unless checking is
	 * true or graceChecks is still positive. Every passing call uses up one grace check, enabled
	 * or not. For example, with graceChecks at 1 a disabled feature passes once, leaving 0, and is
	 * refused on the next call.
	 */
	private static void checkFeature(final int feature) throws SecurityException {
		if ((feature < 0) || (feature >= enabledFeatures.length) || (!enabledFeatures[feature] && !checking && (graceChecks <= 0))) {
			throw new SecurityException(StringTable.get(67));
		}
		if (graceChecks > 0) {
			graceChecks--;
		}
	}

	/**
	 * Each checkSDK method lets every call through once a legacy license was accepted, and
	 * otherwise defers to checkFeature with its own fixed index.
	 */
	public static void checkSDKJava() {
		if (legacyLicense) {
			return;
		}
		checkFeature(0);
	}

	public static void checkSDKNet() {
		if (legacyLicense) {
			return;
		}
		checkFeature(2);
	}

	public static void checkSDKCom() {
		if (legacyLicense) {
			return;
		}
		checkFeature(3);
	}

	public static void checkSDKWeb() {
		if (legacyLicense) {
			return;
		}
		checkFeature(5);
	}

}
