package br.com.jalvalor.asn1;

/**
 * Chooses, for a SET OF, the prototype that decodes the element starting with the given tag.
 */
public interface ASN1PrototypeSelector {

	/**
	 * Receives the tag at the start of the element and returns the prototype that decodes it.
	 */
	ASN1Object select(Tag tag);

	String getDescription();
}
