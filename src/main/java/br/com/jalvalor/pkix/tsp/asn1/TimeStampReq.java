/*
 * Models a time-stamp request SEQUENCE and converts it to and from its encoded form.
 * recalculateContentSize, encodeContent and decodeContent walk the same six fields in schema
 * order: version, messageImprint, reqPolicy, nonce, certReq and the [0] extensions. version and
 * messageImprint are mandatory, and encoding without them throws. certReq is written only when it
 * differs from the FALSE default, and decoding restores that default when it is absent. The fluent
 * setters return this, so a request can be built in one chained expression before it is sized and
 * encoded.
 */
package br.com.jalvalor.pkix.tsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Boolean;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;

import java.math.BigInteger;

/**
 * <p>
 * Defines JavaBeans class for:
 * </p>
 * 
 * <pre>
 *  -- TSA protocol (client-request):
 *  TimeStampReq ::= SEQUENCE {
 *       version                      INTEGER,
 *       messageImprint               MessageImprint,
 *       reqPolicy             TSAPolicyId                OPTIONAL,
 *       nonce                 INTEGER                     OPTIONAL,
 *       certReq               BOOLEAN                     DEFAULT FALSE,
 *       extensions            [0] IMPLICIT Extensions     OPTIONAL
 *  }
 * </pre>
 * 
 * <p>
 * <b>NB</b> During decode, optional fields, for which there is a default value,
 * are set with that default value (if the encoded value is absent).
 * </p>
 * 
 */
public class TimeStampReq extends ASN1Sequence {

    // Unique version of 'DEFAULT' values
    public static final ASN1Boolean CERT_REQ_DEFAULT = new ASN1Boolean(false);

    // Unique instances of 'EXPLICIT/IMPLICIT' tagged types
    public static final Tag EXTENSIONS_TAG = new Tag(2, 0);

    // Internal 'proto-objects' instances for each field
    // that could have different tag values (in conjunction
    // with other fields) -- only needed by decoding rules
    public static final TSAPolicyId REQ_POLICY_PROTO = new TSAPolicyId();
    /**
     * Like REQ_POLICY_PROTO and CERT_REQ_PROTO, this is used only by decodeContent, whose hasTag
     * call checks a peeked tag before the real field is created or overwritten.
     */
    public static final ASN1Integer NONCE_PROTO = new ASN1Integer();
    public static final ASN1Boolean CERT_REQ_PROTO = new ASN1Boolean();

    private ASN1Integer version;
    private MessageImprint messageImprint;
    private TSAPolicyId reqPolicy;
    private ASN1Integer nonce;
    /**
     * Starts as a clone of CERT_REQ_DEFAULT rather than the shared constant itself, so a new
     * request reads false and is left out of the encoding.
     */
    private ASN1Boolean certReq = (ASN1Boolean) CERT_REQ_DEFAULT.clone();
    private Extensions extensions;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;

        if (version == null) {
            throw new RuntimeException(StringTable
                    .lookup(19049));
        }
        synchronized (version) {
            version._recalculateSize(encoder);
            contentSize += version.get_Size();
        }

        if (messageImprint == null) {
            throw new RuntimeException(StringTable
                    .lookup(76750));
        }
        synchronized (messageImprint) {
            messageImprint._recalculateSize(encoder);
            contentSize += messageImprint.get_Size();
        }

        if (reqPolicy != null) {
            synchronized (reqPolicy) {
                reqPolicy._recalculateSize(encoder);
                contentSize += reqPolicy.get_Size();
            }
        }

        if (nonce != null) {
            synchronized (nonce) {
                nonce._recalculateSize(encoder);
                contentSize += nonce.get_Size();
            }
        }

        if (certReq == null) {
            throw new RuntimeException(StringTable
                    .lookup(78926));
        }
        // A DEFAULT value is not encoded. With certReq false the content is just version plus
        // messageImprint plus any optional parts, and setting it true adds the size of the BOOLEAN
        // element.
        if (certReq.equals(CERT_REQ_DEFAULT) == false) {
            synchronized (certReq) {
                certReq._recalculateSize(encoder);
                contentSize += certReq.get_Size();
            }
        }

        if (extensions != null) {
            synchronized (extensions) {
                // Extensions are sized with EXTENSIONS_TAG, the same arguments encodeContent
                // passes, so the counted size includes the context tag [0] that replaces the
                // SEQUENCE's own tag.
                extensions.recalculateSize(encoder, false, EXTENSIONS_TAG);
                contentSize += extensions.get_Size();
            }
        }

