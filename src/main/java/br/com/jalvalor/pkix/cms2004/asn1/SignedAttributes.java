package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * <pre>
 *    SignedAttributes ::= SET SIZE (1..MAX) OF Attribute
 * </pre>
 */
public class SignedAttributes extends ASN1SetOf
{
    /**
     * Every element is an Attribute, so the selector returns one shared prototype regardless of
     * the tag.
     */
    private static ASN1PrototypeSelector selector =
        new ASN1PrototypeSelector() {
        ASN1Object prototype = new Attribute();

        @Override
        public ASN1Object select(Tag tag)
        {
            return prototype;
        }

        @Override
        public String getDescription()
        {
            return StringTable.getString(-7081);
        }
    };

    /**
     * Creates an empty ASN1SetOf.
     */
    public SignedAttributes()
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
    public Attribute get(int index)
        throws IndexOutOfBoundsException
    {
        return (Attribute)get_Object(index);
    }

    /**
     * Appends the specified element to the end of this list.
     *
     * @param o element to be appended to this list.
     * @return This object.
     */
    public SignedAttributes add(Attribute o)
    {
        // The return value is this object, so calls can be chained.
        add_Object(o);
        return this;
    }

    /**
     * Removes the specified element from this list.
     *
     * @param o element to be removed from this list.
     * @return This object.
     */
    public SignedAttributes remove(Attribute o)
    {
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
    public SignedAttributes remove(int index)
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
    public int indexOf(Attribute o)
    {
        return indexOf_Object(o);
    }


    public void accept(CryptographicMessageSyntax2004Visitor v)
        throws VisitorException
    {
        v.visit(this);
    }
}
