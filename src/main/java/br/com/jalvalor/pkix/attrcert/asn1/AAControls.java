/*
 * Models the AAControls sequence shown in the class comment and encodes, decodes and prints it
 * field by field. recalculateContentSize sums the sizes of the present children and records the
 * total; encodeContent writes the same children in schema order. permitUnSpecified is non-null
 * after construction and after decoding; when it equals the default TRUE it is left out of the
 * output unless the decoded input held it explicitly, which permitUnSpecifiedDecoded records.
 * Decoding walks the optional fields in order, matching each by tag and clearing any that is
 * absent.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Boolean;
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
 *
 * <code>
 * AAControls ::= SEQUENCE {
 *   pathLenConstraint       INTEGER (0..MAX) OPTIONAL,
 *   permittedAttrs      [0] AttrSpec OPTIONAL,
 *   excludedAttrs       [1] AttrSpec OPTIONAL,
 *   permitUnSpecified       BOOLEAN DEFAULT TRUE
 * }
 * </code>
 */
public class AAControls extends ASN1Sequence {

    /**
     * Context tag for permittedAttrs.
     */
    public static final Tag PERMITTED_ATTRS_TAG = new Tag(2, 0);

    /**
     * Context tag for excludedAttrs.
     */
    public static final Tag EXCLUDED_ATTRS_TAG  = new Tag(2, 1);

    /**
     * Default value for permitUnSpecified.
     */
    public static final ASN1Boolean PERMIT_UN_SPECIFIED_DEFAULT = new ASN1Boolean(true);

    // prototypes used to match tags while decoding

    public static final ASN1Integer PATH_LEN_CONSTRAINT_PROTO = new ASN1Integer();
    /**
     * Like the INTEGER prototype above, used only through hasTag to recognize a BOOLEAN while
     * decoding; its own value is never read.
     */
    public static final ASN1Boolean PERMIT_UN_SPECIFIED_PROTO  = new ASN1Boolean();

    // instance variables

    private ASN1Integer pathLenConstraint;
    /**
     * Null means absent; when present it is sized, encoded and decoded with PERMITTED_ATTRS_TAG.
     */
    private AttrSpec permittedAttrs;
    /**
     * Null means absent; handled with EXCLUDED_ATTRS_TAG in every pass.
     */
    private AttrSpec excludedAttrs;
    /**
     * Starts as a clone of TRUE through the instance initializer at the end and is reset to such a
     * clone whenever decoding does not find the field; its only setter takes a primitive, so the
     * public methods never make it null.
     */
    private ASN1Boolean permitUnSpecified;

    // permitUnSpecified as explicitly found while decoding
    private ASN1Boolean permitUnSpecifiedDecoded;

    /**
     * Each child is locked while its size is recalculated and then read, so both steps see one
     * state for any other code locking that child.
     */
    @Override
    protected void recalculateContentSize(Encoder e) {
        // Example: pathLenConstraint 2 takes 3 bytes (tag, length, one content byte) and a default
        // TRUE permitUnSpecified adds nothing, giving a content size of 3.
        int size = 0;

        if (pathLenConstraint != null)
        {
            synchronized (pathLenConstraint) // ASN1Integer
            {
                pathLenConstraint._recalculateSize(e);
                size += pathLenConstraint.get_Size();
            }
        }

        if (permittedAttrs != null)
        {
            synchronized (permittedAttrs) // AttrSpec
            {
                permittedAttrs.recalculateSize(e,false,PERMITTED_ATTRS_TAG);
                size += permittedAttrs.get_Size();
            }
        }

        if (excludedAttrs != null)
        {
            synchronized (excludedAttrs) // AttrSpec
            {
                excludedAttrs.recalculateSize(e,false,EXCLUDED_ATTRS_TAG);
                size += excludedAttrs.get_Size();
            }
        }

        // Must match the condition in encodeContent exactly, or the recorded size would disagree
        // with the bytes written: TRUE is skipped unless decoding saw an explicit TRUE, while
        // FALSE, or a TRUE taken from the input, is counted.
        if (permitUnSpecified != null)
        {
            // the default is left out unless it was explicitly present when decoded
            if (permitUnSpecified.equals(PERMIT_UN_SPECIFIED_DEFAULT) &&
                    (permitUnSpecifiedDecoded == null || !permitUnSpecifiedDecoded.equals(PERMIT_UN_SPECIFIED_DEFAULT)))
            {
            } else
            {
                synchronized (permitUnSpecified) // ASN1Boolean
                {
                    permitUnSpecified._recalculateSize(e);
                    size += permitUnSpecified.get_Size();
                }
            }
        } else
            throw new RuntimeException(StringTable.get(88800));

        // Stores the sum as this sequence's content length, which must equal what encodeContent
        // writes.
        set_ContentSize(size);
    }

