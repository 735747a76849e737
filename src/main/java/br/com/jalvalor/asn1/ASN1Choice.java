package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

/**
 * Represents an ASN.1 choice field.
 */
public class ASN1Choice extends ASN1Object {
	/**
	 * Indexed by selectedIndex; holds the explicit flag and tag used when encoding each
	 * alternative.
	 */
	private ASN1ChoiceElementInfo elementInfos[];
	private TagMap tagMap;
	private ASN1Object chosen;

	/**
	 * -1 means no alternative has been chosen, whether by decoding or by set_Object.
	 */
	private int selectedIndex = -1;

	/**
	 * Initializes the instance with an object structure (represented by <code>tagMap</code>.
	 * @param newTagMap tag map associated with the field
	 * @param infos information about the parent of this object
	 */
	public ASN1Choice(TagMap newTagMap, ASN1ChoiceElementInfo[] infos){
		super();
        License.checkSDKJava();
		tagMap = newTagMap;
		chosen = null;
		elementInfos = infos;
	}

	protected void recalculateContentSize(Encoder encoder){
	    if(chosen==null){
	        set_ContentSize(0);
	    }
	    else{
	        synchronized(chosen){
	            // The content size is the full encoded size of the chosen alternative, including
	            // its own header under its tagging, since a choice adds no wrapper of its own.
	            chosen.recalculateSize(encoder, elementInfos[selectedIndex].isExplicit(), elementInfos[selectedIndex].getTag());
	            set_ContentSize(chosen.get_Size());
	        }
	    }
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		if(chosen!=null){
			chosen.encode(encoder, elementInfos[selectedIndex].isExplicit(), elementInfos[selectedIndex].getTag());
		}
	}

	protected void decodeContent(Decoder decoder, int q) throws DecodingException {
		// The tag is only peeked, not consumed, because the chosen alternative decodes its own
		// header next.
		Tag tag = decoder.peekTag();
		TagMapElement tme = tagMap.getElement(tag);
		if(tme==null){
			throw new DecodingException(StringTable.getString(8205)+this+StringTable.getString(33), decoder.getPosition());
		}
		selectedIndex = tagMap.getIndex(tag);
		ASN1Object prototypeObject = tme.getPrototype();
		if(prototypeObject!=null){
			// Each decode works on a fresh copy of the prototype, so the shared prototype in the
			// tag map is never changed.
			chosen = prototypeObject.copy();
		}
		else{
			throw new DecodingException(StringTable.getString(8243)+tag+StringTable.getString(8253), decoder.getPosition());
		}
		chosen.decode(decoder, tme.isExplicit(), tme.getExtraTag());
	}

	public void toString(String baseString, StringBuffer stringBuffer){
		stringBuffer.append(StringTable.getString(8194));
		if(this.chosen!=null){
			stringBuffer.append(baseString+StringTable.getString(5110));
			this.chosen.toString(baseString+StringTable.getString(5110), stringBuffer);
			stringBuffer.append(StringTable.getString(2032));
		}
		stringBuffer.append(baseString+StringTable.getString(2270));
	}

	/**
	 * Returns the chosen alternative (choice field). Note that you should call <code>which()</code> first, since this
	 * method may return a null value.
	 *
	 * @return the chosen alternative (choice field), or <code>null</code> in case no choice have been made.
	 */
	public ASN1Object get_Object(){
	    return this.chosen;
	}

	/**
	 * Sets the chosen alternative (choice field).
	 * @param index integer code representing the chosen alternative (use pre-issued constants)
	 * @param alternative The object corresponding to the chosen alternative.
	 */
	public void set_Object(int index, ASN1Object alternative){
		// The index is not checked against elementInfos; an index out of range fails only when
		// sizing or encoding.
		this.selectedIndex = index;
		this.chosen = alternative;
	}

	/**
	 * Returns the chosen alternative.
	 * @return integer code that represents the current selected alternative.
	 */
	public int which(){
		return selectedIndex;
	}

	public boolean hasTag(Tag t){
		// A choice matches any tag that one of its alternatives accepts.
		return (this.tagMap.getElement(t)!=null);
	}

    public Tag getMinimumTag(){
        return this.tagMap.getMinimumTag();
    }

	public void fillTagMap(TagMap destinationTagMap, boolean insideChoiceField, Tag tag, int index){
		if(getTag()==null && tag==null){
			// An untagged choice merges its alternatives directly into the parent's map, so their
			// tags are seen at that level.
			destinationTagMap.mergeMap(this.tagMap, index, this);
		}
		else{
			super.fillTagMap(destinationTagMap, insideChoiceField, tag, index);
		}
	}

	/**
	 * Retrieves the underlying tag map.
	 *
     * @return the underlying tag map of the object.
	 */
	public TagMap getTagMap(){
		return tagMap;
	}

	/**
	 * Indicates whether some other object is "equal to" this one. Only instances of ASN1Choice may be equal,
	 * and in that case, the associated chosen object must also be equal.
	 *
	 * @param obj the reference object with which to compare.
	 * @return <code>true</code> if this object is the same as
	 * the obj argument; <code>false</code> otherwise.
	 */
	public boolean equals(Object obj){
		ASN1Choice choiceObj = null;
		if(obj instanceof ASN1Choice){
			choiceObj = (ASN1Choice) obj;
			// Two choices with nothing chosen are equal.
			if(this.get_Object()==null){
				return choiceObj.get_Object()==null;
			}
			return this.get_Object().equals(choiceObj.get_Object());
		}
		return false;
	}
}
