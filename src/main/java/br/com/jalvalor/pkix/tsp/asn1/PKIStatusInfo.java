/*
 * Holds a SEQUENCE of a required PKIStatus, followed by an optional PKIFreeText and an optional
 * PKIFailureInfo. Setters feed the fields. Sizing and encoding include only the fields that are
 * present and fail if status is missing. Decoding always reads status, then uses the content
 * length from _size and the tags of the two prototype constants to decide which optional elements
 * follow. Fields that are not found are set to null.
 */
package br.com.jalvalor.pkix.tsp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.cmp.asn1.PKIFreeText;

public class PKIStatusInfo extends ASN1Sequence {

    private PKIStatus status;

    private PKIFreeText statusString;

    private PKIFailureInfo failInfo;

    public PKIStatusInfo setStatus(ASN1Integer status) {
        if (status == null) {
            throw new IllegalArgumentException(StringTable.decode(80178));
        }
        // Each status setter stores a new PKIStatus built from the value. Null ASN1Integer and
        // BigInteger arguments are rejected up front; the long form cannot be null.
        this.status = new PKIStatus(status.getValue());
        return this;
    }

    public PKIStatusInfo setStatus(java.math.BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.decode(80178));
        }
        this.status = new PKIStatus(value);
        return this;
    }

    public PKIStatusInfo setStatus(long value) {
        this.status = new PKIStatus(value);
        return this;
    }

    public PKIStatus getStatus() {
        return this.status;
    }

    public PKIStatusInfo setStatusString(PKIFreeText statusString) {
        // Passing null has the same effect as removeStatusString.
        this.statusString = statusString;
        return this;
    }

    public PKIFreeText getStatusString() {
        return this.statusString;
    }

    public boolean hasStatusString() {
        return this.statusString != null;
    }

    public PKIStatusInfo removeStatusString() {
        this.statusString = null;
        return this;
    }

    public PKIStatusInfo setFailInfo(PKIFailureInfo failInfo) {
        // Passing null has the same effect as removeFailInfo.
        this.failInfo = failInfo;
        return this;
    }

    public PKIFailureInfo getFailInfo() {
        return this.failInfo;
    }

    public boolean hasFailInfo() {
        return this.failInfo != null;
    }

    public PKIStatusInfo removeFailInfo() {
        this.failInfo = null;
        return this;
    }

    @Override
    protected void recalculateContentSize(Encoder _enc) {
        int _size = 0;
        // Status is the one required element; sizing throws a RuntimeException and encodeContent
        // throws an EncodingException while it is unset.
        if (this.status == null) {
            throw new RuntimeException(StringTable.decode(80336));
        }
        // Each element is recalculated and its size read under its own lock, so another thread
        // cannot interleave between the two steps.
        synchronized (this.status) {
            this.status._recalculateSize(_enc);
            _size += this.status.get_Size();
        }
        if (this.statusString != null) {
            synchronized (this.statusString) {
                this.statusString._recalculateSize(_enc);
                _size += this.statusString.get_Size();
            }
        }
        if (this.failInfo != null) {
            synchronized (this.failInfo) {
                this.failInfo._recalculateSize(_enc);
                _size += this.failInfo.get_Size();
            }
        }
        set_ContentSize(_size);
    }

    @Override
    protected void encodeContent(Encoder _enc) throws EncodingException {
        if (this.status == null) {
            throw new EncodingException(StringTable.decode(80336));
        }
        this.status._encode(_enc);
        if (this.statusString != null) {
            this.statusString._encode(_enc);
        }
        if (this.failInfo != null) {
            this.failInfo._encode(_enc);
        }
    }

    @Override
    protected void decodeContent(Decoder _dec, int _size) throws DecodingException {
        // Status is always decoded first, without a tag check. The end position computed from
        // _size then decides whether optional elements follow.
        int _endpos = _dec.getPosition() + _size;
        if (this.status == null) {
            this.status = new PKIStatus();
        }
        this.status._decode(_dec);
        // Content holding only the status leaves both optional fields null, which clears anything
        // from an earlier decode.
        if (_dec.getPosition() >= _endpos) {
            this.statusString = null;
            this.failInfo = null;
            return;
        }
        // With content holding status followed by a failure info element, this test fails and
        // statusString becomes null without consuming anything. The next test then decodes
        // failInfo.
        if (STATUS_STRING_PROTO.hasTag(_dec.peekTag())) {
            if (this.statusString == null) {
                this.statusString = new PKIFreeText();
            }
            this.statusString._decode(_dec);
        } else {
            this.statusString = null;
        }
        if (_dec.getPosition() >= _endpos) {
            this.failInfo = null;
            return;
        }
        if (FAIL_INFO_PROTO.hasTag(_dec.peekTag())) {
            if (this.failInfo == null) {
                this.failInfo = new PKIFailureInfo();
            }
            this.failInfo._decode(_dec);
        } else {
            this.failInfo = null;
        }
    }

    @Override
    public void toString(String indent, StringBuffer sb) {
        // Prints a header, then each field or its absent marker, with children indented one step
        // further.
        sb.append(indent + StringTable.decode(80210));
        if (this.status != null) {
            sb.append(indent + StringTable.decode(80233));
            this.status.toString(indent + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.decode(80244));
        }
        if (this.statusString != null) {
            sb.append(indent + StringTable.decode(80262));
            this.statusString.toString(indent + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.decode(80279));
        }
        if (this.failInfo != null) {
            sb.append(indent + StringTable.decode(80303));
            this.failInfo.toString(indent + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.decode(80316));
        }
    }

    public void accept(PKIXTSPVisitor v) throws VisitorException {
        v.visit(this);
    }

    /**
     * Prototype instances used only for their tags while decoding.
     */
    public static final PKIFreeText STATUS_STRING_PROTO = new PKIFreeText();
    public static final PKIFailureInfo FAIL_INFO_PROTO = new PKIFailureInfo();
}
