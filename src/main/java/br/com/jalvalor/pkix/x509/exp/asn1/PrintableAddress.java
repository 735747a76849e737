package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * A SEQUENCE OF PrintableString values, with elements kept in insertion order.
 */
public class PrintableAddress  extends ASN1SequenceOf  {
	/**
	 * Shared by every instance and built once in the static initializer.
	 */
	private static TagMap tagMap;
	/**
	 * Constructor.
	 */
	public PrintableAddress () {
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
	public ASN1PrintableString get(int i){
		return (ASN1PrintableString)get_Object(i);
	}
	/**
	 * Adds the object <code>x</code> to the end of the PrintableAddress.
	 * @param x The new value.
	 * @return This object.
	 */
	public PrintableAddress add(String x){
		// A null argument is passed through as a null element rather than rejected.
		add_Object(x != null ? new ASN1PrintableString(x) : null);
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
	public PrintableAddress insert(int index, String x){
		// A null argument is inserted as a null element; index rules are those of insert_Object.
		insert_Object(index, x != null ? new ASN1PrintableString(x) : null);
		return this;
	}
	/**
	 * Returns the position at which the supplied object is stored.
	 * If the object was not found within the sequence, <code>-1</code> is
	 * returned.
	 * @param x The object to be found.
	 * @return the index at which the object is stored; -1 if it wasn't found.
	 */
	public int indexOf(ASN1PrintableString x){
		// Searches for the given object as passed, so a string must first be wrapped in
		// ASN1PrintableString.
		return indexOf_Object(x);
	}
	/**
	 * Remove the supplied object <code>x</code> from the sequence.
	 * If the object is not within the sequence, do nothing.
	 * @param x The object to be removed.
	 * @return This object.
	 */
	public PrintableAddress remove(ASN1PrintableString x){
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
	public PrintableAddress remove(int i){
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
		ASN1PrintableString firstPrintableString = new ASN1PrintableString();
		// Registers the PrintableString tag at index 0, the only element kind this sequence can
		// hold when decoding.
		firstPrintableString._fillTagMap(tagMap);
	}
	// [[Static initializer.]]
}
