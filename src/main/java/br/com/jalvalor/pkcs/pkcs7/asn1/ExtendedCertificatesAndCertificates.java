/*
 * Holds an ordered collection of ExtendedCertificateOrCertificate elements on top of ASN1SetOf.
 * Typed methods cast results from, or forward to, the untyped get_Object, add_Object,
 * remove_Object and indexOf_Object calls. accept hands the set to a PKCS7Visitor.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class ExtendedCertificatesAndCertificates extends ASN1SetOf {
    
    /**
     * Whatever tag it is given, the selector returns the one ExtendedCertificateOrCertificate
     * prototype created with the class, so each tag seen yields that same prototype.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new ExtendedCertificateOrCertificate();
        
        public ASN1Object select(Tag t) {
            return prototype;
        }
        
        public String getDescription() {
            return StringTable.getString(242774); //$NON-NLS-1$
        }
    };
    
    
    public ExtendedCertificatesAndCertificates() {
        super(prototypeSelector);
    }
    
    
    public ExtendedCertificateOrCertificate get(int index) {
        return (ExtendedCertificateOrCertificate) get_Object(index);
    }
    
    
    /**
     * Returns this so calls can be chained, e.g. set.add(a).add(b); the remove overloads below do
     * the same.
     */
    public ExtendedCertificatesAndCertificates add(ExtendedCertificateOrCertificate object) {
        add_Object(object);
        return this;
    }
    
    
    public ExtendedCertificatesAndCertificates remove(ExtendedCertificateOrCertificate object) {
        remove_Object(object);
        return this;
    }
    
    
    public ExtendedCertificatesAndCertificates remove(int index) {
        remove_Object(index);
        return this;
    }
    
    
    public int indexOf(ExtendedCertificateOrCertificate object) {
        return indexOf_Object(object);
    }
    
    
    public void accept(PKCS7Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
    
}
