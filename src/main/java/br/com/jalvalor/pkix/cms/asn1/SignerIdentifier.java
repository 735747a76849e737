/*
 * Represents a choice between an issuer-and-serial-number identifier and a subject key identifier,
 * tracked as a choice index (0 or 1) in the ASN1Choice base. A static tag map shared by all
 * instances maps each alternative's tags to its index, and the info table records how each
 * alternative is tagged; the constructor passes both to the base. Setters store the chosen
 * alternative under its index, the typed getters cast the held object, and the isX methods compare
 * which() with the index constants.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.SubjectKeyIdentifier;

public class SignerIdentifier extends ASN1Choice {
	public static final Tag SUBJECT_KEY_IDENTIFIER_TAG = new Tag(2, 0);
	
    public static final int ISSUER_AND_SERIAL_NUMBER_INDEX = 0;
    public static final int SUBJECT_KEY_IDENTIFIER_INDEX = 1;
    /**
     * Filled once in the static initializer and shared by every instance, so the base can turn an
     * incoming tag into an alternative index.
     */
    private static TagMap tagMap = new TagMap();
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
    
    static {
        // The issuer-and-serial-number type registers its own tags under index 0, and the subject
        // key identifier registers SUBJECT_KEY_IDENTIFIER_TAG under index 1; each index matches
        // the constants above and its slot in _info.
        new IssuerAndSerialNumber()._fillTagMap(tagMap, 0);
        // Entry 0 takes the default info, while entry 1 carries false and the same tag that was
        // registered for index 1.
        _info[0] = new ASN1ChoiceElementInfo();
        new SubjectKeyIdentifier().fillTagMap(tagMap, false, SUBJECT_KEY_IDENTIFIER_TAG, 1);
        _info[1] = new ASN1ChoiceElementInfo(false, SUBJECT_KEY_IDENTIFIER_TAG);
    }

    /**
     * Constructor with class info table.
     */
    public SignerIdentifier() {
        super(tagMap, _info);
    }
    
    /**
     * Replaces whichever alternative was held before, because the choice keeps only one object and
     * its index.
     */
    public SignerIdentifier setIssuerAndSerialNumber(IssuerAndSerialNumber issuerAndSerialNumber) {
    	if (issuerAndSerialNumber == null) {
    		throw new IllegalArgumentException(StringDecoder.decode(-19787));
    	}
    	set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, issuerAndSerialNumber);
    	return this;
    }
    
    public IssuerAndSerialNumber getIssuerAndSerialNumber() {
    	// Casts whatever object is held; unless that object is an IssuerAndSerialNumber the cast
    	// throws ClassCastException, so check isIssuerAndSerialNumber first.
    	return (IssuerAndSerialNumber)get_Object();
    }
    
    public boolean isIssuerAndSerialNumber() {
    	if (which() == ISSUER_AND_SERIAL_NUMBER_INDEX) {
    		return true;
    	}
    	return false;
    }
    
    public SignerIdentifier setSubjectKeyIdentifier(SubjectKeyIdentifier subjectKeyIdentifier) {
    	if (subjectKeyIdentifier == null) {
    		throw new IllegalArgumentException(StringDecoder.decode(89011));
    	}
    	set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, subjectKeyIdentifier);
    	return this;
    }
    
    /**
     * The raw-input overloads wrap their argument in a new SubjectKeyIdentifier; the ASN1Object
     * form declares EncodingException because that constructor does.
     */
    public SignerIdentifier setSubjectKeyIdentifier(byte[] subjectKeyIdentifier_) {
    	if (subjectKeyIdentifier_ == null) {
    		throw new IllegalArgumentException(StringDecoder.decode(89011));
    	}
    	set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier_));
    	return this;
    }
    
    public SignerIdentifier setSubjectKeyIdentifier(ASN1Object subjectKeyIdentifier_) throws EncodingException {
    	if (subjectKeyIdentifier_ == null) {
    		throw new IllegalArgumentException(StringDecoder.decode(89011));
    	}
    	set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier_));
    	return this;
    }
    
    public SignerIdentifier setSubjectKeyIdentifier(ByteSource subjectKeyIdentifier_) {
    	if (subjectKeyIdentifier_ == null) {
    		throw new IllegalArgumentException(StringDecoder.decode(89011));
    	}
    	set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier_));
    	return this;
    }
    
    public SubjectKeyIdentifier getSubjectKeyIdentifier() {
    	// Same cast rule as getIssuerAndSerialNumber: confirm isSubjectKeyIdentifier first.
    	return (SubjectKeyIdentifier)get_Object();
    }
    
    public boolean isSubjectKeyIdentifier() {
    	if (which() == SUBJECT_KEY_IDENTIFIER_INDEX) {
    		return true;
    	}
    	return false;
    }
    	
    public void accept(CryptographicMessageSyntaxVisitor v_) throws VisitorException {
    	v_.visit(this);
    }
}
