/*
 * Holds the to-be-signed body of an X.509 certificate as an ASN.1 SEQUENCE and converts it to and
 * from encoded bytes. recalculateContentSize totals the sizes of the fields that will be written,
 * encodeContent writes them in the same order, and decodeContent reads them back, using context
 * tags to tell which optional trailing fields are present. version defaults to V1, and a V1
 * version is left out of the encoding unless explicitVersion also holds V1. Six other fields are
 * mandatory and make sizing and encoding throw when null. toString gives a labeled dump, the
 * fluent setters and removers edit fields, and accept passes the object to a visitor.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Fields hold references to child ASN.1 objects; the object-taking setters store what they are
 * given instead of copying it.
 */
public class TBSCertificate extends ASN1Sequence {

    /**
     * Only read in the shown code: when it holds V1, a version that equals the default is still
     * encoded.
     */
    private Version explicitVersion;
    /**
     * Starts as VERSION_DEFAULT's clone, the same value decodeContent restores when no version tag
     * is found, so a new object already counts as V1 and version starts out non-null.
     */
    private Version version = (Version) VERSION_DEFAULT.clone();
    private CertificateSerialNumber serialNumber;
    private AlgorithmIdentifier signature;
    private Name issuer;
    private Validity validity;
    private Name subject;
    private SubjectPublicKeyInfo subjectPublicKeyInfo;
    private UniqueIdentifier issuerUniqueID;
    private UniqueIdentifier subjectUniqueID;
    private Extensions extensions;

    /**
     * The size and encode checks compare against this with equals, not identity, so any Version
     * equal to V1 counts as the default.
     */
    public static final Version VERSION_DEFAULT = Version.V1;
    /**
     * The tag numbers 0 to 3 match the context-specific tags X.509 gives version, issuerUniqueID,
     * subjectUniqueID and extensions.
     */
    public static final Tag VERSION_TAG = new Tag(2, 0);
    public static final Tag ISSUER_UNIQUE_ID_TAG = new Tag(2, 1);
    public static final Tag SUBJECT_UNIQUE_ID_TAG = new Tag(2, 2);
    public static final Tag EXTENSIONS_TAG = new Tag(2, 3);

