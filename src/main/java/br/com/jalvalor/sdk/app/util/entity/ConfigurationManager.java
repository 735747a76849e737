package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.sdk.app.util.exception.InvalidConfigurationException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.util.libs.DownloadLibs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Properties;

/**
 * The desktop signer's settings: the key store type and its files or devices, the proxy and the
 * last directory used in the file chooser. The settings file lives in the SDK directory; until one
 * is saved, the defaults shipped in default-configuration.properties are used.
 */
public class ConfigurationManager {

	/** The SDK directory of this user: logs, CA and settings live below it. */
	public static String SDK_WEB_DIR = DownloadLibs.SDK_WEB_DIR;

	private static final String CONFIG_FILE = "sdk-desktop.properties";
	private static final String DEFAULTS = "default-configuration.properties";

	private static final String KEY_STORE_TYPE = "keyStoreType";
	private static final String PKCS11_MODEL = "pkcs11Model";
	private static final String PKCS12_SIGN = "pkcs12FileNameSign";
	private static final String PKCS12_ENCRYPT = "pkcs12FileNameEncrypt";
	private static final String HSM_LIB = "hsmLib";
	private static final String HSM_SLOT = "hsmSlot";
	private static final String ADD_FILE_LAST_DIR = "addFileLastDir";
	private static final String PROXY_ENABLED = "proxy.enabled";
	private static final String PROXY_HOST = "proxy.host";
	private static final String PROXY_PORT = "proxy.port";
	private static final String PROXY_USER = "proxy.user";
	private static final String PROXY_PSWD = "proxy.password";
	private static final String NON_PROXY_HOSTS = "proxy.nonProxyHosts";

	/** Key store types: 1 PKCS#11 token, 2 PKCS#12 file, 3 MS CAPI, 4 HSM. */
	private static final int PKCS11 = 1;
	private static final int HSM = 4;

	private static ConfigurationManager instance;

	private Properties properties;

	private ConfigurationManager() {
		// Only the shipped defaults are in force until loadProperties reads the settings file.
		properties = defaults();
	}

	public static synchronized ConfigurationManager getInstance() {
		if (instance == null) {
			instance = new ConfigurationManager();
		}
		return instance;
	}

	private static Properties defaults() {
		Properties defaults = new Properties();
		// The resource is looked up in this class's package. When it is missing, the defaults are
		// empty.
		InputStream in = ConfigurationManager.class.getResourceAsStream(DEFAULTS);
		if (in != null) {
			try {
				defaults.load(in);
			} catch (IOException e) {
				// The built-in values below stand in for an unreadable defaults resource.
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return defaults;
	}

	private static File getConfigFile() {
		return new File(SDK_WEB_DIR, CONFIG_FILE);
	}

	/**
	 * Reads the settings file over the shipped defaults and checks the values. A missing file
	 * leaves the defaults in force.
	 * 
	 * @param fullDevices false when the device libraries could not be checked: the device
	 *  settings (PKCS#11 model, HSM) are then not validated
	 */
	public synchronized void loadProperties(boolean fullDevices) throws IOException, InvalidConfigurationException {
		// Starting from fresh defaults on every load means a key dropped from the file goes back
		// to its default rather than keeping an earlier value.
		Properties loaded = defaults();
		File file = getConfigFile();
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				loaded.load(in);
			} finally {
				in.close();
			}
		}
		// The settings are checked before they are assigned, so an invalid file throws and leaves
		// the previous settings in force.
		check(loaded, fullDevices);
		properties = loaded;
	}

	private static void check(Properties props, boolean fullDevices) throws InvalidConfigurationException {
		try {
			// A missing type reads as 0 and is rejected, so the defaults or the file must set a
			// type from 1 to 4.
			int type = Integer.parseInt(props.getProperty(KEY_STORE_TYPE, "0").trim());
			if (type < 1 || type > 4) {
				throw new InvalidConfigurationException();
			}
			// The port is checked only when the proxy is enabled. A missing port reads as 0 and is
			// rejected; the valid range is 1 to 65535.
			if (Boolean.parseBoolean(props.getProperty(PROXY_ENABLED))) {
				int port = Integer.parseInt(props.getProperty(PROXY_PORT, "0").trim());
				if (port <= 0 || port > 65535) {
					throw new InvalidConfigurationException();
				}
			}
			if (fullDevices && type == HSM) {
				// The slot only has to parse as an integer; any int passes. With fullDevices
				// false, this check is skipped.
				Integer.parseInt(props.getProperty(HSM_SLOT, "0").trim());
			}
		} catch (NumberFormatException e) {
			// Non-numeric values are reported as an invalid configuration, with the parse error as
			// the cause.
			throw new InvalidConfigurationException(e);
		}
	}