    /**
     * Writes pathLenConstraint, permittedAttrs, excludedAttrs and permitUnSpecified in schema
     * order, omitting a default TRUE under the rule used by recalculateContentSize.
     */
    @Override
    protected void encodeContent(Encoder e) throws EncodingException {
        if (pathLenConstraint != null)
            pathLenConstraint._encode(e);

        if (permittedAttrs != null)
            permittedAttrs.encode(e, false, PERMITTED_ATTRS_TAG);

        if (excludedAttrs != null)
            excludedAttrs.encode(e, false, EXCLUDED_ATTRS_TAG);

        if (permitUnSpecified != null)
        {
            if (permitUnSpecified.equals(PERMIT_UN_SPECIFIED_DEFAULT)
                    && (permitUnSpecifiedDecoded == null || !permitUnSpecifiedDecoded
                            .equals(PERMIT_UN_SPECIFIED_DEFAULT)))
            {
            } else
                permitUnSpecified._encode(e);
        } else
            throw new EncodingException(
                    StringTable.get(88800));
    }

    /**
     * Each optional field is read only while bytes remain and the next tag is not end-of-contents;
     * a negative contentSize means indefinite length, so only the end-of-contents tag stops
     * reading. A field whose tag does not match is cleared and the next field is tried at the same
     * position; once input runs out, every later field is cleared and permitUnSpecified goes back
     * to the default.
     */
    @Override
    protected void decodeContent(Decoder d, int contentSize) throws DecodingException {
        // Example: at position 10 with contentSize 6, fields are read while the position is below
        // 16.
        int endPosition = d.getPosition();
        if (contentSize >= 0)
            endPosition += contentSize;
        // Cleared first so an explicit value from an earlier decode does not carry over; only a
        // BOOLEAN actually present sets it again below.
        permitUnSpecifiedDecoded = null;

        if ((contentSize < 0 || d.getPosition() < endPosition)
                && !d.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
        {
            if (PATH_LEN_CONSTRAINT_PROTO.hasTag(d.peekTag()))
            {
                // An existing object is reused and decoded into rather than replaced.
                if (pathLenConstraint == null)
                    pathLenConstraint = new ASN1Integer();

                pathLenConstraint._decode(d);
            } else
                pathLenConstraint = null;

            if ((contentSize < 0 || d.getPosition() < endPosition)
                    && !d.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
            {
                // Matched against the context tag [0] itself rather than a prototype.
                if (d.peekTag().equals(PERMITTED_ATTRS_TAG))
                {
                    if (permittedAttrs == null)
                        permittedAttrs = new AttrSpec();

                    permittedAttrs.decode(d, false, PERMITTED_ATTRS_TAG);
                } else
                    permittedAttrs = null;

                if ((contentSize < 0 || d.getPosition() < endPosition)
                        && !d.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
                {
                    if (d.peekTag().equals(EXCLUDED_ATTRS_TAG))
                    {
                        if (excludedAttrs == null)
                            excludedAttrs = new AttrSpec();

                        excludedAttrs.decode(d, false, EXCLUDED_ATTRS_TAG);
                    } else
                        excludedAttrs = null;

                    if ((contentSize < 0 || d.getPosition() < endPosition) && !d.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
                    {
                        if (PERMIT_UN_SPECIFIED_PROTO.hasTag(d.peekTag()))
                        {
                            if (permitUnSpecified == null)
                                permitUnSpecified = new ASN1Boolean();

                            permitUnSpecified._decode(d);
                            // A separate copy records what the input held, independent of the live
                            // field object.
                            permitUnSpecifiedDecoded = (ASN1Boolean) permitUnSpecified.clone();
                        } else
                            permitUnSpecified = (ASN1Boolean) PERMIT_UN_SPECIFIED_DEFAULT.clone();
                    } else {
                        permitUnSpecified = (ASN1Boolean) PERMIT_UN_SPECIFIED_DEFAULT.clone();
                    }
                } else {
                    excludedAttrs = null;
                    permitUnSpecified = (ASN1Boolean) PERMIT_UN_SPECIFIED_DEFAULT.clone();
                }
            } else {
                permittedAttrs = null;
                excludedAttrs = null;
                permitUnSpecified = (ASN1Boolean) PERMIT_UN_SPECIFIED_DEFAULT.clone();
            }
        } else {
            // Empty content: every optional field is cleared and permitUnSpecified takes the
            // default.
            pathLenConstraint = null;
            permittedAttrs = null;
            excludedAttrs = null;
            permitUnSpecified = (ASN1Boolean) PERMIT_UN_SPECIFIED_DEFAULT.clone();
        }
    }

    /**
     * Appends a readable form of this sequence to the buffer.
     */
    @Override
    public void toString(String indent, StringBuffer s) {
        // Prints a header and then one labelled line per field in schema order, with nested values
        // indented further by a fixed suffix; absent fields get a placeholder line instead of
        // being skipped.
        s.append(indent + StringTable.get(88641));

        if (pathLenConstraint != null)
        {
            s.append(indent + StringTable.get(16757));
            pathLenConstraint.toString(indent + StringTable.get(5110), s);
            s.append('\n');
        } else
            s.append(indent + StringTable.get(16779));

        if (permittedAttrs != null)
        {
            s.append(indent + StringTable.get(88661));
            permittedAttrs.toString(indent + StringTable.get(5110), s);
            s.append('\n');
        } else
            s.append(indent + StringTable.get(88680));

        if (excludedAttrs != null)
        {
            s.append(indent + StringTable.get(88706));
            excludedAttrs.toString(indent + StringTable.get(5110), s);
            s.append('\n');
        } else
            s.append(indent + StringTable.get(88724));

        if (permitUnSpecified != null)
        {
            s.append(indent + StringTable.get(88749));
            permitUnSpecified.toString(indent + StringTable.get(5110), s);
            s.append('\n');
        } else
            s.append(indent + StringTable.get(88771));
    }

    /**
     * Sets pathLenConstraint.
     *
     * @param v INTEGER (0..MAX) OPTIONAL.
     * @return <code>this</code> object. Allows call chains.
     */
    public AAControls setPathLenConstraint(ASN1Integer v) {
        // Copies only the numeric value, so later changes to the argument do not reach this
        // object; a null argument throws NullPointerException.
        pathLenConstraint = new ASN1Integer(v.getValue());
        return this;
    }

    /**
     * Sets pathLenConstraint.
     *
     * @param v INTEGER (0..MAX) OPTIONAL.
     * @return <code>this</code> object. Allows call chains.
     */
    public AAControls setPathLenConstraint(java.math.BigInteger v) {
        pathLenConstraint = new ASN1Integer(v);
        return this;
    }

    /**
     * Sets pathLenConstraint.
     *
     * @param v INTEGER (0..MAX) OPTIONAL.
     * @return <code>this</code> object. Allows call chains.
     */
    public AAControls setPathLenConstraint(long v) {
        pathLenConstraint = new ASN1Integer(v);
        return this;
    }

    /**
     * Gets pathLenConstraint.
     *
     * @return pathLenConstraint.
     */
    public ASN1Integer getPathLenConstraint() {
        return pathLenConstraint;
    }

    /**
     * Checks if pathLenConstraint is set.
     *
     * @return true, if pathLenConstraint is set.
     */
    public boolean hasPathLenConstraint() {
        return pathLenConstraint != null;
    }

    /**
     * Removes pathLenConstraint.
     *
     * @return <code>this</code> object. Allows call chains.
     */
    public AAControls removePathLenConstraint() {
        pathLenConstraint = null;
        return this;
    }

    /**
     * Sets permittedAttrs.
     *
     * @param v AttrSpec OPTIONAL.
     * @return <code>this</code> object. Allows call chains.
     */
    public AAControls setPermittedAttrs(AttrSpec v) {
        // Stores the given object itself, not a copy, and accepts null, which marks the field
        // absent just as removePermittedAttrs does.
        this.permittedAttrs = v;
        return this;
    }

    /**
     * Gets permittedAttrs.
     *
     * @return permittedAttrs.
     */
    public AttrSpec getPermittedAttrs() {
        return permittedAttrs;
    }

    /**
     * Checks if permittedAttrs is set.
     *
     * @return true, if permittedAttrs  is set.
     */
    public boolean hasPermittedAttrs() {
        return permittedAttrs != null;
    }

    /**
     * Removes permittedAttrs.
     *
     * @return <code>this</code> object. Allows call chains.
     */
    public AAControls removePermittedAttrs() {
        permittedAttrs = null;
        return this;
    }

    /**
     * Sets excludedAttrs.
     *
     * @param v AttrSpec OPTIONAL.
     * @return <code>this</code> object. Allows call chains.
     */
    public AAControls setExcludedAttrs(AttrSpec v) {
        // Same as setPermittedAttrs: the argument is kept by reference, and null means absent.
        this.excludedAttrs = v;
        return this;
    }

    /**
     * Gets excludedAttrs.
     *
     * @return excludedAttrs.
     */
    public AttrSpec getExcludedAttrs(){
        return excludedAttrs;
    }

    /**
     * Checks if excludedAttrs is set.
     *
     * @return true, if excludedAttrs  is set.
     */
    public boolean hasExcludedAttrs() {
        return excludedAttrs != null;
    }

    /**
     * Removes excludedAttrs.
     *
     * @return <code>this</code> object. Allows call chains.
     */
    public AAControls removeExcludedAttrs() {
        excludedAttrs = null;
        return this;
    }

    /**
     * Sets permitUnSpecified.
     *
     * @param v BOOLEAN DEFAULT TRUE
     * @return <code>this</code> object. Allows call chains.
     */
    public AAControls setPermitUnSpecified(boolean v) {
        // Wraps a new object; a TRUE set here is still written out only if the last decode saw an
        // explicit TRUE.
        permitUnSpecified = new ASN1Boolean(v);
        return this;
    }

    /**
     * Gets permitUnSpecified
     *
     * @return permitUnSpecified
     */
    public ASN1Boolean getPermitUnSpecified() {
        // Non-null after construction and after decoding.
        return permitUnSpecified;
    }

    public void accept(PKIXAttributeCertificateVisitor v) throws VisitorException {
        // Double dispatch: the visitor's overload for AAControls handles this object.
        v.visit(this);
    }

    {
        // Instance initializer, so a freshly built AAControls holds TRUE and encodes with the
        // field omitted.
        this.permitUnSpecified = (ASN1Boolean) PERMIT_UN_SPECIFIED_DEFAULT.clone();
    }
}
