/*
 * Supplies exception message templates by code from a database, for the locale that was the JVM
 * default when the instance was built. Each lookup checks the cache first. On a miss it opens a
 * statement on the held connection, asks ExceptionDB for the text, closes the statement and caches
 * the result only if it is non-null. Codes with no message are therefore queried again on every
 * call.
 */
package br.com.jalvalor.i18n.exception;

import StringDecoder.StringTable;

import br.com.jalvalor.i18n.ExceptionDB;
import br.com.jalvalor.i18n.I18NDB;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Messages are loaded per code through one connection held for the object's life and cached in a
 * synchronized HashMap.
 */
public class DBExceptionData implements ExceptionData {
	private static final Category logger =
		Category.getInstance(DBExceptionData.class.getName());

	private final String locale;
	private final Connection connection;
	private final Map messageCache;
	
	public DBExceptionData() {
		// The synchronized wrapper lets concurrent lookups share the map. The get and the later
		// put are not one atomic step, so two threads may both query the same code; that only
		// repeats the query.
		messageCache = Collections.synchronizedMap(new HashMap());
		locale = Locale.getDefault().toString();
		// Without a connection the object cannot answer anything, so construction fails with an
		// unchecked exception carrying the cause's text, after logging it.
		try {
			connection = I18NDB.getInstance().createConnection();
		} catch (Exception ex) {
			logger.error(StringTable.lookup(223904), ex);
			throw new RuntimeException(StringTable.lookup(223939) + ex);
		}
	}
	
	public String getExceptionMessage(int code) {
		// The code is boxed because the raw Map holds objects, and the same boxed key is used for
		// the get and the put.
		Integer codeInt = new Integer(code);
		
		String message = (String) messageCache.get(codeInt);
		
		if (message == null) {
			try {
				Statement stmt = connection.createStatement();
				try {
					message = new ExceptionDB().getExceptionMessage(stmt, code, locale);
				} finally {
					// Close errors are ignored so they cannot replace the lookup's result or its
					// own exception.
					try {
						stmt.close();
					} catch (Exception ex) {
					}
				}
			} catch (Exception ex) {
				logger.error(StringTable.lookup(216957), ex);
				throw new RuntimeException(StringTable.lookup(217007) + ex);
			}
			if (message != null) {
				messageCache.put(codeInt, message);
			}
		}
		
		// The guard avoids building the debug string when debug output is off.
		if (logger.isDebugEnabled()) {
			logger.debug(StringTable.lookup(217058) + code + StringTable.lookup(217079) + message + StringTable.lookup(1729));
		}
		
		return message;
	}
}
