/*
 * Describes one component of an ASN.1 SET: the prototype to copy, its slot index in the set's
 * value array, whether it may be absent or carries a default, and its explicit or extra tagging.
 * The tag number is fixed at construction, taken from the extra tag when one is given and
 * otherwise from the prototype's minimum tag. sort orders descriptors by that number. Fields are
 * set only in the constructor.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.util.Arrays;
import java.util.Comparator;

public class ASN1SetElement {

	private ASN1Object prototype;
	private boolean optional;
	private boolean defaultValue;
	private int index;
	private int tagNumber;
	private Tag extraTag;
	private boolean explicit;

	public ASN1SetElement(ASN1Object prototype, boolean explicit, Tag extraTag,
			int index, boolean optional, boolean defaultValue) {

		License.checkSDKJava();

		this.prototype = prototype;
		this.index = index;
		this.optional = optional;
		this.defaultValue = defaultValue;
		this.extraTag = extraTag;
		this.explicit = explicit;

		// If an extra tag is used, this is the same used by the set
		if (extraTag != null) {
			tagNumber = extraTag.getTagNumber();
		}
		// Otherwise, the tag must be taken from the underlying prototype
		else {
			// Here prototype must be non-null, or a NullPointerException is thrown.
			tagNumber = prototype.getMinimumTag().getTagNumber();
		}
	}

	public ASN1SetElement(ASN1Object prototype, int index, boolean optional,
			boolean defaultValue) {
		// Delegates with implicit tagging and no extra tag.
		this(prototype, false, null, index, optional, defaultValue);
		License.checkSDKJava();
	}

	public int getTagNumber() {
		return tagNumber;
	}

	public ASN1Object getPrototype() {
		return prototype;
	}

	public int getIndex() {
		return index;
	}

	public boolean isOptional() {
		return optional;
	}

	public boolean isDefault() {
		return defaultValue;
	}

	public boolean isExplicit() {
		return this.explicit;
	}

	public boolean hasExtraTag() {
		return extraTag != null;
	}

	public Tag getExtraTag() {
		return extraTag;
	}

	/**
	 * Sorts in place by ascending tag number, e.g. 4, 1, 2 becomes 1, 2, 4. Arrays.sort on objects
	 * is stable, so equal numbers keep their relative order.
	 */
	public static void sort(ASN1SetElement[] elements) {
		// Sort all elements of this set by tag number
		Arrays.sort(elements, new Comparator() {
			public int compare(Object obj1, Object obj2) {
				ASN1SetElement element1 = (ASN1SetElement) obj1;
				ASN1SetElement element2 = (ASN1SetElement) obj2;
				return element1.tagNumber - element2.tagNumber;
			}
		});
	}

	public String toString() {
		return StringTable.get(7526) + prototype + StringTable.get(7533)
				+ index + StringTable.get(7540) + optional
				+ StringTable.get(7546) + defaultValue + StringTable.get(7552)
				+ tagNumber;
	}

}
