/*
 * Serves ResourceBundle lookups for one locale from a database through MessageDB, over one
 * Connection opened at construction. Found values are cached per key. Keys with no record are
 * remembered as missing, so the database is queried at most once for them. Each key also has a
 * suffixed twin holding the record's integer value.
 */
package br.com.jalvalor.i18n;

import strings.StringTable;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Category;

public class DBResourceBundle extends ResourceBundle {
    private static final Category LOG = Category.getInstance(DBResourceBundle.class.getName());

    /**
     * Opened once and reused by every lookup; a failure to open it is rethrown unchecked, so no
     * bundle is built without a connection.
     */
    private final Connection connection;
    private final String locale;
    /**
     * Both are plain collections, guarded only by handleGetObject being synchronized.
     */
    private final Map cache = new HashMap();
    private final Set missing = new HashSet();

    public DBResourceBundle(String baseName, String locale) {
        LOG.debug(StringTable.decode(225234) + baseName
                + StringTable.decode(225265) + locale);
        this.locale = locale;
        try {
            connection = I18NDB.getInstance().createConnection();
        } catch(Exception ex) {
            LOG.error(StringTable.decode(225278), ex);
            throw new RuntimeException(StringTable.decode(225316) + ex);
        }
    }

    @Override
    public synchronized Object handleGetObject(String key) {
        final Statement st;
        try {
            st = connection.createStatement();
        } catch(Exception ex) {
            return null;
        }
        try {
            Object result = cache.get(key);
            if(result == null) {
                LOG.debug(StringTable.decode(224868) + missing.contains(key));
            }
            if(result == null && !missing.contains(key)) {
                final String realKey;
                // A suffixed key is looked up under its base key, with four characters cut from
                // the end, and one record fills both variants.
                if(key.endsWith(StringTable.decode(224902))) {
                  realKey = key.substring(0, key.length() - 4);
                } else {
                  realKey = key;
                }
                final MessageRecord rec;
                try {
                    rec = MessageDB.getInstance().findRecord(st, realKey, locale);
                } catch(Exception ex) {
                    LOG.warn(StringTable.decode(224907) + key, ex);
                    return null;
                }
                LOG.debug(StringTable.decode(224929) + rec);
                // Marking both variants missing keeps later calls for either from reaching the
                // database.
                if(rec == null) {
                    missing.add(realKey);
                    missing.add(realKey + StringTable.decode(224902));
                } else {
                    cache.put(realKey, rec.value);
                    LOG.debug(StringTable.decode(224934) + rec.value);
                    if(rec.getIntValue() != null) {
                        cache.put(realKey + StringTable.decode(224902), rec.getIntValue());
                    } else {
                        missing.add(realKey + StringTable.decode(224902));
                    }
                    // Read back with the original key, so a suffixed request gets the integer
                    // value, or null if the record has none.
                    result = cache.get(key);
                }
            }
            if(LOG.isDebugEnabled()) {
                LOG.debug(StringTable.decode(224945) + key + StringTable.decode(163331) + result + StringTable.decode(1729));
            }
            return result;
        } finally {
            // Closed on every path, including the early return after a failed findRecord.
            try {
                st.close();
            } catch(Exception ex2) {
            }
        }
    }

    @Override
    public Enumeration getKeys() {
        return null;
    }
}
