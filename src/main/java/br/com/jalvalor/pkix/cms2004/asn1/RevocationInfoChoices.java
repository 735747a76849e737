package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * RevocationInfoChoices ::= SET OF RevocationInfoChoice
 * </pre>
 */
public class RevocationInfoChoices extends ASN1SetOf
{
    /**
     * Every element is a RevocationInfoChoice, so the same prototype is returned whatever the tag.
     */
    private static ASN1PrototypeSelector selector =
        new ASN1PrototypeSelector() {
        ASN1Object prototype = new RevocationInfoChoice();

        @Override
        public ASN1Object select(Tag tag)
        {
            return prototype;
        }

        @Override
        public String getDescription()
        {
            return StringTable.getString(82809);
        }
    };

    /**
     * Creates an empty ASN1SetOf.
     */
    public RevocationInfoChoices()
    {
        super(selector);
    }

    /**
     * Returns the value at the specified position in this list.
     *
     * @param index Index of element to return.
     * @return The element at the specified position in this list.
     * @exception IndexOutOfBoundsException If the index is out of range (<tt>index
	 *		  &lt; 0 || index >= size()</tt>).
     */
    public RevocationInfoChoice get(int index)
        throws IndexOutOfBoundsException
    {
        return (RevocationInfoChoice)get_Object(index);
    }

    /**
     * Appends the specified element to the end of this list.
     *
     * @param o element to be appended to this list.
     * @return This object.
     */
    public RevocationInfoChoices add(RevocationInfoChoice o)
    {
        add_Object(o);
        return this;
    }

    /**
     * Removes the specified element from this list.
     *
     * @param o element to be removed from this list.
     * @return This object.
     */
    public RevocationInfoChoices remove(RevocationInfoChoice o)
    {
        // The element to remove is identified through remove_Object in the base class.
        remove_Object(o);
        return this;
    }

    /**
     * Removes the element at the specified position in this list.
     *
     * @param index the index of the element to remove.
     * @return This object.
     * @throws IndexOutOfBoundsException if the index is out of range (<tt>index
	 *		  &lt; 0 || index >= size()</tt>).
     */
    public RevocationInfoChoices remove(int index)
        throws IndexOutOfBoundsException
    {
        remove_Object(index);
        return this;
    }

    /**
     * Searches for the specified element.
     *
     * @param o element to search for.
     * @return the index in this list of the specifed element, or -1 if this
	 *		  list is not containing that element.
     */
    public int indexOf(RevocationInfoChoice o)
    {
        return indexOf_Object(o);
    }


    public void accept(CryptographicMessageSyntax2004Visitor v)
        throws VisitorException
    {
        v.visit(this);
    }
}
