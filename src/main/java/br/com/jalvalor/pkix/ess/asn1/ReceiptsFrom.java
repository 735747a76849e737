package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Class representing the <i>ReceiptsFrom</i> type 
 */
public class ReceiptsFrom extends ASN1Choice {
	
	/**
	 * Instance of Tag containing AllOrFirstTier tag.
	 */
	public static final Tag ALL_OR_FIRST_TIER_TAG = new Tag(2, 0);
	
	/**
	 * Instance of Tag containing ReceiptList tag.
	 */
	public static final Tag RECEIPT_LIST_TAG = new Tag(2, 1);
	
	/**
	 * Constant array index for AllOrFirstTier.
	 */
	public static final int ALL_OR_FIRST_TIER_INDEX = 0;
	
	/**
	 * Constant array index for ReceiptList.
	 */
	public static final int RECEIPT_LIST_INDEX = 1;
	
	/**
	 * These two arrays are indexed by the *_INDEX constants, and the alternative numbers passed to
	 * set_Object and tested in which() must agree with them.
	 */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
	/**
	 * This map is static and filled once in the static block, so it is shared by every
	 * ReceiptsFrom instance.
	 */
	private static TagMap tagMap = new TagMap();
	
	static {
		// static initializers
	
		(new AllOrFirstTier()).fillTagMap(tagMap, false, ALL_OR_FIRST_TIER_TAG, 0);
		// Alternative 0 is recorded with context tag [0] and passes false like alternative 1 to
		// fillTagMap, so decoding can tell the two alternatives apart by tag alone.
		_info[0] = new ASN1ChoiceElementInfo(false, ALL_OR_FIRST_TIER_TAG);
	
		(new ReceiptList()).fillTagMap(tagMap, false, RECEIPT_LIST_TAG, 1);
		_info[1] = new ASN1ChoiceElementInfo(false, RECEIPT_LIST_TAG);
	
	}

	/**
	 * Each instance starts with no alternative selected and uses the shared tag map and element
	 * table.
	 */
	public ReceiptsFrom() {
		super(tagMap, _info);
	}

	/**
	 * Sets the value for the <code>allOrFirstTier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>allOrFirstTier</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public ReceiptsFrom setAllOrFirstTier(ASN1Integer value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240330));
		// Selecting an alternative replaces whatever alternative was held before; a ReceiptsFrom
		// holds only one alternative at a time.
		set_Object(ALL_OR_FIRST_TIER_INDEX, new AllOrFirstTier(value.getValue()));	
		return this;
	}

	/**
	 * Sets the value for the <code>allOrFirstTier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>allOrFirstTier</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public ReceiptsFrom setAllOrFirstTier(BigInteger value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240330));
		set_Object(ALL_OR_FIRST_TIER_INDEX, new AllOrFirstTier(value));	
		return this;
	}

	/**
	 * Sets the value for the <code>allOrFirstTier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>allOrFirstTier</code>
	 *               field. 
	 */
	public ReceiptsFrom setAllOrFirstTier(long value) {
		set_Object(ALL_OR_FIRST_TIER_INDEX, new AllOrFirstTier(value));	
		return this;
	}

	/**
	 * Returns the value of the <code>allOrFirstTier</code>
	 * field.
	 *
	 * @return The the value of the <code>allOrFirstTier</code>
	 * field.
	 */
	public AllOrFirstTier getAllOrFirstTier() {
		// The cast assumes alternative 0 is selected. If the receiptList alternative is held
		// instead, a ClassCastException is thrown, so check isAllOrFirstTier first.
		return (AllOrFirstTier)get_Object();
	}

	/**
	 * Query operation to CHOICE type.
	 * Tests if the field <code>allOrFirstTier</code> is present.
	 *
	 * @return True if the field <code>allOrFirstTier</code>were present, otherwise returns false.
	 */
	public boolean isAllOrFirstTier() {
		return which() == ALL_OR_FIRST_TIER_INDEX;
	}

	/**
	 * Sets the value for the <code>receiptList</code>
	 * field.
	 *
	 * @param value  The new value of the <code>receiptList</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public ReceiptsFrom setReceiptList(ReceiptList value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240293));
		set_Object(RECEIPT_LIST_INDEX, value);	
		return this;
	}

	/**
	 * Returns the value of the <code>receiptList</code>
	 * field.
	 *
	 * @return The the value of the <code>receiptList</code>
	 * field.
	 */
	public ReceiptList getReceiptList() {
		// Casts the current alternative without checking it, so call isReceiptList first.
		return (ReceiptList)get_Object();
	}

	/**
	 * Query operation to CHOICE type.
	 * Tests if the field <code>receiptList</code> is present.
	 *
	 * @return True if the field <code>receiptList</code>were present, otherwise returns false.
	 */
	public boolean isReceiptList() {
		return which() == RECEIPT_LIST_INDEX;
	}

	/** 
	 * Visitor's entry point.
	 *
	 * @param _visitor ESS Visitor instance
	 * @throws VisitorException if thrown by the visitor
	 */
	public void accept(ExtendedSecurityServicesVisitor  _visitor) throws VisitorException {
		_visitor.visit(this);
	}

}
