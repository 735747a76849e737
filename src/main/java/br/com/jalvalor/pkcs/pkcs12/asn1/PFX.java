package br.com.jalvalor.pkcs.pkcs12.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;

import java.math.BigInteger;

/**
 * Class file to support the following ASN.1 definition:
 * 
 * <prE>
 * PFX ::= SEQUENCE {
 *     version INTEGER,
 *     authSafe ContentInfo,
 *     macData MacData OPTIONAL
 * }
 * </prE>
 */

public class PFX
    extends ASN1Sequence {

    /**
     * Required field; recalculateContentSize and encodeContent throw while it is null, and each
     * setter stores a new ASN1Integer rather than the caller's instance.
     */
    private ASN1Integer version;

    private ContentInfo authSafe;

    private MacData macData;

    /**
     * Shared template used only to test whether the next tag in the input can start a MacData; it
     * is never filled or encoded.
     */
    public static final MacData MAC_DATA_PROTO = new MacData();

    /**
     * Sums the encoded sizes of the present fields in definition order. Each child is locked while
     * its size is recalculated and read, so the two steps see the same state.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;

        if (version == null) {
            throw new RuntimeException(StringTable.get(19049));
        }

        synchronized (version) {
            version._recalculateSize(encoder);
            size += version.get_Size();
        }

        if (authSafe == null) {
            throw new RuntimeException(StringTable.get(242528));
        }

        synchronized (authSafe) {
            authSafe._recalculateSize(encoder);
            size += authSafe.get_Size();
        }

        // macData is optional, so a null value adds nothing to the size instead of failing.
        if (macData != null) {
            synchronized (macData) {
                macData._recalculateSize(encoder);
                size += macData.get_Size();
            }
        }

        set_ContentSize(size);
    }

    /**
     * Field order must match the SEQUENCE definition: version, authSafe, then macData if present.
     */
    protected void encodeContent(Encoder encoder)
                          throws EncodingException {

        if (version == null) {
            throw new EncodingException(StringTable.get(19049));
        }

        version._encode(encoder);

        if (authSafe == null) {
            throw new EncodingException(StringTable.get(242528));
        }

        authSafe._encode(encoder);

        if (macData != null) {
            macData._encode(encoder);
        } 
    }

    /**
     * A negative contentLen is treated as indefinite length, so the optional field is looked for
     * until an end-of-content tag appears rather than up to endPos.
     */
    protected void decodeContent(Decoder decoder,
                                 int contentLen)
                          throws DecodingException {

        // Example: position 10 with contentLen 50 gives endPos 60; macData is only tried if the
        // position is still below 60 after authSafe.
        int endPos = decoder.getPosition() + contentLen;

        // An existing instance is reused and decoded into, so earlier field objects are
        // overwritten in place.
        if (version == null) {
            version = new ASN1Integer();
        }

        version._decode(decoder);

        if (authSafe == null) {
            authSafe = new ContentInfo();
        }

        authSafe._decode(decoder);

        // When the content is exhausted, hits end-of-content, or holds a tag MacData cannot start
        // with, macData is cleared so a reused PFX does not keep a stale value.
        if (contentLen < 0 || decoder.getPosition() < endPos) {
            if (!decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
                if (MAC_DATA_PROTO.hasTag(decoder.peekTag())) {
                    if (macData == null) {
                        macData = new MacData();
                    }
               
                    macData._decode(decoder);
                } else {
                    macData = null;
                } 
            } else {
                macData = null;
            }
        } else {
            macData = null;
        }
    }

    public void toString(String indent,
                         StringBuffer out) {
        out.append(indent + StringTable.get(242451));

        if (version != null) {
            out.append(indent + StringTable.get(18397));
            version.toString(indent + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent + StringTable.get(18409));
        }

        if (authSafe != null) {
            out.append(indent + StringTable.get(242464));
            authSafe.toString(indent + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent + StringTable.get(242477));
        }

        if (macData != null) {
            out.append(indent + StringTable.get(242497));
            macData.toString(indent + StringTable.get(5110), out);
            out.append('\n');
        } else {
            out.append(indent + StringTable.get(242509));
        }
    }

    /**
     * Sets value of 'version' field.
     * 
     * @param version Value to assign to 'version' field.
     * @return A self reference.
     */
    public PFX setVersion(ASN1Integer version) {
        if (version == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        }

        // Stores a new ASN1Integer built from the value, so later changes to the argument do not
        // affect this PFX.
        this.version = new ASN1Integer(version.getValue());

        return this;
    }

    /**
     * Sets value of 'version' field.
     * 
     * @param version Value to assign to 'version' field.
     * @return A self reference.
     */
    public PFX setVersion(BigInteger version) {
        if (version == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        }

        this.version = new ASN1Integer(version);

        return this;
    }

    /**
     * Sets value of 'version' field.
     * 
     * @param version Value to assign to 'version' field.
     * @return A self reference.
     */
    public PFX setVersion(long version) {
        // Any long is accepted; unlike the object overloads there is no null case.
        this.version = new ASN1Integer(version);

        return this;
    }

    /**
     * Returns value of 'version' field.
     * 
     * @return Value of 'version' field.
     */
    public ASN1Integer getVersion() {
        return version;
    }

    /**
     * Sets value of 'authSafe' field.
     * 
     * @param authSafe Value to assign to 'authSafe' field.
     * @return A self reference.
     */
    public PFX setAuthSafe(ContentInfo authSafe) {
        if (authSafe == null) {
            throw new IllegalArgumentException(StringTable.get(242417));
        }

        // Unlike version, the caller's ContentInfo is stored as is, so changes made to it later
        // show up in this PFX.
        this.authSafe = authSafe;

        return this;
    }

    /**
     * Returns value of 'authSafe' field.
     * 
     * @return Value of 'authSafe' field.
     */
    public ContentInfo getAuthSafe() {
        return authSafe;
    }

    /**
     * Sets value of 'macData' field.
     * 
     * @param macData Value to assign to 'macData' field.
     * @return A self reference.
     */
    public PFX setMacData(MacData macData) {
        // Null is accepted and means the optional macData is absent.
        this.macData = macData;

        return this;
    }

    /**
     * Returns value of 'macData' field.
     * 
     * @return Value of 'macData' field.
     */
    public MacData getMacData() {
        return macData;
    }

    /**
     * Returns the tags state of 'macData' field.
     * 
     * @return True, if 'macData' field is not null; false otherwise.
     */
    public boolean hasMacData() {
        return (macData != null);
    }

    /**
     * Sets value of 'macData' field to null.
     * 
     * @return A self reference.
     */
    public PFX removeMacData() {
        this.macData = null;

        return this;
    }

    public void accept(PKCS12Visitor visitor)
                throws VisitorException {
        visitor.visit(this);
    }

}
