/*
 * Represents one certificate entry that holds exactly one of five alternatives, chosen by the tag
 * found when decoding. A static TagMap links each alternative's tags to its index and prototype,
 * and _info records how each alternative is tagged; every instance shares both through the
 * constructor. Typed set/get/is methods store and test the chosen alternative through the
 * ASN1Choice base. decodeContent is overridden so that an element that fails to decode as a V1
 * attribute certificate can be decoded again as V2 when the decoder carries a particular property.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.TagMapElement;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.attrcert1.asn1.AttributeCertificateV1;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

public class CertificateChoices extends ASN1Choice {

    public static final Tag EXTENDED_CERTIFICATE_TAG = new Tag(2, 0);
    public static final Tag V1ATTR_CERT_TAG = new Tag(2, 1);
    public static final Tag V2ATTR_CERT_TAG = new Tag(2, 2);
    public static final Tag OTHER_TAG = new Tag(2, 3);

    /**
     * Indexes into _info and the values which() returns; each must match the index passed to the
     * tag map in the static block.
     */
    public static final int CERTIFICATE_INDEX = 0;
    public static final int EXTENDED_CERTIFICATE_INDEX = 1;
    public static final int V1ATTR_CERT_INDEX = 2;
    public static final int V2ATTR_CERT_INDEX = 3;
    public static final int OTHER_INDEX = 4;

    public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[5];
    private static TagMap tagMap = new TagMap();

    // register the tags of every alternative and how each one is tagged
    static {
        // The plain Certificate is registered by its own tags with a default element info, while
        // the other four are registered under their field tags.
        new Certificate()._fillTagMap(tagMap, CERTIFICATE_INDEX);
        _info[CERTIFICATE_INDEX] = new ASN1ChoiceElementInfo();
        new ExtendedCertificate().fillTagMap(tagMap, false, EXTENDED_CERTIFICATE_TAG, EXTENDED_CERTIFICATE_INDEX);
        _info[EXTENDED_CERTIFICATE_INDEX] = new ASN1ChoiceElementInfo(false, EXTENDED_CERTIFICATE_TAG);
        new AttributeCertificateV1().fillTagMap(tagMap, false, V1ATTR_CERT_TAG, V1ATTR_CERT_INDEX);
        _info[V1ATTR_CERT_INDEX] = new ASN1ChoiceElementInfo(false, V1ATTR_CERT_TAG);
        new AttributeCertificateV2().fillTagMap(tagMap, false, V2ATTR_CERT_TAG, V2ATTR_CERT_INDEX);
        _info[V2ATTR_CERT_INDEX] = new ASN1ChoiceElementInfo(false, V2ATTR_CERT_TAG);
        new OtherCertificateFormat().fillTagMap(tagMap, false, OTHER_TAG, OTHER_INDEX);
        _info[OTHER_INDEX] = new ASN1ChoiceElementInfo(false, OTHER_TAG);
    }

    public CertificateChoices() {
        super(tagMap, _info);
    }

    /**
     * Each setter rejects null and records the value under its index, which is what the matching
     * isX() compares which() against.
     */
    public CertificateChoices setCertificate(Certificate val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(83628));
        set_Object(CERTIFICATE_INDEX, val);
        return this;
    }

    /**
     * Getters cast whatever alternative is held, so check the matching isX() first.
     */
    public Certificate getCertificate() {
        return (Certificate) get_Object();
    }

    public boolean isCertificate() {
        return which() == CERTIFICATE_INDEX;
    }

    public CertificateChoices setExtendedCertificate(ExtendedCertificate val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(83910));
        set_Object(EXTENDED_CERTIFICATE_INDEX, val);
        return this;
    }

    public ExtendedCertificate getExtendedCertificate() {
        return (ExtendedCertificate) get_Object();
    }

    public boolean isExtendedCertificate() {
        return which() == EXTENDED_CERTIFICATE_INDEX;
    }

    public CertificateChoices setV1AttrCert(AttributeCertificateV1 val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(83874));
        set_Object(V1ATTR_CERT_INDEX, val);
        return this;
    }

    public AttributeCertificateV1 getV1AttrCert() {
        return (AttributeCertificateV1) get_Object();
    }

    public boolean isV1AttrCert() {
        return which() == V1ATTR_CERT_INDEX;
    }

    public CertificateChoices setV2AttrCert(AttributeCertificateV2 val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(83838));
        set_Object(V2ATTR_CERT_INDEX, val);
        return this;
    }

    public AttributeCertificateV2 getV2AttrCert() {
        return (AttributeCertificateV2) get_Object();
    }

    public boolean isV2AttrCert() {
        return which() == V2ATTR_CERT_INDEX;
    }

    public CertificateChoices setOther(OtherCertificateFormat val) {
        if (val == null)
            throw new IllegalArgumentException(StringTable.get(82749));
        set_Object(OTHER_INDEX, val);
        return this;
    }

    public OtherCertificateFormat getOther() {
        return (OtherCertificateFormat) get_Object();
    }

    public boolean isOther() {
        return which() == OTHER_INDEX;
    }

    /**
     * Double dispatch: calls the visitor's visit overload for CertificateChoices.
     */
    public void accept(CryptographicMessageSyntax2004Visitor v) throws VisitorException {
        v.visit(this);
    }

    /**
     * Decodes whichever alternative the next tag selects. The whole element is first read into an
     * ASN1Any so its bytes can be read more than once: the chosen object is decoded from them, and
     * on failure the same bytes can be tried again as another type. Tags with no entry or no
     * prototype raise DecodingException.
     */
    protected void decodeContent(Decoder dec, int len) throws DecodingException {
        Tag nextTag = dec.peekTag();
        
        TagMapElement e = tagMap.getElement(nextTag);
        // No alternative is registered for this tag.
        if (e == null) throw new DecodingException(StringTable.get(8205) + this + StringTable.get(33), dec.getPosition());
        
        int idx = tagMap.getIndex(nextTag);
        ASN1Object obj = e.getPrototype();
        
        if (obj != null) {
            // Consumes the element from the main decoder; all further decoding reads its captured
            // bytes, so the main position is already past the element.
            ASN1Any inner = new ASN1Any();                        
            inner.decode(dec, e.isExplicit(), null);
        
            try {
                ByteSourceStream prototypeInputStream = inner.getByteSource().getReadStream();
                Decoder prototypeDecoder = new Decoder(prototypeInputStream);
                // Decodes into the object copy() returns rather than into the prototype held by
                // the shared tag map.
                obj = obj.copy();
                try
                {
                    obj.decode(prototypeDecoder, e.isExplicit(), e.getExtraTag());
                }
                catch (DecodingException sce)
                {
                    // when the decoder property is set, a failed V1 attribute certificate is retried as V2
                    if (dec.getProperty(StringTable.get(79209)) != null)
                    {
                        // Index 2 is V1ATTR_CERT_INDEX. Other alternatives rethrow the decoding
                        // error.
                        if (idx == 2)
                        {
                            // Reopens the captured bytes from the start, since the failed attempt
                            // already read from the old stream; on success the recorded index
                            // becomes V2, so isV2AttrCert reports true.
                            prototypeInputStream.close();
                            prototypeInputStream = inner.getByteSource().getReadStream();
                            try
                            {
                                prototypeDecoder = new Decoder(prototypeInputStream);
                                obj = new AttributeCertificateV2();
                                obj.decode(prototypeDecoder, e.isExplicit(), e.getExtraTag());
                                idx = CertificateChoices.V2ATTR_CERT_INDEX;
                            }
                            finally
                            {
                                prototypeInputStream.close();
                            }
                        }
                        else throw sce;
                    } else throw sce;
                }
                set_Object(idx, obj);
            } catch (Exception ex) {
                // Every exception from this block, including the rethrown decoding error, is
                // rewrapped as a DecodingException with its message and the main decoder's
                // position, which lies after the element.
                throw new DecodingException(ex.getMessage(), dec.getPosition());
            }
        } else throw new DecodingException(StringTable.get(8243) + nextTag + StringTable.get(8253), dec.getPosition());
    }

}
