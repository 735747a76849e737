package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * A SEQUENCE OF RevokedCertificatesElement entries, kept in the order they are added.
 */
public class RevokedCertificates  extends ASN1SequenceOf  {
	private static TagMap tagMap;
	/**
	 * Constructor.
	 */
	public RevokedCertificates () {
		super(tagMap);
	}
	
	// [Accessor methods.]
	/**
	 * Checks whether there is an object at the index <code>i</code>, and if so,
	 * returns that object. Indexes are zero-based.
	 * @param i The index.
	 * @throws ArrayIndexOutOfBoundsException If <code>index</code> is negative
	 * or greater than the number of elements.
	 * @return The object at the index i. 
	 */
	public RevokedCertificatesElement get(int i){
		return (RevokedCertificatesElement)get_Object(i);
	}
	/**
	 * Adds the object <code>x</code> to the end of the RevokedCertificates.
	 * @param x The new value.
	 * @return This object.
	 */
	public RevokedCertificates add(RevokedCertificatesElement x){
		// Nothing is checked here, so null is passed straight to add_Object.
		add_Object(x);
		return this;
	}
	/**
	 * Inserts the argument <code>x</code> at the <code>index</code> position.
	 * Indexes are zero-based.
	 * @param x The object to be inserted into the sequence.
	 * @throws IndexOutOfBoundsException If index is negative or greater than the
	 * number of elements in the sequence.
	 * @return This object.
	 */
	public RevokedCertificates insert(int index, RevokedCertificatesElement x){
		// Index rules are those of insert_Object; null is not checked.
		insert_Object(index, x);
		return this;
	}
	/**
	 * Returns the position at which the supplied object is stored.
	 * If the object was not found within the sequence, <code>-1</code> is
	 * returned.
	 * @param x The object to be found.
	 * @return the index at which the object is stored; -1 if it wasn't found.
	 */
	public int indexOf(RevokedCertificatesElement x){
		// Matching is done by indexOf_Object on the object passed in.
		return indexOf_Object(x);
	}
	/**
	 * Remove the supplied object <code>x</code> from the sequence.
	 * If the object is not within the sequence, do nothing.
	 * @param x The object to be removed.
	 * @return This object.
	 */
	public RevokedCertificates remove(RevokedCertificatesElement x){
		remove_Object(x);
		return this;
	}
	/**
	 * Removes the object stored at index <code>i</code>.
	 * If there is no object at that index, an exception is thrown.
	 * Indexes are zero-based.
	 * @param i The index
	 * @throws ArrayIndexOutOfBoundsException If <code>index</code> is
	 * negative or greater than the number of elements minus 1.
	 * @return This object.
	 */
	public RevokedCertificates remove(int i){
		remove_Object(i);
		return this;
	}
	// [[Accessor methods.]]
	
	/**
	 * Applies the visitor <code>visitor</code> to this object by invoking the
	 * <code>visit</code> method for this object's class. This method is part
	 * of the visitor pattern implementation.
	 * @param visitor The visitor.
	 * @throws VisitorException Any exception thrown by the visitor.
	 */
	public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
		// [Invoke the visit method for this class.]
		visitor.visit(this);
		// [[Invoke the visit method for this class.]]
	}

	// [Static initializer.]
	static{
		tagMap = new TagMap();
		// This should be present only when these classes are defined as the
		// content of an ASN1SequenceOf or ASN1SetOf. The sequence or set will
		// initialize the tagMap at index 0 with the elements it may contain.
		RevokedCertificatesElement firstRevokedCertificatesElement = new RevokedCertificatesElement();
		// Registers the element tag at index 0 so that every decoded entry is built as a
		// RevokedCertificatesElement.
		firstRevokedCertificatesElement._fillTagMap(tagMap);
	}
	// [[Static initializer.]]
}
