package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

/**
 * Represents an ASN.1 boolean object. 
 */
public class ASN1Boolean extends ASN1Object {
	private boolean value;

	/**
	 * Create a new instance with value <code>false</code>.
	 */
	public ASN1Boolean(){
		super(ASN1Constants.BOOLEAN_TAG, false);
        License.checkSDKJava();
		this.value = false;
	}

	/**
	 * Create a new instance with the provided value.
	 * @param newValue new value with which this instance will be associated.
	 */
	public ASN1Boolean(boolean newValue){
		super(ASN1Constants.BOOLEAN_TAG, false);
        License.checkSDKJava();
		this.value = newValue;
	}

	protected void recalculateContentSize(Encoder encoder){
		// A BOOLEAN's content is always exactly one byte.
		this.set_ContentSize(1);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		encoder.encodeBoolean(value);
	}

	protected void decodeContent(Decoder decoder, int contentSize)throws DecodingException {
		// contentSize is ignored; exactly one byte is expected.
		this.value = decoder.decodeBoolean();
	}

	/**
	 * Retrieves the value associated with this object.
	 *
	 * @return the value associated wit the object.
	 */
	public boolean getValue(){
		return value;
	}

	/**
	 * Associates the object with a new value. This value will be used only in encoding process.
	 *
	 * @param newValue new value which the object will be associated with.
	 */
	public void setValue(boolean newValue){
		this.value = newValue;
	}

	public void toString(String baseString, StringBuffer stringBuffer){
		stringBuffer.append(StringTable.getString(10838)+value+StringTable.getString(2270));
	}

	/**
	 * Indicates whether some other object is "equal to" this one. Only instances of ASN1Boolean may be equal.
	 *
	 * @param obj the reference object with which to compare.
	 * @return <code>true</code> if this object is the same as
	 * the obj argument; <code>false</code> otherwise.
	 */
	public boolean equals(Object obj){
		// Compares only the boolean value; tags are not considered.
		if(obj instanceof ASN1Boolean){			
			return (((ASN1Boolean)obj).value==value);
		}
		return false;
	}
}
