/*
 * Holds an ordered, growable list of ASN.1 objects encoded under the SEQUENCE tag, with a tag map
 * choosing what to build for each element tag met while decoding. Size calculation and encoding
 * both walk the list in order and skip null entries. Decoding replaces the list contents. With a
 * definite length it reads until the decoder passes start plus length; with a negative
 * (indefinite) length it reads until an end-of-content tag is peeked. The protected accessors act
 * directly on the shared Vector.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ASN.1 SEQUENCE OF type, containing any type of object which extends
 * {@link ASN1Object}.
 */
public class ASN1SequenceOf extends ASN1Object {

	private TagMap tagMap;
	private Vector elements;

	/**
	 * Creates an empty sequence, providing a list of supported base types.
	 */
	public ASN1SequenceOf(TagMap tagMap) {
		super(ASN1Constants.SEQUENCE_TAG, true);
		License.checkSDKJava();
		this.tagMap = tagMap;
		this.elements = new Vector();
	}

	/**
	 * Locks each element while it recalculates, so its size is read consistently. Content size is
	 * the sum of element total sizes, e.g. elements of 3 and 5 bytes give 8.
	 */
	protected synchronized void recalculateContentSize(Encoder encoder) {
		Enumeration enumeration = this.elements.elements();

		int length = 0;

		while (enumeration.hasMoreElements()) {
			ASN1Object current = (ASN1Object) enumeration.nextElement();

			if (current != null) {
				synchronized (current) {
					current._recalculateSize(encoder);
					length += current.get_Size();
				}
			}
		}

		this.set_ContentSize(length);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		Enumeration enumeration = this.elements.elements();

		while (enumeration.hasMoreElements()) {
			ASN1Object current = (ASN1Object) enumeration.nextElement();

			if (current != null) {
				// List order is written as is; unlike SET OF, nothing is sorted here.
				current._encode(encoder);
			}
		}
	}

	protected void decodeContent(Decoder decoder, int contentLength)
			throws DecodingException {

		// Clearing first makes a decode replace, not append to, earlier contents.
		this.elements.clear();

		Tag tag = null;

		// For a negative length this limit is ignored by the loop condition. A length of zero
		// matches neither branch, so no elements are read.
		int limit = decoder.getPosition() + contentLength;

		while (((contentLength > 0) && (decoder.getPosition() < limit))
				|| (contentLength < 0)) {

			tag = decoder.peekTag();

			// The end-of-content tag is only peeked here, not consumed, and ends the loop only for
			// indefinite length.
			if ((contentLength < 0)
					&& tag.equals(ASN1Constants.END_OF_CONTENT_TAG)) {
				break;
			}

			// An unknown tag, or a map entry without a prototype, fails the whole decode at the
			// current position.
			TagMapElement element = this.tagMap.getElement(tag);

			if (element == null) {
				throw new DecodingException(
						StringTable.get(4875) + tag + StringTable.get(8284),
						decoder.getPosition());
			}

			ASN1Object prototype = element.getPrototype();

			if (prototype == null) {
				throw new DecodingException(
						StringTable.get(4875) + tag + StringTable.get(8284),
						decoder.getPosition());
			}

			// Decoding into a copy leaves the shared prototype unchanged; the map entry's explicit
			// flag and extra tag tell decode how the element is tagged.
			ASN1Object copy = prototype.copy();

			copy.decode(decoder, element.isExplicit(), element.getExtraTag());

			this.elements.addElement(copy);
		}

		this.elements.trimToSize();
	}

	protected void add_Object(ASN1Object object) {
		this.elements.addElement(object);
	}

	protected void insert_Object(int pos, ASN1Object object) {
		this.elements.insertElementAt(object, pos);
	}

	public int size() {
		return this.elements.size();
	}

	protected int indexOf_Object(ASN1Object value) {
		return this.elements.indexOf(value);
	}

	protected ASN1Object get_Object(int pos) {
		return (ASN1Object) this.elements.elementAt(pos);
	}

	protected void remove_Object(int pos) {
		this.elements.removeElementAt(pos);
	}

	protected void remove_Object(ASN1Object object) {
		this.elements.removeElement(object);
	}

	public void toString(String pad, StringBuffer str) {

		Enumeration enumeration = this.elements.elements();

		str.append(StringTable.get(8268));

		while (enumeration.hasMoreElements()) {
			ASN1Object current = (ASN1Object) enumeration.nextElement();
			str.append(pad + StringTable.get(5110));
			current.toString(pad + StringTable.get(5110), str);
			str.append('\n');
		}

		str.append(StringTable.get(2032) + pad + StringTable.get(2270));
	}
}
