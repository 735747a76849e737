package br.com.jalvalor.asn1;

/**
 * How one alternative of a CHOICE is written: under its own tag (no tag given), or under the
 * given tag, explicitly (wrapping its own header) or implicitly (replacing it).
 */
public class ASN1ChoiceElementInfo {
	private final boolean explicit;
	private final Tag tag;

	/**
	 * The alternative is written with its own tags.
	 */
	public ASN1ChoiceElementInfo() {
		this(false, null);
	}

	/**
	 * Both fields are final, so an instance does not change after construction.
	 */
	public ASN1ChoiceElementInfo(boolean explicit, Tag tag) {
		this.explicit = explicit;
		this.tag = tag;
	}

	public boolean isExplicit() {
		return explicit;
	}

	public Tag getTag() {
		return tag;
	}
}