        set_ContentSize(contentSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (version == null) {
            throw new EncodingException(StringTable
                    .lookup(19049));
        }
        version._encode(encoder);

        if (messageImprint == null) {
            throw new EncodingException(StringTable
                    .lookup(76750));
        }
        messageImprint._encode(encoder);

        if (reqPolicy != null) {
            reqPolicy._encode(encoder);
        }

        if (nonce != null) {
            nonce._encode(encoder);
        }

        if (certReq == null) {
            throw new EncodingException(StringTable
                    .lookup(78926));
        }
        if (certReq.equals(CERT_REQ_DEFAULT) == false) {
            certReq._encode(encoder);
        }

        if (extensions != null) {
            extensions.encode(encoder, false, EXTENSIONS_TAG);
        }

    }

    @Override
    protected void decodeContent(Decoder decoder, int contentSize)
            throws DecodingException {
        // Marks the end of this SEQUENCE's content. For example, position 10 with contentSize 40
        // gives 50, and reaching 50 means no optional field follows.
        int targetLimit = decoder.getPosition() + contentSize;

        // Reuses an existing field object when there is one, so repeated decodes into the same
        // instance overwrite it in place.
        if (version == null) {
            version = new ASN1Integer();
        }
        version._decode(decoder);

        if (messageImprint == null) {
            messageImprint = new MessageImprint();
        }
        messageImprint._decode(decoder);

        // The content ended after the mandatory fields, so every optional field is reset. This
        // keeps values from an earlier decode on this instance from surviving, and certReq gets a
        // fresh default.
        if (decoder.getPosition() >= targetLimit) {
            reqPolicy = null;

            nonce = null;

            certReq = (ASN1Boolean) CERT_REQ_DEFAULT.clone();

            extensions = null;

            return;
        }

        // peekTag does not consume the tag. When it does not match, reqPolicy is left absent, and
        // the same tag is then tested against the nonce and certReq candidates in turn.
        if (REQ_POLICY_PROTO.hasTag((decoder.peekTag()))) {
            if (reqPolicy == null) {
                reqPolicy = new TSAPolicyId();
            }
            reqPolicy._decode(decoder);
        } else {
            reqPolicy = null;
        }

        if (decoder.getPosition() >= targetLimit) {
            nonce = null;

            certReq = (ASN1Boolean) CERT_REQ_DEFAULT.clone();

            extensions = null;

            return;
        }

        if (NONCE_PROTO.hasTag((decoder.peekTag()))) {
            if (nonce == null) {
                nonce = new ASN1Integer();
            }
            nonce._decode(decoder);
        } else {
            nonce = null;
        }

        if (decoder.getPosition() >= targetLimit) {
            certReq = (ASN1Boolean) CERT_REQ_DEFAULT.clone();

            extensions = null;

            return;
        }

        // An absent certReq is set to a default clone rather than null, so getCertReq is non-null
        // after a successful decode.
        if (CERT_REQ_PROTO.hasTag((decoder.peekTag()))) {
            if (certReq == null) {
                certReq = new ASN1Boolean();
            }
            certReq._decode(decoder);
        } else {
            certReq = (ASN1Boolean) CERT_REQ_DEFAULT.clone();
        }

        if (decoder.getPosition() >= targetLimit) {
            extensions = null;

            return;
        }

        // Extensions are recognised by exact equality with the context tag [0], not through a
        // proto object, because the implicit tag is fixed.
        if (decoder.peekTag().equals(EXTENSIONS_TAG)) {
            if (extensions == null) {
                extensions = new Extensions();
            }
            extensions.decode(decoder, false, EXTENSIONS_TAG);
        } else {
            extensions = null;
        }

    }

    @Override
    public void toString(String indent, StringBuffer buffer) {
        buffer.append(indent + StringTable.lookup(78838));
        if (version != null) {
            buffer.append(indent + StringTable.lookup(18397));
            version.toString(indent + (StringTable.lookup(5110)),
                    buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.lookup(18409));
        }
        if (messageImprint != null) {
            buffer.append(indent + StringTable.lookup(76527));
            messageImprint.toString(
                    indent + (StringTable.lookup(5110)), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.lookup(76546));
        }
        if (reqPolicy != null) {
            buffer.append(indent + StringTable.lookup(78860));
            reqPolicy.toString(indent
                    + (StringTable.lookup(5110)), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.lookup(78874));
        }
        if (nonce != null) {
            buffer.append(indent + StringTable.lookup(76669));
            nonce.toString(indent + (StringTable.lookup(5110)),
                    buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.lookup(76679));
        }
        if (certReq != null) {
            buffer.append(indent + StringTable.lookup(78895));
            certReq.toString(indent
                    + (StringTable.lookup(5110)), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.lookup(78907));
        }
        if (extensions != null) {
            buffer.append(indent + StringTable.lookup(18676));
            extensions.toString(indent
                    + (StringTable.lookup(5110)), buffer);
            buffer.append('\n');
        } else {
            buffer.append(indent + StringTable.lookup(18691));
        }

    }

