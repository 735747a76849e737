/*
 * Models a recipient entry as a sequence of four mandatory parts in fixed order: version,
 * issuerAndSerialNumber, keyEncryptionAlgorithm and encryptedKey. recalculateContentSize sums
 * their sizes, encodeContent writes them and decodeContent reads them, all in that order. The
 * first two of these methods reject any missing part. Setters reject null, wrap plain values in
 * fresh ASN1 objects and return this for chaining, and accept lets a PKCS7Visitor enter the entry.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class RecipientInfo extends ASN1Sequence {
    
    /**
     * All four fields start null; each must be set, directly or by decoding, before the size is
     * recalculated or the entry is encoded.
     */
    private ASN1Integer version;
    
    private IssuerAndSerialNumber issuerAndSerialNumber;
    
    private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;
    
    private EncryptedKey encryptedKey;
    
    
    /**
     * Recalculates each child under its own lock and adds the size it reports; e.g. parts of 3,
     * 45, 15 and 130 bytes give a content size of 193. A null part raises RuntimeException, an
     * unchecked type because this method declares no checked exception.
     */
    protected void recalculateContentSize(Encoder _$encoder) {
        int _$size = 0;
        if (this.version == null) {
            throw new RuntimeException(StringTable.getString(19049)); //$NON-NLS-1$
        }
        synchronized(this.version) {
            this.version._recalculateSize(_$encoder);
            _$size += this.version.get_Size();
        }
        if (this.issuerAndSerialNumber == null) {
            throw new RuntimeException(StringTable.getString(-27428)); //$NON-NLS-1$
        }
        synchronized(this.issuerAndSerialNumber) {
            this.issuerAndSerialNumber._recalculateSize(_$encoder);
            _$size += this.issuerAndSerialNumber.get_Size();
        }
        if (this.keyEncryptionAlgorithm == null) {
            throw new RuntimeException(StringTable.getString(-20762)); //$NON-NLS-1$
        }
        synchronized(this.keyEncryptionAlgorithm) {
            this.keyEncryptionAlgorithm._recalculateSize(_$encoder);
            _$size += this.keyEncryptionAlgorithm.get_Size();
        }
        if (this.encryptedKey == null) {
            throw new RuntimeException(StringTable.getString(-20715)); //$NON-NLS-1$
        }
        synchronized(this.encryptedKey) {
            this.encryptedKey._recalculateSize(_$encoder);
            _$size += this.encryptedKey.get_Size();
        }
        set_ContentSize(_$size);
    }
    
    
    /**
     * Each null check runs just before its part is written, so a missing later part fails only
     * after the earlier parts have already gone to the encoder.
     */
    protected void encodeContent(Encoder _$encoder) throws EncodingException {
        if (this.version == null) {
            throw new EncodingException(StringTable.getString(19049)); //$NON-NLS-1$
        }
        this.version._encode(_$encoder);
        if (this.issuerAndSerialNumber == null) {
            throw new EncodingException(StringTable.getString(-27428)); //$NON-NLS-1$
        }
        this.issuerAndSerialNumber._encode(_$encoder);
        if (this.keyEncryptionAlgorithm == null) {
            throw new EncodingException(StringTable.getString(-20762)); //$NON-NLS-1$
        }
        this.keyEncryptionAlgorithm._encode(_$encoder);
        if (this.encryptedKey == null) {
            throw new EncodingException(StringTable.getString(-20715)); //$NON-NLS-1$
        }
        this.encryptedKey._encode(_$encoder);
    }
    
    
    /**
     * Existing child objects are decoded into in place, and only null fields get new instances.
     * The read order must match encodeContent, since the children are decoded one after another
     * from the same decoder.
     */
    protected void decodeContent(Decoder _$decoder, int contentLength) throws DecodingException {
        if (this.version == null) {
            this.version = new ASN1Integer();
        }
        this.version._decode(_$decoder);
        if (this.issuerAndSerialNumber == null) {
            this.issuerAndSerialNumber = new IssuerAndSerialNumber();
        }
        this.issuerAndSerialNumber._decode(_$decoder);
        if (this.keyEncryptionAlgorithm == null) {
            this.keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
        }
        this.keyEncryptionAlgorithm._decode(_$decoder);
        if (this.encryptedKey == null) {
            this.encryptedKey = new EncryptedKey();
        }
        this.encryptedKey._decode(_$decoder);
    }
    
    
    /**
     * Writes a header line, then for each of the four parts either a label and the part's own dump
     * one indent level deeper, or a placeholder when the part is null.
     */
    public void toString(String _$indent, StringBuffer _$sb) {
        _$sb.append(_$indent + StringTable.getString(-20887)); //$NON-NLS-1$
        if (this.version != null) {
            _$sb.append(_$indent + StringTable.getString(18397)); //$NON-NLS-1$
            this.version.toString(_$indent + StringTable.getString(5110), _$sb); //$NON-NLS-1$
            _$sb.append('\n');
        } else {
            _$sb.append(_$indent + StringTable.getString(18409)); //$NON-NLS-1$
        }
        if (this.issuerAndSerialNumber != null) {
            _$sb.append(_$indent + StringTable.getString(-27762)); //$NON-NLS-1$
            this.issuerAndSerialNumber.toString(_$indent + StringTable.getString(5110), _$sb); //$NON-NLS-1$
            _$sb.append('\n');
        } else {
            _$sb.append(_$indent + StringTable.getString(-27736)); //$NON-NLS-1$
        }
        if (this.keyEncryptionAlgorithm != null) {
            _$sb.append(_$indent + StringTable.getString(-20864)); //$NON-NLS-1$
            this.keyEncryptionAlgorithm.toString(_$indent + StringTable.getString(5110), _$sb); //$NON-NLS-1$
            _$sb.append('\n');
        } else {
            _$sb.append(_$indent + StringTable.getString(-20837)); //$NON-NLS-1$
        }
        if (this.encryptedKey != null) {
            _$sb.append(_$indent + StringTable.getString(-20803)); //$NON-NLS-1$
            this.encryptedKey.toString(_$indent + StringTable.getString(5110), _$sb); //$NON-NLS-1$
            _$sb.append('\n');
        } else {
            _$sb.append(_$indent + StringTable.getString(-20786)); //$NON-NLS-1$
        }
    }
    
    
    /**
     * Keeps a new ASN1Integer built from the value rather than the caller's object.
     */
    public RecipientInfo setVersion(ASN1Integer value) {
        if (value == null) {
            throw new IllegalArgumentException(StringTable.getString(18340)); //$NON-NLS-1$
        }
        this.version = new ASN1Integer(value.getValue());
        return this;
    }
    
    
    public RecipientInfo setVersion(BigInteger biValue) {
        if (biValue == null) {
            throw new IllegalArgumentException(StringTable.getString(18340)); //$NON-NLS-1$
        }
        this.version = new ASN1Integer(biValue);
        return this;
    }
    
    
    /**
     * No null check is needed for a primitive long; e.g. setVersion(0) stores an ASN1Integer built
     * from 0.
     */
    public RecipientInfo setVersion(long lValue) {
        this.version = new ASN1Integer(lValue);
        return this;
    }
    
    
    /**
     * Returns the stored object itself, or null before a set or decode.
     */
    public ASN1Integer getVersion() {
        return this.version;
    }
    
    
    /**
     * Stores the caller's object itself, so later changes to it show up in this entry.
     */
    public RecipientInfo setIssuerAndSerialNumber(IssuerAndSerialNumber value) {
        if ( value == null )
            throw new IllegalArgumentException( StringTable.getString( -27829 ) );
        this.issuerAndSerialNumber = value;
        return this;
    }
    
    
    public IssuerAndSerialNumber getIssuerAndSerialNumber() {
        return this.issuerAndSerialNumber;
    }
    
    
    public RecipientInfo setKeyEncryptionAlgorithm(KeyEncryptionAlgorithmIdentifier value) {
        if ( value == null )
            throw new IllegalArgumentException( StringTable.getString( -20935 ) );
        this.keyEncryptionAlgorithm = value;
        return this;
    }
    
    
    public KeyEncryptionAlgorithmIdentifier getKeyEncryptionAlgorithm() {
        return this.keyEncryptionAlgorithm;
    }
    
    
    /**
     * All four setEncryptedKey overloads reject null with the same message and replace the whole
     * EncryptedKey.
     */
    public RecipientInfo setEncryptedKey(EncryptedKey value) {
        if ( value == null )
            throw new IllegalArgumentException( StringTable.getString( -20973 ) );
        this.encryptedKey = value;
        return this;
    }
    
    
    /**
     * Only null is rejected here, so an empty array is passed on to EncryptedKey as is.
     */
    public RecipientInfo setEncryptedKey( byte[] value ) {
        if ( value == null )
            throw new IllegalArgumentException( StringTable.getString( -20973 ) );
        this.encryptedKey = new EncryptedKey(value);
        return this;
    }
    
    
    /**
     * The checked EncodingException can only come from constructing EncryptedKey from the object;
     * when it is thrown, the assignment is skipped and the previous encryptedKey stays in place.
     */
    public RecipientInfo setEncryptedKey( ASN1Object object ) throws EncodingException {
        if ( object == null )
            throw new IllegalArgumentException( StringTable.getString( -20973 ) );
        this.encryptedKey = new EncryptedKey(object);
        return this;
    }
    
    
    public RecipientInfo setEncryptedKey( ByteSource byteSource ) {
        if ( byteSource == null )
            throw new IllegalArgumentException( StringTable.getString( -20973 ) );
        this.encryptedKey = new EncryptedKey(byteSource);
        return this;
    }
    
    
    public EncryptedKey getEncryptedKey() {
        return this.encryptedKey;
    }
    
    
    public void accept(PKCS7Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
    
}
