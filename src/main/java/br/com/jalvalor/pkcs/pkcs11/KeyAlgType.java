package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * The type of a key's value.
 */
public class KeyAlgType implements Serializable
{
    /** RSA key type */
    public static final long RSA                    = 0x00;
    public static final KeyAlgType TYPE_RSA                = new KeyAlgType(RSA);

    /** DSA key type */
    public static final long DSA                    = 0x01;
    public static final KeyAlgType TYPE_DSA                = new KeyAlgType(DSA);

    /** Diffie-Hellman key type */
    public static final long DH                     = 0x02;
    public static final KeyAlgType TYPE_DH                 = new KeyAlgType(DH);

    /** EC key type */
    public static final long ECDSA                  = 0x03;
    public static final KeyAlgType TYPE_ECDSA              = new KeyAlgType(ECDSA);

    /**
     * EC shares its code with ECDSA, so TYPE_EC and TYPE_ECDSA are equal under equals.
     */
    public static final long EC                     = ECDSA;
    public static final KeyAlgType TYPE_EC                 = new KeyAlgType(EC);

    /** X9.42 DH key type */
    public static final long X9_42_DH               = 0x04;
    public static final KeyAlgType TYPE_X9_42_DH           = new KeyAlgType(X9_42_DH);
    
    /** KEA key type */
    public static final long KEA                    = 0x05;
    public static final KeyAlgType TYPE_KEA                = new KeyAlgType(KEA);
    
    /** Generic secret key type */
    public static final long GENERIC_SECRET         = 0x10;
    public static final KeyAlgType TYPE_GENERIC_SECRET    = new KeyAlgType(GENERIC_SECRET);
    
    /** RC2 secret key type */
    public static final long RC2                    = 0x11;
    public static final KeyAlgType TYPE_RC2                = new KeyAlgType(RC2);
    
    /** RC4 secret key type */
    public static final long RC4                    = 0x12;
    public static final KeyAlgType TYPE_RC4                = new KeyAlgType(RC4);
    
    /** DES secret key type */
    public static final long DES                    = 0x13;
    public static final KeyAlgType TYPE_DES                = new KeyAlgType(DES);
    
    /** DES2 secret key type */
    public static final long DES2                   = 0x14;
    public static final KeyAlgType TYPE_DES2               = new KeyAlgType(DES2);
    
    /** DES3 secret key type */
    public static final long DES3                   = 0x15;
    public static final KeyAlgType TYPE_DES3               = new KeyAlgType(DES3);
    
    /** CAST secret key type */
    public static final long CAST                   = 0x16;
    public static final KeyAlgType TYPE_CAST               = new KeyAlgType(CAST);
    
    /** CAST3 secret key type */
    public static final long CAST3                  = 0x17;
    public static final KeyAlgType TYPE_CAST3              = new KeyAlgType(CAST3);
    
    /** CAST5 secret key type */
    public static final long CAST5                  = 0x18;
    public static final KeyAlgType TYPE_CAST5              = new KeyAlgType(CAST5);
    
    /** CAST128 secret key type */
    public static final long CAST128                = CAST5;
    public static final KeyAlgType TYPE_CAST128            = new KeyAlgType(CAST128);
    
    /** RC5 secret key type */
    public static final long RC5                    = 0x19;
    public static final KeyAlgType TYPE_RC5                = new KeyAlgType(RC5);
    
    /** IDEA secret key type */
    public static final long IDEA                   = 0x1a;
    public static final KeyAlgType TYPE_IDEA               = new KeyAlgType(IDEA);
    
    /** SKIPJACK secret key type */
    public static final long SKIPJACK               = 0x1b;
    public static final KeyAlgType TYPE_SKIPJACK           = new KeyAlgType(SKIPJACK);
    
    /** BATON secret key type */
    public static final long BATON                  = 0x1c;
    public static final KeyAlgType TYPE_BATON              = new KeyAlgType(BATON);
    
    /** JUNIPER secret key type */
    public static final long JUNIPER                = 0x1d;
    public static final KeyAlgType TYPE_JUNIPER            = new KeyAlgType(JUNIPER);
    
