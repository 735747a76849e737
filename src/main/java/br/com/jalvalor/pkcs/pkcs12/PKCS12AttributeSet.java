package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs12.asn1.BagAttributes;
import br.com.jalvalor.pkcs.pkcs9.PKCS9;
import br.com.jalvalor.pkix.x509.X509Attribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Represents a set of X.509 Attributes to be mapped to the PKCS#12 BagAttributes AtributeSet
 * (SafeBag's attributes).
 * 
 * Objects can be set, read and stored. 
 */
public class PKCS12AttributeSet {
	/** log system */
	private static final Category log = Category.getInstance(PKCS12AttributeSet.class.getName());
	
	/** force loading PKCS9 */
	static { PKCS9.class.getName(); }
	
	
	/** The attribute list */
	private List attributes = new ArrayList();

	
	
	/**
	 * Constructor
	 */
	public PKCS12AttributeSet() {
	}
	
	
	/**
	 * Create the AttributeSet by a X.509 generic AttributeSet
	 * 
	 * @param bagAttributes the AttributeSet object
	 * 
	 * @throws PKCS12Exception
	 */
	PKCS12AttributeSet(BagAttributes bagAttributes) throws PKCS12Exception {
		
		// Attributes keep the order they had in the BagAttributes set; the first one that fails to
		// decode aborts the whole set.
		for (int i = 0 ; i < bagAttributes.size(); ++i) {
			X509Attribute attribute;
			try {
				attribute = X509Attribute.getInstance(bagAttributes.get(i));
				
				log.info(StringTable.get(245028) + attribute); 
				
				attributes.add(attribute);
				
			} catch (DecodingException e) {
				throw new PKCS12Exception(StringTable.get(-28546), e);
			}
		}
	}
	
	
	/**
	 * Create the generic BagAttributes
	 * 
	 * @return the BagAttributes object
	 * @throws PKCS12Exception on error
	 */
	BagAttributes toBagAttributes() throws PKCS12Exception {
		BagAttributes bagAttributes = new BagAttributes();
		
		// Attributes are written in list order; one that fails to encode aborts the whole
		// conversion.
		for (Iterator iter = attributes.iterator(); iter.hasNext();) {
			X509Attribute attribute = (X509Attribute) iter.next();
		
			try {
				bagAttributes.add(attribute.getAttribute());
			} catch (EncodingException e) {
				throw new PKCS12Exception(StringTable.get(-28546), e);
			}
		}
		
		return bagAttributes;
	}
	
	

	/**
	 * Return the number of set attributes
	 * 
	 * @return the current size
	 */
	public int size() {
		return attributes.size();
	}
	
	/**
	 * Get a X.509 Attribute by it's index number
	 * 
	 * The index must not be out of range (0 .. size()-1);
	 * 
	 * @param index the attribute index
	 * 
	 * @return the X.509 attribute
	 */
	public X509Attribute get(int index) {
		return (X509Attribute) attributes.get(index);
	}
	
	/**
	 * Add a new X.509 attribute to the set
	 * 
	 * @param attribute the X.509 attribute
	 */
	public void add(X509Attribute attribute) {
		attributes.add(attribute);
	}
	
	/**
	 * Add a X.509 attribute to the set, in a specific position
	 * 
	 * The index must not be out of range (0 .. size());
	 * 
	 * @param index the position
	 * @param attribute the X.509 attribute
	 */
	public void add(int index, X509Attribute attribute) {
		attributes.add(index, attribute);
	}
	
	/**
	 * Removes an attribute from the set.
	 * The index must not be out of range (0 .. size()-1);
	 * 
	 * @param index the index of the attribute to be removed
	 * 
	 * @return the removed object
	 */
	public X509Attribute remove(int index) {
		// Throws IndexOutOfBoundsException when index is outside 0 .. size()-1.
		return (X509Attribute) attributes.remove(index);
	}
	
	/**
	 * Removes an specified attribute
	 * 
	 * @param attribute the X.509 attribute to be removed
	 * 
	 * @return true if the attribute was removed
	 */
	public boolean remove(X509Attribute attribute) {
		// Removes only the first matching entry, by equals, and leaves later duplicates in place.
		return attributes.remove(attribute);
	}
	
	/**
	 * Removes all attributes from the set
	 */
	public void clear() {
		attributes.clear();
	}

	/**
	 * Finds the position of a specified attribute
	 * 
	 * @param attribute the attribute to find
	 * 
	 * @return the attribute position
	 */
	public int indexOf(X509Attribute attribute) {
		// Returns -1 when the attribute is not in the set.
		return attributes.indexOf(attribute);
	}
	
	/**
	 * Gets all attributes with same object identifier (oid)
	 * 
	 * @param oid the attribute oid
	 * 
	 * @return a new array with the attributes
	 */
	public X509Attribute[] get(String	oid) {
		List result = new ArrayList(attributes.size());
		
		for (Iterator iter = attributes.iterator(); iter.hasNext();) {
			X509Attribute attribute  = (X509Attribute) iter.next();
			
			// Matches on the dotted OID string, so oid must be given in the same textual form; an
			// oid with no matches gives an empty array, never null.
			if (attribute.getAttributeType().toString().equals(oid)) {
				result.add(attribute);
			}
		}

		X509Attribute[] retorno = new X509Attribute[result.size()];
		
		result.toArray(retorno);
		
		return retorno;
	}
	
	/**
	 * Removes all attributes with same oid
	 * 
	 * @param oid of the attributes to remove
	 */
	public void remove(String oid) {
		for (int i = 0; i < attributes.size(); ++i) {
			X509Attribute att = (X509Attribute) attributes.get(i);
			if (att.getAttributeType().toString().equals(oid)) {
				// Stepping i back after a removal keeps the next element from being skipped, since
				// later entries shift down by one.
				attributes.remove(i);

				--i;
			}
		}
	}
	
	/**
	 * Returns a new array with the attributes
	 * 
	 * @return the array with attributes
	 */
	public X509Attribute[] getAttributes() {
		// The returned array is new, so changing it does not change the set, though the attribute
		// objects are shared.
		X509Attribute[] retorno = new X509Attribute[attributes.size()];
		
		attributes.toArray(retorno);
		
		return retorno;
	}
	


	/**
	 * Bring a string representation of the object to the buffer
	 * 
	 * @param buf the initial buffer
	 * @param indent the initial tabulation 
	 * 
	 * */
	public void toString(StringBuffer buf, String indent) {
		buf.append (StringTable.get(2032) + indent + StringTable.get(245007));

		for (Iterator iter = attributes.iterator(); iter.hasNext();) {
			X509Attribute attribute = (X509Attribute) iter.next();
			
			buf.append (indent + StringTable.get(8593));
			attribute.toString(buf, indent + StringTable.get(8593));
			buf.append (StringTable.get(2032));
		}

		buf.append (indent + StringTable.get(2270));
		
	}
	


	/**
	 * Create and brings a string with the representation of the object
	 * 
	 * @return the string representation of the object
	 * */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		toString(buf, "");

		return buf.toString(); 
	}


}
