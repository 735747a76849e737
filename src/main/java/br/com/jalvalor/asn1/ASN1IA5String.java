package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

/**
 * Represents an ASN.1 IA5String object.
 */
public class ASN1IA5String extends ASN1GenericString {
	/**
	 * Create a new empty ASN.1 IA5String object.
	 */
	public ASN1IA5String(){
		super(ASN1Constants.IA5STRING_TAG);
        License.checkSDKJava();
	}

	/**
	 * Create a new ASN.1 IA5String object with the provided text.
	 * @param newText the text that will be associated with this object.
	 * @exception IllegalArgumentException If the specified text is invalid.
	 */
	public ASN1IA5String(String newText){
		super(ASN1Constants.IA5STRING_TAG, newText);
        License.checkSDKJava();
	}

	/**
	 * Associates the object with a new text value. This string object will be used only in encoding process.
	 * The <code>newText</code> string must have the following characteristics:
	 * all characters must be in the range 0-127
	 *
	 * @param newText new text value associated with the object.
	 */
	public void setText(String newText){
		// Null passes isValid and is stored as is.
		if(this.isValid(newText)){
			super.setText(newText);
		}
		else{
			throw new IllegalArgumentException(StringTable.getString(7713));
		}
	}

	/**
	 * Checks whether <code>text</code> can be annotated to this kind of string.
	 *
	 * @param text text that will be checked.
	 * @return <code>true</code> if <code>text</code> is valid or <code>false</code> otherwise.
	 */
	public boolean isValid(String text){
		boolean result = true;
		if(text!=null){
			int textLength = text.length();
			for(int i=0; i<textLength; i++){
				char ch = text.charAt(i);
				// A Java char is never below 0, so only code units above 127 are rejected;
				// anything beyond ASCII fails.
				if(ch<0 || ch>127){
					return false;
				}
			}
		}
		return result;
	}
}
