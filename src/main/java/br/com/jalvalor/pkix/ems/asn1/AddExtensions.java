/*
 * Holds three required components (a body part reference, a list of certificate references and
 * extensions) and moves them between objects and the shared Encoder and Decoder.
 * recalculateContentSize asks each child to recalculate its size and adds the results.
 * encodeContent writes the children in the order pkiDataReference, certReferences, extensions, and
 * decodeContent reads them back in that same order. Sizing and encoding stop with an exception if
 * any component is null, and the setters refuse null, so a usable object needs all three set or
 * decoded. toString gives an indented dump that also copes with unset fields.
 */
package br.com.jalvalor.pkix.ems.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;

import java.math.BigInteger;

// 	AddExtensions ::= SEQUENCE {
//			pkiDataReference    BodyPartID,
//			certReferences      SEQUENCE OF BodyPartID,
//			extensions          SEQUENCE SIZE (1..MAX) OF Extensions }
///
/// Implementation of the ASN.1 SEQUENCE
/// AddExtensions.
///
/// @see ASN1Sequence
///
public class AddExtensions extends ASN1Sequence {
    
    ////////////////////////////////////////////////////////////////////////
    /// Implementation of required abstract methods.
    ////////////////////////////////////////////////////////////////////////
    
    protected void recalculateContentSize(Encoder encoder) {
        // The content size is the sum of the three children's get_Size values after each has
        // recalculated; for example, children reporting 3, 10 and 40 give 53.
        int cSize = 0;
        
        if (pkiDataReference == null)
            throw new RuntimeException(StringTable.get(211706));

        // Each child's recalculation and the reading of its size happen under one lock on that
        // child, so the two steps cannot interleave with other code that locks the same child.
        synchronized (pkiDataReference) {
            pkiDataReference._recalculateSize(encoder);
            cSize += pkiDataReference.get_Size();
        }
        
        // A missing component raises an unchecked RuntimeException here, so no content size is
        // stored for an incomplete sequence.
        if (certReferences == null)
            throw new RuntimeException(StringTable.get(211747));

        synchronized (certReferences) {
            certReferences._recalculateSize(encoder);
            cSize += certReferences.get_Size();
        }
        
        if (extensions == null)
            throw new RuntimeException(StringTable.get(211786));

        synchronized (extensions) {
            extensions._recalculateSize(encoder);
            cSize += extensions.get_Size();
        }
        
		set_ContentSize(cSize);
    }
    
    /**
     * The write order must match the read order in decodeContent; swapping either side makes a
     * decoded object receive the wrong components. Unlike sizing, a missing component raises the
     * checked EncodingException.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (pkiDataReference == null)
            throw new EncodingException(StringTable.get(211706));
        pkiDataReference._encode(encoder);
        
        if (certReferences == null)
            throw new EncodingException(StringTable.get(211747));
        certReferences._encode(encoder);
        
        if (extensions == null)
            throw new EncodingException(StringTable.get(211786));
        extensions._encode(encoder);
    }
    
    /**
     * Every component is read without an optional-field check. A child that already exists is
     * decoded into again rather than replaced by a new object.
     */
    protected void decodeContent(Decoder decoder, int imposedSize)
        throws DecodingException {
        if (pkiDataReference == null)
            pkiDataReference = new BodyPartID();
        pkiDataReference._decode(decoder);
        
        if (certReferences == null)
            certReferences = new CertReferences();
        certReferences._decode(decoder);
        
        if (extensions == null)
            extensions = new Extensions();
        extensions._decode(decoder);
    }
    
    public void toString(String indentStr, StringBuffer buffer) {
        // For each component, this writes either a label followed by the child's own dump at a
        // deeper indent, or a single placeholder line when the field is null.
        buffer.append(indentStr + StringTable.get(211589));

        if (pkiDataReference != null) {
            buffer.append(indentStr + StringTable.get(211612));
            pkiDataReference.toString(indentStr + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else
            buffer.append(indentStr + StringTable.get(211633));

        if (certReferences != null) {
            buffer.append(indentStr + StringTable.get(211661));
            certReferences.toString(indentStr + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else
            buffer.append(indentStr + StringTable.get(211680));

        if (extensions != null) {
            buffer.append(indentStr + StringTable.get(18676));
            extensions.toString(indentStr + StringTable.get(5110), buffer);
            buffer.append('\n');
        } else
            buffer.append(indentStr + StringTable.get(18691));
    }
    
    ////////////////////////////////////////////////////////////////////////
    /// ASN.1 fields.
    ////////////////////////////////////////////////////////////////////////
    
    private BodyPartID pkiDataReference;
    private CertReferences certReferences;
    private Extensions extensions;
    
    /**
     * Only the value of the given integer is copied into a new BodyPartID, so the caller's object
     * is not stored here.
     */
    public AddExtensions setPkiDataReference(ASN1Integer param) {
        if (param == null)
            throw new IllegalArgumentException(StringTable.get(211547));
        pkiDataReference = new BodyPartID(param.getValue());
        return this;
    }
    
    public AddExtensions setPkiDataReference(BigInteger param) {
        if (param == null)
            throw new IllegalArgumentException(StringTable.get(211547));
        pkiDataReference = new BodyPartID(param);
        return this;
    }
    
    /**
     * No null check is needed because a primitive long cannot be null.
     */
    public AddExtensions setPkiDataReference(long param) {
        pkiDataReference = new BodyPartID(param);
        return this;
    }
    
    public BodyPartID getPkiDataReference() {
        return pkiDataReference;
    }
    
    /**
     * Unlike the pkiDataReference setters, the given list is stored by reference, so later changes
     * made through the caller's reference show up in this sequence.
     */
    public AddExtensions setCertReferences(CertReferences param) {
        if (param == null)
            throw new IllegalArgumentException(StringTable.get(211507));
        certReferences = param;
        return this;
    }
    
    public CertReferences getCertReferences() {
        return certReferences;
    }
    
    public AddExtensions setExtensions(Extensions param) {
        if (param == null)
            throw new IllegalArgumentException(StringTable.get(211471));
        extensions = param;
        return this;
    }
    
    public Extensions getExtensions() {
        return extensions;
    }
    
    /**
     * Accepts a EnrollmentMessageSyntaxVisitor.
     */
    public void accept(EnrollmentMessageSyntaxVisitor visitor)
        throws VisitorException {
        visitor.visit(this);
    }
}
