package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <h2>a collection of octet strings</h2>
 */
public class NAddresses extends ASN1SetOf {

    /**
     * Every element of the set decodes as an OCTET STRING regardless of the tag met.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new ASN1OctetString();

        @Override
        public ASN1Object select(Tag theTag) {
            return prototype;
        }

        @Override
        public String getDescription() {
            return StringTable.get(252885);
        }
    };

    public NAddresses() {
        super(prototypeSelector);
    }

    /**
     * Gets the element with index {@code i}.
     */
    public ASN1OctetString get(int i) {
        return (ASN1OctetString) get_Object(i);
    }

    /**
     * Adds an element to the set.
     */
    public NAddresses add(ASN1OctetString v) {
        add_Object(v);
        return this;
    }

    /**
     * Adds an untagged element to the set.
     */
    public NAddresses add(byte[] v) {
        // Each wrap overload creates a fresh untagged OCTET STRING around the given content.
        add_Object(new ASN1OctetString(v));
        return this;
    }

    /**
     * Adds an untagged element to the set.
     */
    public NAddresses add(ASN1Object v) throws EncodingException {
        // Encodes v into the octet string content, so this can fail with EncodingException.
        add_Object(new ASN1OctetString(v));
        return this;
    }

    /**
     * Adds an untagged element to the set.
     */
    public NAddresses add(ByteSource v) {
        add_Object(new ASN1OctetString(v));
        return this;
    }

    /**
     * Removes an element from the set.
     */
    public NAddresses remove(ASN1OctetString v) {
        remove_Object(v);
        return this;
    }

    /**
     * Removes an element from the set.
     */
    public NAddresses remove(int position) {
        remove_Object(position);
        return this;
    }

    /**
     * Gets the index of an element.
     */
    public int indexOf(ASN1OctetString v) {
        return indexOf_Object(v);
    }


    /**
     * Accept method adapted with visitor design pattern
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
