package br.com.jalvalor.pkix.cms1999.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/*
KeyAgreeRecipientIdentifier ::= CHOICE {
                  issuerAndSerialNumber IssuerAndSerialNumber,
                  rKeyID [0] IMPLICIT RecipientKeyIdentifier }
 */

public class KeyAgreeRecipientIdentifier extends ASN1Choice
{
	/**
	 * Context-specific tag number 0, the [0] of rKeyID. With IMPLICIT it replaces the SEQUENCE tag
	 * of RecipientKeyIdentifier, which is why it is passed as the explicit flag false.
	 */
	public static final Tag RKEY_ID_TAG = new Tag(2, 0);

	/**
	 * Indexes into _info and the tag map; which() returns one of these and they must stay in step
	 * with the static initializer.
	 */
	public static final int ISSUER_AND_SERIAL_NUMBER_INDEX = 0;
	public static final int RKEY_ID_INDEX = 1;
	
	public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[2];

	/**
	 * Maps each incoming tag to an alternative index so decoding can pick the alternative from the
	 * first tag alone; the two alternatives' tags must not clash.
	 */
	private static TagMap tagMap20 = new TagMap();


	static {
		(new IssuerAndSerialNumber())._fillTagMap(tagMap20, ISSUER_AND_SERIAL_NUMBER_INDEX);
		_info[ISSUER_AND_SERIAL_NUMBER_INDEX] = new ASN1ChoiceElementInfo();

		(new RecipientKeyIdentifier()).fillTagMap(tagMap20, false, RKEY_ID_TAG, RKEY_ID_INDEX);
		// Untagged alternatives use the default info; the [0] alternative records its implicit tag
		// so encoding writes [0] instead of the type's own tag.
		_info[RKEY_ID_INDEX] = new ASN1ChoiceElementInfo(false, RKEY_ID_TAG);
	}

	public KeyAgreeRecipientIdentifier()
	{
		super(tagMap20, _info);
	}
	
    /**
	 * Selects the <code>issuerAndSerialNumber</code> alternative of this
	 * <code>KeyAgreeRecipientIdentifier</code> object.
	 * 
	 * @param issuerAndSerialNumber
	 *            The value to be assigned to the <code>issuerAndSerialNumber</code>
	 *            alternative of this <code>KeyAgreeRecipientIdentifier</code> object.
	 * @return A reference to this object.
	 */
	public KeyAgreeRecipientIdentifier setIssuerAndSerialNumber(IssuerAndSerialNumber issuerAndSerialNumber)
	{
		if(issuerAndSerialNumber == null) {
			throw new IllegalArgumentException(StringTable.get(-27829));
		}

		set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, issuerAndSerialNumber);
		return this;
	}



	/**
	 * Retrieves the <code>issuerAndSerialNumber</code> alternative of this <code>KeyAgreeRecipientIdentifier</code> object.
	 * 
	 * @return The <code>IssuerAndSerialNumber</code> held by this <code>KeyAgreeRecipientIdentifier</code> object.
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		// The cast assumes this alternative is selected; check isIssuerAndSerialNumber first, or
		// the cast fails when rKeyId holds the value.
		return (IssuerAndSerialNumber)get_Object();
	}

	/**
	 * Tells whether the <code>issuerAndSerialNumber</code> alternative of this <code>KeyAgreeRecipientIdentifier</code> object is selected.
	 * 
	 * @return <code>true</code> if and only if the <code>issuerAndSerialNumber</code> alternative of this <code>KeyAgreeRecipientIdentifier</code> object is selected.
	 */
	public boolean isIssuerAndSerialNumber() {
		return which() == ISSUER_AND_SERIAL_NUMBER_INDEX;
	}

    /**
	 * Selects the <code>rKeyId</code> alternative of this
	 * <code>KeyAgreeRecipientIdentifier</code> object.
	 * 
	 * @param rKeyId
	 *            The value to be assigned to the <code>rKeyId</code>
	 *            alternative of this <code>KeyAgreeRecipientIdentifier</code> object.
	 * @return A reference to this object.
	 */
	public KeyAgreeRecipientIdentifier setRKeyId(RecipientKeyIdentifier rKeyId)
	{
		if(rKeyId == null) {
			throw new IllegalArgumentException(StringTable.get(87317));
		}

		set_Object(RKEY_ID_INDEX, rKeyId);
		return this;
	}



	/**
	 * Retrieves the <code>RecipientKeyIdentifier</code> of this <code>KeyAgreeRecipientIdentifier</code> object.
	 * 
	 * @return The <code>RecipientKeyIdentifier</code> stored in the <code>rKeyId</code> alternative of this <code>KeyAgreeRecipientIdentifier</code> object.
	 */
	public RecipientKeyIdentifier getRKeyId() {
		// The cast assumes rKeyId is selected; check isRKeyId first, or the cast fails when the
		// other alternative is held.
		return (RecipientKeyIdentifier)get_Object();
	}

	/**
	 * Tells whether the <code>rKeyId</code> alternative of this <code>KeyAgreeRecipientIdentifier</code> object is selected.
	 * 
	 * @return <code>true</code> if and only if the <code>rKeyId</code> alternative of this <code>KeyAgreeRecipientIdentifier</code> object is selected.
	 */
	public boolean isRKeyId() {
		return which() == RKEY_ID_INDEX;
	}

	/**
	 * Accepts a visitor.
	 * 
	 * @param visitor
	 *            The visitor to be accepted.
	 */
	public void accept(CryptographicMessageSyntaxVisitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