    public TimeStampReq setVersion(ASN1Integer version) {
        if (version == null) {
            throw new IllegalArgumentException(StringTable
                    .lookup(18340));
        }
        // Builds a new ASN1Integer from the argument's value instead of keeping the argument
        // object, so later changes to the argument do not reach this request.
        this.version = new ASN1Integer(version.getValue());
        return this;
    }

    public TimeStampReq setVersion(BigInteger value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable
                    .lookup(18340));
        }
        version = new ASN1Integer(value);
        return this;
    }

    public TimeStampReq setVersion(long value) {
        this.version = new ASN1Integer(value);
        return this;
    }

    public ASN1Integer getVersion() {
        return version;
    }

    // For field: messageImprint

    public TimeStampReq setMessageImprint(MessageImprint messageImprint) {
        if (messageImprint == null) {
            throw new IllegalArgumentException(StringTable
                    .lookup(76409));
        }
        // Unlike setVersion, this keeps the given object itself, so later changes to it show up in
        // this request.
        this.messageImprint = messageImprint;
        return this;
    }

    public MessageImprint getMessageImprint() {
        return messageImprint;
    }

    // For optional field: reqPolicy

    public TimeStampReq setReqPolicy(ASN1ObjectIdentifier id) {
        // Wraps the identifier's node values in a new TSAPolicyId. The other overloads build it
        // from a node array, a dotted-decimal string or a combination of the two.
        this.reqPolicy = new TSAPolicyId(id.getID());
        return this;
    }

    public TimeStampReq setReqPolicy(int[] nodes) {
        this.reqPolicy = new TSAPolicyId(nodes);
        return this;
    }

    public TimeStampReq setReqPolicy(ASN1ObjectIdentifier id, int nodes[]) {
        this.reqPolicy = new TSAPolicyId(id, nodes);
        return this;
    }

    public TimeStampReq setReqPolicy(String dottedDecimal)
            throws NumberFormatException {
        this.reqPolicy = new TSAPolicyId(dottedDecimal);
        return this;
    }

    public TimeStampReq setReqPolicy(ASN1ObjectIdentifier id,
            String dottedDecimal) throws NumberFormatException {
        this.reqPolicy = new TSAPolicyId(id, dottedDecimal);
        return this;
    }

    public TSAPolicyId getReqPolicy() {
        return reqPolicy;
    }

    public boolean hasReqPolicy() {
        return (reqPolicy != null);
    }

    /**
     * After removal, the next size recalculation and encoding skip reqPolicy entirely.
     */
    public TimeStampReq removeReqPolicy() {
        this.reqPolicy = null;
        return this;
    }

    // For optional field: nonce

    public TimeStampReq setNonce(ASN1Integer val) {
        this.nonce = new ASN1Integer(val.getValue());
        return this;
    }

    public TimeStampReq setNonce(BigInteger big) {
        this.nonce = new ASN1Integer(big);
        return this;
    }

    public TimeStampReq setNonce(long val) {
        this.nonce = new ASN1Integer(val);
        return this;
    }

    public ASN1Integer getNonce() {
        return nonce;
    }

    public boolean hasNonce() {
        return (nonce != null);
    }

    public TimeStampReq removeNonce() {
        this.nonce = null;
        return this;
    }

    // For field: certReq

    public TimeStampReq setCertReq(boolean flag) {
        // Passing false makes the field equal to CERT_REQ_DEFAULT, so it is again omitted from the
        // encoding.
        this.certReq = new ASN1Boolean(flag);
        return this;
    }

    public ASN1Boolean getCertReq() {
        return certReq;
    }

    // For optional field: extensions

    public TimeStampReq setExtensions(Extensions ext) {
        this.extensions = ext;
        return this;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public boolean hasExtensions() {
        return (extensions != null);
    }

    public TimeStampReq removeExtensions() {
        this.extensions = null;
        return this;
    }

    /**
     * Double dispatch: the visitor's overload for TimeStampReq handles this object.
     */
    public void accept(PKIXTSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
