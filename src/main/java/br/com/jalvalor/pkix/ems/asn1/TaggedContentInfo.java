package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.cms.asn1.ContentInfo;

import java.math.BigInteger;

/**
 * 
 * Abstract syntax notation for Enrollment Message Syntax definition of TaggedContentInfo
 *
 * TaggedContentInfo ::= SEQUENCE {
 *     bodyPartID              BodyPartID,
 *     contentInfo             ContentInfo }
 *
 */
public class TaggedContentInfo extends ASN1Sequence {

    /**
     * {@link BodyPartID} of tagged content info
     */
    private BodyPartID bodyPartID; 

    /**
     * {@link ContentInfo} value of tagged content info
     */
    private ContentInfo contentInfo; 

    /**
     * Sizes the two fields in SEQUENCE order, and a null field throws an unchecked exception. The
     * total is only the content size.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int _size = 0;

        if (bodyPartID == null) {
            throw new RuntimeException(StringTable.lookup(208792));
        }
        synchronized(bodyPartID) {
            bodyPartID._recalculateSize(encoder);
            _size += bodyPartID.get_Size();
        }

        if (contentInfo == null) {
            throw new RuntimeException(StringTable.lookup(-21467));
        }
        synchronized(contentInfo) {
            contentInfo._recalculateSize(encoder);
            _size += contentInfo.get_Size();
        }

        set_ContentSize(_size);
    }

    /**
     * bodyPartID is written first and then contentInfo, in the same order that decodeContent reads
     * them.
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (bodyPartID == null) {
            throw new EncodingException(StringTable.lookup(208792));
        }
        bodyPartID._encode(encoder);

        if (contentInfo == null) {
            throw new EncodingException(StringTable.lookup(-21467));
        }
        contentInfo._encode(encoder);
    }

    /**
     * Both fields are read in order and len is ignored. A null field gets a new object first, and
     * an existing one is reused.
     */
    @Override
    protected void decodeContent(Decoder dec, int len)
    throws DecodingException {
        if (bodyPartID == null) {
            bodyPartID = new BodyPartID();
        }
        bodyPartID._decode(dec);

        if (contentInfo == null) {
            contentInfo = new ContentInfo();
        }
        contentInfo._decode(dec);
    }

    @Override
    public void toString(String indent, StringBuffer sb) {
        sb.append(indent + StringTable.lookup(208930));

        if (bodyPartID != null) {
            sb.append(indent + StringTable.lookup(208698));
            bodyPartID.toString(indent + StringTable.lookup(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.lookup(208713));
        }

        if (contentInfo != null) {
            sb.append(indent + StringTable.lookup(-21506));
            contentInfo.toString(indent + StringTable.lookup(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.lookup(-21490));
        }
    }

    /**
     * Create an empty {@link TaggedContentInfo} object
     */
    public TaggedContentInfo() {
        super();
    }

    /**
     * Sets the body part identifier, an innocuous number that can be used to associate
     * responses and requests.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param bodyPartID    This integer is used to associate the responses and requests
     * @return The {@link TaggedContentInfo} with the set value
     */
    public TaggedContentInfo setBodyPartID(ASN1Integer bodyPartID) {
        if (bodyPartID == null) {
            throw new IllegalArgumentException(StringTable.lookup(208626));
        }
        // Only the numeric value is copied into a new BodyPartID.
        this.bodyPartID = new BodyPartID(bodyPartID.getValue());
        return this;
    }

    /**
     * Sets the body part identifier, an innocuous number that can be used to associate
     * responses and requests.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param bodyPartID    This integer as BigInteger is used to associate the responses and requests
     * @return The {@link TaggedContentInfo} with the set value
     */
    public TaggedContentInfo setBodyPartID(BigInteger bodyPartID) {
        if (bodyPartID == null) {
            throw new IllegalArgumentException(StringTable.lookup(208626));
        }
        this.bodyPartID = new BodyPartID(bodyPartID);
        return this;
    }

    /**
     * Sets the body part identifier, an innocuous number that can be used to associate
     * responses and requests.
     * 
     * @param bodyPartID    This integer is used to associate the responses and requests
     * @return The {@link TaggedContentInfo} with the set value
     */
    public TaggedContentInfo setBodyPartID(long bodyPartID) {
        // Any long is accepted, including zero and negative values.
        this.bodyPartID = new BodyPartID(bodyPartID);
        return this;
    }

    /**
     * Gets the body part identifier, an innocuous number that can be used to associate
     * responses and requests.
     * 
     * @return This integer is used to associate the responses and requests
     */
    public BodyPartID getBodyPartID(){
        return this.bodyPartID;
    }

    /**
     * Sets the content info using {@link ContentInfo}
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param contentInfo {@link ContentInfo}
     * @return The {@link TaggedContentInfo} with the set value
     */
    public TaggedContentInfo setContentInfo(ContentInfo contentInfo){
        if(contentInfo == null){
            throw new IllegalArgumentException(StringTable.lookup(-21565));
        }
        // contentInfo is stored by reference, so later changes made by the caller are visible
        // here.
        this.contentInfo = contentInfo;
        return this;
    }

    /**
     * Gets the content info using {@link ContentInfo}
     * 
     * @return {@link ContentInfo} of this tagged content info
     */
    public ContentInfo getContentInfo(){
        return this.contentInfo;
    }

    public void accept(EnrollmentMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
