/*
 * Holds the to-be-signed body of a certificate revocation list as an ASN.1 SEQUENCE and converts
 * it to and from encoded bytes. recalculateContentSize adds up the sizes of the fields that are
 * present. encodeContent writes those fields in a fixed order, and decodeContent reads them back
 * in the same order, peeking at tags to tell which optional fields are there. signature, issuer
 * and thisUpdate are mandatory: sizing and encoding both throw when one is null, and their setters
 * refuse null. toString prints a labeled dump, the fluent setters and removers edit fields in
 * place, and accept hands the object to a visitor.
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
 * given without copying it, so later changes to that object show up in this list.
 */
public class TBSCertList extends ASN1Sequence {

    /**
     * Optional; null means the version element is left out of the encoding, and after decoding it
     * means no version element was found.
     */
    private Version version;
    private AlgorithmIdentifier signature;
    private Name issuer;
    private Time thisUpdate;
    private Time nextUpdate;
    /**
     * Optional; null omits the revoked entries entirely instead of writing an empty sequence.
     */
    private RevokedCertificates revokedCertificates;
    /**
     * Optional, and the only field here that is written under CRL_EXTENSIONS_TAG rather than its
     * own tag.
     */
    private Extensions crlExtensions;

    /**
     * Tag(2, 0) matches the context-specific [0] that X.509 gives crlExtensions.
     */
    public static final Tag CRL_EXTENSIONS_TAG = new Tag(2, 0);
    /**
     * These blank prototypes are only passed to hasTag in decodeContent, so one shared instance
     * each is enough; no data is ever decoded into them here.
     */
    public static final Version VERSION_PROTO = new Version();
    public static final Time NEXT_UPDATE_PROTO = new Time();
    public static final RevokedCertificates REVOKED_CERTIFICATES_PROTO = new RevokedCertificates();

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Running total of the encoded sizes of every present child, which becomes this sequence's
        // content length.
        int csize = 0;

        //version OPTIONAL
        if (version != null) {
            // Holding the child's monitor keeps its recalculation and the get_Size read together,
            // against other code that locks the same child.
            synchronized (version) {
                version._recalculateSize(encoder);
                csize += version.get_Size();
            }
        }

        // Mandatory field: throwing here stops the size pass before an incomplete sequence is
        // measured; encodeContent makes the same check with an EncodingException.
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

        if (thisUpdate == null) {
            throw new RuntimeException(StringTable.get(-31352));
        } else {  
            synchronized (thisUpdate) {
                thisUpdate._recalculateSize(encoder);
                csize += thisUpdate.get_Size();
            }
        }

        //nextUpdate OPTIONAL
        if (nextUpdate != null) {
            synchronized (nextUpdate) {
                nextUpdate._recalculateSize(encoder);
                csize += nextUpdate.get_Size();
            }
        }

        //revokedCertificates OPTIONAL
        if (revokedCertificates != null) {
            synchronized (revokedCertificates) {
                revokedCertificates._recalculateSize(encoder);
                csize += revokedCertificates.get_Size();
            }
        }

        //crlExtensions OPTIONAL
        if (crlExtensions != null) {
            synchronized (crlExtensions) {
                // Sized with the flag true and CRL_EXTENSIONS_TAG, exactly as encodeContent writes
                // it, so the counted size matches the bytes produced.
                crlExtensions.recalculateSize(encoder, true, CRL_EXTENSIONS_TAG);
                csize += crlExtensions.get_Size();
            }
        }

