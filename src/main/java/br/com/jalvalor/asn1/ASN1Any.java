package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

/**
 * Represents an arbitrary ASN.1 element.
 */
public class ASN1Any extends ASN1Object {
	/**
	 * Encoded content of the element, without its tag and header; every constructor sets it, and
	 * encoding writes it verbatim.
	 */
	private ByteSource byteSource;
	/**
	 * Lazily built copy of byteSource, filled by getByteArray; every path that replaces byteSource
	 * resets it to null so a stale copy is never returned.
	 */
	private byte[] contentBytes;

	/**
	 * Decoder that produced the content; copyContent copies its properties into the decoder it
	 * creates, so it is null until decodeContent has run.
	 */
	private Decoder decoder;

	/**
	 * Creates a default instance of this class with an empty <code>ByteSource</code> as the encoded content.
	 */
	public ASN1Any(){
        License.checkSDKJava();
		this.byteSource = EmptyByteSource.getInstance();
		this.contentBytes = null;
	}

	/**
	 * Creates an instance of this class with the provided <code>ByteSource</code> as the encoded content.
	 * @param input <code>ByteSource</code> with which the created instance will be associated
	 */
	public ASN1Any(ByteSource input){
        License.checkSDKJava();
		this.byteSource = input;
		this.contentBytes = null;
	}

	/**
	 * Creates an instance of this class from the provided <code>ASN1Any</code>.
	 * @param other The <code>ASN1Any</code> object from which the new instance will be created.
	 * Note that the provided object and the newly created instance may be strongly linked together (if
	 * they share the same content <code>ByteSource</code>.
	 */
	public ASN1Any(ASN1Any other){
        License.checkSDKJava();
		this.byteSource = other.byteSource;
		this.contentBytes = null;
	}

	/**
	 * Creates an instance of this class from the provided <code>ASN1Object</code>.
	 * @param other The <code>ASN1Object</code> object from which the new instance will be created.
	 * Note that the provided object and the newly created instance will be strongly linked together.
	 * @throws EncodingException if the content of the provided object can't be obtained.
	 */
	public ASN1Any(ASN1Object other) throws EncodingException {
        License.checkSDKJava();
		this.copyContentFrom(other);
		this.contentBytes = null;
	}

	/**
	 * Creates an instance of this class with the contents encoded at the provided byte array (note that the ASN.1
	 * header and tag are not part of it).
	 * @param initialContent A byte array containing the contents this instance will be associated with.
	 */
	public ASN1Any(byte[] initialContent){
        License.checkSDKJava();
		this.setByteArray(initialContent);
		this.contentBytes = null;
	}

    /**
     * An untagged ANY matches every tag, so it is registered as the map's undefined-tag object
     * instead of under a specific tag.
     */
    public void fillTagMap(TagMap destinationTagMap, boolean insideChoiceField, Tag tag, int index){
        if(getTag()==null && tag==null){
            destinationTagMap.setUndefinedTagObject(this, index);
        }
        else{
            super.fillTagMap(destinationTagMap, insideChoiceField, tag, index);
        }
    }

    /**
     * Always true: an ANY accepts whatever element comes next.
     */
    public boolean hasTag(Tag t){
        return true;
    }

	/**
	 * Copies the content of this instance to <code>target</code>.
	 * @param target An object with the same type of this object.
	 * @throws DecodingException If anything goes wrong during the decoding process.
	 */
	public void copyContent(ASN1Object target) throws DecodingException {
		try {
			// The content is decoded again from a fresh read stream, so target is filled from the
			// stored bytes rather than from this object's fields.
			ByteSourceStream inputStream = this.byteSource.getReadStream();
			Decoder decoder = new Decoder(inputStream);
			decoder.copyPropertiesFrom(this.decoder);
			target._decode(decoder);
			// The stream is closed only on success; if _decode throws, it stays open.
			inputStream.close();
		}
		catch(ByteSourceException bse){
			throw new DecodingException(StringTable.getString(5195), 0, bse);
		}
	}

	/**
	 * Copies the content from a <code>ASN1Object</code>. Note that after this call this instance will
	 * be associated with <code>source</code>&#39;s content, strongly linking these values together.
	 * @param source <code>ASN1Object</code> from which the content will be copied.
	 * @throws EncodingException if the content of the provided object can't be obtained.
	 */
	public void copyContentFrom(ASN1Object source) throws EncodingException {
		this.byteSource = source.getByteSource();
		this.contentBytes = null;
	}

