package br.com.jalvalor.pkix.etsi.asn1;

import StringDecoder.StringTable;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;

/**
 * ASN.1 SEQUENCE whose three members are all optional and context-tagged [0], [1] and [2]. A null
 * field means the member is absent; it is neither encoded nor counted in the size.
 */
public class SignerLocation
    extends ASN1Sequence
{
    /** The optional item "countryName".*/
    private DirectoryString countryName;
    /** The optional item "localityName".*/
    private DirectoryString localityName;
    /** The optional item "postalAddress".*/
    private PostalAddress postalAddress;
    
    
    /** The tag of the optional item "countryName".*/
    public static final Tag COUNTRY_NAME_TAG = new Tag(2, 0);
    /** The tag of the optional item "localityName".*/
    public static final Tag LOCALITY_NAME_TAG = new Tag(2, 1);
    /** The tag of the optional item "postalAddress".*/
    public static final Tag POSTAL_ADDDRESS_TAG = new Tag(2, 2);
    
    /**
     * Recalculates the parts size.
     * @param encoder The encoder
     */
    protected void recalculateContentSize(Encoder encoder)
    {
        // Content size is the sum of the encoded sizes of the present members only. With no
        // members present the sequence has zero-length content.
        int ctSize = 0;
        if (this.countryName != null)
        {
            // Each child is locked while its size is recalculated and then read, so the two calls
            // see the same state of that child.
            synchronized (this.countryName)
            {
            	this.countryName.recalculateSize(encoder, true, COUNTRY_NAME_TAG);
            	ctSize += this.countryName.get_Size();
            }
        }
        if (this.localityName != null)
        {
            synchronized (this.localityName)
            {
            	this.localityName.recalculateSize(encoder, true, LOCALITY_NAME_TAG);
            	ctSize += this.localityName.get_Size();
            }
        }
        if (this.postalAddress != null)
        {
            synchronized (this.postalAddress)
            {
            	this.postalAddress.recalculateSize(encoder, true, POSTAL_ADDDRESS_TAG);
            	ctSize += this.postalAddress.get_Size();
            }
        }
        // This must run before encodeContent, because the enclosing length is written from this
        // value.
        super.set_ContentSize(ctSize);
    }
    
    /**
     * Encodes the content.
     * @param encoder The encoder.
     * @exception EncodingException when an error occurs in the encoding.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException
    {
        // Members are written in tag order [0], [1], [2]. decodeContent expects exactly that
        // order, so it must not be changed.
        if (this.countryName != null)
        {
        	this.countryName.encode(encoder, true, COUNTRY_NAME_TAG);
        }
        if (this.localityName != null)
        {
        	this.localityName.encode(encoder, true, LOCALITY_NAME_TAG);
        }
        if (this.postalAddress != null)
        {
        	this.postalAddress.encode(encoder, true, POSTAL_ADDDRESS_TAG);
        }
    }
    /**
     * Decodes the content.
     * @param decoder The decoder.
     * @param length The length of the content.
     * @exception DecodingException when an error occurs in the decoding.
     */
    protected void decodeContent(Decoder decoder, int length)
        throws DecodingException
    {

        // A negative length is taken as the indefinite form, where only an end-of-contents tag
        // ends the content. In that case endPosition is not used for the stop check.
        int endPosition = decoder.getPosition() + length;
        // If the content is empty, every member is cleared. Otherwise values left from an earlier
        // decode would stay on this reused object.
        if ((length >= 0) && decoder.getPosition() >= endPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) )
        {
        	this.countryName = null;
        	this.localityName = null;
        	this.postalAddress = null;
            return;
        }
        // A member is only accepted when the next tag matches it. Otherwise it is treated as
        // absent, and the tag is left for the next optional member.
        if (decoder.peekTag().equals(COUNTRY_NAME_TAG))
        {
            // An existing child object is reused, and decode overwrites its contents.
            if (this.countryName == null)
            {
            	this.countryName = new DirectoryString();
            }
            this.countryName.decode(decoder, true, COUNTRY_NAME_TAG);
        }
        else
        {
        	this.countryName = null;
        }
        // The same end check is repeated before each member, because the content may legally stop
        // after any of them.
        if ((length >= 0) && decoder.getPosition() >= endPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) )
        {
        	this.localityName = null;
        	this.postalAddress = null;
            return;
        }
        if (decoder.peekTag().equals(LOCALITY_NAME_TAG))
        {
            if (this.localityName == null)
            {
            	this.localityName = new DirectoryString();
            }
            this.localityName.decode(decoder, true, LOCALITY_NAME_TAG);
        }
        else
        {
        	this.localityName = null;
        }
        if ((length >= 0) && decoder.getPosition() >= endPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) )
        {
        	this.postalAddress = null;
            return;
        }
        if (decoder.peekTag().equals(POSTAL_ADDDRESS_TAG))
        {
            if (this.postalAddress == null)
            {
            	this.postalAddress = new PostalAddress();
            }
            this.postalAddress.decode(decoder, true, POSTAL_ADDDRESS_TAG);
        }
        else
        {
        	this.postalAddress = null;
        }
    }
    /**
     * Returns the string representation.
     * @param indent The indentation to use on output.
     * @param output The output buffer.
     */
    public void toString(String indent, StringBuffer output)
    {
        // A field that is absent still produces an output line, so the dump always shows all three
        // members.
        output.append(indent + StringTable.get(236323));
        if (this.countryName != null)
        {
            output.append(indent + StringTable.get(236347));
            this.countryName.toString(indent + StringTable.get(5110), output);
            output.append('\n');
        }
        else
        {
            output.append(indent + StringTable.get(7065));
        }
        if (this.localityName != null)
        {
            output.append(indent + StringTable.get(236363));
            this.localityName.toString(indent + StringTable.get(5110), output);
            output.append('\n');
        }
        else
        {
            output.append(indent + StringTable.get(236380));
        }
        if (this.postalAddress != null)
        {
            output.append(indent + StringTable.get(236404));
            this.postalAddress.toString(indent + StringTable.get(5110), output);
            output.append('\n');
        }
        else
        {
            output.append(indent + StringTable.get(236423));
        }
    }
        
    
    /**
     * Sets the value of {@link #countryName}.
     * @param countryName The new value.
     * @return This object.
     */
    public SignerLocation setCountryName(DirectoryString countryName) {
        this.countryName = countryName;
	// Setters return this so that calls can be chained. The value passed in is stored as given,
	// not copied.
	return this;
    }
    
    /**
     * Returns the current value of {@link #countryName}.
     * @return The value.
     */
    public DirectoryString getCountryName() {
        return this.countryName;
    }
    
    /**
     * Returns if {@link #countryName} is present.
     * @return True if present.
     */
    public boolean hasCountryName() {
        return this.countryName != null;
    }
    
    /**
     * Removes {@link #countryName}.
     * @return This object.
     */
    public SignerLocation removeCountryName() {
        this.countryName = null;
        return this;
    }
    
    
    /**
     * Sets the value of {@link #localityName}.
     * @param localityName The new value.
     * @return This object.
     */
    public SignerLocation setLocalityName(DirectoryString localityName) {
        this.localityName = localityName;
	return this;
    }
    
    /**
     * Returns the current value of {@link #localityName}.
     * @return The value.
     */
    public DirectoryString getLocalityName() {
        return this.localityName;
    }
    
    /**
     * Returns if {@link #localityName} is present.
     * @return True if present.
     */
    public boolean hasLocalityName() {
        return this.localityName != null;
    }
    
    /**
     * Removes {@link #localityName}.
     * @return This object.
     */
    public SignerLocation removeLocalityName() {
        this.localityName = null;
        return this;
    }
    
    
    /**
     * Sets the value of {@link #postalAddress}.
     * @param postalAddress The new value.
     * @return This object.
     */
    public SignerLocation setPostalAdddress(PostalAddress postalAddress) {
        this.postalAddress = postalAddress;
	return this;
    }
    
    /**
     * Returns the current value of {@link #postalAddress}.
     * @return The value.
     */
    public PostalAddress getPostalAdddress() {
        return this.postalAddress;
    }
    
    /**
     * Returns if {@link #postalAddress} is present.
     * @return True if present.
     */
    public boolean hasPostalAdddress() {
        return this.postalAddress != null;
    }
    
    /**
     * Removes {@link #postalAddress}.
     * @return This object.
     */
    public SignerLocation removePostalAdddress() {
        this.postalAddress = null;
        return this;
    }
    
    /**
     * Double dispatch: the visitor picks the overload for SignerLocation.
     */
    public void accept(ETSIVisitor visitor) throws VisitorException{
       visitor.visit(this);
    }
    
}
