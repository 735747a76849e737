package br.com.jalvalor.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.license.License;

/**
 * Tag of the ASN.1 Types. The Tag contains the tag number and the tag class.
 *
 */
public class Tag implements Cloneable {
    public static final int UNIVERSAL_CLASS = 0;
    public static final int APPLICATION_CLASS = 1;
    public static final int CONTEXT_SPECIFIC_CLASS = 2;
    public static final int PRIVATE_CLASS = 3;    
    
    private int classNumber;
    private int tagNumber;
    
    private static final String[] classNames = {
        StringTable.get(2219),
        StringTable.get(2229),
        StringTable.get(2241),
        StringTable.get(2258)
    };
    
    /**
     * Creates a new instance of Tag.
     *
     * @param classNumber the class id (UNIVERSAL, APPLICATION, CONTEXT_SPECIFIC
     * or PRIVATE).
     *
     * @param tagNumber the tag id
     *
     */
    public Tag(int classNumber, int tagNumber) {
        License.checkSDKJava();
        this.classNumber = classNumber;
        this.tagNumber = tagNumber;
    }
    
    /**
     * Returns the tag class.
     *
     * @return the tag class.
     *
     */
    public int getClassNumber() {
        return classNumber;
    }
    
    /**
     * Returns the tag number.
     *
     * @return the tag number
     *
     */
    public int getTagNumber() {
        return tagNumber;
    }
    
    /**
     * Returns a string representation of the Tag.
     *
     * @return the Tag description.
     *
     */
    public String toString() {
        // classNumber indexes classNames directly, so a value outside 0..3 throws
        // ArrayIndexOutOfBoundsException here.
        return StringTable.get(2266) + classNames[classNumber] + StringTable.get(2268) + tagNumber + StringTable.get(2270);
    }
    
    /**
     * Verify if an object is equals to this tag.
     * @param obj the object to be compared.
     *
     * @return true if the object is a Tag and if it is equal to
     * this Tag.
     *
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Tag) {
            Tag other = (Tag) obj;      
            result = ((other.classNumber == this.classNumber) &&
                           (other.tagNumber == this.tagNumber));
        }
        return result;
    }
    
    /**
     * Generates an hash code for the Tag.
     *
     * @return the hash code.
     *
     */
    public int hashCode() {
        // The two low bits hold the class and the tag number is shifted past them; class 2 with
        // tag 5 gives (5 << 2) | 2 = 22. Equal tags give equal hashes, as the Hashtable keys in
        // TagMap require.
        return (tagNumber << 2) | classNumber;
    }
    
    /**
     * Generates a clone of this Tag.
     *
     * @return the clone of this Tag.
     *
     */
    public Object clone() {
    	try {
			// Tag implements Cloneable, so super.clone() returns a field-by-field copy of this
			// Tag.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
    }

}
