package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

import java.math.BigInteger;

// 	SinglePubInfo ::= SEQUENCE {
//     pubMethod    INTEGER,
//     pubLocation  GeneralName OPTIONAL }
/**
 * Implementation of the ASN1-Sequence SinglePubInfo. <br>
 * The fields are accessable with the methods setPubMethod/getPubMethod() and
 * setPubLocation/getPubLocation(). The ASN1-Objects
 * for this fields are ASN1Integer and GeneralName. <br>
 * For OPTIONAL fields there are methods hasXXX() to check the existence of
 * these fields and removeXXX() to remove these fields. Prototype objects
 * are provided by the fields XXX_PROTO. These Objects
 * are mainly used by the decoder to choose the right Objects when decoding.
 * @see ASN1Sequence
 * @see ASN1Integer
 * @see GeneralName
 */
public class SinglePubInfo extends ASN1Sequence {
    // ASN1-Prototypes. Intern for decoding and ASN.1-info.
    public static final GeneralName PUB_LOCATION_PROTO = new GeneralName();
    
    // Objects for the fields of the SEQUENCE.
    private ASN1Integer pubMethod;
    /**
     * Optional field; null means absent and it is then left out of size and encoding.
     */
    private GeneralName pubLocation;
    
    protected void recalculateContentSize(Encoder encoder) {
        int cSize = 0;
        
        // pubMethod is mandatory; sizing an incomplete object fails here rather than producing a
        // wrong length.
        if(pubMethod == null)
            throw new RuntimeException(StringTable.get(171614));

		// Locking the child keeps its recalculated size and the value read by get_Size()
		// consistent if another thread sizes the same object.
		synchronized (pubMethod) {
        	pubMethod._recalculateSize(encoder);
        	cSize += pubMethod.get_Size();
		}
        
        if(pubLocation != null)
            synchronized (pubLocation) {
				pubLocation._recalculateSize(encoder);
				cSize += pubLocation.get_Size();
            }
        
        set_ContentSize(cSize);
    }
    
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if(pubMethod == null)
            throw new EncodingException(StringTable.get(171614));
        pubMethod._encode(encoder);

        if(pubLocation != null)
			pubLocation._encode(encoder);
    }
    
    protected void decodeContent(Decoder decoder, int imposedSize) throws DecodingException {
        // With a definite length, endPos marks the end of this SEQUENCE's content; a negative
        // imposedSize means indefinite length, so only the end-of-content tag can end it.
        int endPos = decoder.getPosition();
        if (imposedSize >= 0) {
            endPos += imposedSize;
        }
        if(pubMethod == null)
            pubMethod = new ASN1Integer();
        pubMethod._decode(decoder);
        // After pubMethod, reaching the end of the content or an end-of-content tag means
        // pubLocation is absent.
        if ((imposedSize >= 0 && decoder.getPosition() >= endPos)
         || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            pubLocation = null;
            return;
        }
        // A following tag that is not a GeneralName tag is left unread and pubLocation is treated
        // as absent.
        if(PUB_LOCATION_PROTO.hasTag(decoder.peekTag())) {
            if(pubLocation == null)
                pubLocation = new GeneralName();
            pubLocation._decode(decoder);
        }
        else
            pubLocation = null;
    }
    
    public void toString(String indentStr, StringBuffer buffer) {
        buffer.append(indentStr+ StringTable.get(171517));
        if(pubMethod != null) {
            buffer.append(indentStr+ StringTable.get(171540));
            pubMethod.toString(indentStr+ StringTable.get(5110), buffer);
            buffer.append('\n');
        } else
            buffer.append(indentStr+ StringTable.get(171554));

        if(pubLocation != null) {
            buffer.append(indentStr+ StringTable.get(171575));
            pubLocation.toString(indentStr+ StringTable.get(5110), buffer);
            buffer.append('\n');
        } else
            buffer.append(indentStr+ StringTable.get(171591));
    }
    
    public SinglePubInfo setPubMethod(ASN1Integer param) {
        if(param == null)
            throw new IllegalArgumentException(StringTable.get(171482));
        // Stores a new ASN1Integer with the same value instead of the caller's object, so later
        // changes to the argument do not affect this field.
        pubMethod = new ASN1Integer(param.getValue());
        return this;
    }
    
    public SinglePubInfo setPubMethod(BigInteger param) {
        if(param == null)
            throw new IllegalArgumentException(StringTable.get(171482));
        pubMethod = new ASN1Integer(param);
        return this;
    }
    
    public SinglePubInfo setPubMethod(long param) {
        pubMethod = new ASN1Integer(param);
        return this;
    }
    
    public ASN1Integer getPubMethod() {
        return pubMethod;
    }
    
    public SinglePubInfo setPubLocation(GeneralName param) {
        // Passing null is allowed and has the same effect as removePubLocation().
        pubLocation = param;
        return this;
    }
    
    public GeneralName getPubLocation() {
        return pubLocation;
    }
    
    public boolean hasPubLocation() {
        return pubLocation != null;
    }
    
    public SinglePubInfo removePubLocation() {
        pubLocation = null;
        return this;
    }
    
    public void accept(PKIXCRMFVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
