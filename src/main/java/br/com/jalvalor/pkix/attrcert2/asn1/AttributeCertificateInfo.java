/*
 * Holds the fields of an attribute certificate's information sequence and converts them to and
 * from ASN.1 encoding, on top of a base sequence class that calls the three protected hooks. The
 * first seven fields (version, holder, issuer, signature, serialNumber, attrCertValidityPeriod,
 * attributes) are mandatory: size calculation and encoding fail while any of them is null, and the
 * public setters reject null for them. The last two fields (issuerUniqueID, extensions) are
 * optional and are skipped when null. Size calculation, encoding, decoding and text rendering all
 * walk the fields in the same fixed order, and that order is what lets decoding read back what
 * encoding wrote.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.UniqueIdentifier;

/**
 * Representa a estrutura ASN.1 AttributeCertificateInfo.
 */
public class AttributeCertificateInfo extends br.com.jalvalor.asn1.ASN1Sequence {

    /**
     * UniqueIdentifier de protótipo utilizado para decodificação da estrutura.
     */
    public static final UniqueIdentifier ISSUER_UNIQUE_ID_PROTO = new UniqueIdentifier();
    /**
     * Extensions de protótipo utilizado para decodificação da estrutura.
     */
    public static final Extensions EXTENSIONS_PROTO = new Extensions();

    /**
     * Construtor padrao.
     */
    public AttributeCertificateInfo() {
    	
    }
    
