package br.com.jalvalor.pkix.attrcert.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import StringDecoder.StringTable;

/**
 * SET OF SecurityCategory; every element is decoded into the same prototype type regardless of
 * tag.
 */
public class SecurityCategories extends ASN1SetOf
{


    /**
     * The <code>ASN1PrototypeSelector</code> singleton. 
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
        // One prototype instance is held by the shared selector and returned for every tag.
        ASN1Object category = new SecurityCategory();

        public ASN1Object select(Tag _tag) {
            return category;
        }

        public String getDescription() {
            return StringTable.get(23513);
        }
    };


    /**
     * Creates a new <code>SecurityCategories</code> object.
     */
    public SecurityCategories()
    {
        // All instances share the static selector.
        super(prototypeSelector);
    }

    /**
     * Returns the <code>SecurityCategory</code> object at the specified position.
     *
     * @param i This specifies the object to return.
     * @return The <code>SecurityCategory</code> object at the specified position.
     */
    public SecurityCategory get(int i)
    {
        // The cast holds as long as only SecurityCategory objects are added through add.
        return (SecurityCategory) get_Object(i);
    }
    
    /**
     * Appends the <code>SecurityCategory</code> object to the collection.
     *
     * @param object The <code>SecurityCategory</code> object to append to the end of the collection.
     * @return The <code>SecurityCategories</code> this.
     */
     public SecurityCategories add(SecurityCategory object)
    {
        add_Object(object);
        return this;
    }
    
    /**
     * Removes a matching <code>SecurityCategory</code> object from the collection.
     * If there are multiple matching objects only the first is removed.
     * @param object The <code>SecurityCategory</code> object to remove.
     * @return The <code>SecurityCategories</code> this.
     */
    public SecurityCategories remove(SecurityCategory object)
    {
        remove_Object(object);
        return this;
    }
    
    /**
     * Removes a <code>SecurityCategory</code> object from the collection
     * at the specified position.
     * @param i This specifies the object to remove.
     * @return The <code>SecurityCategories</code> this.
     */
    public SecurityCategories remove(int i)
    {
        // Removes by position, unlike remove(SecurityCategory), which removes the first matching
        // element.
        remove_Object(i);
        return this;
    }
    
    /**
     * Returns the index of the first occurence of a given <code>SecurityCategory</code>.
     * @param object The <code>SecurityCategory</code> to search for.
     * @return The index of the first occurence (0-based), or -1 if no the object
     * was not found.
     */
    public int indexOf(SecurityCategory object)
    {
        return indexOf_Object(object);
    }


    public void accept(PKIXAttributeCertificateVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