        // Example: a 3-byte version, 15-byte signature, 60-byte issuer and 15-byte thisUpdate,
        // with nothing else present, give a content size of 93.
        set_ContentSize(csize);
    }

    /**
     * The write order must match decodeContent, because the decoder tells optional fields apart by
     * their position and tag.
     */
    @Override
    protected void encodeContent(Encoder encoder)
        throws EncodingException
    {
        //version OPTIONAL
        if (version != null) {
            // A missing version writes nothing, so a decoder sees the signature's tag first and
            // leaves version null.
            version._encode(encoder);
        }

        // Null is only possible here if the object was never given a signature, since setSignature
        // refuses null.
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

        if (thisUpdate == null) {
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(-31352));
        } else {  
            thisUpdate._encode(encoder);
        }

        //nextUpdate OPTIONAL
        if (nextUpdate != null) {
            nextUpdate._encode(encoder);
        }

        //revokedCertificates OPTIONAL
        if (revokedCertificates != null) {
            revokedCertificates._encode(encoder);
        }

        //crlExtensions OPTIONAL
        if (crlExtensions != null) {
            // Uses the same flag and tag as recalculateContentSize; changing one without the other
            // makes the stored length disagree with the bytes written.
            crlExtensions.encode(encoder, true, CRL_EXTENSIONS_TAG);
        }
    }

    /**
     * Reads children in encoding order. Existing child objects are reused, so a repeat decode
     * overwrites them in place, and callers still holding those children see the new values.
     */
    @Override
    protected void decodeContent(Decoder decoder, int contentLength)
        throws DecodingException
    {
        int beforeDecoding = decoder.getPosition();
        // End position of this sequence's content. When contentLength is negative, the position
        // tests below are skipped and only an end-of-contents tag ends the optional tail.
        int lineDecoding = beforeDecoding + contentLength;

        //version, optional
        if (VERSION_PROTO.hasTag(decoder.peekTag())) {
            // An existing Version is decoded into rather than replaced.
            if (version == null) {
                version = new Version();
            }
            version._decode(decoder);
        } else {
            // Clearing it here stops a version from an earlier decode from carrying over into this
            // one.
            version = null;
        }

        // Mandatory fields are read without a tag check; each child's _decode deals with whatever
        // tag comes next.
        if (signature == null) {
            signature = new AlgorithmIdentifier();
        }
        signature._decode(decoder);

        if (issuer == null) {
            issuer = new Name();
        }
        issuer._decode(decoder);

        if (thisUpdate == null) {
            thisUpdate = new Time();
        }
        thisUpdate._decode(decoder);

        // Every field after thisUpdate is optional, so reaching the content end or an
        // end-of-contents tag finishes decoding, with all three optional fields cleared.
        if ((contentLength >= 0 && decoder.getPosition() >= lineDecoding) ||
            decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
        ) {
            //finished
            nextUpdate = null;
            revokedCertificates = null;
            crlExtensions = null;
            return;
        }

        // nextUpdate OPTIONAL
        if (NEXT_UPDATE_PROTO.hasTag(decoder.peekTag())) {
            if (nextUpdate == null) {
                nextUpdate = new Time();
            }
            nextUpdate._decode(decoder);
        } else {
            // Example: if the list goes straight from thisUpdate to the revoked entries, the next
            // tag is not a Time tag, so nextUpdate is cleared and that same tag is tested below as
            // the revoked list.
            nextUpdate = null;
        }

        // The end test repeats after each optional field, because any trailing run of them may be
        // missing.
        if ((contentLength >= 0 && decoder.getPosition() >= lineDecoding) ||
            decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
        ) {
            //finished
            revokedCertificates = null;
            crlExtensions = null;
            return;
        }

        // revokedCertificates OPTIONAL
        if (REVOKED_CERTIFICATES_PROTO.hasTag(decoder.peekTag())) {
            // REVOKED_CERTIFICATES_PROTO only decides by tag; the entries themselves are read by
            // the reused or newly created object.
            if (revokedCertificates == null) {
                revokedCertificates = new RevokedCertificates();
            }
            revokedCertificates._decode(decoder);
        } else {
            revokedCertificates = null;
        }

        if ((contentLength >= 0 && decoder.getPosition() >= lineDecoding) ||
            decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
        ) {
            //finished
            crlExtensions = null;
            return;
        }

        // crlExtensions OPTIONAL
        if (decoder.peekTag().equals(CRL_EXTENSIONS_TAG)) {
            // crlExtensions is matched by exact tag equality rather than hasTag, because it is
            // carried under CRL_EXTENSIONS_TAG.
            if (crlExtensions == null) {
                crlExtensions = new Extensions();
            }
            crlExtensions.decode(decoder, true, CRL_EXTENSIONS_TAG);
        } else {
            // Any other tag leaves crlExtensions null, and that element is not consumed.
            crlExtensions = null;
        }
    }

    /**
     * Appends a header line, then for each field either its label followed by the child's own dump
     * under the prefix plus a shared table entry, or a line marking the field absent. Mandatory
     * fields are handled the same way, so an incomplete object can still be printed.
     */
    @Override
    public void toString(String prefix, StringBuffer out) {
        out.append(prefix + StringTable.get(-31545));

        // version OPTIONAL
        if (version != null) {
            out.append(prefix + StringTable.get(18397));
            version.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(18409));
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

        // thisUpdate
        if (thisUpdate != null) {
            out.append(prefix + StringTable.get(-31524));
            thisUpdate.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(-31509));
        }

        // nextUpdate OPTIONAL
        if (nextUpdate != null) {
            out.append(prefix + StringTable.get(-31487));
            nextUpdate.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(-31472));
        }

        // revokedCertificates OPTIONAL
        if (revokedCertificates != null) {
            out.append(prefix + StringTable.get(-31450));
            revokedCertificates.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(-31426));
        }

        // crlExtensions OPTIONAL
        if (crlExtensions != null) {
            out.append(prefix + StringTable.get(-31395));
            crlExtensions.toString(prefix + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(prefix + StringTable.get(-31377));
        }
    }

    
    
    

    /**
     * Sets the version of this {@link TBSCertList}. 
     */
    public TBSCertList setVersion(ASN1Integer newVersion) {
        // Takes only the integer's value and wraps it in a new Version; returns this so calls can
        // be chained.
        this.version = new Version(newVersion.getValue());
        return this;
    }

    /**
     * Sets the version of this {@link TBSCertList}. 
     */
    public TBSCertList setVersion(BigInteger newVersion) {
        // Builds a fresh Version from the value; the previous Version object is dropped, not
        // changed.
        this.version = new Version(newVersion);
        return this;
    }

    /**
     * Sets the version of this {@link TBSCertList}. 
     */
    public TBSCertList setVersion(long newVersion) {
        this.version = new Version(newVersion);
        return this;
    }

    /**
     * @return the version of this {@link TBSCertList}
     */
    public Version getVersion() {
        return version;
    }

    /**
     * @return whether this {@link TBSCertList} has a non-null version
     */
    public boolean hasVersion() {
        return version != null;
    }

    /**
     * Removes the version element of this {@link TBSCertList}
     */
    public TBSCertList removeVersion() {
        this.version = null;
        return this;
    }



    /**
     * Sets the signature of this {@link TBSCertList}. The signature can not be null.
     */
    public TBSCertList setSignature(AlgorithmIdentifier newSignature) {
        // Refusing null here means the null checks in the size and encode passes only catch
        // objects that were never given a signature.
        if (newSignature == null) {
            throw new IllegalArgumentException(StringTable.get(18305));
        } else {   
            this.signature = newSignature;
        }
        return this;
    }

    /**
     * @return the signature of this {@link TBSCertList} 
     */
    public AlgorithmIdentifier getSignature() {
        return signature;
    }



    /**
     * Sets the issuer of this {@link TBSCertList}. The issuer can not be null.
     */
    public TBSCertList setIssuer(Name newIssuer) {
        if (newIssuer == null) {
            throw new IllegalArgumentException(StringTable.get(5045));
        } else {   
            this.issuer = newIssuer;
        }
        return this;
    }

    /**
     * @return the issuer of this {@link TBSCertList} 
     */
    public Name getIssuer() {
        return issuer;
    }



    /**
     * Sets the thisUpdate of this {@link TBSCertList}. The thisUpdate can not be null.
     */
    public TBSCertList setThisUpdate(Time newThisUpdate) {
        if (newThisUpdate == null) {
            throw new IllegalArgumentException(StringTable.get(-31581));
        } else {   
            this.thisUpdate = newThisUpdate;
        }
        return this;
    }

    /**
     * @return the thisUpdate of this {@link TBSCertList} 
     */
    public Time getThisUpdate() {
        return thisUpdate;
    }


    /**
     * Sets the nextUpdate of this {@link TBSCertList}. 
     */
    public TBSCertList setNextUpdate(Time newNextUpdate) {
        // Null is accepted and has the same effect as removeNextUpdate.
        this.nextUpdate = newNextUpdate;
        return this;
    }

    /**
     * @return the nextUpdate of this {@link TBSCertList} or null, if not defined
     */
    public Time getNextUpdate() {
        return nextUpdate;
    }

    /**
     * @return whether this {@link TBSCertList} has a non-null nextUpdate
     */
    public boolean hasNextUpdate() {
        return nextUpdate != null;
    }

    /**
     * Removes the nextUpdate element of this {@link TBSCertList}
     */
    public TBSCertList removeNextUpdate() {
        this.nextUpdate = null;
        return this;
    }


    /**
     * Sets the revokedCertificates of this {@link TBSCertList}. 
     */
    public TBSCertList setRevokedCertificates(RevokedCertificates newRevokedCertificates) {
        // Stores the given object as is; null behaves like removeRevokedCertificates.
        this.revokedCertificates = newRevokedCertificates;
        return this;
    }

    /**
     * @return the revokedCertificates of this {@link TBSCertList} or null, if not defined
     */
    public RevokedCertificates getRevokedCertificates() {
        return revokedCertificates;
    }

    /**
     * @return whether this {@link TBSCertList} has a non-null revokedCertificates
     */
    public boolean hasRevokedCertificates() {
        return revokedCertificates != null;
    }

    /**
     * Removes the revokedCertificates element of this {@link TBSCertList}
     */
    public TBSCertList removeRevokedCertificates() {
        this.revokedCertificates = null;
        return this;
    }


    /**
     * Sets the crlExtensions of this {@link TBSCertList}. 
     */
    public TBSCertList setCrlExtensions(Extensions newCrlExtensions) {
        // Null is accepted and leaves the extensions out of the next encode.
        this.crlExtensions = newCrlExtensions;
        return this;
    }

    /**
     * @return the crlExtensions of this {@link TBSCertList} or null, if not defined
     */
    public Extensions getCrlExtensions() {
        return crlExtensions;
    }

    /**
     * @return whether this {@link TBSCertList} has a non-null crlExtensions
     */
    public boolean hasCrlExtensions() {
        return crlExtensions != null;
    }

    /**
     * Removes the crlExtensions element of this {@link TBSCertList}
     */
    public TBSCertList removeCrlExtensions() {
        this.crlExtensions = null;
        return this;
    }

    /**
     * Double dispatch: the visitor overload for TBSCertList is picked at compile time from the
     * static type of this.
     */
    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