    /**
     * Asks each child to recompute its own size, then stores the sum of the child sizes as this
     * sequence's content size. The mandatory children are checked for null in declaration order,
     * so the first missing one stops the calculation with an unchecked RuntimeException.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Running total of encoded child sizes. It stays an int, so the content is assumed to fit
        // in an int.
        int sizeBuffer = 0;

        if (version == null) {
            throw new RuntimeException(strings.StringDecoder.decode(19048));
        }
        // The lock on the child is held while that child recomputes its size and while the size is
        // read. Other code that synchronizes on the same child object therefore cannot run between
        // those two steps.
        synchronized(version) {
            this.version._recalculateSize(encoder);
            // The child's size is read only after its recalculation on the line above. Reading it
            // first would add a stale value to the total.
            sizeBuffer += this.version.get_Size();
        }

        if (holder == null) {
            throw new RuntimeException(strings.StringDecoder.decode(31758));
        }
        synchronized(holder) {
            this.holder._recalculateSize(encoder);
            sizeBuffer += this.holder.get_Size();
        }

        if (issuer == null) {
            throw new RuntimeException(strings.StringDecoder.decode(8297));
        }
        synchronized(issuer) {
            this.issuer._recalculateSize(encoder);
            sizeBuffer += this.issuer.get_Size();
        }

        if (signature == null) {
            throw new RuntimeException(strings.StringDecoder.decode(19080));
        }
        synchronized(signature) {
            this.signature._recalculateSize(encoder);
            sizeBuffer += this.signature.get_Size();
        }

        if (serialNumber == null) {
            throw new RuntimeException(strings.StringDecoder.decode(8328));
        }
        synchronized(serialNumber) {
            this.serialNumber._recalculateSize(encoder);
            sizeBuffer += this.serialNumber.get_Size();
        }

        if (attrCertValidityPeriod == null) {
            throw new RuntimeException(strings.StringDecoder.decode(31789));
        }
        synchronized(attrCertValidityPeriod) {
            this.attrCertValidityPeriod._recalculateSize(encoder);
            sizeBuffer += this.attrCertValidityPeriod.get_Size();
        }

        if (attributes == null) {
            throw new RuntimeException(strings.StringDecoder.decode(31836));
        }
        synchronized(attributes) {
            this.attributes._recalculateSize(encoder);
            sizeBuffer += this.attributes.get_Size();
        }

        // Optional children are only locked and measured when present, so an absent issuerUniqueID
        // adds nothing to the total.
        if (issuerUniqueID != null) {
            synchronized(issuerUniqueID) {
                this.issuerUniqueID._recalculateSize(encoder);
                sizeBuffer += this.issuerUniqueID.get_Size();
            }
        }

        if (extensions != null) {
            synchronized(extensions) {
                this.extensions._recalculateSize(encoder);
                sizeBuffer += this.extensions.get_Size();
            }
        }

        // Worked example: child sizes 3, 40, 30, 15, 4, 36 and 50 for the mandatory fields give a
        // content size of 178. An extensions child of 60 bytes would raise it to 238.
        this.set_ContentSize(sizeBuffer);

    }

    /**
     * Writes the children one after another in the same order that decodeContent expects when
     * reading them. Reordering these blocks would produce content that this class decodes into the
     * wrong fields.
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {

        // Here a missing mandatory field raises the checked EncodingException, whereas the size
        // calculation raises a RuntimeException for the same condition.
        if (version == null) {
            throw new EncodingException(strings.StringDecoder.decode(19048));
        }
        this.version._encode(encoder);

        if (holder == null) {
            throw new EncodingException(strings.StringDecoder.decode(31758));
        }
        this.holder._encode(encoder);

        if (issuer == null) {
            throw new EncodingException(strings.StringDecoder.decode(8297));
        }
        this.issuer._encode(encoder);

        if (signature == null) {
            throw new EncodingException(strings.StringDecoder.decode(19080));
        }
        this.signature._encode(encoder);

        if (serialNumber == null) {
            throw new EncodingException(strings.StringDecoder.decode(8328));
        }
        this.serialNumber._encode(encoder);

        if (attrCertValidityPeriod == null) {
            throw new EncodingException(strings.StringDecoder.decode(31789));
        }
        this.attrCertValidityPeriod._encode(encoder);

        if (attributes == null) {
            throw new EncodingException(strings.StringDecoder.decode(31836));
        }
        this.attributes._encode(encoder);

        // Optional fields are written after all mandatory ones and only when set, so an absent
        // field leaves no bytes at all in the content.
        if (this.issuerUniqueID != null) {
            this.issuerUniqueID._encode(encoder);
        }

        if (this.extensions != null) {
            this.extensions._encode(encoder);
        }

    }

    /**
     * Reads the seven mandatory children in their fixed order, then detects whether optional
     * children follow, first by position and then by the tag of the next element.
     */
    @Override
    protected void decodeContent(Decoder decoder, int length) throws
            DecodingException {

        // Byte position where this sequence's content ends. For example, a content length of 100
        // read with the decoder at position 20 gives end = 120. When length is negative, this
        // value is not used, and only an end-of-content tag marks the end.
        int end = decoder.getPosition() + length;

        // An existing child object is reused and decoded into. Only a null field gets a fresh
        // instance, so decoding into an already populated object overwrites the children in place.
        if (version == null) {
            this.version = new AttCertVersion();
        }
        this.version._decode(decoder);

        if (holder == null) {
            this.holder = new Holder();
        }
        this.holder._decode(decoder);

        if (issuer == null) {
            this.issuer = new AttCertIssuer();
        }
        this.issuer._decode(decoder);

        if (signature == null) {
            this.signature = new AlgorithmIdentifier();
        }
        this.signature._decode(decoder);

        if (serialNumber == null) {
            this.serialNumber = new CertificateSerialNumber();
        }
        this.serialNumber._decode(decoder);

        if (attrCertValidityPeriod == null) {
            this.attrCertValidityPeriod = new AttCertValidityPeriod();
        }
        this.attrCertValidityPeriod._decode(decoder);

        if (attributes == null) {
            this.attributes = new Attributes();
        }
        this.attributes._decode(decoder);

        // verifica se ainda existem elementos
        if (
                (length >= 0
                 && decoder.getPosition() >= end)
                || decoder.peekTag().equals(br.com.jalvalor.asn1.ASN1Constants.
                                            END_OF_CONTENT_TAG)
                ) {
            // nao existe
            this.issuerUniqueID = null;
            // Both optional fields are cleared here so that values left over from an earlier use
            // of this object do not survive a decode that has no optional content.
            this.extensions = null;

            // Worked example: with end = 120, if the decoder is at position 120 after attributes,
            // both optional fields become null and decoding stops here without peeking further.
            return;
        }

        // tenta decodificar o elemento

        // processa placeholders de issuerUniqueID
        if (ISSUER_UNIQUE_ID_PROTO.hasTag(decoder.peekTag())) {
            // This branch is taken only when the next tag matches the issuerUniqueID prototype.
            // Otherwise the field is set to null, and the same element is then tested against the
            // extensions prototype below.
            if (issuerUniqueID == null) {
                this.issuerUniqueID = new UniqueIdentifier();
            }
            this.issuerUniqueID._decode(decoder);
        }

        else {
            // não existe, decodifica somente como nulo
            this.issuerUniqueID = null;
        }

        // verifica se ainda existem elementos
        if (
                (length >= 0
                 && decoder.getPosition() >= end)
                || decoder.peekTag().equals(br.com.jalvalor.asn1.ASN1Constants.
                                            END_OF_CONTENT_TAG)
                ) {
            // nao existe
            this.extensions = null;
            // Reached when content ends right after issuerUniqueID (or right after attributes,
            // when no issuerUniqueID was found), so extensions is absent.
            return;
        }

        // tenta decodificar o elemento

        // processa placeholders de extensions
        if (EXTENSIONS_PROTO.hasTag(decoder.peekTag())) {
            // Extensions is decoded only when the next tag matches its prototype. An element with
            // any other tag is left unread by this method.
            if (extensions == null) {
                this.extensions = new Extensions();
            }
            this.extensions._decode(decoder);
        }

        else {
            // não existe, decodifica somente como nulo
            this.extensions = null;
        }

    }