    /** CDMF secret key type */
    public static final long CDMF                   = 0x1e;
    public static final KeyAlgType TYPE_CDMF               = new KeyAlgType(CDMF);
    
    /** AES secret key type */
    public static final long AES                    = 0x1f;
    public static final KeyAlgType TYPE_AES                = new KeyAlgType(AES);

	/** Vendor defined key type */
	public static final long VENDOR_DEFINED  		= 0x80000000L;
	public static final KeyAlgType TYPE_VENDOR_DEFINED  	= new KeyAlgType(VENDOR_DEFINED);
	
	/** A map that relates a code to a single Java key algorithm name */
	private static final Map javaNameByCode = new HashMap();
	
	/** A map that relates a Java key algorithm name to a unique code */
	private static final Map codeByJavaName = new HashMap();

	/** The code of this key algorithm type */
    private long code;
    
    /** Static initialization code */
    static {
    	// Each code is registered in both maps, and a later put for the same key replaces the
    	// earlier one.
    	javaNameByCode.put(new Long(RSA), StringTable.get(0x436));
    	codeByJavaName.put(StringTable.get(0x436), new Long(RSA));
    	
    	javaNameByCode.put(new Long(DSA), StringTable.get(0x63e2));
    	codeByJavaName.put(StringTable.get(0x63e2), new Long(DSA));
    	
    	javaNameByCode.put(new Long(DH), StringTable.get(0x662a));
    	codeByJavaName.put(StringTable.get(0x662a), new Long(DH));
    	
    	javaNameByCode.put(new Long(ECDSA), StringTable.get(0x7329));
    	codeByJavaName.put(StringTable.get(0x7329), new Long(ECDSA));
    	
    	// EC reuses the ECDSA code, so this entry replaces the ECDSA name in javaNameByCode, while
    	// both names still map to the same code.
    	javaNameByCode.put(new Long(EC), StringTable.get(0x2140e));
    	codeByJavaName.put(StringTable.get(0x2140e), new Long(EC));
    	
    	javaNameByCode.put(new Long(X9_42_DH), StringTable.get(0x21411));
    	codeByJavaName.put(StringTable.get(0x21411), new Long(X9_42_DH));
    	
    	javaNameByCode.put(new Long(KEA), StringTable.get(0x660e));
    	codeByJavaName.put(StringTable.get(0x660e), new Long(KEA));

    	javaNameByCode.put(new Long(GENERIC_SECRET), StringTable.get(0x2141a));
    	codeByJavaName.put(StringTable.get(0x2141a), new Long(GENERIC_SECRET));
    	
    	javaNameByCode.put(new Long(RC2), StringTable.get(0x646c));
    	codeByJavaName.put(StringTable.get(0x646c), new Long(RC2));
    	
    	javaNameByCode.put(new Long(RC4), StringTable.get(0x64a2));
    	codeByJavaName.put(StringTable.get(0x64a2), new Long(RC4));
    	
    	javaNameByCode.put(new Long(DES), StringTable.get(0x64e6));
    	codeByJavaName.put(StringTable.get(0x64e6), new Long(DES));
    	
    	javaNameByCode.put(new Long(DES2), StringTable.get(0x21429));
    	codeByJavaName.put(StringTable.get(0x21429), new Long(DES2));
    	
    	javaNameByCode.put(new Long(DES3), StringTable.get(0x2142e));
    	codeByJavaName.put(StringTable.get(0x2142e), new Long(DES3));
    	
    	javaNameByCode.put(new Long(CAST), StringTable.get(0x21433));
    	codeByJavaName.put(StringTable.get(0x21433), new Long(CAST));
    	
    	javaNameByCode.put(new Long(CAST3), StringTable.get(0x21438));
    	codeByJavaName.put(StringTable.get(0x21438), new Long(CAST3));
    	
    	javaNameByCode.put(new Long(CAST5), StringTable.get(0x2143e));
    	codeByJavaName.put(StringTable.get(0x2143e), new Long(CAST5));

    	// CAST128 reuses the CAST5 code, so the CAST5 name is replaced in javaNameByCode, while
    	// both names still resolve to the same code.
    	javaNameByCode.put(new Long(CAST128), StringTable.get(0x21444));
    	codeByJavaName.put(StringTable.get(0x21444), new Long(CAST128));
    	
    	javaNameByCode.put(new Long(RC5), StringTable.get(0x64b9));
    	codeByJavaName.put(StringTable.get(0x64b9), new Long(RC5));
    	
    	javaNameByCode.put(new Long(IDEA), StringTable.get(0x65f1));
    	codeByJavaName.put(StringTable.get(0x65f1), new Long(IDEA));
    	
    	javaNameByCode.put(new Long(SKIPJACK), StringTable.get(0x2144c));
    	codeByJavaName.put(StringTable.get(0x2144c), new Long(SKIPJACK));
    	
    	javaNameByCode.put(new Long(BATON), StringTable.get(0x21455));
    	codeByJavaName.put(StringTable.get(0x21455), new Long(BATON));
    	
    	javaNameByCode.put(new Long(JUNIPER), StringTable.get(0x2145b));
    	codeByJavaName.put(StringTable.get(0x2145b), new Long(JUNIPER));

    	javaNameByCode.put(new Long(CDMF), StringTable.get(0x21463));
    	codeByJavaName.put(StringTable.get(0x21463), new Long(CDMF));
    	
    	javaNameByCode.put(new Long(AES), StringTable.get(0x7318));
    	codeByJavaName.put(StringTable.get(0x7318), new Long(AES));

		javaNameByCode.put(new Long(VENDOR_DEFINED),StringTable.get(0x1d428));
    	codeByJavaName.put(StringTable.get(0x1d428), new Long(VENDOR_DEFINED));
    }
    
