package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.math.BigInteger;

/**
 * Represents an ASN.1 numeric string object.
 */
public class ASN1NumericString extends ASN1GenericString {
	/**
	 * Create a new empty ASN.1 numeric string object.
	 */
	public ASN1NumericString(){
		super(ASN1Constants.NUMERIC_STRING_TAG);
        License.checkSDKJava();
	}

	/**
	 * Create a new ASN.1 numeric string object with the provided number.
	 * @param newNumber the number that will be associated with this object.
	 */
	public ASN1NumericString(long newNumber){
		// A negative number produces "-", which isValid rejects, so the constructor throws
		// IllegalArgumentException.
		super(ASN1Constants.NUMERIC_STRING_TAG, ""+newNumber);
        License.checkSDKJava();
	}

	/**
	 * Create a new ASN.1 numeric string object with the provided number.
	 * @param newNumber the number that will be associated with this object.
	 */
	public ASN1NumericString(BigInteger newNumber){
		super(ASN1Constants.NUMERIC_STRING_TAG, newNumber.toString());
        License.checkSDKJava();
	}

	/**
	 * Create a new ASN.1 numeric string object with the provided text.
	 * @param newNumber the number that will be associated with this object.
	 * @exception IllegalArgumentException If the specified text is invalid.
	 */
	public ASN1NumericString(String newNumber){
		super(ASN1Constants.NUMERIC_STRING_TAG, newNumber);
        License.checkSDKJava();
	}

	/**
	 * Associates the object with a new text value. This string object will be used only in encoding process.
	 * The provided string must contain only numeric characters ('0' to '9') and whitespace (' ').
	 *
	 * @param newNumber new text value associated with the object.
	 */
	public void setText(String newNumber){
		if(this.isValid(newNumber)){
			super.setText(newNumber);
		}
		else{
			throw new IllegalArgumentException(StringTable.getString(6838));
		}
	}

	/**
	 * Checks whether <code>text</code> can be annotated to this kind of string.
	 * The provided string must contain only numeric characters ('0' to '9') and whitespace (' ').
	 *
	 * @param text the text that will be checked.
	 * @return <code>true</code> if <code>text</code> is valid or <code>false</code> otherwise.
	 */
	public boolean isValid(String text){
		boolean result = true;
		if(text!=null){
			int textLength = text.length();
			for(int i=0; i<textLength; i++){
				char ch = text.charAt(i);
				// Only the digits 0 to 9 and the space character pass; null is accepted by
				// returning true.
				if(ch!=' ' && (ch<'0' || ch>'9')){
					return false;
				}
			}
		}
		return result;
	}
}