    /**
     * Appends a multi-line rendering to sb. For each field in sequence order it writes either a
     * header label followed by the child's own rendering, or a different label when the field is
     * null.
     */
    @Override
    public void toString(String prefix, StringBuffer sb) {
        // Every line starts with the caller's prefix, so nested structures line up under the label
        // of their parent.
        sb.append(prefix + strings.StringDecoder.decode(31597));
        // The child is rendered with the prefix extended by a fixed string, which indents it one
        // level deeper. A newline is appended after each child's block.
        if (version != null) {
            sb.append(prefix + strings.StringDecoder.decode(18396));
            this.version.
                    toString(prefix + strings.StringDecoder.decode(5109),
                             sb);
            sb.append('\n');
        }
        else {
            sb.append(prefix + strings.StringDecoder.decode(18408));
        }
        if (holder != null) {
            sb.append(prefix + strings.StringDecoder.decode(31631));
            this.holder.
                    toString(prefix + strings.StringDecoder.decode(5109),
                             sb);
            sb.append('\n');
        }
        else {
            sb.append(prefix + strings.StringDecoder.decode(31642));
        }
        if (issuer != null) {
            sb.append(prefix + strings.StringDecoder.decode(5098));
            this.issuer.
                    toString(prefix + strings.StringDecoder.decode(5109),
                             sb);
            sb.append('\n');
        }
        else {
            sb.append(prefix + strings.StringDecoder.decode(5112));
        }
        if (signature != null) {
            sb.append(prefix + strings.StringDecoder.decode(18427));
            this.signature.
                    toString(prefix + strings.StringDecoder.decode(5109),
                             sb);
            sb.append('\n');
        }
        else {
            sb.append(prefix + strings.StringDecoder.decode(18441));
        }
        if (serialNumber != null) {
            sb.append(prefix + strings.StringDecoder.decode(5130));
            this.serialNumber.
                    toString(prefix + strings.StringDecoder.decode(5109),
                             sb);
            sb.append('\n');
        }
        else {
            sb.append(prefix + strings.StringDecoder.decode(5147));
        }
        if (attrCertValidityPeriod != null) {
            sb.append(prefix + strings.StringDecoder.decode(31660));
            this.attrCertValidityPeriod.
                    toString(prefix + strings.StringDecoder.decode(5109),
                             sb);
            sb.append('\n');
        }
        else {
            sb.append(prefix + strings.StringDecoder.decode(31687));
        }
        if (attributes != null) {
            sb.append(prefix + strings.StringDecoder.decode(31721));
            this.attributes.
                    toString(prefix + strings.StringDecoder.decode(5109),
                             sb);
            sb.append('\n');
        }
        else {
            sb.append(prefix + strings.StringDecoder.decode(31736));
        }
        // The optional fields follow the same present/absent pattern, so a null issuerUniqueID or
        // extensions shows up as a label rather than being left out.
        if (this.issuerUniqueID != null) {
            sb.append(prefix + strings.StringDecoder.decode(18583));
            this.issuerUniqueID.
                    toString(prefix + strings.StringDecoder.decode(5109),
                             sb);
            sb.append('\n');
        }
        else {
            sb.append(prefix + strings.StringDecoder.decode(18602));
        }
        if (this.extensions != null) {
            sb.append(prefix + strings.StringDecoder.decode(18675));
            this.extensions.
                    toString(prefix + strings.StringDecoder.decode(5109),
                             sb);
            sb.append('\n');
        }
        else {
            sb.append(prefix + strings.StringDecoder.decode(18690));
        }

    }

