package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

/**
 * The type of key.
 */
public class KeyType implements Serializable
{
    /** Private key type */
    public static final int TYPE_PRIVATE    = 0x03;
    public static final KeyType PRIVATE            = new KeyType(TYPE_PRIVATE);
    
    /** Public key type */
    public static final int TYPE_PUBLIC     = 0x02;
    public static final KeyType PUBLIC                     = new KeyType(TYPE_PUBLIC);

    /** Secret key type */
    public static final int TYPE_SECRET     = 0x04;
    public static final KeyType SECRET                     = new KeyType(TYPE_SECRET);
    
    /** The type of key */
    private int type;
    
    /**
     * Create a key type object based on the value given.
     * @param value the key type value
     */
    public KeyType(int value)
    {
        this.type = value;
    }

    /**
     * Get the value of this key type
     * @return the key type
     */
    public int getType()
    {
        return type;
    }
    
    /**
     * Get the human-readable name of this key type.
     * @return the string describing this value 
     */
    public String getName()
    {
        // Any value other than the three constants falls to a default name instead of throwing.
        switch (type) {
            case TYPE_PRIVATE   : return StringTable.get(0x2869b);
            case TYPE_PUBLIC    : return StringTable.get(0x2475c);
            case TYPE_SECRET    : return StringTable.get(0x286a3);
            default             : return StringTable.get(0x3c44);
        }
    }
    
    /**
     * Convert this object into a string for display.
     *  @return the string describing this object 
     */
    @Override
    public String toString()
    {
            return StringTable.get(0x213b7)+getName()+StringTable.get(0x8de);
    }

    /**
     * Determine if this object and another having the same value are equal.
     * @param obj the other object to compare with
     * @return true if the other object is equal to this one
     */
    @Override
    public boolean equals(Object obj)
    {
        // The instanceof test also rejects null. hashCode is not overridden, so equal KeyType
        // objects can hash differently and do not work reliably as keys in a HashMap or HashSet.
        if (!(obj instanceof KeyType)) return false;
        return ((KeyType)obj).type == type;
    }
}
