package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

/**
 * Represents an ASN.1 null object.
 */
public class ASN1Null extends ASN1Object {
	/**
	 * The complete encoding of a NULL, built once when the class loads.
	 */
	private static byte[] cachedBytes;
        
	static{
                License.checkSDKJava();
		try {
			// Building it needs the constructor and getBytes to work this early in class loading,
			// and a failure aborts class loading with a RuntimeException.
			cachedBytes = new ASN1Null().getBytes();
		}
		catch(EncodingException ee){
			throw new RuntimeException(StringTable.getString(2162)+ee);
		}
	}

	/**
	 * Retrieves the cached encoded information, i.e., internal <i>raw value</i> as an ASN.1 null object.
	 * @return Cached encoded information.
	 */
	public static byte[] getCachedBytes(){
		// Returns a clone so callers cannot change the shared cached array.
		return cachedBytes.clone();
	}

	/**
	 * Create a new instance.
	 */
	public ASN1Null(){
		super(ASN1Constants.NULL_TAG, false);
        License.checkSDKJava();
	}

	protected void recalculateContentSize(Encoder encoder){
		// NULL has no content octets, so encoding and decoding do nothing.
		this.set_ContentSize(0);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {}

	protected void decodeContent(Decoder decoder, int contentSize){}

	public void toString(String baseString, StringBuffer stringBuffer){
		stringBuffer.append(StringTable.getString(2207));
	}
}
