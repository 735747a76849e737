/*
 * Represents a SEQUENCE of a required GeneralNames issuer, a required certificate serial number
 * and an optional unique identifier, in that order. Sizing and encoding both refuse to proceed
 * when either required field is null. Decoding always reads the two required fields, then takes
 * the identifier only if content remains and the next tag belongs to a UniqueIdentifier. Each
 * serial setter builds a fresh CertificateSerialNumber from a plain value instead of storing the
 * caller's object.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;
import br.com.jalvalor.pkix.x509.exp.asn1.UniqueIdentifier;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

import java.math.BigInteger;

public class IssuerSerial extends ASN1Sequence {
    
    /**
     * Never encoded; it serves only as a prototype whose hasTag tells decodeContent whether the
     * next element is an issuer UID.
     */
    public static final UniqueIdentifier ISSUER_UID_PROTO = new UniqueIdentifier();
    
    private GeneralNames issuer;
    
    private CertificateSerialNumber serial;

    private UniqueIdentifier issuerUID;
 
    /**
     * Required fields throw an unchecked RuntimeException when null, since this method declares no
     * checked exception; the optional UID adds to the sum only when present. Each child is locked
     * while it is sized and its size is read.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;

        {
        	if(this.issuer==null) {
        		throw new RuntimeException(StringTable.get(8298)); //$NON-NLS-1$
        	}
    	    synchronized(this.issuer) {
                this.issuer._recalculateSize(encoder);
                contentSize += this.issuer.get_Size();
    	    }
        }
        
        {
        	if(this.serial==null) {
        		throw new RuntimeException(StringTable.get(23170)); //$NON-NLS-1$
        	}
    	    synchronized(this.serial) {
                this.serial._recalculateSize(encoder);
                contentSize += this.serial.get_Size();
    	    }
        }

        if(this.issuerUID!=null) {
    	    synchronized(this.issuerUID) {
                this.issuerUID._recalculateSize(encoder);
                contentSize += this.issuerUID.get_Size();
    	    }
        }
        
        set_ContentSize(contentSize);
    }
    
    
    /**
     * Same order and same null checks as sizing, here reported as EncodingException.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
    	if(this.issuer==null) {
    		throw new EncodingException(StringTable.get(8298)); //$NON-NLS-1$
    	}
        this.issuer._encode(encoder);
        
    	if(this.serial==null) {
    		throw new EncodingException(StringTable.get(23170)); //$NON-NLS-1$
    	}
        this.serial._encode(encoder);

        if(this.issuerUID!=null) {
            this.issuerUID._encode(encoder);
        }
     }

    
    protected void decodeContent(Decoder decoder, int length) throws DecodingException {
		// endpos is fixed before the required fields are read, so the check after them measures
		// what is left for the optional UID. Example: position 100 with length 30 gives endpos
		// 130; if issuer and serial use all 30 bytes, the UID is cleared.
		int endpos = decoder.getPosition() + length;
		
		if(this.issuer==null) {
			this.issuer=new GeneralNames();
		}
		// Required fields are decoded unconditionally, with no tag or length check first; existing
		// child objects are reused.
		this.issuer._decode(decoder);
		
		if(this.serial==null) {
			this.serial=new CertificateSerialNumber();
		}
		this.serial._decode(decoder);

		
		if((length >= 0 && decoder.getPosition() >= endpos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			this.issuerUID=null;
			return;
		}
        
		// When content remains but its tag is not a UniqueIdentifier's, the UID is cleared and
		// that element is left unread.
		if(ISSUER_UID_PROTO.hasTag(decoder.peekTag())) { 
		    if(this.issuerUID==null) {
		        this.issuerUID=new UniqueIdentifier();
		    }
		    this.issuerUID._decode(decoder);
		} else {
		    this.issuerUID=null;
		}
		
    }
    
    
    /**
     * Appends a header and, for each field, either its indented dump or an absent marker; a null
     * required field prints its marker instead of failing.
     */
    public void toString(String prefix, StringBuffer buffer) {
        buffer.append(prefix + StringTable.get(5077)); //$NON-NLS-1$
        if(this.issuer != null) {
            buffer.append(prefix + StringTable.get(5099)); //$NON-NLS-1$
            this.issuer.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(5113)); //$NON-NLS-1$
        }
        if(this.serial != null) {
            buffer.append(prefix + StringTable.get(23106)); //$NON-NLS-1$
            this.serial.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(23117)); //$NON-NLS-1$
        }
        if(this.issuerUID != null) {
            buffer.append(prefix + StringTable.get(23135)); //$NON-NLS-1$
            this.issuerUID.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
            buffer.append('\n');
        } else {
            buffer.append(prefix + StringTable.get(23149)); //$NON-NLS-1$
        }
    }
    
    
    public IssuerSerial setIssuer(GeneralNames issuer) {
        if(issuer == null) {
            throw new IllegalArgumentException(StringTable.get(5045)); //$NON-NLS-1$
        }
        this.issuer = issuer;
        return this;
    }
    
    public GeneralNames getIssuer() {
        return this.issuer;
    }
    
    /**
     * Copies the value into a new CertificateSerialNumber instead of storing the argument.
     */
    public IssuerSerial setSerial(ASN1Integer serial) {
        if(serial == null) {
            throw new IllegalArgumentException(StringTable.get(23074)); //$NON-NLS-1$
        }
        this.serial = new CertificateSerialNumber(serial.getValue());
        return this;
    }
    
    public IssuerSerial setSerial(BigInteger serial) {
        if(serial == null) {
            throw new IllegalArgumentException(StringTable.get(23074)); //$NON-NLS-1$
        }
        this.serial = new CertificateSerialNumber(serial);
        return this;
    }
    
    /**
     * The primitive overload needs no null check.
     */
    public IssuerSerial setSerial(long serial) {
        this.serial = new CertificateSerialNumber(serial);
        return this;
    }
    
    public CertificateSerialNumber getSerial() {
        return this.serial;
    }
    
    /**
     * Null is accepted and means absent, the same as removeIssuerUID.
     */
    public IssuerSerial setIssuerUID(UniqueIdentifier issuerUID) {
        this.issuerUID = issuerUID;
        return this;
    }
    
    public UniqueIdentifier getIssuerUID() {
        return this.issuerUID;
    }
    
    public boolean hasIssuerUID() {
        return this.issuerUID != null;
    }
    
    public IssuerSerial removeIssuerUID() {
        this.issuerUID = null;
        return this;
    }
    
    
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
    	visitor.visit(this); 
    }
    
}
