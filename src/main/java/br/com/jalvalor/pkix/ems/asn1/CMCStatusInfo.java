/*
 * Models a sequence of a required status and body list, followed by an optional UTF-8 status
 * string and optional other information. Sizing and encoding handle the fields in declared order,
 * stop with an exception if either required field is null, and skip optional fields that are null.
 * Decoding reads both required fields, then takes each optional field only while content remains
 * and the next tag matches that field's prototype. An optional field not found during decoding is
 * set to null, so values from an earlier decode into the same object do not carry over.
 */
package br.com.jalvalor.pkix.ems.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

// 	CMCStatusInfo ::= SEQUENCE {
//      cMCStatus     CMCStatus,
//      bodyList      BodyList,
//      statusString  UTF8String OPTIONAL,
//      otherInfo     OtherInfo OPTIONAL }
/**
 * Implementation of the ASN1-Sequence CMCStatusInfo. <br>
 * The fields are accessable with the methods setCMCStatus/getCMCStatus() and
 * setBodyList/getBodyList(). The ASN1-Objects
 * for this fields are CMCStatus and BodyList. <br>
 * For OPTIONAL fields there are methods hasXXX() to check the existence of
 * these fields and removeXXX() to remove these fields. Prototype objects
 * are provided by the fields XXX_PROTO. These Objects
 * are mainly used by the decoder to choose the right Objects when decoding.
 * @see ASN1Sequence
 * @see CMCStatus, BodyList, OtherInfo
 */
public class CMCStatusInfo extends ASN1Sequence {
    // ASN1-Prototypes. Intern for decoding and ASN.1-info.
    public static final ASN1UTF8String STATUS_STRING_PROTO = new ASN1UTF8String();
    /**
     * The prototypes are only asked hasTag during decoding, to decide whether the next element
     * belongs to the matching optional field.
     */
    public static final OtherInfo OTHER_INFO_PROTO = new OtherInfo();
    
    // Objects for the fields of the SEQUENCE.
    private CMCStatus cmcStatus;
    /**
     * cmcStatus and bodyList must be non-null before sizing or encoding. statusString and
     * otherInfo are left out of both when null.
     */
    private BodyList bodyList;
    private ASN1UTF8String statusString;
    private OtherInfo otherInfo;
    
    protected void recalculateContentSize(Encoder encoder) {
        // The content size is the sum of get_Size over the fields that are present; for example, a
        // status of 3, a body list of 8, a status string of 12 and no otherInfo give 23.
        int cSize = 0;
        
        if (cmcStatus == null)
            throw new RuntimeException(StringTable.get(211404));

        synchronized (cmcStatus) {
            cmcStatus._recalculateSize(encoder);
            cSize += cmcStatus.get_Size();
        }

        if (bodyList == null)
            throw new RuntimeException(StringTable.get(211438));

        synchronized (bodyList) {
            bodyList._recalculateSize(encoder);
            cSize += bodyList.get_Size();
        }

        // Optional fields add to the size only when set, which matches encodeContent writing them
        // only when set.
        if (statusString != null)
            synchronized (statusString) {
                statusString._recalculateSize(encoder);
                cSize += statusString.get_Size();
            }

        if (otherInfo != null)
            synchronized (otherInfo) {
                otherInfo._recalculateSize(encoder);
                cSize += otherInfo.get_Size();
            }

		set_ContentSize(cSize);
    }
    
