package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;

/**
 * The value of the AC targeting extension. It is not a node of the module visitor, so it has no
 * accept method.
 * <pre>
 * SequenceOfTargets ::= SEQUENCE OF Targets
 * </pre>
 */
public class SequenceOfTargets extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// The static block runs once, before any constructor, so every SequenceOfTargets decodes
		// with the same element tags taken from Targets.
		new Targets()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public SequenceOfTargets() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public Targets get(int index) {
		// The cast holds because add and insert only accept Targets.
		return (Targets) get_Object(index);
	}

	public SequenceOfTargets add(Targets member) {
		add_Object(member);
		return this;
	}

	public SequenceOfTargets insert(int index, Targets member) {
		insert_Object(index, member);
		return this;
	}

	public SequenceOfTargets remove(Targets member) {
		remove_Object(member);
		return this;
	}

	public SequenceOfTargets remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(Targets member) {
		return indexOf_Object(member);
	}

}
