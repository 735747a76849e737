package br.com.jalvalor.asn1;

/**
 * Entry of a {@link TagMap}: the prototype decoded for a tag and the way it is tagged there. With
 * an extra tag the element is found under that tag, which is explicit (wraps the prototype's own
 * header) or implicit (replaces it).
 */
public class TagMapElement {
	private final ASN1Object prototype;
	private final boolean explicit;
	private final Tag extraTag;

	public TagMapElement(ASN1Object prototype, boolean explicit, Tag extraTag) {
		this.prototype = prototype;
		this.explicit = explicit;
		this.extraTag = extraTag;
	}

	/**
	 * The prototype under its own tags.
	 */
	public TagMapElement(ASN1Object prototype) {
		// No extra tag, and explicit is false, so the element is found under the prototype's own
		// tag.
		this(prototype, false, null);
	}

	public ASN1Object getPrototype() {
		return prototype;
	}

	public boolean isExplicit() {
		return explicit;
	}

	public Tag getExtraTag() {
		return extraTag;
	}
}