    /**
     * Set the value of version element.
     *
     * @param value ASN1Integer
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setVersion(ASN1Integer value) {
        // Null is rejected. Only the numeric value is taken from the argument and wrapped in a new
        // AttCertVersion, so later changes to the argument object do not reach this field.
        if (value == null) {
            throw new IllegalArgumentException(strings.StringDecoder.decode(18339));
        }
        this.version = new AttCertVersion(value.getValue());
        return this;
    }

    /**
     * Set the value of version element.
     *
     * @param value java.math.BigInteger
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setVersion(java.math.BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(strings.StringDecoder.decode(18339));
        }
        this.version = new AttCertVersion(value);
        return this;
    }

    /**
     * Set the value of version element.
     *
     * @param value long
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setVersion(long value) {
        // A primitive long cannot be null, so no check is needed. The value is converted to an
        // AttCertVersion here.
        this.version = new AttCertVersion(value);
        return this;
    }

    /**
     * Get the value of version element.
     *
     * @return AttCertVersion
     */
    public AttCertVersion getVersion() {
        // May return null on an object that was neither set nor decoded.
        return this.version;
    }

    /**
     * Set the value of holder element.
     *
     * @param value Holder
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setHolder(Holder value) {
        // The given instance itself is stored, not a copy. Changes made to it afterwards through
        // other references are visible here and in the next encoding.
        if (value == null) {
            throw new IllegalArgumentException(strings.StringDecoder.decode(31565));
        }
        this.holder = value;
        return this;
    }

    /**
     * Get the value of holder element.
     *
     * @return Holder
     */
    public Holder getHolder() {
        return this.holder;
    }

    /**
     * Set the value of issuer element.
     *
     * @param value AttCertIssuer
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setIssuer(AttCertIssuer value) {
        if (value == null) {
            throw new IllegalArgumentException(strings.StringDecoder.decode(5044));
        }
        // As with holder, the reference is stored as given.
        this.issuer = value;
        return this;
    }

    /**
     * Get the value of issuer element.
     *
     * @return AttCertIssuer
     */
    public AttCertIssuer getIssuer() {
        return this.issuer;
    }

    /**
     * Set the value of signature element.
     *
     * @param value AlgorithmIdentifier
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setSignature(AlgorithmIdentifier value) {
        if (value == null) {
            throw new IllegalArgumentException(strings.StringDecoder.decode(18304));
        }
        // The algorithm identifier object passed in is kept by reference.
        this.signature = value;
        return this;
    }

    /**
     * Get the value of signature element.
     *
     * @return AlgorithmIdentifier
     */
    public AlgorithmIdentifier getSignature() {
        return this.signature;
    }

    /**
     * Set the value of serialNumber element.
     *
     * @param value ASN1Integer
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setSerialNumber(ASN1Integer value) {
        if (value == null) {
            throw new IllegalArgumentException(strings.StringDecoder.decode(5006));
        }
        // Mirrors setVersion(ASN1Integer): only the numeric value is copied into a new
        // CertificateSerialNumber.
        this.serialNumber = new CertificateSerialNumber(value.getValue());
        return this;
    }

    /**
     * Set the value of serialNumber element.
     *
     * @param value java.math.BigInteger
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setSerialNumber(java.math.BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(strings.StringDecoder.decode(5006));
        }
        this.serialNumber = new CertificateSerialNumber(value);
        return this;
    }

    /**
     * Set the value of serialNumber element.
     *
     * @param value long
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setSerialNumber(long value) {
        // No null check is possible for a long.
        this.serialNumber = new CertificateSerialNumber(value);
        return this;
    }

    /**
     * Get the value of serialNumber element.
     *
     * @return CertificateSerialNumber
     */
    public CertificateSerialNumber getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Set the value of attrCertValidityPeriod element.
     *
     * @param value AttCertValidityPeriod
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setAttrCertValidityPeriod(
            AttCertValidityPeriod value) {
        if (value == null) {
            throw new IllegalArgumentException(strings.StringDecoder.decode(31517));
        }
        // Null is rejected above because encoding requires this mandatory field.
        this.attrCertValidityPeriod = value;
        return this;
    }

