/*
 * Wraps a numeric object-class code in a value object, and pairs each of eight predefined
 * instances with a matching raw long constant, so callers can compare either a wrapper or a bare
 * code. A static map, filled once when the class loads, keys each predefined code as a Long to a
 * description from StringTable, and toString looks the instance's code up there. Equality and
 * hashing depend only on the code, so a freshly built ObjectClass(3L) equals PRIVATE_KEY.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObjectClass implements Serializable {

	public final static ObjectClass DATA 				      = new ObjectClass(0x00000000L);
	public final static long 		CLASS_DATA 			      = 0x00000000L;
	public final static ObjectClass CERTIFICATE 			  = new ObjectClass(0x00000001L);
	public final static long 		CLASS_CERTIFICATE         = 0x00000001L;
	public final static ObjectClass PUBLIC_KEY 				  = new ObjectClass(0x00000002L);
	public final static long 		CLASS_PUBLIC_KEY          = 0x00000002L;
	public final static ObjectClass PRIVATE_KEY 			  = new ObjectClass(0x00000003L);
	public final static long 		CLASS_PRIVATE_KEY         = 0x00000003L;
	public final static ObjectClass SECRET_KEY 				  = new ObjectClass(0x00000004L);
	public final static long 		CLASS_SECRET_KEY          = 0x00000004L;
	public final static ObjectClass HARDWARE_FEATURE 		  = new ObjectClass(0x00000005L);
	public final static long 		CLASS_HARDWARE_FEATURE    = 0x00000005L;
	public final static ObjectClass DOMAIN_PARAMETERS 		  = new ObjectClass(0x00000006L);
	public final static long 		CLASS_DOMAIN_PARAMETERS   = 0x00000006L;
	/**
	 * The vendor-defined code is the unsigned 32-bit value, not sign-extended to 64 bits.
	 */
	public final static ObjectClass VENDOR_DEFINED   		  = new ObjectClass(0x80000000L);
	public final static long 		CLASS_VENDOR_DEFINED      = 0x80000000L;

	/**
	 * Keyed by boxed Long. A code outside the eight predefined ones finds no entry, and toString
	 * then prints the text "null" where the description would go.
	 */
	private static Map classDescriptions;

	static {
		// The static initializer runs after the constants above because static initialization
		// follows text order. Moved above them, it would call getClassCode on still-null fields
		// and fail class loading.
		classDescriptions = new HashMap();
		classDescriptions.put(new Long(DATA.getClassCode()),                       StringTable.get(121914));
		classDescriptions.put(new Long(CERTIFICATE.getClassCode()),                StringTable.get(121919));
		classDescriptions.put(new Long(PUBLIC_KEY.getClassCode()),                 StringTable.get(121931));
		classDescriptions.put(new Long(PRIVATE_KEY.getClassCode()),                StringTable.get(121942));
		classDescriptions.put(new Long(SECRET_KEY.getClassCode()),                 StringTable.get(121954));
		classDescriptions.put(new Long(HARDWARE_FEATURE.getClassCode()),           StringTable.get(136129));
		classDescriptions.put(new Long(DOMAIN_PARAMETERS.getClassCode()),          StringTable.get(121976));
		classDescriptions.put(new Long(VENDOR_DEFINED.getClassCode()),             StringTable.get(119848));
	}
	
	private long cls;
	
	public ObjectClass(long cls) {
		this.cls = cls;
	}
	
	public long getClassCode() {
		return cls;
	}
	
	/**
	 * Keeps only the low 32 bits of the code. VENDOR_DEFINED becomes Integer.MIN_VALUE, and equal
	 * codes still give equal hashes.
	 */
	public int hashCode() {
		return (int) cls;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectClass))
			return false;
		
		return ((ObjectClass) obj).cls == this.cls;
	}
	
	public String toString() {
		// The code is printed in hex without leading zeros, so DATA prints as "0" and
		// VENDOR_DEFINED as "80000000".
		return StringTable.get(136146) + Long.toHexString(cls) + StringTable.get(121444) + classDescriptions.get(new Long(cls)) + StringTable.get(2270);
	}
	
}