	/**
	 * Create a KeyAlgType object from a Java key algorithm name.
	 * @param javaName the algorithm Java key algorithm name
	 * @throws NoSuchAlgorithmException if the Java key algorithm name is not recognized
	 */
	public KeyAlgType(String javaName)
	throws NoSuchAlgorithmException
	{
		// The name is trimmed and upper-cased before lookup, so any lookup key holding lowercase
		// letters can never match. A null name throws NullPointerException.
		Long n = (Long) codeByJavaName.get(javaName.trim().toUpperCase());
		// Unknown names fail with a checked exception instead of taking a default code.
		if (n == null) throw new NoSuchAlgorithmException(StringTable.get(0x2147c)+javaName+StringTable.get(0x21488));
		code = n.longValue();
	}
	
    /**
     * Create a key type object based on the value given.
     * @param code the key algorithm type code
     */
    public KeyAlgType(long code)
    {
        this.code = code;
    }

    /**
     * Get the value of this key algorithm type
     * @return the key type value
     */
    public long getCode()
    {
        return code;
    }
    
    /**
     * compute a hash code for this object.
     * @return the hash code
     */
    @Override
    public int hashCode()
    {
        // The hash uses only the low 32 bits, which is consistent with equals because equal codes
        // give equal hashes.
        return (int)code;
    }
    
    /**
     * Determine if this object and another having the same value are equal.
     * @param obj the other object to compare with
     * @return true if the other object is equal to this one
     */
    @Override
    public boolean equals(Object obj)
    {
        // The instanceof test also rejects null.
        if (!(obj instanceof KeyAlgType)) return false;
        
        return ((KeyAlgType)obj).code == code;
    }
    
    /**
     * Get the Java equivalent of this key algorithm type.
     * @return the Java name of this algorithm 
     * or null if there is no equivalent. 
     */
    public String getJavaName()
    {
		// This returns null for codes with no registered name. For EC and ECDSA it returns the
		// name registered last.
		return (String) javaNameByCode.get(new Long(code));
    }
    
    /**
     * Convert this object into a string for display.
     *  @return the string describing this object 
     */
    @Override
    public String toString()
    {
        // The code is printed in hex without padding. The registered name follows only when one
        // exists.
        String value = StringTable.get(0x21468)+Long.toHexString(code);
		String javaName = (String) javaNameByCode.get(new Long(code));
		if (javaName == null) return value+StringTable.get(0x8de);
		
		return value+StringTable.get(0x1da64)+javaName+StringTable.get(0x8de);
    }
}