    /**
     * The version test here must stay identical to the one in encodeContent, or the stored length
     * will disagree with the bytes written.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int csize = 0;

        //version V1 DEFAULT
        if (version == null) {
            // Reachable only if version was set to null by code outside the shown setters, since
            // each of them builds a non-null Version.
            throw new RuntimeException(StringTable.get(19049));
        } else if (
            ! version.equals(VERSION_DEFAULT) ||
            (explicitVersion != null && explicitVersion.equals(VERSION_DEFAULT))
        ) {
            // Example: a version of 2 is not V1, so it is counted; V1 with explicitVersion null
            // adds nothing, because DER leaves out a value equal to its DEFAULT.
            synchronized (version) {
                // Version and extensions are sized with the flag true, while the two unique IDs
                // pass false, in line with X.509 marking the first pair EXPLICIT and the second
                // pair IMPLICIT.
                version.recalculateSize(encoder, true, VERSION_TAG);
                csize += version.get_Size();
            }
        }

        // Each mandatory field throws when null, so the size pass never reports a length for an
        // incomplete certificate.
        if (serialNumber == null) {
            throw new RuntimeException(StringTable.get(8329));
        } else {  
            synchronized (serialNumber) {
                serialNumber._recalculateSize(encoder);
                csize += serialNumber.get_Size();
            }
        }

        if (signature == null) {
            throw new RuntimeException(StringTable.get(19081));
        } else {  
            synchronized (signature) {
                signature._recalculateSize(encoder);
                csize += signature.get_Size();
            }
        }

        if (issuer == null) {
            throw new RuntimeException(StringTable.get(8298));
        } else {  
            synchronized (issuer) {
                issuer._recalculateSize(encoder);
                csize += issuer.get_Size();
            }
        }

        if (validity == null) {
            throw new RuntimeException(StringTable.get(19115));
        } else {  
            synchronized (validity) {
                validity._recalculateSize(encoder);
                csize += validity.get_Size();
            }
        }

        if (subject == null) {
            throw new RuntimeException(StringTable.get(19148));
        } else {  
            synchronized (subject) {
                subject._recalculateSize(encoder);
                csize += subject.get_Size();
            }
        }

        if (subjectPublicKeyInfo == null) {
            throw new RuntimeException(StringTable.get(19180));
        } else {  
            synchronized (subjectPublicKeyInfo) {
                subjectPublicKeyInfo._recalculateSize(encoder);
                csize += subjectPublicKeyInfo.get_Size();
            }
        }

        //issuerUniqueID OPTIONAL
        if (issuerUniqueID != null) {
            synchronized (issuerUniqueID) {
                // Sized under ISSUER_UNIQUE_ID_TAG with the false flag, as encodeContent writes
                // it.
                issuerUniqueID.recalculateSize(encoder, false, ISSUER_UNIQUE_ID_TAG);
                csize += issuerUniqueID.get_Size();
            }
        }

        //subjectUniqueID OPTIONAL
        if (subjectUniqueID != null) {
            synchronized (subjectUniqueID) {
                subjectUniqueID.recalculateSize(encoder, false, SUBJECT_UNIQUE_ID_TAG);
                csize += subjectUniqueID.get_Size();
            }
        }

        //extensions OPTIONAL
        if (extensions != null) {
            synchronized (extensions) {
                // Same flag and tag as the extensions write in encodeContent, so the counted size
                // matches the output.
                extensions.recalculateSize(encoder, true, EXTENSIONS_TAG);
                csize += extensions.get_Size();
            }
        }

        // Example: a 5-byte version, 4-byte serial, 15-byte signature, 60-byte issuer, 32-byte
        // validity, 60-byte subject and 300-byte key info, with no optional fields, give 476.
        set_ContentSize(csize);
    }

    /**
     * Writes fields in the order decodeContent reads them; a null mandatory field raises the
     * checked EncodingException here instead of the RuntimeException used in the size pass.
     */
    @Override
    protected void encodeContent(Encoder encoder)
        throws EncodingException
    {
        //version V1 DEFAULT
        if (version == null) {
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(19049));
        } else if (
            ! version.equals(VERSION_DEFAULT) ||
            (explicitVersion != null && explicitVersion.equals(VERSION_DEFAULT))
        ) {
            // Written under VERSION_TAG; when the test above fails, nothing is written for
            // version.
            version.encode(encoder, true, VERSION_TAG);
        }

