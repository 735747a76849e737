/*
 * Represents the ASN.1 UniversalString by reusing ASN1OctetString storage and swapping in tag 28;
 * every constructor calls setImplicitTag after super, so the tag is replaced however the content
 * was supplied.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The UniversalString type (UNIVERSAL 28). Its content is held as raw bytes, like an OCTET
 * STRING under the UniversalString tag.
 */
public class UniversalString extends ASN1OctetString {

    public static final Tag UNIVERSAL_STRING_TAG = new Tag(Tag.UNIVERSAL_CLASS, 28);

    /**
     * No constructor takes a String: text must arrive already encoded, at four bytes per character
     * as UniversalString uses.
     */
    public UniversalString() {
        super();
        setImplicitTag(UNIVERSAL_STRING_TAG);
    }

    public UniversalString(byte[] value) {
        super(value);
        setImplicitTag(UNIVERSAL_STRING_TAG);
    }

    public UniversalString(ByteSource byteSource) {
        super(byteSource);
        setImplicitTag(UNIVERSAL_STRING_TAG);
    }

    public UniversalString(ASN1Object data) throws EncodingException {
        super(data);
        setImplicitTag(UNIVERSAL_STRING_TAG);
    }

    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
