/*
 * Case-insensitive string key for hashed collections. Equality compares the cached hash and then
 * the values ignoring case, and both hashCode and equals log at debug level. Ordering compares the
 * raw values case-sensitively.
 */
package br.com.jalvalor.pkix.x509.certstore;

import stringdecoder.StringTable;

import org.apache.log4j.Category;

class StringKey implements Comparable
{
    private static final Category logger = Category.getInstance(StringKey.class.getName());
    private final String value;
    private final int hash;
    
    public StringKey(String value)
    {
        this.value = value;
        // Hashing the upper-cased value keeps equal keys in one bucket: "abc" and "ABC" both hash
        // as "ABC".hashCode().
        this.hash =  value.toUpperCase().hashCode();
    }
    
    public String getValue()
    {
        return value;
    }

    public int hashCode()
    {
        logger.debug(StringTable.get(78373) + this + StringTable.get(78433) + hash);
        return hash;
    }
    
    public boolean equals(Object o)
    {
        StringKey key = (StringKey) o;
        boolean equal = this.hash == key.hash && this.value.equalsIgnoreCase(key.value);
        logger.debug(StringTable.get(78397) + this + StringTable.get(78411) + o + StringTable.get(3915) + equal);
        return equal;
    }

    public String toString()
    {
        return StringTable.get(78440) + value + StringTable.get(2270);
    }
    
    public int compareTo(Object o)
    {
        StringKey key = (StringKey)o;
        return this.value.compareTo(key.value);       
    } 
}