	/**
	 * Decodes this object. Assumes the header information is already available, although only the content of
	 * the object is actually decoded.
	 * @param decoder A decoder to read the encoded information.
	 * @param contentSize Number of bytes containing content information to the object. If negative, the length
	 * is determined automatically.
	 * @throws DecodingException If an error occur during the decoding process.
	 */
	public void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		// A negative size means indefinite-length content, so the length has to be measured before
		// the bytes can be captured.
		if(contentSize<0){
			// The length is measured through a decoder of its own, so the original decoder's
			// position does not move; the original decoder's stream, always buffered, is marked
			// here and rewound after the measuring pass.
			BufferedByteSourceStream bss = (BufferedByteSourceStream)decoder.getStream();
			Decoder d = new Decoder(bss);
			bss.mark();
			try {
				contentSize = computeIndefiniteLength(d, 0);
			}
			catch(ByteSourceException bse){
				throw new DecodingException(bse.getMessage(), decoder.getPosition(), bse);
			}
			bss.reset();
		}
		// Reads from the original decoder, whose stream the measuring pass has rewound to where
		// the content starts.
		this.byteSource = decoder.decodeByteSource(contentSize);
		this.contentBytes = null;
		this.decoder = decoder;
	}
	
	
	/**
	 * Measures indefinite-length content by walking the nested elements up to the end-of-content marker.
	 * The outermost call marks the stream and rewinds it afterwards.
	 */
	private int computeIndefiniteLength(Decoder decoder, int sizeFromFirstCall) throws DecodingException, ByteSourceException {
		// sizeFromFirstCall is 0 from decodeContent, and that value both sets the starting nesting
		// level and marks the outermost call, the only one that marks and resets the stream.
		int accumulatedSize = 0;
		Tag lastTag = null;
		int nestingLevel = sizeFromFirstCall;
		
		if(sizeFromFirstCall==0){
			BufferedByteSourceStream bbss = (BufferedByteSourceStream)decoder.getStream();
			bbss.mark();
		}
		while(true){
			int previousPosition = decoder.getPosition();
			
			decoder.decodeElementHeader();
			lastTag = decoder.getLastTag();
			
			// Header bytes are counted by the change in position, since tag and length fields vary
			// in size.
			accumulatedSize += decoder.getPosition() - previousPosition;
			int contentSize = decoder.getLastElementContentLength();
			if(contentSize>=0){
				accumulatedSize += contentSize;
				decoder.decodeByteSource(contentSize);
			}
			else if(lastTag!=null && !lastTag.equals(ASN1Constants.END_OF_CONTENT_TAG)){
				nestingLevel++;
				continue;
			}
			// A null tag ends the walk, and the total is then kept without subtracting a trailing
			// marker.
			if(lastTag==null){
				break;
			}
			if(lastTag.equals(ASN1Constants.END_OF_CONTENT_TAG)){
				if(nestingLevel==sizeFromFirstCall){
					break;
				}
				nestingLevel--;
			}
		}
		
		if(sizeFromFirstCall==0){
			if(lastTag!=null){
				// The closing end-of-content marker (tag 00, length 00) is not part of the
				// content. For example, 30 80 02 01 05 00 00 walks 2+3+2 = 7 bytes, and the
				// content is 7 - 2 = 5 bytes.
				accumulatedSize -= 2;
			}
			BufferedByteSourceStream bbss = (BufferedByteSourceStream)decoder.getStream();
			bbss.reset();			
		}
		return accumulatedSize;
	}

	/**
	 Recalculates the size of the content (but not the size of the header). Used by the encoding process.
	 @param encoder Object used in the encoding process.
	 */
	protected void recalculateContentSize(Encoder encoder){
	    // Locks on the shared ByteSource, because objects built with the copy constructors can
	    // hold the same instance.
	    synchronized(this.byteSource){
	    	this.set_ContentSize(this.byteSource.getSize());
	    }
	}

	/**
	 * Encodes the content of this object using the encoder provided.
	 * @param encoder An object that will handle the encoding process
	 * @exception EncodingException in case an error occur during encoding process.
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
	    encoder.addByteSource(this.byteSource);
	}

	/**
	 Append information about the object content to the provided StringBuffer, prepending the baseString before each line.
	 @param baseString String that prepends each line.
	 @param stringBuffer StringBuffer where the output will be appended.
	 */
	public void toString(String baseString, StringBuffer stringBuffer){
		stringBuffer.append(StringTable.getString(5856));
		
		// Bytes are printed 16 per line: (i & 0x0F) == 0 starts a new line at 0, 16, 32 and so on.
		int size = byteSource.getSize();
		ByteSourceStream bss;
		
		try {			
			bss = byteSource.getReadStream();
		}
		catch(ByteSourceException bse){
			throw new RuntimeException(StringTable.getString(5868), bse);
		}
		try {			
			for(int i=0; i<size; i++){
				if((i&0x0F)==0){
					stringBuffer.append('\n'+baseString+StringTable.getString(5110));
				}
				
				int nextByte;
				try {
					nextByte = bss.readByte();
				}
				catch(ByteSourceException bse){
					throw new RuntimeException(StringTable.getString(5195), bse);
				}
				
				String hexValue = Integer.toHexString(nextByte);
				// Pads single-digit hex values, so 0x5 prints as "05", keeping the columns
				// aligned.
				if(hexValue.length()==1){
					stringBuffer.append('0');
				}
				stringBuffer.append(hexValue);
				stringBuffer.append(' ');
			}
		}
		finally{
			bss.close();
		}
		stringBuffer.append(StringTable.getString(2032)+baseString+StringTable.getString(2270));
	}

	/**
	 Associates the object with a new value. This value will be used only in encoding process.
	 @param contentBytes byte array the object will be associated with.
	 */
	public void setByteArray(byte[] contentBytes){
		// The cached copy built by getByteArray is reset so the new content is returned next time.
		this.byteSource = new ByteArrayByteSource(contentBytes);
		this.contentBytes = null;
	}

	/**
	 Retrieves the <code>ByteSource</code> associated with this object.
	 @return The associated <code>ByteSource</code>.
	 */
	public ByteSource getByteSourceContent(){
		return this.byteSource;
	}

	/**
	 Retrieves a byte array containing the contents associated with this object.
	 @return The associated <code>ByteSource</code> as a byte array.
	 */
	public byte[] getByteArray(){
	    // The first call copies the whole source into a new array; later calls return that same
	    // array, so changes a caller makes to it are visible to other callers.
	    if(this.contentBytes==null){
	        this.contentBytes = new byte[this.byteSource.getSize()];
	        ByteArrayEncodingTarget bet = new ByteArrayEncodingTarget(this.contentBytes);
	        try {
	            bet.addByteSource(this.byteSource);
                    bet.close();   
	        }
	        catch(EncodingException ee){
	            throw new RuntimeException(StringTable.getString(5257), ee);        
	        }
	    }
	    return contentBytes;
	}
}
