/*
 * Models the CMS SignedData SEQUENCE: version, digest algorithms and encapsulated content, then an
 * optional certificate set under context tag [0] and optional revocation lists under [1], then the
 * signer infos. Sizing, encoding, decoding and printing all walk these six fields in that schema
 * order. The four mandatory fields must be set before sizing or encoding, which throw on the first
 * one found null, and their setters reject null. The two optional fields are implicitly tagged, so
 * their size, encode and decode calls receive the context tag, and decoding recognizes them by
 * exact tag comparison and clears whichever is absent.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class SignedData extends ASN1Sequence {

    //  SignedData ::= SEQUENCE {
    //      version CMSVersion,
    //      digestAlgorithms DigestAlgorithmIdentifiers,
    //      encapContentInfo EncapsulatedContentInfo,
    //      certificates [0] IMPLICIT CertificateSet OPTIONAL,
    //      crls [1] IMPLICIT CertificateRevocationLists OPTIONAL,
    //      signerInfos SignerInfos }

    public static final Tag CERTIFICATES_TAG = new Tag(2, 0);
    /**
     * CERTIFICATES_TAG and this tag are passed, together with false, to the size, encode and
     * decode calls of the two optional fields, in line with the IMPLICIT [0] and [1] tagging in
     * the schema comment; decodeContent also compares the next tag with them to detect those
     * fields.
     */
    public static final Tag CRLS_TAG = new Tag(2, 1);

    /**
     * version, digestAlgorithms, encapContentInfo and signerInfos are non-null after a decode or
     * their setters; certificates and crls may be null.
     */
    private CMSVersion version;
    private DigestAlgorithmIdentifiers digestAlgorithms;
    private EncapsulatedContentInfo encapContentInfo;
    private CertificateSet certificates;
    private CertificateRevocationLists crls;
    private SignerInfos signerInfos;

    /**
     * Mandatory fields are checked as they are reached, so a null signerInfos is found only after
     * the earlier children and any optional ones have already been resized.
     */
    protected void recalculateContentSize(Encoder enc) {
        int contentSize = 0;
        if(version == null) {
            throw new RuntimeException(StringTable.lookup(19049));
        }
        synchronized(version) {
            version._recalculateSize(enc);
            contentSize += version.get_Size();
        }
        if(digestAlgorithms == null) {
            throw new RuntimeException(StringTable.lookup(84328));
        }
        synchronized(digestAlgorithms) {
            digestAlgorithms._recalculateSize(enc);
            contentSize += digestAlgorithms.get_Size();
        }
        if(encapContentInfo == null) {
            throw new RuntimeException(StringTable.lookup(84369));
        }
        synchronized(encapContentInfo) {
            encapContentInfo._recalculateSize(enc);
            contentSize += encapContentInfo.get_Size();
        }
        if(certificates != null) {
            synchronized(certificates) {
                // Sized with the same false and tag arguments that encodeContent and decodeContent
                // use for this field, so the three calls stay consistent.
                certificates.recalculateSize(enc, false, CERTIFICATES_TAG);
                contentSize += certificates.get_Size();
            }
        }
        if(crls != null) {
            synchronized(crls) {
                crls.recalculateSize(enc, false, CRLS_TAG);
                contentSize += crls.get_Size();
            }
        }
        if(signerInfos == null) {
            throw new RuntimeException(StringTable.lookup(84410));
        }
        synchronized(signerInfos) {
            signerInfos._recalculateSize(enc);
            contentSize += signerInfos.get_Size();
        }
        // Example: children of sizes 3, 15, 40 and 200 with no certificates or CRLs give a content
        // size of 258.
        set_ContentSize(contentSize);
    }

    /**
     * Fields go straight to enc in schema order, so a null signerInfos raises EncodingException
     * only after version, digestAlgorithms, encapContentInfo and any present optional fields have
     * been written.
     */
    protected void encodeContent(Encoder enc) throws EncodingException {
        if(version == null) {
            throw new EncodingException(StringTable.lookup(19049));
        } else {
            version._encode(enc);
        }
        if(digestAlgorithms == null) {
            throw new EncodingException(StringTable.lookup(84328));
        } else {
            digestAlgorithms._encode(enc);
        }
        if(encapContentInfo == null) {
            throw new EncodingException(StringTable.lookup(84369));
        } else {
            encapContentInfo._encode(enc);
        }
        if(certificates != null) {
            certificates.encode(enc, false, CERTIFICATES_TAG);
        }
        if(crls != null) {
            crls.encode(enc, false, CRLS_TAG);
        }
        if(signerInfos == null) {
            throw new EncodingException(StringTable.lookup(84410));
        } else {
            signerInfos._encode(enc);
        }
    }

    /**
     * len is not used here: the four mandatory fields are decoded unconditionally in order, and
     * each existing child object is reused, with a null one replaced by a fresh instance first.
     */
    protected void decodeContent(Decoder dec, int len) throws DecodingException {
        if(version == null) {
            version = new CMSVersion();
        }
        version._decode(dec);
        if(digestAlgorithms == null) {
            digestAlgorithms = new DigestAlgorithmIdentifiers();
        }
        digestAlgorithms._decode(dec);
        if(encapContentInfo == null) {
            encapContentInfo = new EncapsulatedContentInfo();
        }
        encapContentInfo._decode(dec);
        // Optional fields are recognized only by exact equality with their context tag, and
        // certificates must come before crls. Example: if the tag after encapContentInfo is
        // CRLS_TAG, certificates is set to null and the crls branch below decodes the lists.
        if(dec.peekTag().equals(CERTIFICATES_TAG)) {
            if(certificates == null) {
                certificates = new CertificateSet();
            }
            certificates.decode(dec, false, CERTIFICATES_TAG);
        } else {
            // Clearing here keeps a previous value from outliving a decode that lacks the field.
            certificates = null;
        }
        if(dec.peekTag().equals(CRLS_TAG)) {
            if(crls == null) {
                crls = new CertificateRevocationLists();
            }
            crls.decode(dec, false, CRLS_TAG);
        } else {
            crls = null;
        }
        if(signerInfos == null) {
            signerInfos = new SignerInfos();
        }
        signerInfos._decode(dec);
    }

    /**
     * Prints a header and each field under its label with child output nested by a longer prefix,
     * or a placeholder line for a null field; unlike sizing and encoding it never throws on
     * missing mandatory fields.
     */
    public void toString(String linePrefix, StringBuffer buffer) {
        buffer.append(linePrefix+StringTable.lookup(84091));
        if(version != null) {
            buffer.append(linePrefix+StringTable.lookup(18397));
            version.toString(linePrefix+StringTable.lookup(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(linePrefix+StringTable.lookup(18409));
        }
        if(digestAlgorithms != null) {
            buffer.append(linePrefix+StringTable.lookup(84111));
            digestAlgorithms.toString(linePrefix+StringTable.lookup(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(linePrefix+StringTable.lookup(84132));
        }
        if(encapContentInfo != null) {
            buffer.append(linePrefix+StringTable.lookup(84160));
            encapContentInfo.toString(linePrefix+StringTable.lookup(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(linePrefix+StringTable.lookup(84181));
        }
        if(certificates != null) {
            buffer.append(linePrefix+StringTable.lookup(84209));
            certificates.toString(linePrefix+StringTable.lookup(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(linePrefix+StringTable.lookup(84226));
        }
        if(crls != null) {
            buffer.append(linePrefix+StringTable.lookup(66022));
            crls.toString(linePrefix+StringTable.lookup(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(linePrefix+StringTable.lookup(66031));
        }
        if(signerInfos != null) {
            buffer.append(linePrefix+StringTable.lookup(84250));
            signerInfos.toString(linePrefix+StringTable.lookup(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(linePrefix+StringTable.lookup(84266));
        }
    }

    public SignedData() {
    }

    /**
     * All three version setters store a new CMSVersion built from the given value, so the
     * ASN1Integer argument itself is not kept; the long form needs no null check.
     */
    public SignedData setVersion(ASN1Integer newVersion) {
        if(newVersion == null) {
            throw new IllegalArgumentException(StringTable.lookup(18340));
        }
        this.version = new CMSVersion(newVersion.getValue());
        return this;
    }

    public SignedData setVersion(BigInteger newVersion) {
        if(newVersion == null) {
            throw new IllegalArgumentException(StringTable.lookup(18340));
        }
        this.version = new CMSVersion(newVersion);
        return this;
    }

    public SignedData setVersion(long newVersion) {
        this.version = new CMSVersion(newVersion);
        return this;
    }

    public CMSVersion getVersion() {
        return version;
    }

    /**
     * The passed collection is stored by reference, so later changes to that object show up in
     * this SignedData.
     */
    public SignedData setDigestAlgorithms(DigestAlgorithmIdentifiers newDigestAlgorithms) {
        if(newDigestAlgorithms == null) {
            throw new IllegalArgumentException(StringTable.lookup(84049));
        }
        this.digestAlgorithms = newDigestAlgorithms;
        return this;
    }

    public DigestAlgorithmIdentifiers getDigestAlgorithms() {
        return digestAlgorithms;
    }

    public SignedData setEncapContentInfo(EncapsulatedContentInfo newEncapContentInfo) {
        if(newEncapContentInfo == null) {
            throw new IllegalArgumentException(StringTable.lookup(84007));
        }
        this.encapContentInfo = newEncapContentInfo;
        return this;
    }

    public EncapsulatedContentInfo getEncapContentInfo() {
        return encapContentInfo;
    }

    /**
     * Null is accepted and has the same effect as removeCertificates.
     */
    public SignedData setCertificates(CertificateSet newCertificates) {
        this.certificates = newCertificates;
        return this;
    }

    public CertificateSet getCertificates() {
        return certificates;
    }

    public boolean hasCertificates() {
        return this.certificates != null;
    }

    public SignedData removeCertificates() {
        this.certificates = null;
        return this;
    }

    /**
     * Null is accepted and has the same effect as removeCrls.
     */
    public SignedData setCrls(CertificateRevocationLists newCrls) {
        this.crls = newCrls;
        return this;
    }

    public CertificateRevocationLists getCrls() {
        return crls;
    }

    public boolean hasCrls() {
        return this.crls != null;
    }

    public SignedData removeCrls() {
        this.crls = null;
        return this;
    }

    /**
     * Rejecting null here means a missing signerInfos is caught at the setter instead of only
     * later, during sizing or encoding.
     */
    public SignedData setSignerInfos(SignerInfos newSignerInfos) {
        if(newSignerInfos == null) {
            throw new IllegalArgumentException(StringTable.lookup(83970));
        }
        this.signerInfos = newSignerInfos;
        return this;
    }

    public SignerInfos getSignerInfos() {
        return signerInfos;
    }

    /**
     * Double dispatch to the visitor's SignedData overload.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
