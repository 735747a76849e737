/*
 * Models a CHOICE whose value is either a plain Certificate at index 0 or an ExtendedCertificate
 * marked with EXTENDED_CERTIFICATE_TAG at index 1. Two static blocks fill one shared tag map with
 * each alternative's tags and index, and fill the _info array with how each alternative is tagged;
 * the constructor passes both to ASN1Choice. Setters reject null and select the alternative by its
 * index, while the getters cast whatever value is currently held, so callers should check
 * isCertificate or isExtendedCertificate before using a getter.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

public class CertificateChoices extends ASN1Choice {

    public static final Tag EXTENDED_CERTIFICATE_TAG = new Tag(2, 0);

    public static final int CERTIFICATE_INDEX = 0;

    public static final int EXTENDED_CERTIFICATE_INDEX = 1;

    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

    private static TagMap tagMap19 = new TagMap();

    static {
        // The Certificate alternative registers its own tags under index 0 and uses default
        // element info.
        Certificate element0 = new Certificate();
        element0._fillTagMap(tagMap19, 0);
        _info[0] = new ASN1ChoiceElementInfo();
    }

    static {
        // The extended alternative is registered under EXTENDED_CERTIFICATE_TAG with index 1, and
        // its _info entry records that same tag.
        ExtendedCertificate element0 = new ExtendedCertificate();
        element0.fillTagMap(tagMap19, false, EXTENDED_CERTIFICATE_TAG, 1);
        _info[1] = new ASN1ChoiceElementInfo(false, EXTENDED_CERTIFICATE_TAG);
    }

    public CertificateChoices() {
        super(tagMap19, _info);
    }

    public CertificateChoices setCertificate(Certificate element) {
        if (element == null)
            throw new IllegalArgumentException(StringTable.get(83628));
        set_Object(CERTIFICATE_INDEX, element);
        return this;
    }

    public Certificate getCertificate() {
        return (Certificate) get_Object();
    }

    public boolean isCertificate() {
        return (which() == CERTIFICATE_INDEX);
    }

    public CertificateChoices setExtendedCertificate(ExtendedCertificate element) {
        if (element == null)
            throw new IllegalArgumentException(StringTable.get(83910));
        set_Object(EXTENDED_CERTIFICATE_INDEX, element);
        return this;
    }

    public ExtendedCertificate getExtendedCertificate() {
        return (ExtendedCertificate) get_Object();
    }

    public boolean isExtendedCertificate() {
        return (which() == EXTENDED_CERTIFICATE_INDEX);
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
