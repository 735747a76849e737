/*
 * Typed SEQUENCE OF RecipientEncryptedKey over ASN1SequenceOf. Each accessor casts or forwards to
 * the generic *_Object method of the base class, and all instances share one element tag map that
 * the static block fills once.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class RecipientEncryptedKeys extends ASN1SequenceOf {
	/**
	 * Static, so every instance hands the same map to the base class; the static block below fills
	 * it before any constructor can run.
	 */
	private static TagMap tagMap = new TagMap();
	static {
		// A throwaway element adds its own tags to the map; no instance ever keeps that element.
		new RecipientEncryptedKey()._fillTagMap(tagMap);
	}

	/**
	 * Constructs an RecipientEncryptedKeys with default values.
	 */
	public RecipientEncryptedKeys() {
		super(tagMap);
	}

	public RecipientEncryptedKey get(final int index) {
		return (RecipientEncryptedKey) get_Object(index);
	}

	/**
	 * Returns this, so calls can be chained, as in keys.add(a).add(b).
	 */
	public RecipientEncryptedKeys add(final RecipientEncryptedKey object) {
		add_Object(object);
		return this;
	}

	public RecipientEncryptedKeys insert(final int index, final RecipientEncryptedKey object) {
		insert_Object(index, object);
		return this;
	}

	public int indexOf(final RecipientEncryptedKey object) {
		return indexOf_Object(object);
	}

	public RecipientEncryptedKeys remove(final RecipientEncryptedKey object) {
		remove_Object(object);
		return this;
	}

	/**
	 * remove(int) removes by position and remove(RecipientEncryptedKey) removes by object; an int
	 * argument selects this overload.
	 */
	public RecipientEncryptedKeys remove(final int index) {
		remove_Object(index);
		return this;
	}

	public void accept(final CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
