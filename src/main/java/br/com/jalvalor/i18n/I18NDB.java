/*
 * Supplies JDBC connections from settings in a classpath properties file. The single shared
 * instance is built on the first getInstance call, which loads the file and registers the driver
 * class by name. Each createConnection opens a new connection with auto-commit off.
 */
package br.com.jalvalor.i18n;

import strings.StringTable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class I18NDB {
	private static I18NDB instance = null;

	private final Properties properties = new Properties();

	public static I18NDB getInstance() throws Exception {
		if (instance == null) {
			instance = new I18NDB();
		}
		return instance;
	}

	public I18NDB() throws Exception {
		properties.load(I18NDB.class.getResourceAsStream(StringTable.get(222491)));
		Class.forName(properties.getProperty(StringTable.get(222502)));
	}

	public Connection createConnection() throws SQLException {
		final Connection conn = DriverManager.getConnection(properties.getProperty(StringTable.get(222452)), properties.getProperty(StringTable.get(222463)), properties.getProperty(StringTable.get(222475)));
		conn.setAutoCommit(false);
		return conn;
	}
}
