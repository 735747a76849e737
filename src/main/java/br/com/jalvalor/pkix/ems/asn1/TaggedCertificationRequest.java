package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs10.asn1.CertificationRequest;

import java.math.BigInteger;

/**
 * 
 * Abstract syntax notation for Enrollment Message Syntax definition of TaggedCertificationRequest
 * 
 * TaggedCertificationRequest ::= SEQUENCE {
 *     bodyPartID          BodyPartID,
 *     certificationRequest     CertificationRequest }
 */
public class TaggedCertificationRequest extends ASN1Sequence {

    /**
     * Value of bodyPartID
     */
    private BodyPartID bodyPartID; 

    /**
     * Value of {@link CertificationRequest}
     */
    private CertificationRequest certificationRequest; 

    /**
     * Sizes the two fields in SEQUENCE order. A missing field throws a RuntimeException here,
     * while encodeContent throws an EncodingException for the same case.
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

        if (certificationRequest == null) {
            throw new RuntimeException(StringTable.lookup(208827));
        }
        // The request is locked while its size is recalculated and read, matching the lock taken
        // for bodyPartID above.
        synchronized(this.certificationRequest) {
            certificationRequest._recalculateSize(encoder);
            _size += certificationRequest.get_Size();
        }

        set_ContentSize(_size);
    }

    /**
     * bodyPartID must be written before certificationRequest to match the SEQUENCE and
     * decodeContent.
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (bodyPartID == null) {
            throw new EncodingException(StringTable.lookup(208792));
        }
        bodyPartID._encode(encoder);

        if (certificationRequest == null) {
            throw new EncodingException(StringTable.lookup(208827));
        }
        certificationRequest._encode(encoder);
    }

    /**
     * Existing field objects are decoded into and reused; a new object is created only when a
     * field is null. len is not used.
     */
    @Override
    protected void decodeContent(Decoder dec, int len)
    throws DecodingException {
        if (bodyPartID == null) {
            bodyPartID = new BodyPartID();
        }
        bodyPartID._decode(dec);

        if (certificationRequest == null) {
            certificationRequest = new CertificationRequest();
        }
        certificationRequest._decode(dec);
    }

    @Override
    public void toString(String indent, StringBuffer sb) {
        sb.append(indent + StringTable.lookup(208662));

        if (bodyPartID != null) {
            sb.append(indent + StringTable.lookup(208698));
            bodyPartID.toString(indent + StringTable.lookup(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.lookup(208713));
        }

        if (certificationRequest != null) {
            sb.append(indent + StringTable.lookup(208735));
            certificationRequest.toString(indent + StringTable.lookup(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.lookup(208760));
        }
    }


    /**
     * Create an empty {@link TaggedCertificationRequest} object
     */
    public TaggedCertificationRequest() {
        super();
    }

    /**
     * Sets the body part identifier, an innocuous number that can be used to associate
     * responses and requests.
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param bodyPartID    This integer is used to associate the responses and requests
     * @return The {@link TaggedCertificationRequest} with the set value
     */
    public TaggedCertificationRequest setBodyPartID(ASN1Integer bodyPartID) {
        if (bodyPartID == null) {
            throw new IllegalArgumentException(StringTable.lookup(208626));
        }
        // Only the value is copied into a new BodyPartID.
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
     * @return The {@link TaggedCertificationRequest} with the set value
     */
    public TaggedCertificationRequest setBodyPartID(BigInteger bodyPartID) {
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
     * @return The {@link TaggedCertificationRequest} with the set value
     */
    public TaggedCertificationRequest setBodyPartID(long bodyPartID) {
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
     * Sets the certification request using {@link CertificationRequest}
     * 
     * Throws an {@link IllegalArgumentException} for all null values supplied.
     * 
     * @param certificationRequest {@link CertificationRequest}
     * @return The {@link TaggedCertificationRequest} with the set value
     */
    public TaggedCertificationRequest setCertificationRequest(CertificationRequest certificationRequest) {
        if (certificationRequest == null) {
            throw new IllegalArgumentException(StringTable.lookup(208580));
        }
        // The request is stored by reference, not copied.
        this.certificationRequest = certificationRequest;
        return this;
    }

    /**
     * Gets the certification request using {@link CertificationRequest}
     * 
     * @return {@link CertificationRequest}
     */
    public CertificationRequest getCertificationRequest(){
        return this.certificationRequest;
    }

    public void accept(EnrollmentMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