    /**
     * The fields are written in the declared order, and decodeContent relies on that order to tell
     * the optional fields apart by their tags.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (cmcStatus == null)
            throw new EncodingException(StringTable.get(211404));
        cmcStatus._encode(encoder);

        if (bodyList == null)
            throw new EncodingException(StringTable.get(211438));
        bodyList._encode(encoder);

        if (statusString != null)
			statusString._encode(encoder);
		
        if (otherInfo != null)
			otherInfo._encode(encoder);
    }
    
    protected void decodeContent(Decoder decoder, int imposedSize)
        throws DecodingException {
        // With a known length, endPos marks the end of this content; for example, position 100 and
        // imposedSize 20 give 120. A negative imposedSize leaves endPos unused, and only the
        // end-of-contents tag can end the sequence early.
        int endPos = decoder.getPosition();
        if (imposedSize >= 0) {
            endPos += imposedSize;
        }

        if (cmcStatus == null)
            cmcStatus = new CMCStatus();
        cmcStatus._decode(decoder);

        if (bodyList == null)
            bodyList = new BodyList();
        bodyList._decode(decoder);

        // The content ends after the required fields if the position has reached endPos or the
        // next tag is end-of-contents. Both optional fields are then cleared so that no stale
        // values remain.
        if ((imposedSize >= 0 && decoder.getPosition() >= endPos)
         || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            statusString = null;
            otherInfo = null;
            return;
        }
        // The next element becomes statusString only if its tag matches the UTF8String prototype.
        // Otherwise the field is cleared and the element stays unread, ready for the otherInfo
        // check.
        if (STATUS_STRING_PROTO.hasTag(decoder.peekTag())) {
            if (statusString == null)
                statusString = new ASN1UTF8String();
            statusString._decode(decoder);
        } else
            statusString = null;

        // The end check is repeated because statusString may have used up the last of the content.
        if ((imposedSize >= 0 && decoder.getPosition() >= endPos)
         || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            otherInfo = null;
            return;
        }
        // If the next tag does not match the OtherInfo prototype either, otherInfo is cleared and
        // that element is not consumed.
        if (OTHER_INFO_PROTO.hasTag(decoder.peekTag())) {
            if (otherInfo == null)
                otherInfo = new OtherInfo();
            otherInfo._decode(decoder);
        } else
            otherInfo = null;
    }
    
    /**
     * Each field gets either a label followed by its own dump at a deeper indent, or a placeholder
     * line when null, so partly filled objects can be printed.
     */
    public void toString(String indentStr, StringBuffer buffer) {
        buffer.append(indentStr + StringTable.get(211278));

        if (cmcStatus != null) {
            buffer.append(indentStr + StringTable.get(211301));
            cmcStatus.toString(indentStr + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else
            buffer.append(indentStr + StringTable.get(211315));

        if (bodyList != null) {
            buffer.append(indentStr + StringTable.get(211336));
            bodyList.toString(indentStr + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else
            buffer.append(indentStr + StringTable.get(211349));

        if (statusString != null) {
            buffer.append(indentStr + StringTable.get(80262));
            statusString.toString(indentStr + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else
            buffer.append(indentStr + StringTable.get(80279));

        if (otherInfo != null) {
            buffer.append(indentStr + StringTable.get(211369));
            otherInfo.toString(indentStr + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else
            buffer.append(indentStr + StringTable.get(211383));
    }
    
    /**
     * Only the integer value is copied into a new CMCStatus, so the caller's object is not kept.
     */
    public CMCStatusInfo setCMCStatus(ASN1Integer param) {
        if (param == null)
            throw new IllegalArgumentException(StringTable.get(211243));
        cmcStatus = new CMCStatus(param.getValue());
        return this;
    }
    
    public CMCStatusInfo setCMCStatus(BigInteger param) {
        if (param == null)
            throw new IllegalArgumentException(StringTable.get(211243));
        cmcStatus = new CMCStatus(param);
        return this;
    }
    
    public CMCStatusInfo setCMCStatus(long param) {
        cmcStatus = new CMCStatus(param);
        return this;
    }
    
    public CMCStatus getCMCStatus() {
        return cmcStatus;
    }
    
    public CMCStatusInfo setBodyList(BodyList param) {
        if (param == null)
            throw new IllegalArgumentException(StringTable.get(211209));
        bodyList = param;
        return this;
    }
    
    public BodyList getBodyList() {
        return bodyList;
    }
    
    /**
     * A null string clears the field, which has the same effect as removeStatusString. Any other
     * string is wrapped in a new ASN1UTF8String.
     */
    public CMCStatusInfo setStatusString(String param) {
        statusString = (param != null) ? new ASN1UTF8String(param) : null;
        return this;
    }
    
    public ASN1UTF8String getStatusString() {
        return statusString;
    }
    
    public boolean hasStatusString() {
        return statusString != null;
    }
    
    public CMCStatusInfo removeStatusString() {
        statusString = null;
        return this;
    }
    
    /**
     * Accepts null, which leaves otherInfo out of the encoding. A non-null value is stored by
     * reference, not copied.
     */
    public CMCStatusInfo setOtherInfo(OtherInfo param) {
        otherInfo = param;
        return this;
    }
    
    public OtherInfo getOtherInfo() {
        return otherInfo;
    }
    
    public boolean hasOtherInfo() {
        return otherInfo != null;
    }
    
    public CMCStatusInfo removeOtherInfo() {
        otherInfo = null;
        return this;
    }
    
    public void accept(EnrollmentMessageSyntaxVisitor visitor)
        throws VisitorException {
        visitor.visit(this);
    }
}
