/*
 * PrintableString value whose setText accepts only text that passes isValid and throws
 * IllegalArgumentException otherwise. Storage and encoding come from ASN1GenericString.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

public class ASN1PrintableString extends ASN1GenericString {

    public ASN1PrintableString() {
        super(ASN1Constants.PRINTABLE_STRING_TAG);
        License.checkSDKJava();
    }

    public ASN1PrintableString(String content) {
        super(ASN1Constants.PRINTABLE_STRING_TAG,
              content);
        License.checkSDKJava();
    }

    public void setText(String text) {
        if (!isValid(text)) {
            throw new IllegalArgumentException(StringTable.get(5575));
        }
        super.setText(text);
    }
    
	/**
	 * Null counts as valid. A character is rejected only when all four tests hold: the second
	 * accepts the '\'' to ':' range except '*', the third accepts '=' to 'Z' except '>' and '@',
	 * and the last accepts lowercase letters. For example, "A*" fails on '*'.
	 */
	public boolean isValid(String tmpStr ){
		boolean valid = true;
		if( tmpStr != null )
		{
			int length = tmpStr.length();
			for( int at = 0 ; at < length ; at++ )
			{
				char ch = tmpStr.charAt(at);
				// PrintableString: space, letters, digits and ' ( ) + , - . / : = ?
				if( ch != ' '
						&& (ch == '*' || ch < '\'' || ch > ':')
						&& (ch == '>' || ch == '@' || ch < '=' || ch > 'Z')
						&& (ch < 'a' || ch > 'z') )
				{
					valid = false;
				}
			}
		}
		return valid;
	}

}
