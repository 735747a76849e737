package br.com.jalvalor.asn1;

import br.com.jalvalor.license.License;

/**
 * An ASN1UTF8String has the ASN.1 type '<code>UTF8String</code>'. Its value
 * will be a String.
 *
 * <p>The ASN.1 type '<code>UTF8String</code>' is defined by the following
 * ASN.1 type name:<pre>
 *   UTF8String ::= [UNIVERSAL 12] IMPLICIT CHARACTER STRING
 *                  (UNRESTRICTED &verbar; UNIVERSAL 12)
 * </pre>
 * where the CHARACTER STRING type is defined in X.680 and X.690.
 *
 * <p>Every text is accepted as a valid value.
 */
public class ASN1UTF8String
        extends ASN1GenericString
{
    /** The buffer used for decoding the content. */
    private StringBuffer contentBuffer = new StringBuffer();
    
    /** The current element nesting depth. */
    private int nestingDepth;
    
    /**
     * Create a new empty '<code>UTF8String</code>' element.
     */
    public ASN1UTF8String()
    {
        super(ASN1Constants.UTF8_STRING_TAG);
        License.checkSDKJava();
    }
    
    /**
     * Create a new '<code>UTF8String</code>' element with the given text.
     */
    public ASN1UTF8String(String text)
    {
        super(ASN1Constants.UTF8_STRING_TAG, text);
        License.checkSDKJava();
    }
    
    /**
     * Calculate the size this ASN1UTF8String will take when
     * encoded.
     */
    protected void recalculateContentSize(Encoder encoder)
    {
        set_ContentSize(encoder.getUTF8StringContentSize(getText()));
    }
    
    /**
     * Encode the text as UTF-8 content.
     */
    protected void encodeContent(Encoder encoder)
            throws EncodingException
    {
        encoder.encodeUTF8StringContent(getText());
    }
    
    /**
     * Decode a '<code>UTF8String</code>' string.
     * The value is set from a concatenation of segments if the string
     * encoded is constructed.
     */
    protected void decodeContent(Decoder decoder, int contentLength)
            throws DecodingException
    {
        if (contentLength < 0)      // Constructed
        {
            // The depth counter tells the outermost call apart from the recursive calls for nested
            // segments.
            nestingDepth++;
            
            // The constructed flag is restored after the segments are read, so decoding a
            // constructed encoding does not change the object's own flag.
            boolean wasConstructed = isConstructed();
            setConstructed(true);
            Tag nextTag = decoder.peekTag();
            // Segments are read until the end-of-content tag, which marks the end of an
            // indefinite-length constructed encoding.
            while (!nextTag.equals(ASN1Constants.END_OF_CONTENT_TAG))
            {
                decoder.decodeElementHeader();
                // A negative length sends a nested constructed segment through the recursion
                // again; a primitive segment adds its text to the shared buffer.
                decodeContent(decoder, decoder.getLastElementContentLength());
                nextTag = decoder.peekTag();
            }
            // A nested segment's end-of-content marker is read here so the enclosing level
            // continues after it; the outermost one is read by ASN1Object.decode.
            if (nestingDepth > 1)
            {
                decoder.decodeElementHeader();
            }
            setConstructed(wasConstructed);
            
            nestingDepth--;
        }
        else                        // Primitive
        {
            contentBuffer.append(decoder.decodeUTF8StringContent(contentLength));
        }
        
        // The text is set only once, at the outermost level, after every nested segment has been
        // appended.
        if (nestingDepth == 0)
        {
            setText(contentBuffer.toString());
            // The buffer is emptied so a later decode on the same object does not carry over old
            // text.
            contentBuffer.delete(0, contentBuffer.length());
        }
    }
    
    /**
     * The UTF8String is the set of all text strings.
     * As such, it is always valid.
     */
    public boolean isValid(String text)
    {
        return true;
    }
}