    /**
     * Get the value of attrCertValidityPeriod element.
     *
     * @return AttCertValidityPeriod
     */
    public AttCertValidityPeriod getAttrCertValidityPeriod() {
        return this.attrCertValidityPeriod;
    }

    /**
     * Set the value of attributes element.
     *
     * @param value Attributes
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setAttributes(Attributes value) {
        if (value == null) {
            throw new IllegalArgumentException(strings.StringDecoder.decode(31481));
        }
        // The Attributes list is kept by reference, so elements added to it later appear in the
        // encoding.
        this.attributes = value;
        return this;
    }

    /**
     * Get the value of attributes element.
     *
     * @return Attributes
     */
    public Attributes getAttributes() {
        return this.attributes;
    }

    /**
     * Set the value of issuerUniqueID element.
     *
     * @param value UniqueIdentifier
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setIssuerUniqueID(UniqueIdentifier value) {
        // No null check is made, because this field is optional. Passing null has the same effect
        // as removeIssuerUniqueID and makes the field absent from the encoding.
        this.issuerUniqueID = value;
        return this;
    }

    /**
     * Get the value of issuerUniqueID element.
     *
     * @return UniqueIdentifier
     */
    public UniqueIdentifier getIssuerUniqueID() {
        return this.issuerUniqueID;
    }

    /**
     * Verifica se o campo <code>issuerUniqueID</code> está definido
     * @return true se o campo estiver definido
     */
    public boolean hasIssuerUniqueID() {
        // Presence is simply a non-null reference. After decoding, it is true only when the
        // element's tag matched the prototype.
        return this.issuerUniqueID != null;
    }

    /**
     * Remove o campo <code>issuerUniqueID</code>
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo removeIssuerUniqueID() {
        // Clearing the field omits it from encoding, size calculation and rendering.
        this.issuerUniqueID = null;
        return this;
    }

    /**
     * Set the value of extensions element.
     *
     * @param value Extensions
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo setExtensions(Extensions value) {
        // Accepts null, which marks extensions as absent, the same as removeExtensions.
        this.extensions = value;
        return this;
    }

    /**
     * Get the value of extensions element.
     *
     * @return Extensions
     */
    public Extensions getExtensions() {
        return this.extensions;
    }

    /**
     * Verifica se o campo <code>extensions</code> está definido
     * @return true se o campo estiver definido
     */
    public boolean hasExtensions() {
        // True only when the field holds an object, whether it came from setExtensions or from
        // decoding.
        return this.extensions != null;
    }

    /**
     * Remove o campo <code>extensions</code>
     * @return AttributeCertificateInfo
     */
    public AttributeCertificateInfo removeExtensions() {
        // After removal the encoded content ends with attributes or issuerUniqueID.
        this.extensions = null;
        return this;
    }

    /**
     * campo sequence : version
     */
    private AttCertVersion version;
    /**
     * campo sequence : holder
     */
    private Holder holder;
    /**
     * campo sequence : issuer
     */
    private AttCertIssuer issuer;
    /**
     * campo sequence : signature
     */
    private AlgorithmIdentifier signature;
    /**
     * campo sequence : serialNumber
     */
    private CertificateSerialNumber serialNumber;
    /**
     * campo sequence : attrCertValidityPeriod
     */
    private AttCertValidityPeriod attrCertValidityPeriod;
    /**
     * campo sequence : attributes
     */
    private Attributes attributes;
    /**
     * campo sequence : issuerUniqueID
     */
    private UniqueIdentifier issuerUniqueID;
    /**
     * campo sequence : extensions
     */
    private Extensions extensions;

    /**
     * Passes this object to the visitor's visit overload for this type, so the visitor chooses the
     * handling and this class only dispatches.
     */
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
