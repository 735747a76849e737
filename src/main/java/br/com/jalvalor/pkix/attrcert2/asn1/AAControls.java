/*
 * Holds the AA controls sequence: an optional path length INTEGER, optional permitted and excluded
 * AttrSpec lists told apart by their own tags, and a BOOLEAN whose default is true.
 * recalculateContentSize must run before encodeContent, and both apply the same presence rules so
 * that the content size set matches the bytes written. decodeContent reads the optional elements
 * in a fixed order, stops as soon as the content ends, and resets every element it did not see.
 * The decodedPermitUnSpecified snapshot lets a BOOLEAN that was written explicitly as the default
 * be written again.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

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

public class AAControls extends ASN1Sequence
{
    /**
     * Both AttrSpec fields share one type, so these two tags are what separate permittedAttrs from
     * excludedAttrs in the encoding. The same tag must go to recalculateSize, encode and decode.
     */
    public static final Tag PERMITTED_ATTRS_TAG = new Tag(2, 0);
    public static final Tag EXCLUDED_ATTRS_TAG = new Tag(2, 1);
    /**
     * Shared default instance. decodeContent assigns it directly, while the constructor clones it
     * so a new object starts with its own BOOLEAN true.
     */
    public static final ASN1Boolean PERMIT_UN_SPECIFIED_DEFAULT = new ASN1Boolean(true);
    /**
     * Prototypes used only to ask hasTag when peeking at the next element during decoding.
     */
    public static final ASN1Integer PATH_LEN_CONSTRAINT_PROTO = new ASN1Integer();
    public static final ASN1Boolean PERMIT_UN_SPECIFIED_PROTO = new ASN1Boolean();

    private ASN1Integer pathLenConstraint;
    private AttrSpec permittedAttrs;
    private AttrSpec excludedAttrs;
    private ASN1Boolean permitUnSpecified;
    /**
     * Copy of the BOOLEAN as last decoded, or null when the decoded content did not carry one.
     * Both the size path and the encode path consult it.
     */
    private ASN1Boolean decodedPermitUnSpecified;

    public AAControls()
    {
        permitUnSpecified = (ASN1Boolean) PERMIT_UN_SPECIFIED_DEFAULT.clone();
    }

    protected void recalculateContentSize(Encoder enc)
    {
        int contSize = 0;

        if (pathLenConstraint != null)
        {
            // Holding the child's monitor keeps its recalculation and the get_Size read together.
            synchronized (pathLenConstraint)
            {
                pathLenConstraint._recalculateSize(enc);
                contSize += pathLenConstraint.get_Size();
            }
        }
        if (permittedAttrs != null)
        {
            synchronized (permittedAttrs)
            {
                permittedAttrs.recalculateSize(enc, false, PERMITTED_ATTRS_TAG);
                contSize += permittedAttrs.get_Size();
            }
        }
        if (excludedAttrs != null)
        {
            synchronized (excludedAttrs)
            {
                excludedAttrs.recalculateSize(enc, false, EXCLUDED_ATTRS_TAG);
                contSize += excludedAttrs.get_Size();
            }
        }
        // permitUnSpecified has a default value, but the field itself may not be null when sizing.
        if (permitUnSpecified == null)
            throw new RuntimeException(StringTable.get(88800));
        // The BOOLEAN is counted when it differs from true, or when it was present as true in
        // decoded input. For example, a fresh object holds true and omits it. After
        // setPermitUnSpecified(false) it is written. After decoding an explicit TRUE it is written
        // again, so the output keeps that element.
        if (!permitUnSpecified.equals(PERMIT_UN_SPECIFIED_DEFAULT) ||
            (decodedPermitUnSpecified != null &&
             decodedPermitUnSpecified.equals(PERMIT_UN_SPECIFIED_DEFAULT)))
        {
            synchronized (permitUnSpecified)
            {
                permitUnSpecified._recalculateSize(enc);
                contSize += permitUnSpecified.get_Size();
            }
        }
        set_ContentSize(contSize);
    }

    protected void encodeContent(Encoder enc) throws EncodingException
    {
        if (pathLenConstraint != null)
            pathLenConstraint._encode(enc);
        if (permittedAttrs != null)
            permittedAttrs.encode(enc, false, PERMITTED_ATTRS_TAG);
        if (excludedAttrs != null)
            excludedAttrs.encode(enc, false, EXCLUDED_ATTRS_TAG);
        if (permitUnSpecified == null)
            throw new EncodingException(StringTable.get(88800));
        // Must mirror the condition in recalculateContentSize, or the length already set would
        // disagree with the bytes emitted.
        if (!permitUnSpecified.equals(PERMIT_UN_SPECIFIED_DEFAULT) ||
            (decodedPermitUnSpecified != null &&
             decodedPermitUnSpecified.equals(PERMIT_UN_SPECIFIED_DEFAULT)))
            permitUnSpecified._encode(enc);
    }

    protected void decodeContent(Decoder dec, int contDefLen) throws DecodingException
    {
        // realPos is where the content ends for a definite length: oldPos 10 and contDefLen 6 give
        // 16. A negative contDefLen disables the position test, which leaves the end-of-content
        // tag as the only stop.
        int oldPos = dec.getPosition();
        int realPos = oldPos + contDefLen;
        // Cleared first so that an earlier decode on this object cannot leave a stale snapshot.
        decodedPermitUnSpecified = null;

        // Each check like this one ends decoding when no more elements remain and sets every later
        // field to absent or default, so values from a previous decode do not survive.
        if ((contDefLen >= 0 && dec.getPosition() >= realPos) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
        {
            pathLenConstraint = null;
            permittedAttrs = null;
            excludedAttrs = null;
            permitUnSpecified = PERMIT_UN_SPECIFIED_DEFAULT;
            return;
        }
        if (PATH_LEN_CONSTRAINT_PROTO.hasTag(dec.peekTag()))
        {
            // An existing ASN1Integer is reused and overwritten.
            if (pathLenConstraint == null)
                pathLenConstraint = new ASN1Integer();
            pathLenConstraint._decode(dec);
        }
        else
        {
            // The next tag is not an INTEGER, so the path length was omitted and the same tag is
            // examined again for the next element.
            pathLenConstraint = null;
        }
        if ((contDefLen >= 0 && dec.getPosition() >= realPos) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
        {
            permittedAttrs = null;
            excludedAttrs = null;
            permitUnSpecified = PERMIT_UN_SPECIFIED_DEFAULT;
            return;
        }
        if (dec.peekTag().equals(PERMITTED_ATTRS_TAG))
        {
            if (permittedAttrs == null)
                permittedAttrs = new AttrSpec();
            permittedAttrs.decode(dec, false, PERMITTED_ATTRS_TAG);
        }
        else
        {
            permittedAttrs = null;
        }
        if ((contDefLen >= 0 && dec.getPosition() >= realPos) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
        {
            excludedAttrs = null;
            permitUnSpecified = PERMIT_UN_SPECIFIED_DEFAULT;
            return;
        }
        if (dec.peekTag().equals(EXCLUDED_ATTRS_TAG))
        {
            if (excludedAttrs == null)
                excludedAttrs = new AttrSpec();
            excludedAttrs.decode(dec, false, EXCLUDED_ATTRS_TAG);
        }
        else
        {
            excludedAttrs = null;
        }
        if ((contDefLen >= 0 && dec.getPosition() >= realPos) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
        {
            permitUnSpecified = PERMIT_UN_SPECIFIED_DEFAULT;
            return;
        }
        if (PERMIT_UN_SPECIFIED_PROTO.hasTag(dec.peekTag()))
        {
            // Replaces the shared default instance before decoding, so decoding never writes into
            // the static constant.
            if (permitUnSpecified == null || permitUnSpecified == PERMIT_UN_SPECIFIED_DEFAULT)
                permitUnSpecified = new ASN1Boolean();
            permitUnSpecified._decode(dec);
            // Cloned so that later changes to permitUnSpecified do not alter the record of what
            // was decoded.
            decodedPermitUnSpecified = (ASN1Boolean) permitUnSpecified.clone();
        }
        else
        {
            permitUnSpecified = PERMIT_UN_SPECIFIED_DEFAULT;
        }
    }

    public void toString(String tab, StringBuffer sb)
    {
        // Writes a header, then for each field either its label followed by its own text one
        // indent level deeper, or a line marking it absent.
        sb.append(tab + StringTable.get(88641));
        if (pathLenConstraint != null)
        {
            sb.append(tab + StringTable.get(16757));
            pathLenConstraint.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(16779));
        }
        if (permittedAttrs != null)
        {
            sb.append(tab + StringTable.get(88661));
            permittedAttrs.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(88680));
        }
        if (excludedAttrs != null)
        {
            sb.append(tab + StringTable.get(88706));
            excludedAttrs.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(88724));
        }
        if (permitUnSpecified != null)
        {
            sb.append(tab + StringTable.get(88749));
            permitUnSpecified.toString(tab + StringTable.get(5110), sb);
            sb.append('\n');
        }
        else
        {
            sb.append(tab + StringTable.get(88771));
        }
    }

    public AAControls setPathLenConstraint(ASN1Integer pathLenConstraint)
    {
        // Wraps the argument's value in a new ASN1Integer instead of keeping the argument. A null
        // argument throws NullPointerException from the getValue call.
        this.pathLenConstraint = new ASN1Integer(pathLenConstraint.getValue());
        return this;
    }
    public AAControls setPathLenConstraint(BigInteger pathLenConstraint)
    {
        this.pathLenConstraint = new ASN1Integer(pathLenConstraint);
        return this;
    }
    public AAControls setPathLenConstraint(long pathLenConstraint)
    {
        this.pathLenConstraint = new ASN1Integer(pathLenConstraint);
        return this;
    }
    public ASN1Integer getPathLenConstraint()
    {
        return pathLenConstraint;
    }
    public boolean hasPathLenConstraint()
    {
        return pathLenConstraint != null;
    }
    public AAControls removePathLenConstraint()
    {
        pathLenConstraint = null;
        return this;
    }
    public AAControls setPermittedAttrs(AttrSpec permittedAttrs)
    {
        // Stores the reference itself. Passing null has the same effect as removePermittedAttrs.
        this.permittedAttrs = permittedAttrs;
        return this;
    }
    public AttrSpec getPermittedAttrs()
    {
        return permittedAttrs;
    }
    public boolean hasPermittedAttrs()
    {
        return permittedAttrs != null;
    }
    public AAControls removePermittedAttrs()
    {
        permittedAttrs = null;
        return this;
    }
    public AAControls setExcludedAttrs(AttrSpec excludedAttrs)
    {
        this.excludedAttrs = excludedAttrs;
        return this;
    }
    public AttrSpec getExcludedAttrs()
    {
        return excludedAttrs;
    }
    public boolean hasExcludedAttrs()
    {
        return excludedAttrs != null;
    }
    public AAControls removeExcludedAttrs()
    {
        excludedAttrs = null;
        return this;
    }
    public AAControls setPermitUnSpecified(boolean permitUnSpecified)
    {
        // There is no remove method for this field. Setting true makes it omitted again when
        // encoding, unless it came from decoded input as true.
        this.permitUnSpecified = new ASN1Boolean(permitUnSpecified);
        return this;
    }
    public ASN1Boolean getPermitUnSpecified()
    {
        return permitUnSpecified;
    }
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
