package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.math.BigInteger;

/**
 * Represents an ASN.1 integer object.
 */
public class ASN1Integer extends ASN1Object {
	private BigInteger value;

	/**
	 * Create a new instance with value <code>null</code>.
	 */
	public ASN1Integer(){
		super(ASN1Constants.INTEGER_TAG, false);
        License.checkSDKJava();
		this.value = null;
	}

	/**
	 * Create a new instance with the provided value.
	 * @param newValue new value the object will be associated with
	 */
	public ASN1Integer(BigInteger newValue){
		this();
        License.checkSDKJava();
		this.value = newValue;
	}

	/**
	 * Create a new instance with the provided value.
	 * @param newValue new value the object will be associated with
	 */
	public ASN1Integer(long newValue){
		this();
		this.value = BigInteger.valueOf(newValue);
        License.checkSDKJava();
	}

	protected void recalculateContentSize(Encoder encoder){
		// One extra bit holds the sign in two's complement, then the count is rounded up to bytes.
		// For example, 128 has bitLength 8, so 9 bits make 2 bytes (00 80), and 0 gives 1 bit and
		// 1 byte.
		int bitSize = this.value.bitLength()+1;
		// Throws NullPointerException while value is still null from the no-argument constructor.
		this.set_ContentSize((bitSize >> 3)+((bitSize & 0x07)>0 ? 1 : 0));
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		encoder.encodeIntegerContent(value);
	}

	protected void decodeContent(Decoder decoder, int contentSize)throws DecodingException {
		value = decoder.decodeIntegerContent(contentSize);
	}

	/**
	 * Retrieves the value associated with this object.
	 * @return the value associated with the object.
	 */
	public BigInteger getValue(){
		return value;
	}

	/**
	 * Associates the object with a new value. This value will be used only in encoding process.
	 * @param newValue new value which the object will be associated with.
	 */
	public void setValue(BigInteger newValue){
		value = newValue;
	}

	public void toString(String baseString, StringBuffer stringBuffer){
		stringBuffer.append(StringTable.getString(4995)+value.toString(16)+StringTable.getString(2270));
	}

	/**
	 * Indicates whether some other object is "equal to" this one. Only instances of ASN1Integer may be equal.
	 * @param obj the reference object with which to compare.
	 * @return <code>true</code> if this object is the same as
	 * the obj argument; <code>false</code> otherwise.
	 */
	public boolean equals(Object obj){
		if(obj instanceof ASN1Integer){
			ASN1Integer other = (ASN1Integer) obj;
			// Throws NullPointerException if the other instance's value is null.
			return other.value.equals(value);
		}
		return false;
	}
}
