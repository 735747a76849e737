/*
 * Models an ASN.1 SEQUENCE of three optional components: an IssuerSerial, a GeneralNames and an
 * ObjectDigestInfo, each carried under its own tag so a reader can tell which ones are present.
 * Size recalculation, encoding and decoding all walk the fields in the same fixed order and skip
 * or clear any absent one, so the three methods must be kept in step whenever a field is added or
 * reordered. Decoding reuses existing child objects and nulls the fields the input lacks; toString
 * prints a nested dump, and the fluent setters let callers build the value before encoding.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

public class Holder extends ASN1Sequence {

    /**
     * Each optional field is written and read under one of these tags; sizing, encoding and
     * decoding must all pass the same tag for a field, or the computed length will not match the
     * bytes written and decoding will not recognise the field.
     */
    public static final Tag BASE_CERTIFICATE_ID_TAG = new Tag(2, 0);
    public static final Tag ENTITY_NAME_TAG = new Tag(2, 1);
    public static final Tag OBJECT_DIGEST_INFO_TAG = new Tag(2, 2);
    
    
    /**
     * Null means the component is absent; the same holds for the other two fields below.
     */
    private IssuerSerial baseCertificateID;
    
    private GeneralNames entityName;
    
    private ObjectDigestInfo objectDigestInfo;
    
    
    /**
     * Sums the encoded sizes of present components only, so an all-null Holder gets content size
     * 0. Each child is locked while its size is recomputed and read back, so another thread sizing
     * the same child cannot change the value between those two calls.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;
        if(this.baseCertificateID!=null) {
		    synchronized(this.baseCertificateID) {
            	this.baseCertificateID.recalculateSize(encoder, false, BASE_CERTIFICATE_ID_TAG);
            	contentSize += this.baseCertificateID.get_Size();
		    }
        }
        if(this.entityName!=null) {
		    synchronized(this.entityName) {
            	this.entityName.recalculateSize(encoder, false, ENTITY_NAME_TAG);
            	contentSize += this.entityName.get_Size();
		    }
        }
        if(this.objectDigestInfo!=null) {
		    synchronized(this.objectDigestInfo) {
            	this.objectDigestInfo.recalculateSize(encoder, false, OBJECT_DIGEST_INFO_TAG);
            	contentSize += this.objectDigestInfo.get_Size();
		    }
        }
        set_ContentSize(contentSize);
    }
    
    
    /**
     * Writes the present components in declaration order, with the same flag and tag used when
     * sizing, so the bytes written add up to the content size set by recalculateContentSize.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if(this.baseCertificateID!=null) {
            this.baseCertificateID.encode(encoder, false, BASE_CERTIFICATE_ID_TAG);
        }
        if(this.entityName!=null) {
            this.entityName.encode(encoder, false, ENTITY_NAME_TAG);
        }
        if(this.objectDigestInfo!=null) {
            this.objectDigestInfo.encode(encoder, false, OBJECT_DIGEST_INFO_TAG);
        }
    }

    
    // TODO should check that IssuerSerial is choosed only if exists at least one IssuerSerial object
    protected void decodeContent(Decoder decoder, int length) throws DecodingException {
		// A negative length makes the position test below false, leaving the end-of-content tag as
		// the only stop signal. Example: position 40 with length 12 gives endpos 52; once the
		// children have consumed bytes up to 52, the remaining fields are set to null.
		int endpos = decoder.getPosition() + length;
		
		// Empty content clears all three fields, so values from an earlier decode into this object
		// do not survive.
		if((length >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.baseCertificateID = null;
            this.entityName = null;
            this.objectDigestInfo = null;
			return;
		}
        
		if(decoder.peekTag().equals(BASE_CERTIFICATE_ID_TAG)) { 
		    // An existing child object is reused and overwritten in place; a new one is made only
		    // when the field is null.
		    if(this.baseCertificateID == null) {
		    	this.baseCertificateID = new IssuerSerial();
		    }
		    this.baseCertificateID.decode(decoder, false, BASE_CERTIFICATE_ID_TAG);
		} else {
			// When the next tag is not this field's, the field is treated as absent and nothing is
			// consumed, leaving that element for the next tag check.
			this.baseCertificateID = null;
		}
		
		// The end test is repeated after each field because the content may stop after any
		// optional component.
		if((length >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.entityName = null;
            this.objectDigestInfo = null;
			return;
		}
        
		if(decoder.peekTag().equals(ENTITY_NAME_TAG)) { 
		    if(this.entityName == null) {
		    	this.entityName = new GeneralNames();
		    }
		    this.entityName.decode(decoder, false, ENTITY_NAME_TAG);
		} else {
			this.entityName = null;
		}
		
		if((length >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.objectDigestInfo = null;
			return;
		}
        
		if(decoder.peekTag().equals(OBJECT_DIGEST_INFO_TAG)) { 
		    if(this.objectDigestInfo == null) {
		    	this.objectDigestInfo = new ObjectDigestInfo();
		    }
		    this.objectDigestInfo.decode(decoder, false, OBJECT_DIGEST_INFO_TAG);
		} else {
			this.objectDigestInfo = null;
		}
    }
    
    
    /**
     * Appends a header line, then for each field either a label plus the child's dump indented by
     * an extra prefix, or a single line marking it absent.
     */
    public void toString(String prefix, StringBuffer buffer) {
		buffer.append(prefix + StringTable.get(31034)); //$NON-NLS-1$
		if(this.baseCertificateID != null) {
		    buffer.append(prefix + StringTable.get(29816)); //$NON-NLS-1$
		    this.baseCertificateID.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
		    buffer.append('\n');
		} else {
		    buffer.append(prefix + StringTable.get(29838)); //$NON-NLS-1$
		}
		if(this.entityName != null) {
		    buffer.append(prefix + StringTable.get(31050)); //$NON-NLS-1$
		    this.entityName.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
		    buffer.append('\n');
		} else {
		    buffer.append(prefix + StringTable.get(31065)); //$NON-NLS-1$
		}
		if(this.objectDigestInfo != null) {
		    buffer.append(prefix + StringTable.get(29867)); //$NON-NLS-1$
		    this.objectDigestInfo.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
		    buffer.append('\n');
		} else {
		    buffer.append(prefix + StringTable.get(29888)); //$NON-NLS-1$
		}
    }
    
    
    /**
     * Setters return this for chaining; passing null here has the same effect as
     * removeBaseCertificateID.
     */
    public Holder setBaseCertificateID(IssuerSerial baseCertificateID) {
        this.baseCertificateID = baseCertificateID;
        return this;
    }
    
    public IssuerSerial getBaseCertificateID() {
        return this.baseCertificateID;
    }
    
    public boolean hasBaseCertificateID() {
        return this.baseCertificateID != null;
    }
    
    public Holder removeBaseCertificateID() {
        this.baseCertificateID = null;
        return this;
    }
    
    public Holder setEntityName(GeneralNames entityName) {
        this.entityName = entityName;
        return this;
    }
    
    public GeneralNames getEntityName() {
        return this.entityName;
    }
    
    public boolean hasEntityName() {
        return this.entityName != null;
    }
    
    public Holder removeEntityName() {
        this.entityName = null;
        return this;
    }
    
    public Holder setObjectDigestInfo(ObjectDigestInfo objectDigestInfo) {
        this.objectDigestInfo = objectDigestInfo;
        return this;
    }
    
    public ObjectDigestInfo getObjectDigestInfo() {
        return this.objectDigestInfo;
    }
    
    public boolean hasObjectDigestInfo() {
        return this.objectDigestInfo != null;
    }
    
    public Holder removeObjectDigestInfo() {
        this.objectDigestInfo = null;
        return this;
    }
    
    
    /**
     * Double dispatch: hands this node to the visitor's Holder overload.
     */
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
    	visitor.visit(this);
    }
    
}