	/**
	 * Writes the current settings to the settings file, creating the SDK directory if needed.
	 */
	public synchronized void saveProperties() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		properties.store(out, "SDK Desktop");
		writeConfigFile(out.toByteArray());
	}

	/**
	 * Stores a configuration received whole (a remote configuration) as the settings file. The
	 * next loadProperties reads it.
	 */
	public synchronized void saveConfiguration(byte[] config) throws IOException {
		Properties props = new Properties();
		// Parsing first makes malformed input fail before the file is overwritten. The bytes as
		// received are written, and check() runs only at the next load.
		props.load(new ByteArrayInputStream(config));
		writeConfigFile(config);
	}

	/**
	 * Forces the PKCS#11 token as the key store and saves the settings.
	 */
	public synchronized void saveTokenOnlyProperties() throws IOException {
		// Only the type changes; all other settings are saved as they are.
		properties.setProperty(KEY_STORE_TYPE, String.valueOf(PKCS11));
		saveProperties();
	}

	/**
	 * @return the current settings in the settings file format, Base64 encoded
	 */
	public synchronized String getEncoded() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null comment means store writes only its timestamp line before the entries.
		properties.store(out, null);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	private static void writeConfigFile(byte[] data) throws IOException {
		File file = getConfigFile();
		File dir = file.getParentFile();
		// The exists test comes first, so an existing directory is not treated as a failed mkdirs.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("SDK_WEB_DIR nao pode ser criado");
		}
		// FileOutputStream truncates the existing settings file before writing.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private String get(String key) {
		String value = properties.getProperty(key);
		// Blank or whitespace-only values count as unset, and values come back trimmed.
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}

	private void set(String key, String value) {
		if (value == null) {
			// Removing a key also drops its shipped default from memory. Since loads start from
			// the defaults, the next load brings it back.
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	/** @return 1 PKCS#11 token, 2 PKCS#12 file, 3 MS CAPI, 4 HSM */
	public int getKeyStoreType() {
		try {
			// An unset or non-numeric value makes parseInt throw, and 0 is returned. 0 is never a
			// valid type.
			return Integer.parseInt(get(KEY_STORE_TYPE));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** @return the PKCS#11 device chosen, or the AUTOMATIC text when none was chosen */
	public String getPKCS11Model() {
		String model = get(PKCS11_MODEL);
		// The AUTOMATIC text is localized, so compare it through the bundle rather than with a
		// literal.
		return model != null ? model : AppResourceBundle.getInstance().getString("AUTOMATIC");
	}

	public String getPKCS12FileNameSign() {
		return get(PKCS12_SIGN);
	}

	/** @return the PKCS#12 file for encryption; the signing file when none is set */
	public String getPKCS12FileNameEncrypt() {
		String name = get(PKCS12_ENCRYPT);
		// A file name for encryption, when set, overrides the signing file.
		return name != null ? name : getPKCS12FileNameSign();
	}

	public String getHSMLib() {
		return get(HSM_LIB);
	}

	public int getHSMSlot() {
		try {
			// An unset or non-numeric slot also gives 0, so it cannot be told apart from slot 0.
			return Integer.parseInt(get(HSM_SLOT));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public String getAddFileLastDir() {
		return get(ADD_FILE_LAST_DIR);
	}

	public void setAddFileLastDir(String dir) {
		set(ADD_FILE_LAST_DIR, dir);
	}

	public boolean isProxyEnabled() {
		// An unset value reads as false; only "true", in any case, enables the proxy.
		return Boolean.parseBoolean(get(PROXY_ENABLED));
	}

	public void setUseProxy(boolean useProxy) {
		set(PROXY_ENABLED, String.valueOf(useProxy));
	}

	public String getProxyHost() {
		return get(PROXY_HOST);
	}

	public int getProxyPort() {
		try {
			// 0 means unset or not a number; check() rejects it when the proxy is enabled.
			return Integer.parseInt(get(PROXY_PORT));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * The port is stored without checking; the next load rejects values outside 1 to 65535 when
	 * the proxy is enabled.
	 */
	public void setProxyServer(String host, int port) {
		set(PROXY_HOST, host);
		set(PROXY_PORT, String.valueOf(port));
	}

	public String getProxyUser() {
		return get(PROXY_USER);
	}

	public String getProxyPswd() {
		return get(PROXY_PSWD);
	}

	/**
	 * A null user or password removes that key.
	 */
	public void setProxyAuthentication(String user, String pswd) {
		set(PROXY_USER, user);
		set(PROXY_PSWD, pswd);
	}

	public String getNonProxyHosts() {
		return get(NON_PROXY_HOSTS);
	}

	public void setNonProxyHosts(String nonProxyHosts) {
		set(NON_PROXY_HOSTS, nonProxyHosts);
	}
}
