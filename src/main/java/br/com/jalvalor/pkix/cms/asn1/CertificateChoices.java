package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

/**
 * Defines the CertificateChoices type.
 * <p>
 * The type definition is the following:
 * 
 * <pre>
 * 
 * CertificateChoices ::=  CHOICE {
 *          certificate        Certificate,
 *          extendedCertificate  [0]  IMPLICIT ExtendedCertificate }
 * 
 * </pre>
 * 
 */
public class CertificateChoices extends ASN1Choice
{
    /**
     * Tag of the choice for extendedCertificate element.
     */
    public static final Tag EXTENDED_CERTIFICATE_TAG= new Tag(2, 0);

    /**
     * Index of the choice for certificate element.
     */
    public static final int CERTIFICATE_INDEX= 0;

    /**
     * Index of the choice for extendedCertificate element.
     */
    public static final int EXTENDED_CERTIFICATE_INDEX= 1;

    /**
     * Array with the elements info.
     */
    public static final ASN1ChoiceElementInfo[] _info= new ASN1ChoiceElementInfo[2];

    /**
     * Shared map from the leading tag to the choice index, built once when the class loads and
     * used by every instance.
     */
    private static TagMap tagMap= new TagMap();

    /**
     * Each element adds its tags to tagMap under its index, and _info records how it is tagged.
     * Certificate keeps its own tag, while ExtendedCertificate is implicitly tagged [0].
     */
    static
    {
        {Certificate element= new Certificate();element._fillTagMap(tagMap, CERTIFICATE_INDEX);}
        _info[CERTIFICATE_INDEX]= new ASN1ChoiceElementInfo();
        {ExtendedCertificate element= new ExtendedCertificate();element.fillTagMap(tagMap, false, EXTENDED_CERTIFICATE_TAG, EXTENDED_CERTIFICATE_INDEX);}
        _info[EXTENDED_CERTIFICATE_INDEX]= new ASN1ChoiceElementInfo(false, EXTENDED_CERTIFICATE_TAG);
    }

    /** Constructs the type. */
    public CertificateChoices()
    {
        super(tagMap, _info);
    }

    /** Choice is set with the Certificate element. */
    public CertificateChoices setCertificate(Certificate element)
    {
        if (element == null)
            throw new IllegalArgumentException(StringDecoder.decode(75619));
        set_Object(CERTIFICATE_INDEX, element);
        return this;
    }

    /** Gets the choice's Certificate element. */
    public Certificate getCertificate()
    {
        // Cast fails with ClassCastException if the current choice is not the certificate. Check
        // isCertificate first.
        return (Certificate)get_Object();
    }

    /** Check if choice is set to Certificate element. */
    public boolean isCertificate()
    {
        if (which() == CERTIFICATE_INDEX)
            return true;
        return false;
    }

    /** Choice is set with the ExtendedCertificate element. */
    public CertificateChoices setExtendedCertificate(ExtendedCertificate element)
    {
        if (element == null)
            throw new IllegalArgumentException(StringDecoder.decode(89872));
        set_Object(EXTENDED_CERTIFICATE_INDEX, element);
        return this;
    }

    /** Gets the choice's ExtendedCertificate element. */
    public ExtendedCertificate getExtendedCertificate()
    {
        // Cast fails with ClassCastException unless isExtendedCertificate returns true.
        return (ExtendedCertificate)get_Object();
    }

    /** Check if choice is set to ExtendedCertificate element. */
    public boolean isExtendedCertificate()
    {
        if (which() == EXTENDED_CERTIFICATE_INDEX)
            return true;
        return false;
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException
    {        visitor.visit(this);
    }
}
