/*
 * Holds a request body made of a version with a default, an optional requestor name, a required
 * request list and optional request extensions. The version and the optional parts are written
 * under their own tags. Sizing and encoding share one rule for leaving out the version, so the
 * declared content length matches the bytes written. Decoding recognizes the leading optional
 * elements by peeking their tags, reads the request list, and then takes the extensions only if
 * the content has not ended. toString and the setters work directly on the same fields.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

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
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.Version;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

import java.math.BigInteger;

public class TBSRequest extends ASN1Sequence {

    /**
     * Value used when no version element is present; decoding and field setup use clones of it.
     */
    public static final Version VERSION_DEFAULT = Version.V1;
    /**
     * Three distinct tags separate the version, the requestor name and the extensions from one
     * another and from the untagged request list.
     */
    public static final Tag VERSION_TAG = new Tag(2, 0);
    public static final Tag REQUESTOR_NAME_TAG = new Tag(2, 1);
    public static final Tag REQUEST_EXTENSIONS_TAG = new Tag(2, 2);
    private Version explicitVersion;
    /**
     * Starts as a clone so that decoding into version in place does not write into the shared
     * constant.
     */
    private Version version = (Version) TBSRequest.VERSION_DEFAULT.clone();
    private GeneralName requestorName;
    private RequestList requestList;
    private Extensions requestExtensions;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;

        // The version must never be null, even though an encoding may leave it out.
        if (version == null) {
            throw new RuntimeException(StringTable.get(19049));
        }
        // DEFAULT version: only encoded when it differs, unless explicitly set to the default
        if ((!version.equals(TBSRequest.VERSION_DEFAULT)) || (explicitVersion != null && explicitVersion.equals(TBSRequest.VERSION_DEFAULT))) {
            // The child's monitor is held so the size read is the one just computed for it.
            synchronized (version) {
                version.recalculateSize(encoder, true, VERSION_TAG);
                contentSize += version.get_Size();
            }
        }

        if (requestorName != null) {
            synchronized (requestorName) {
                requestorName.recalculateSize(encoder, true, REQUESTOR_NAME_TAG);
                contentSize += requestorName.get_Size();
            }
        }

        // The request list is the one required element and is sized untagged, between the two
        // optional tagged fields.
        if (requestList == null) {
            throw new RuntimeException(StringTable.get(-14701));
        }
        synchronized (requestList) {
            requestList._recalculateSize(encoder);
            contentSize += requestList.get_Size();
        }

        if (requestExtensions != null) {
            synchronized (requestExtensions) {
                requestExtensions.recalculateSize(encoder, true, REQUEST_EXTENSIONS_TAG);
                contentSize += requestExtensions.get_Size();
            }
        }

        // For example, with the default version left out, a 12-byte requestor name and a 200-byte
        // request list, the content size is 212.
        set_ContentSize(contentSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (version == null) {
            throw new EncodingException(StringTable.get(19049));
        }
        // The condition must stay identical to the one in recalculateContentSize, or the written
        // length would not match the content.
        if ((!version.equals(TBSRequest.VERSION_DEFAULT)) || (explicitVersion != null && explicitVersion.equals(TBSRequest.VERSION_DEFAULT))) {
            version.encode(encoder, true, VERSION_TAG);
        }

        if (requestorName != null) {
            requestorName.encode(encoder, true, REQUESTOR_NAME_TAG);
        }

        if (requestList == null) {
            throw new EncodingException(StringTable.get(-14701));
        }
        requestList._encode(encoder);

        if (requestExtensions != null) {
            requestExtensions.encode(encoder, true, REQUEST_EXTENSIONS_TAG);
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int sequenceLen) throws DecodingException {
        // Used only for the extensions check; a negative length relies on the end-of-content tag.
        int endPosition = decoder.getPosition() + sequenceLen;

        // A missing version element is replaced by a fresh clone of the default, so an earlier
        // decoded version does not remain.
        if (decoder.peekTag().equals(VERSION_TAG)) {
            if (version == null) {
                version = new Version();
            }
            version.decode(decoder, true, VERSION_TAG);
        } else {
            version = (Version) TBSRequest.VERSION_DEFAULT.clone();
        }

        // The requestor name is present only when its tag comes next; otherwise it is reset to
        // null.
        if (decoder.peekTag().equals(REQUESTOR_NAME_TAG)) {
            if (requestorName == null) {
                requestorName = new GeneralName();
            }
            requestorName.decode(decoder, true, REQUESTOR_NAME_TAG);

        } else {
            requestorName = null;
        }

        // The existing list is reused when present, and a new one is created only when the field
        // is null.
        if (requestList == null) {
            requestList = new RequestList();
        }
        requestList._decode(decoder);

        // (Definite length and end reached) or end-of-content tag means no extensions remain, and
        // the end is checked first so the peek is skipped once the content is used up.
        if (sequenceLen >= 0 && decoder.getPosition() >= endPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            requestExtensions = null;
        } else {
            if (decoder.peekTag().equals(REQUEST_EXTENSIONS_TAG)) {
                if (requestExtensions == null) {
                    requestExtensions = new Extensions();
                }
                requestExtensions.decode(decoder, true, REQUEST_EXTENSIONS_TAG);
            } else {
                requestExtensions = null;
            }
        }
    }

    @Override
    public void toString(String indent, StringBuffer buffer) {
        // Every field gets either a labelled nested dump at deeper indent or its own absent line.
        buffer.append(indent + StringTable.get(-14854));

        if (version != null) {
            buffer.append(indent + StringTable.get(18397));
            version.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(18409));
        }

        if (requestorName != null) {
            buffer.append(indent + StringTable.get(-14834));
            requestorName.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(-14816));
        }

        if (requestList != null) {
            buffer.append(indent + StringTable.get(-14791));
            requestList.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(-14775));
        }

        if (requestExtensions != null) {
            buffer.append(indent + StringTable.get(-14752));
            requestExtensions.toString(indent + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.get(-14730));
        }
    }

    /**
     * Wraps the integer's value in a new Version; giving the default value makes encoding leave
     * the field out unless explicitVersion equals the default.
     */
    public TBSRequest setVersion(ASN1Integer version) {
        if (version == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        } else {
            this.version = new Version(version.getValue());
            return this;
        }
    }

    public TBSRequest setVersion(BigInteger version) {
        if (version == null) {
            throw new IllegalArgumentException(StringTable.get(18340));
        } else {
            this.version = new Version(version);
            return this;
        }
    }

    /**
     * A primitive cannot be null, so this overload has no argument check.
     */
    public TBSRequest setVersion(long version) {
        this.version = new Version(version);
        return this;
    }

    public Version getVersion() {
        return version;
    }

    /**
     * Null is accepted and has the same effect as removeRequestorName.
     */
    public TBSRequest setRequestorName(GeneralName requestorName) {
        this.requestorName = requestorName;
        return this;
    }

    public GeneralName getRequestorName() {
        return requestorName;
    }

    public boolean hasRequestorName() {
        return requestorName != null;
    }

    public TBSRequest removeRequestorName() {
        this.requestorName = null;
        return this;
    }

    /**
     * The request list is required, so null is rejected here.
     */
    public TBSRequest setRequestList(RequestList requestList) {
        if (requestList == null) {
            throw new IllegalArgumentException(StringTable.get(-14891));
        } else {
            this.requestList = requestList;
            return this;
        }
    }

    public RequestList getRequestList() {
        return requestList;
    }

    public TBSRequest setRequestExtensions(Extensions requestExtensions) {
        this.requestExtensions = requestExtensions;
        return this;
    }

    public Extensions getRequestExtensions() {
        return requestExtensions;
    }

    public boolean hasRequestExtensions() {
        return requestExtensions != null;
    }

    public TBSRequest removeRequestExtensions() {
        this.requestExtensions = null;
        return this;
    }

    /**
     * Calls the visitor overload for TBSRequest.
     */
    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
