package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs7.asn1.IssuerAndSerialNumber;

/**
 * CMS v2004 SignerIdentifier type.
 */
public class SignerIdentifier extends ASN1Choice {
	
	
	
	/** Tag for the alternative subjectKeyIdentifier. */
	public static final Tag SUBJECT_KEY_IDENTIFIER_TAG = new Tag(2, 0);
	
	/**
	 * These indices are the positions in _info and the values given to the tag map; the two must
	 * stay in step.
	 */
	public static final int ISSUER_AND_SERIAL_NUMBER_INDEX = 0;
	
	public static final int SUBJECT_KEY_IDENTIFIER_INDEX = 1;
	
	/**
	 * Built once in the static block and shared by every instance.
	 */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
	private static TagMap tagMap = new TagMap();
	static {
		// Registers the tags of each alternative against its index, so a decoder can pick the
		// alternative from the tag it reads. The issuerAndSerialNumber alternative uses its own
		// tag.
		new IssuerAndSerialNumber()._fillTagMap(tagMap, ISSUER_AND_SERIAL_NUMBER_INDEX);
		_info[0] = new ASN1ChoiceElementInfo();
		// subjectKeyIdentifier is registered under its context tag with the flag false, matching
		// the entry at index 1 of _info.
		new SubjectKeyIdentifier().fillTagMap(tagMap, false, SUBJECT_KEY_IDENTIFIER_TAG, SUBJECT_KEY_IDENTIFIER_INDEX);
		_info[1] = new ASN1ChoiceElementInfo(false, SUBJECT_KEY_IDENTIFIER_TAG);
	}

	public SignerIdentifier() { 
		super(tagMap, _info); 
	} 


	/**
	 * Sets the IssuerAndSerialNumber variant.
	 * 
	 * @param issuerAndSerialNumber the variant value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if issuerAndSerialNumber is <code>null</code>
	 */
	public SignerIdentifier setIssuerAndSerialNumber(IssuerAndSerialNumber issuerAndSerialNumber) {
		if(issuerAndSerialNumber == null)
			throw new IllegalArgumentException(StringTable.decode(-27829));
		set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, issuerAndSerialNumber);
		return this;
	}
	
	/**
	 * Gets the IssuerAndSerialNumber variant.
	 * 
	 * @return the IssuerAndSerialNumber choice variant
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		// Casts whatever variant is held. When the other alternative is set, the cast fails, so
		// check isIssuerAndSerialNumber first.
		return (IssuerAndSerialNumber)get_Object();
	}
	
	/**
	 * Checks if this instance has the IssuerAndSerialNumber variant set.
	 * 
	 * @return <code>true</code> if IssuerAndSerialNumber is set, 
	 *         <code>false</code> otherwise
	 */
	public boolean isIssuerAndSerialNumber() {
		return which() == ISSUER_AND_SERIAL_NUMBER_INDEX;
	}
        

	/**
	 * Sets the subjectKeyIdentifier variant.
	 * 
	 * @param subjectKeyIdentifier the variant value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if subjectKeyIdentifier is <code>null</code>
	 */
	public SignerIdentifier setSubjectKeyIdentifier(SubjectKeyIdentifier subjectKeyIdentifier) {
		if(subjectKeyIdentifier == null)
			throw new IllegalArgumentException(StringTable.decode(-6642));
		set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, subjectKeyIdentifier);
		return this;
	}
	
	/**
	 * Sets the subjectKeyIdentifier variant.
	 * 
	 * @param subjectKeyIdentifierContent the content of the variant
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if the content is <code>null</code>
	 */
	public SignerIdentifier setSubjectKeyIdentifier(byte[] subjectKeyIdentifierContent) {
		if(subjectKeyIdentifierContent == null)
			throw new IllegalArgumentException(StringTable.decode(-6642));
		// Setting a variant replaces whichever alternative was held before.
		set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifierContent));
		return this;
	}
	
	/**
	 * Sets the subjectKeyIdentifier variant.
	 * 
	 * @param subjectKeyIdentifierContent the content of the variant
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if the content is <code>null</code>
	 * @throws EncodingException if the contents could not be encoded
	 */
	public SignerIdentifier setSubjectKeyIdentifier(ASN1Object subjectKeyIdentifierContent) throws EncodingException {
		if(subjectKeyIdentifierContent == null)
			throw new IllegalArgumentException(StringTable.decode(-6642));
		set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifierContent));
		return this;
	}

	/**
	 * Sets the subjectKeyIdentifier variant.
	 * 
	 * @param subjectKeyIdentifierContent the content of the variant
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if the content is <code>null</code>
	 */
	public SignerIdentifier setSubjectKeyIdentifier(ByteSource subjectKeyIdentifierContent) {
		if(subjectKeyIdentifierContent == null)
			throw new IllegalArgumentException(StringTable.decode(-6642));
		set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifierContent));
		return this;
	}
	/**
	 * Gets the subjectKeyIdentifier variant.
	 * 
	 * @return the subjectKeyIdentifier choice variant
	 */
	public SubjectKeyIdentifier getSubjectKeyIdentifier() {
		// Casts whatever variant is held. When the other alternative is set, the cast fails, so
		// check isSubjectKeyIdentifier first.
		return (SubjectKeyIdentifier)get_Object();
	}

	/**
	 * Checks if this instance has the subjectKeyIdentifier variant set.
	 * 
	 * @return <code>true</code> if subjectKeyIdentifier is set, 
	 *         <code>false</code> otherwise
	 */
	public boolean isSubjectKeyIdentifier() {
		return which() == SUBJECT_KEY_IDENTIFIER_INDEX;
	}
        


	/**
	* Accepts a visitor.
	* 
	* @param visitor the visitor to be called back
	* @exception VisitorException
	*/
public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
}

}