        if (serialNumber == null) {
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(8329));
        } else {  
            serialNumber._encode(encoder);
        }

        if (signature == null) {
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(19081));
        } else {  
            signature._encode(encoder);
        }

        if (issuer == null) {
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(8298));
        } else {  
            issuer._encode(encoder);
        }

        if (validity == null) {
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(19115));
        } else {  
            validity._encode(encoder);
        }

        if (subject == null) {
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(19148));
        } else {  
            subject._encode(encoder);
        }

        if (subjectPublicKeyInfo == null) {
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(19180));
        } else {  
            subjectPublicKeyInfo._encode(encoder);
        }

        //issuerUniqueID OPTIONAL
        if (issuerUniqueID != null) {
            // Written under its context tag with the false flag, matching how it is sized.
            issuerUniqueID.encode(encoder, false, ISSUER_UNIQUE_ID_TAG);
        }

        //subjectUniqueID OPTIONAL
        if (subjectUniqueID != null) {
            subjectUniqueID.encode(encoder, false, SUBJECT_UNIQUE_ID_TAG);
        }

        //extensions OPTIONAL
        if (extensions != null) {
            extensions.encode(encoder, true, EXTENSIONS_TAG);
        }
    }

    /**
     * Reads fields in encoding order into existing child objects where there are any, so a repeat
     * decode overwrites them in place. Optional fields that are absent are set to null, so nothing
     * from an earlier decode survives.
     */
    @Override
    protected void decodeContent(Decoder decoder, int contentLength)
        throws DecodingException
    {
        int beforeDecoding = decoder.getPosition();
        // End of this sequence's content. A negative contentLength disables the position tests,
        // leaving the end-of-contents tag as the only early stop.
        int lineDecoding = beforeDecoding + contentLength;

        // Version is present only when the first tag is VERSION_TAG; otherwise the first element
        // is read as the serial number.
        if (decoder.peekTag().equals(VERSION_TAG)) {
            if (version == null) {
                version = new Version();
            }
            // Decoded through the context tag with the same flag used for encoding.
            version.decode(decoder, true, VERSION_TAG);
        } else {
            //use a copy of the default, so later decodes don't modify the shared instance
            version = (Version) VERSION_DEFAULT.clone();
        }

        // The six mandatory fields are read with no tag check, each through its own _decode.
        if (serialNumber == null) {
            serialNumber = new CertificateSerialNumber();
        }
        serialNumber._decode(decoder);

        if (signature == null) {
            signature = new AlgorithmIdentifier();
        }
        signature._decode(decoder);

        if (issuer == null) {
            issuer = new Name();
        }
        issuer._decode(decoder);

        if (validity == null) {
            validity = new Validity();
        }
        validity._decode(decoder);

        if (subject == null) {
            subject = new Name();
        }
        subject._decode(decoder);

        if (subjectPublicKeyInfo == null) {
            subjectPublicKeyInfo = new SubjectPublicKeyInfo();
        }
        subjectPublicKeyInfo._decode(decoder);

        // Every field from here on is optional and may be missing at the end, so each one is
        // preceded by this end test; for example, a certificate that ends right after
        // subjectPublicKeyInfo leaves all three null.
        if ((contentLength >= 0 && decoder.getPosition() >= lineDecoding) ||
            decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
        ) {
            //finished
            issuerUniqueID = null;
            subjectUniqueID = null;
            extensions = null;
            return;
        }

        //issuerUniqueID OPTIONAL
        if (decoder.peekTag().equals(ISSUER_UNIQUE_ID_TAG)) {
            if (issuerUniqueID == null) {
                issuerUniqueID = new UniqueIdentifier();
            }
            // Read under ISSUER_UNIQUE_ID_TAG with the false flag, mirroring encodeContent.
            issuerUniqueID.decode(decoder, false, ISSUER_UNIQUE_ID_TAG);
        } else {
            // Example: when only extensions follow the key info, the peek finds EXTENSIONS_TAG
            // here, so issuerUniqueID and then subjectUniqueID are cleared, and that tag is
            // matched further down.
            issuerUniqueID = null;
        }

        if ((contentLength >= 0 && decoder.getPosition() >= lineDecoding) ||
            decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
        ) {
            //finished
            subjectUniqueID = null;
            extensions = null;
            return;
        }

        //subjectUniqueID OPTIONAL
        if (decoder.peekTag().equals(SUBJECT_UNIQUE_ID_TAG)) {
            if (subjectUniqueID == null) {
                subjectUniqueID = new UniqueIdentifier();
            }
            subjectUniqueID.decode(decoder, false, SUBJECT_UNIQUE_ID_TAG);
        } else {
            subjectUniqueID = null;
        }

        // The same end test again, so a certificate that stops after the unique IDs never reaches
        // the extensions peek.
        if ((contentLength >= 0 && decoder.getPosition() >= lineDecoding) ||
            decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
        ) {
            //finished
            extensions = null;
            return;
        }

        //extensions OPTIONAL
        if (decoder.peekTag().equals(EXTENSIONS_TAG)) {
            if (extensions == null) {
                extensions = new Extensions();
            }
            // Uses the flag true, the same as in sizing and encoding.
            extensions.decode(decoder, true, EXTENSIONS_TAG);
        } else {
            // Any other tag is left unconsumed, and extensions stays null.
            extensions = null;
        }
    }

    /**
     * Appends a header line, then for each field either its label with the child's dump under the
     * prefix plus a shared table entry, or a line marking it absent. version is printed even when
     * it equals the default, unlike in the encoding.
     */
    @Override
    public void toString(String prefix, StringBuffer out) {
        out.append(prefix + StringTable.get(18373));

        // version V1 DEFAULT
        if (version != null) {
            out.append(prefix + StringTable.get(18397));
            version.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(18409));
        }

        // serialNumber
        if (serialNumber != null) {
            out.append(prefix + StringTable.get(5131));
            serialNumber.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(5148));
        }

        // signature
        if (signature != null) {
            out.append(prefix + StringTable.get(18428));
            signature.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(18442));
        }

        // issuer
        if (issuer != null) {
            out.append(prefix + StringTable.get(5099));
            issuer.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(5113));
        }

        // validity
        if (validity != null) {
            out.append(prefix + StringTable.get(18463));
            validity.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(18476));
        }

        // subject
        if (subject != null) {
            out.append(prefix + StringTable.get(18496));
            subject.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(18508));
        }

        // subjectPublicKeyInfo
        if (subjectPublicKeyInfo != null) {
            out.append(prefix + StringTable.get(18527));
            subjectPublicKeyInfo.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(18552));
        }

        // issuerUniqueID OPTIONAL
        if (issuerUniqueID != null) {
            out.append(prefix + StringTable.get(18584));
            issuerUniqueID.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(18603));
        }

        // subjectUniqueID OPTIONAL
        if (subjectUniqueID != null) {
            out.append(prefix + StringTable.get(18629));
            subjectUniqueID.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(18649));
        }

        // extensions OPTIONAL
        if (extensions != null) {
            out.append(prefix + StringTable.get(18676));
            extensions.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(18691));
        }
    }

    
    
    

    /**
     * Sets the version of this {@link TBSCertificate}. 
     */
    public TBSCertificate setVersion(ASN1Integer newVersion) {
        // Refusing null keeps version non-null, which the size and encode passes rely on.
        if (newVersion == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        } else {   
            this.version = new Version(newVersion.getValue());
        }
        return this;
    }

    /**
     * Sets the version of this {@link TBSCertificate}. 
     */
    public TBSCertificate setVersion(BigInteger newVersion) {
        if (newVersion == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        } else {   
            this.version = new Version(newVersion);
        }
        return this;
    }

    /**
     * Sets the version of this {@link TBSCertificate}. 
     */
    public TBSCertificate setVersion(long newVersion) {
        // Builds a new Version on every call; the previous object is dropped, not changed.
        this.version = new Version(newVersion);
        return this;
    }

    /**
     * @return the version of this {@link TBSCertificate} 
     */
    public Version getVersion() {
        return version;
    }



    /**
     * Sets the serialNumber of this {@link TBSCertificate}. The serialNumber can not be null.
     */
    public TBSCertificate setSerialNumber(ASN1Integer newSerialNumber) {
        // Only the value is taken, and a new CertificateSerialNumber is built around it.
        if (newSerialNumber == null) {
            throw new IllegalArgumentException(StringTable.get(5007));
        } else {   
            this.serialNumber = new CertificateSerialNumber(newSerialNumber.getValue());
        }
        return this;
    }

    /**
     * Sets the serialNumber of this {@link TBSCertificate}. The serialNumber can not be null.
     */
    public TBSCertificate setSerialNumber(BigInteger newSerialNumber) {
        if (newSerialNumber == null) {
            throw new IllegalArgumentException(StringTable.get(5007));
        } else {   
            this.serialNumber = new CertificateSerialNumber(newSerialNumber);
        }
        return this;
    }

    /**
     * Sets the serialNumber of this {@link TBSCertificate}.
     */
    public TBSCertificate setSerialNumber(long newSerialNumber) {
        // A primitive long cannot be null, so this overload has no check.
        this.serialNumber = new CertificateSerialNumber(newSerialNumber);
        return this;
    }

    /**
     * @return the serialNumber of this {@link TBSCertificate} 
     */
    public CertificateSerialNumber getSerialNumber() {
        return serialNumber;
    }



    /**
     * Sets the signature of this {@link TBSCertificate}. The signature can not be null.
     */
    public TBSCertificate setSignature(AlgorithmIdentifier newSignature) {
        if (newSignature == null) {
            throw new IllegalArgumentException(StringTable.get(18305));
        } else {   
            // Stored as given, so later changes to that AlgorithmIdentifier show up in this
            // certificate's encoding.
            this.signature = newSignature;
        }
        return this;
    }

    /**
     * @return the signature of this {@link TBSCertificate} 
     */
    public AlgorithmIdentifier getSignature() {
        return signature;
    }



    /**
     * Sets the issuer of this {@link TBSCertificate}. The issuer can not be null.
     */
    public TBSCertificate setIssuer(Name newIssuer) {
        if (newIssuer == null) {
            throw new IllegalArgumentException(StringTable.get(5045));
        } else {   
            this.issuer = newIssuer;
        }
        return this;
    }

    /**
     * @return the issuer of this {@link TBSCertificate} 
     */
    public Name getIssuer() {
        return issuer;
    }



    /**
     * Sets the validity of this {@link TBSCertificate}. The validity can not be null.
     */
    public TBSCertificate setValidity(Validity newValidity) {
        if (newValidity == null) {
            throw new IllegalArgumentException(StringTable.get(18271));
        } else {   
            this.validity = newValidity;
        }
        return this;
    }

    /**
     * @return the validity of this {@link TBSCertificate} 
     */
    public Validity getValidity() {
        return validity;
    }



    /**
     * Sets the subject of this {@link TBSCertificate}. The subject can not be null.
     */
    public TBSCertificate setSubject(Name newSubject) {
        if (newSubject == null) {
            throw new IllegalArgumentException(StringTable.get(18238));
        } else {   
            this.subject = newSubject;
        }
        return this;
    }

    /**
     * @return the subject of this {@link TBSCertificate} 
     */
    public Name getSubject() {
        return subject;
    }



    /**
     * Sets the subjectPublicKeyInfo of this {@link TBSCertificate}. The subjectPublicKeyInfo can not be null.
     */
    public TBSCertificate setSubjectPublicKeyInfo(SubjectPublicKeyInfo newSubjectPublicKeyInfo) {
        if (newSubjectPublicKeyInfo == null) {
            throw new IllegalArgumentException(StringTable.get(18192));
        } else {   
            this.subjectPublicKeyInfo = newSubjectPublicKeyInfo;
        }
        return this;
    }

    /**
     * @return the subjectPublicKeyInfo of this {@link TBSCertificate} 
     */
    public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
        return subjectPublicKeyInfo;
    }


    /**
     * Sets the issuerUniqueID of this {@link TBSCertificate}. 
     */
    public TBSCertificate setIssuerUniqueID(UniqueIdentifier newIssuerUniqueID) {
        // Null is accepted and has the same effect as removeIssuerUniqueID.
        this.issuerUniqueID = newIssuerUniqueID;
        return this;
    }

    /**
     * @return the issuerUniqueID of this {@link TBSCertificate} or null, if not defined
     */
    public UniqueIdentifier getIssuerUniqueID() {
        return issuerUniqueID;
    }

    /**
     * @return whether this {@link TBSCertificate} has a non-null issuerUniqueID
     */
    public boolean hasIssuerUniqueID() {
        return issuerUniqueID != null;
    }

    /**
     * Removes the issuerUniqueID element of this {@link TBSCertificate}
     */
    public TBSCertificate removeIssuerUniqueID() {
        this.issuerUniqueID = null;
        return this;
    }


    /**
     * Sets the subjectUniqueID of this {@link TBSCertificate}. 
     */
    public TBSCertificate setSubjectUniqueID(UniqueIdentifier newSubjectUniqueID) {
        // Null is accepted and has the same effect as removeSubjectUniqueID.
        this.subjectUniqueID = newSubjectUniqueID;
        return this;
    }

    /**
     * @return the subjectUniqueID of this {@link TBSCertificate} or null, if not defined
     */
    public UniqueIdentifier getSubjectUniqueID() {
        return subjectUniqueID;
    }

    /**
     * @return whether this {@link TBSCertificate} has a non-null subjectUniqueID
     */
    public boolean hasSubjectUniqueID() {
        return subjectUniqueID != null;
    }

    /**
     * Removes the subjectUniqueID element of this {@link TBSCertificate}
     */
    public TBSCertificate removeSubjectUniqueID() {
        this.subjectUniqueID = null;
        return this;
    }


    /**
     * Sets the extensions of this {@link TBSCertificate}. 
     */
    public TBSCertificate setExtensions(Extensions newExtensions) {
        // Null is accepted and leaves the extensions out of the next encode.
        this.extensions = newExtensions;
        return this;
    }

    /**
     * @return the extensions of this {@link TBSCertificate} or null, if not defined
     */
    public Extensions getExtensions() {
        return extensions;
    }

    /**
     * @return whether this {@link TBSCertificate} has a non-null extensions
     */
    public boolean hasExtensions() {
        return extensions != null;
    }

    /**
     * Removes the extensions element of this {@link TBSCertificate}
     */
    public TBSCertificate removeExtensions() {
        this.extensions = null;
        return this;
    }

    /**
     * Double dispatch: the visitor overload for TBSCertificate is picked from the static type of
     * this.
     */
    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
