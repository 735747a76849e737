/*
 * Models a choice among three alternatives: none (an ASN1Null), insteadOf and inAdditionTo, each
 * with its own tag and index. The static initializer fills one shared TagMap and the _info array
 * in index order, and every instance passes both to ASN1Choice. Each setter records the index
 * together with the value, so which() reports the alternative that is set. Each getter casts the
 * stored object without checking it, so isX() should be checked before calling getX().
 */
package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class MLReceiptPolicy extends br.com.jalvalor.asn1.ASN1Choice {

	/**
	 * The three tags differ only in their second argument, 0, 1 and 2, which matches the index
	 * constants below.
	 */
	public static final Tag NONE_TAG = new Tag(2, 0);

	public static final Tag INSTEAD_OF_TAG = new Tag(2, 1);

	public static final Tag IN_ADDITION_TO_TAG = new Tag(2, 2);

	public static final int NONE_INDEX = 0;

	public static final int INSTEAD_OF_INDEX = 1;

	public static final int IN_ADDITION_TO_INDEX = 2;

	/**
	 * Entry i describes the alternative with index i, and the constructor hands this array to
	 * ASN1Choice.
	 */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[3];

	/**
	 * There is one map for every instance, and it is filled only once in the static block below.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Each alternative registers its tag under its index, and the next line adds the matching
		// _info entry at the same position.
		new ASN1Null().fillTagMap(tagMap, false, NONE_TAG, 0);
		_info[0] = new ASN1ChoiceElementInfo(false, NONE_TAG);
		new InsteadOf().fillTagMap(tagMap, false, INSTEAD_OF_TAG, 1);
		_info[1] = new ASN1ChoiceElementInfo(false, INSTEAD_OF_TAG);
		new InAdditionTo().fillTagMap(tagMap, false, IN_ADDITION_TO_TAG, 2);
		_info[2] = new ASN1ChoiceElementInfo(false, IN_ADDITION_TO_TAG);
	}

	/**
	 * Instances share the static map and array; nothing is allocated per instance here.
	 */
	public MLReceiptPolicy() {
		super(tagMap, _info);
	}

	public MLReceiptPolicy setNone(ASN1Null newValue) {
		if (newValue == null) {
			throw new IllegalArgumentException(StringTable.getString(241032));
		}
		// After this call, which() returns NONE_INDEX (0) and getNone() returns newValue.
		set_Object(NONE_INDEX, newValue);
		return this;
	}

	public ASN1Null getNone() {
		// If another alternative is set, this cast throws a ClassCastException, so check isNone()
		// first.
		return (ASN1Null) get_Object();
	}

	public boolean isNone() {
		return which() == NONE_INDEX;
	}

	public MLReceiptPolicy setInsteadOf(InsteadOf newValue) {
		if (newValue == null) {
			throw new IllegalArgumentException(StringTable.getString(240997));
		}
		set_Object(INSTEAD_OF_INDEX, newValue);
		return this;
	}

	public InsteadOf getInsteadOf() {
		// The cast succeeds only when which() is INSTEAD_OF_INDEX.
		return (InsteadOf) get_Object();
	}

	public boolean isInsteadOf() {
		return which() == INSTEAD_OF_INDEX;
	}

	public MLReceiptPolicy setInAdditionTo(InAdditionTo newValue) {
		if (newValue == null) {
			throw new IllegalArgumentException(StringTable.getString(240959));
		}
		set_Object(IN_ADDITION_TO_INDEX, newValue);
		return this;
	}

	public InAdditionTo getInAdditionTo() {
		// The cast succeeds only when which() is IN_ADDITION_TO_INDEX.
		return (InAdditionTo) get_Object();
	}

	public boolean isInAdditionTo() {
		return which() == IN_ADDITION_TO_INDEX;
	}

	public void accept(ExtendedSecurityServicesVisitor visitor)
			throws VisitorException {
		// The visitor's visit(MLReceiptPolicy) decides which alternative to descend into.
		visitor.visit(this);
	}
}
