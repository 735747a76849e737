/*
 * Holds a two-member ASN.1 sequence: a mandatory MandatedUnsignedAttr followed by optional
 * SignPolExtensions. Size calculation and encoding refuse to run while the mandatory member is
 * null, and its setter rejects null, so it can only be missing on an object that was never set or
 * decoded. Decoding always reads that member first. It then reads the extensions only if content
 * remains and the next tag is one the extensions type accepts.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class VerifierRules extends ASN1Sequence {
    /**
     * decodeContent uses this instance only to test a peeked tag through hasTag; this class never
     * encodes or decodes it.
     */
    public static final SignPolExtensions SIGN_POL_EXTENSIONS_PROTO;
    private MandatedUnsignedAttr mandatedUnsignedAttr;
    private SignPolExtensions signPolExtensions;

    public VerifierRules() {
    }

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Unlike the tagged calls in TimestampTrustCondition, the members here are sized and
        // encoded with no tag argument.
        int contentSize = 0;
        if (this.mandatedUnsignedAttr != null) {
            synchronized(this.mandatedUnsignedAttr) {
                this.mandatedUnsignedAttr._recalculateSize(encoder);
                contentSize += this.mandatedUnsignedAttr.get_Size();
            }

            if (this.signPolExtensions != null) {
                synchronized(this.signPolExtensions) {
                    this.signPolExtensions._recalculateSize(encoder);
                    contentSize += this.signPolExtensions.get_Size();
                }
            }

            this.set_ContentSize(contentSize);
        } else {
            // An unchecked exception is thrown because this override declares no checked one;
            // encodeContent reports the same missing member as an EncodingException.
            throw new RuntimeException(StringTable.get(-1241));
        }
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (this.mandatedUnsignedAttr != null) {
            this.mandatedUnsignedAttr._encode(encoder);
            if (this.signPolExtensions != null) {
                this.signPolExtensions._encode(encoder);
            }

        } else {
            throw new EncodingException(StringTable.get(-1241));
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int initialPosition) throws DecodingException {
        int sourcePosition = decoder.getPosition() + initialPosition;
        // The mandatory member is decoded every time, with no tag check, and any existing instance
        // is reused.
        if (this.mandatedUnsignedAttr == null) {
            this.mandatedUnsignedAttr = new MandatedUnsignedAttr();
        }

        this.mandatedUnsignedAttr._decode(decoder);
        // The optional extensions are read only while content remains and no end-of-contents marker follows.
        if ((initialPosition < 0 || decoder.getPosition() < sourcePosition) && !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            if (SIGN_POL_EXTENSIONS_PROTO.hasTag(decoder.peekTag())) {
                if (this.signPolExtensions == null) {
                    this.signPolExtensions = new SignPolExtensions();
                }

                this.signPolExtensions._decode(decoder);
            } else {
                // An unrecognised tag clears the extensions and is not consumed.
                this.signPolExtensions = null;
            }

        } else {
            this.signPolExtensions = null;
        }
    }

    @Override
    public void toString(String prefix, StringBuffer buffer) {
        buffer.append(prefix + StringTable.get(-1321));
        if (this.mandatedUnsignedAttr != null) {
            buffer.append(prefix + StringTable.get(-1298));
            this.mandatedUnsignedAttr.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(-1273));
        }

        if (this.signPolExtensions != null) {
            buffer.append(prefix + StringTable.get(-4465));
            this.signPolExtensions.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(-4443));
        }

    }

    /**
     * Null is rejected because this member is mandatory, which is also why it has no has or remove
     * methods.
     */
    public VerifierRules setMandatedUnsignedAttr(MandatedUnsignedAttr value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.get(-1367));
        } else {
            this.mandatedUnsignedAttr = value;
            return this;
        }
    }

    public MandatedUnsignedAttr getMandatedUnsignedAttr() {
        return this.mandatedUnsignedAttr;
    }

    public VerifierRules setSignPolExtensions(SignPolExtensions value) {
        this.signPolExtensions = value;
        return this;
    }

    public SignPolExtensions getSignPolExtensions() {
        return this.signPolExtensions;
    }

    public boolean hasSignPolExtensions() {
        return this.signPolExtensions != null;
    }

    public VerifierRules removeSignPolExtensions() {
        this.signPolExtensions = null;
        return this;
    }

    /**
     * The static type of this selects the visitor's overload for VerifierRules.
     */
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

    static {
        SIGN_POL_EXTENSIONS_PROTO = new SignPolExtensions();
    }
}
