package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 *  RecipientEncryptedKey ::= SEQUENCE {
 *       rid KeyAgreeRecipientIdentifier,
 *       encryptedKey EncryptedKey }
 * </pre>
 */
public class RecipientEncryptedKey extends ASN1Sequence
{
    /**
     * Both fields are mandatory in the ASN.1 type, so a null here makes sizing and encoding fail
     * rather than produce an incomplete SEQUENCE.
     */
    private KeyAgreeRecipientIdentifier rid;
    private EncryptedKey encryptedKey;

    @Override
    protected void recalculateContentSize(Encoder encoder)
    {
        // Content size is the sum of the full encoded sizes (tag, length and content) of rid
        // followed by encryptedKey.
        int sz = 0;

        if (rid == null) {
            throw new RuntimeException(StringTable.getString(87349));
        }

        // Each child is locked while its size is recalculated and read, so the value added is the
        // one just computed for this encoder.
        synchronized (rid) {
            rid._recalculateSize(encoder);
            sz += rid.get_Size();
        }

        // This check runs only after rid has been sized, so a missing rid is always reported
        // first.
        if (encryptedKey == null) {
            throw new RuntimeException(StringTable.getString(-20715));
        }

        synchronized (encryptedKey) {
            encryptedKey._recalculateSize(encoder);
            sz += encryptedKey.get_Size();
        }

        set_ContentSize(sz);
    }

    /**
     * Children are written in declaration order, rid then encryptedKey, matching the SEQUENCE
     * definition; swapping them would produce an encoding that does not decode.
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException
    {
        if (rid == null) {
            throw new EncodingException(StringTable.getString(87349));
        }
        rid._encode(encoder);

        if (encryptedKey == null) {
            throw new EncodingException(StringTable.getString(-20715));
        }
        encryptedKey._encode(encoder);
    }

    /**
     * Neither field is optional, so both are decoded unconditionally and contentSize is not
     * consulted.
     */
    @Override
    protected void decodeContent(Decoder decoder, int contentSize)
        throws DecodingException
    {
        // An existing child is reused and decoded in place; a new one is created only when the
        // field is still null.
        if (rid == null) {
            rid = new KeyAgreeRecipientIdentifier();
        }
        rid._decode(decoder);

        if (encryptedKey == null) {
            encryptedKey = new EncryptedKey();
        }
        encryptedKey._decode(decoder);
    }

    /**
     * Prints a text representation of this ASN1 object.
     *
     * @param indent The indentation.
     * @param sb A StringBuffer to print this object to.
     */
    @Override
    public void toString(String indent, StringBuffer sb)
    {
        // Absent fields still print a placeholder line, so the output always has one entry per
        // field.
        sb.append(indent + StringTable.getString(87129));

        if (rid != null) {
            sb.append(indent + StringTable.getString(87160));
            rid.toString(indent + StringTable.getString(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.getString(87168));
        }

        if (encryptedKey != null) {
            sb.append(indent + StringTable.getString(-20803));
            encryptedKey.toString(indent + StringTable.getString(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.getString(-20786));
        }
    }

//--------------------------------------------------------
// Accessors
//--------------------------------------------------------

    /**
     * Sets the <tt>rid KeyAgreeRecipientIdentifier</tt> field for this object.
     *
     * @param kari A <tt>KeyAgreeRecipientIdentifier</tt> value.
     * @exception IllegalArgumentException If \p kari is <tt>null</tt>.
     */
    public RecipientEncryptedKey setRid(KeyAgreeRecipientIdentifier kari)
    {
        // A null argument is rejected, which keeps rid non-null once it has been set.
        if (kari == null) {
            throw new IllegalArgumentException(StringTable.getString(87100));
        }

        this.rid = kari;
        return this;
    }

    /**
     * Returns the <tt>rid KeyAgreeRecipientIdentifier</tt> field for this object.
     *
     * @return A <tt>KeyAgreeRecipientIdentifier</tt> value.
     */
    public KeyAgreeRecipientIdentifier getRid()
    {
        return rid;
    }

    /**
     * Sets the <tt>encryptedKey EncryptedKey</tt> field for this object.
     *
     * @param encKey A <tt>EncryptedKey</tt> value.
     * @exception IllegalArgumentException If \p encKey is <tt>null</tt>.
     */
    public RecipientEncryptedKey setEncryptedKey(EncryptedKey encKey)
    {
        if (encKey == null) {
            throw new IllegalArgumentException(StringTable.getString(-20973));
        }

        this.encryptedKey = encKey;
        return this;
    }

    /**
     * Sets the <tt>encryptedKey EncryptedKey</tt> from a byte array.
     *
     * @param encKey A byte array containing the <tt>EncryptedKey</tt> primitive content octets.
     * @exception IllegalArgumentException If \p encKey is <tt>null</tt>.
     */
    public RecipientEncryptedKey setEncryptedKey(byte[] encKey)
    {
        // The byte array is passed to the EncryptedKey constructor as primitive content octets,
        // not as a full TLV encoding.
        if (encKey == null) {
            throw new IllegalArgumentException(StringTable.getString(-20973));
        }

        this.encryptedKey = new EncryptedKey(encKey);
        return this;
    }

    /**
     * Sets the <tt>encryptedKey EncryptedKey</tt> from another
     * ASN1Object.
     *
     * @param src An <tt>ASN1Object</tt> to be cloned.
     * @exception IllegalArgumentException If \p src is <tt>null</tt>.
     * @exception EncodingException If \p src cannot be cloned.
     */
    public RecipientEncryptedKey setEncryptedKey(ASN1Object src) throws EncodingException
    {
        if (src == null) {
            throw new IllegalArgumentException(StringTable.getString(-20973));
        }
        this.encryptedKey = new EncryptedKey(src);
        return this;
    }

    /**
     * Sets the <tt>encryptedKey EncryptedKey</tt> from a source of encoded bytes.
     *
     * @param enc A <tt>ByteSource</tt>.
     * @exception IllegalArgumentException If \p enc is <tt>null</tt>.
     */
    public RecipientEncryptedKey setEncryptedKey(ByteSource enc)
    {
        if (enc == null) {
            throw new IllegalArgumentException(StringTable.getString(-20973));
        }
        this.encryptedKey = new EncryptedKey(enc);
        return this;
    }

    /**
     * Returns the <tt>encryptedKey EncryptedKey</tt> field for this object.
     *
     * @return A <tt>EncryptedKey</tt> value.
     */
    public EncryptedKey getEncryptedKey()
    {
        return encryptedKey;
    }


    public void accept(CryptographicMessageSyntax2004Visitor v)
        throws VisitorException
    {
        v.visit(this);
    }
}
