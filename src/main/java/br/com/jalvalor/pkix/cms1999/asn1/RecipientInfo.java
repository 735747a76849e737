package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * ASN.1 - RecipientInfo (Choice)
 *
 */
public class RecipientInfo extends ASN1Choice {

	/** Actual Tag for KARI */
	public static final Tag KARI_TAG = new Tag(2, 1);
	/** Actual Tag for KEKRI */
	public static final Tag KEKRI_TAG = new Tag(2, 2);

	/**
	 * The indices must match the order of registration in the static block and the slots in _info.
	 */
	public static final int KTRI_INDEX = 0;
	public static final int KARI_INDEX = 1;
	public static final int KEKRI_INDEX = 2;
	/** Information about the elements of this CHOICE */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[3];


	private static TagMap tagMap = new TagMap();
	static {
		// ktri is registered under its own tag. kari and kekri use KARI_TAG and KEKRI_TAG, so all
		// three alternatives have distinct tags.
		new KeyTransRecipientInfo()._fillTagMap(tagMap, KTRI_INDEX);
		_info[KTRI_INDEX] = new ASN1ChoiceElementInfo();
		new KeyAgreeRecipientInfo().fillTagMap(tagMap, false, KARI_TAG, KARI_INDEX);
		_info[KARI_INDEX] = new ASN1ChoiceElementInfo(false, KARI_TAG);
		new KEKRecipientInfo().fillTagMap(tagMap, false, KEKRI_TAG, KEKRI_INDEX);
		_info[KEKRI_INDEX] = new ASN1ChoiceElementInfo(false, KEKRI_TAG);
	}


	public RecipientInfo() {
		super(tagMap, _info);
	}


	/**
	 * Set method for Ktri field.
	 *
	 * @param ktri an object of type KeyTransRecipientInfo
	 * @return the current object itself, for method chaining purpose.
	 */
	public RecipientInfo setKtri(KeyTransRecipientInfo ktri) {
		if (ktri == null) {
			throw new IllegalArgumentException(StringTable.get(87782));
		}
		// Selecting an alternative replaces any alternative set before it.
		super.set_Object(KTRI_INDEX, ktri);
		return this;
	} /* setKtri */

	/**
	 * Get method for Ktri field.
	 *
	 * @return attribute of type KeyTransRecipientInfo
	 */
	public KeyTransRecipientInfo getKtri() {
		// The cast is valid only when isKtri() is true. The same holds for getKari and getKekri
		// with their own checks.
		return (KeyTransRecipientInfo) super.get_Object();
	} /* getKtri */

	/**
	 * Query method for checking the transition for Ktri field.
	 *
	 * @return  <code>true</code> if this field is defined, <code>false</code> otherwise
	 */
	public boolean isKtri() {
		return super.which() == KTRI_INDEX;
	} /* isKtri */


	/**
	 * Set method for Kari field.
	 *
	 * @param kari an object of type KeyAgreeRecipientInfo
	 * @return the current object itself, for method chaining purpose.
	 */
	public RecipientInfo setKari(KeyAgreeRecipientInfo kari) {
		if (kari == null) {
			throw new IllegalArgumentException(StringTable.get(87752));
		}
		super.set_Object(KARI_INDEX, kari);
		return this;
	} /* setKari */

	/**
	 * Get method for Kari field.
	 *
	 * @return attribute of type KeyAgreeRecipientInfo
	 */
	public KeyAgreeRecipientInfo getKari() {
		return (KeyAgreeRecipientInfo) super.get_Object();
	} /* getKari */

	/**
	 * Query method for checking the transition for Kari field.
	 *
	 * @return  <code>true</code> if this field is defined, <code>false</code> otherwise
	 */
	public boolean isKari() {
		return super.which() == KARI_INDEX;
	} /* isKari */


	/**
	 * Set method for Kekri field.
	 *
	 * @param kekri an object of type KEKRecipientInfo
	 * @return the current object itself, for method chaining purpose.
	 */
	public RecipientInfo setKekri(KEKRecipientInfo kekri) {
		if (kekri == null) {
			throw new IllegalArgumentException(StringTable.get(87721));
		}
		super.set_Object(KEKRI_INDEX, kekri);
		return this;
	} /* setKekri */

	/**
	 * Get method for Kekri field.
	 *
	 * @return attribute of type KEKRecipientInfo
	 */
	public KEKRecipientInfo getKekri() {
		return (KEKRecipientInfo) super.get_Object();
	} /* getKekri */

	/**
	 * Query method for checking the transition for Kekri field.
	 *
	 * @return  <code>true</code> if this field is defined, <code>false</code> otherwise
	 */
	public boolean isKekri() {
		return super.which() == KEKRI_INDEX;
	} /* isKekri */

	public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	} /* accept */

} /* RecipientInfo */
