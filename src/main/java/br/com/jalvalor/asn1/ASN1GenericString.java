package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

/**
 * This abstract class is intended to represent any ASN.1 string.
 */
 public abstract class ASN1GenericString extends ASN1Object {
	private String text;
	private StringBuffer textBuffer = new StringBuffer();
	/**
	 * Counts the decodeContent calls now running for this object, so only the outermost one copies
	 * textBuffer into text.
	 */
	private int depth;

	public ASN1GenericString(Tag tag){
		// Strings always use the primitive form when encoding; setConstructed is changed only for
		// a while during decoding.
		super(tag, false);
        License.checkSDKJava();
		this.text = null;
	}

	public ASN1GenericString(Tag tag, String newText){
		this(tag);
		this.setText(newText);
        License.checkSDKJava();
	}

	protected void recalculateContentSize(Encoder encoder){
		this.set_ContentSize(encoder.getPrintableStringContentSize(this.text));
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		encoder.encodePrintableStringContent(this.text);
	}

	protected void decodeContent(Decoder decoder, int contentSize)throws DecodingException {
		if(contentSize>=0){
			textBuffer.append(decoder.decodePrintableStringContent(contentSize));
		}
		else{
			// Indefinite-length, segmented content: segments are appended until the matching
			// end-of-content marker, and nested indefinite segments raise the level. The
			// outermost marker is left for ASN1Object.decode to read.
			depth++;
			boolean isConstructed = this.isConstructed();
			this.setConstructed(true);
			int nestingLevel = 1;
			while(nestingLevel>1 || !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)){
				decoder.decodeElementHeader();
				Tag currentTag = decoder.getLastTag();
				if(currentTag.equals(ASN1Constants.END_OF_CONTENT_TAG)){
					nestingLevel--;
				}
				else{
					int segmentSize = decoder.getLastElementContentLength();
					if(segmentSize>=0){
						textBuffer.append(decoder.decodePrintableStringContent(segmentSize));
					}
					else{
						nestingLevel++;
					}
				}
			}
			this.setConstructed(isConstructed);
			depth--;			
		}
		
		if(depth==0){
			try {
				// Goes through the subclass setText, so a decoded value with characters that are
				// not allowed becomes a DecodingException.
				this.setText(textBuffer.toString());
			}
			catch(IllegalArgumentException iae){
				throw new DecodingException(iae.getMessage(), 0);
			}
			// The buffer is cleared so the next decode on this object starts empty.
			textBuffer.delete(0, textBuffer.length());		
		}
	}

	/**
	 * Associates the object with a new text value. This string object will be used only in encoding process.
	 *
	 * @param newText new text value associated with the object.
	 */
	public void setText(String newText){
		this.text = newText;
	}

	/**
	 * Retrieves the text associated with this object.
	 *
	 * @return the text value associated with the object.
	 */
	public String getText(){
		return this.text;
	}

	/**
	 * Checks whether <code>text</code> can be annotated to this kind of string.
	 * This method must be overridden by every subclass.
	 *
	 * @param text text that will be checked.
	 * @return <code>true</code> if <code>text</code> is valid or <code>false</code> otherwise.
	 */
	public abstract boolean isValid(String text);

	public void toString(String baseString, StringBuffer stringBuffer){
		stringBuffer.append(StringTable.getString(7731)+this.text+StringTable.getString(7734));
	}
}
