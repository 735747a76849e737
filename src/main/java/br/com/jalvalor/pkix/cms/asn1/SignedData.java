/*
 * Models a signed-data value as an ASN.1 sequence of six components, with version, digest
 * algorithms, encapsulated content and signer infos required and the certificate and CRL sets
 * optional. Size calculation, encoding and decoding all walk the fields in one fixed order, so the
 * byte count from recalculateContentSize matches what encodeContent writes. Each optional
 * component is written and read with its own tag, and decoding detects it by peeking at the next
 * tag. Fluent setters reject null for required parts and let optional parts be cleared, and accept
 * hands the object to a visitor.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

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
 * Holds one child object per component; every field stays null until a setter or decodeContent
 * fills it, and toString prints null fields with their own text rather than skipping them.
 */
public class SignedData extends ASN1Sequence {
     /**
     * Tag instance for tag CERTIFICATES_TAG.
     */
    public static final Tag CERTIFICATES_TAG = new Tag(2, 0);
    /**
     * Tag instance for tag CRLS_TAG.
     */
    public static final Tag CRLS_TAG = new Tag(2, 1);
    
   
    
    /**
     * Class member variables.
     */
    private CMSVersion version;
    /**
     * Required, like version, encapContentInfo and signerInfos: size calculation and encoding
     * throw while it is null.
     */
    private DigestAlgorithmIdentifiers digestAlgorithms;
    private EncapsulatedContentInfo encapContentInfo;
    /**
     * Optional, like crls: null means the component is left out on encode, and decodeContent
     * resets it to null when its tag is absent.
     */
    private CertificateSet certificates;
    private CertificateRevocationLists crls;
    private SignerInfos signerInfos;
    
    
    @Override
    protected void recalculateContentSize(Encoder enc) {
        // Adds up the encoded size of each child in the same order encodeContent writes them. Each
        // child recalculates its own size first, so get_Size reflects its current contents.
        int size = 0;
        if (version != null) {
            version._recalculateSize(enc);
            size += version.get_Size();
        } else {
            // A missing required part fails here as an unchecked RuntimeException, while
            // encodeContent reports the same case as an EncodingException.
            throw new RuntimeException(StringDecoder.decode(32473));
        }
        if (digestAlgorithms != null) {
            digestAlgorithms._recalculateSize(enc);
            size += digestAlgorithms.get_Size();
        } else {
            throw new RuntimeException(StringDecoder.decode(168500));
        }
        if (encapContentInfo != null) {
            encapContentInfo._recalculateSize(enc);
            size += encapContentInfo.get_Size();
        } else {
            throw new RuntimeException(StringDecoder.decode(184619));
        }
        if (certificates != null) {
            // The optional set is sized together with its tag, so the total counts the tagged form
            // that encodeContent writes.
            certificates.recalculateSize(enc, false, CERTIFICATES_TAG);
            size += certificates.get_Size();
        }
        if (crls != null) {
            crls.recalculateSize(enc, false, CRLS_TAG);
            size += crls.get_Size();
        }
        if (signerInfos != null) {
            signerInfos._recalculateSize(enc);
            size += signerInfos.get_Size();
        } else {
            throw new RuntimeException(StringDecoder.decode(168541));
        }
        // Stores the sum as the content size. For example, children of 3, 15, 40 and 500 bytes
        // with neither optional part set give 558.
        set_ContentSize(size);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void encodeContent(Encoder out) throws EncodingException {
        // Writes the children in the order their sizes were summed; any change to this order must
        // be made in recalculateContentSize and decodeContent as well.
        if (version != null) {
            version._encode(out);
        } else {
            throw new EncodingException(StringDecoder.decode(32473));
        }
        if (digestAlgorithms != null) {
            digestAlgorithms._encode(out);
        } else {
            throw new EncodingException(StringDecoder.decode(168500));
        }
        if (encapContentInfo != null) {
            encapContentInfo._encode(out);
        } else {
            throw new EncodingException(StringDecoder.decode(184619));
        }
        if (certificates != null) {
            // Optional parts are written only when present, each with the tag that decodeContent
            // looks for.
            certificates.encode(out, false, CERTIFICATES_TAG);
        }
        if (crls != null) {
            crls.encode(out, false, CRLS_TAG);
        }
        if (signerInfos != null) {
            signerInfos._encode(out);
        } else {
            throw new EncodingException(StringDecoder.decode(168541));
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void decodeContent(Decoder in, int len) throws DecodingException {
        // Existing child objects are reused and decoded in place; a new one is created only when
        // the field is null.
        if ((version == null)) {
            this.version = new CMSVersion();
        }
        version._decode(in);
        if ((digestAlgorithms == null)) {
            this.digestAlgorithms = new DigestAlgorithmIdentifiers();
        }
        digestAlgorithms._decode(in);
        if ((encapContentInfo == null)) {
            this.encapContentInfo = new EncapsulatedContentInfo();
        }
        encapContentInfo._decode(in);
        // The certificate set is read only when the next tag equals CERTIFICATES_TAG. Otherwise
        // the field is nulled, so a value left by an earlier decode or setter does not survive.
        if (in.peekTag().equals(CERTIFICATES_TAG)){
            if ((certificates == null)) {
                this.certificates = new CertificateSet();
            }
            certificates.decode(in, false, CERTIFICATES_TAG);
        } else {
            this.certificates = null;
        }
        // Checked after certificates because the CRL set follows it in the sequence; an absent tag
        // clears any earlier value.
        if(in.peekTag().equals(CRLS_TAG)){
            if ((crls == null)) {
            this.crls = new CertificateRevocationLists();
            }
            crls.decode(in, false, CRLS_TAG);
        } else {
            this.crls = null;
        }
        // Signer infos are always read last, and len is not consulted anywhere in this method.
        if ((signerInfos == null)) {
            this.signerInfos = new SignerInfos();
        }
        signerInfos._decode(in);
    }

    /**
     * @inheritDoc
     */
    public void toString(final String rmargin, final StringBuffer sbuf) {
        // Appends a header, then one labelled entry per field, and indents each child by extending
        // rmargin.
        sbuf.append(rmargin + StringDecoder.decode(168143));
        if (version != null) {
            sbuf.append(rmargin + StringDecoder.decode(30839));
            version.toString(rmargin + StringDecoder.decode(16049), sbuf);
            sbuf.append('\n');
        } else {
            sbuf.append(rmargin + StringDecoder.decode(30851));
        }
        if (digestAlgorithms != null) {
            sbuf.append(rmargin + StringDecoder.decode(168163));
            digestAlgorithms.toString(rmargin + StringDecoder.decode(16049), sbuf);
            sbuf.append('\n');
        } else {
            sbuf.append(rmargin + StringDecoder.decode(168184));
        }
        if (encapContentInfo != null) {
            sbuf.append(rmargin + StringDecoder.decode(184320));
            encapContentInfo.toString(rmargin + StringDecoder.decode(16049), sbuf);
            sbuf.append('\n');
        } else {
            sbuf.append(rmargin + StringDecoder.decode(184341));
        }
        if (certificates != null) {
            sbuf.append(rmargin + StringDecoder.decode(184369));
            certificates.toString(rmargin + StringDecoder.decode(16049), sbuf);
            sbuf.append('\n');
        } else {
            sbuf.append(rmargin + StringDecoder.decode(184386));
        }
        if (crls != null) {
            sbuf.append(rmargin + StringDecoder.decode(77119));
            crls.toString(rmargin + StringDecoder.decode(16049), sbuf);
            sbuf.append('\n');
        } else {
            sbuf.append(rmargin + StringDecoder.decode(77128));
        }
        if (signerInfos != null) {
            sbuf.append(rmargin + StringDecoder.decode(168212));
            signerInfos.toString(rmargin + StringDecoder.decode(16049), sbuf);
            sbuf.append('\n');
        } else {
            sbuf.append(rmargin + StringDecoder.decode(168228));
        }
    }
    
    /**
     * Copies the integer's value into a new CMSVersion instead of keeping the object that was
     * passed in.
     */
    public SignedData setVersion(ASN1Integer version_) {
    	if (version_ == null) {
    		throw new IllegalArgumentException(StringDecoder.decode(31971));
    	}
    	version = new CMSVersion(version_.getValue());
    	return this;
    }
    
    public SignedData setVersion(BigInteger version_) {
    	if (version_ == null) {
    		throw new IllegalArgumentException(StringDecoder.decode(31971));
    	}
    	version = new CMSVersion(version_);
    	return this;
    }
    
    /**
     * A primitive long cannot be null, so this overload has no check.
     */
    public SignedData setVersion(long version_) {
    	version = new CMSVersion(version_);
    	return this;
    }
    
    public CMSVersion getVersion() {
    	return version;
    }
    
    /**
     * Stores the given object itself, so later changes to it show up in this instance.
     */
    public SignedData setDigestAlgorithms(DigestAlgorithmIdentifiers digestAlgorithms_) {
    	if (digestAlgorithms_ == null) {
    		throw new IllegalArgumentException(StringDecoder.decode(168101));
    	}
    	digestAlgorithms = digestAlgorithms_;
    	return this;    	
    }
    
    public DigestAlgorithmIdentifiers getDigestAlgorithms() {
    	return digestAlgorithms;
    }
    
    public SignedData setEncapContentInfo(EncapsulatedContentInfo encapContentInfo_) {
    	if (encapContentInfo_ == null) {
    		throw new IllegalArgumentException(StringDecoder.decode(184278));
    	}
    	encapContentInfo = encapContentInfo_;
    	return this;
    }
    
    public EncapsulatedContentInfo getEncapContentInfo() {
    	return encapContentInfo;
    }
    
    /**
     * Passing null has the same effect as removeCertificates.
     */
    public SignedData setCertificates(CertificateSet certificates_) {
    	certificates = certificates_;
    	return this;
    }
    
    public CertificateSet getCertificates() {
    	return certificates;
    }
    
    /**
     * True exactly when the field is non-null; a decode that finds no certificate tag makes this
     * false.
     */
    public boolean hasCertificates() {
    	if (certificates != null) {
    		return true;
    	}
    	return false;
    }
    
    public SignedData removeCertificates() {
    	certificates = null;
    	return this;
    }
    
    /**
     * Passing null clears the CRLs, just as removeCrls does.
     */
    public SignedData setCrls(CertificateRevocationLists crls_) {
    	crls = crls_;
    	return this;
    }
    
    public CertificateRevocationLists getCrls() {
    	return crls;
    }
    
    public boolean hasCrls() {
    	if (crls != null) {
    		return true;
    	}
    	return false;
    }
    
    public SignedData removeCrls() {
    	crls = null;
    	return this;
    }
    
    /**
     * Required setter: null is rejected, so signer infos cannot be cleared once set.
     */
    public SignedData setSignerInfos(SignerInfos signerInfos_) {
    	if (signerInfos_ == null) {
    		throw new IllegalArgumentException(StringDecoder.decode(168064));
    	}
    	signerInfos = signerInfos_;
    	return this;
    	
    }
    
    public SignerInfos getSignerInfos() {
    	return signerInfos;
    }
    
    /**
     * Double dispatch: the visitor's overload for this type handles the object.
     */
    public void accept(CryptographicMessageSyntaxVisitor v_) throws VisitorException {
    	v_.visit(this);
    }
    
}
