/*
 * Holds a collection of ASN.1 objects encoded under the SET tag. While decoding, the selector
 * picks a prototype for each peeked tag, and that prototype is copied and decoded. To encode, each
 * element is first encoded into its own byte list. The lists are then ordered with
 * ByteSourceComparator, unless keepOrder is set, before being handed to the parent encoder. A
 * decode sets keepOrder, so re-encoding reproduces the decoded order; once set, it stays set for
 * this object.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.util.Arrays;
import java.util.Vector;

/**
 * ASN.1 SET OF type, containing any type of object which extends
 * {@link ASN1Object}.
 */
public class ASN1SetOf extends ASN1Object {

	private Vector objects;
	private ASN1PrototypeSelector selector;

	/**
	 * Starts false, so sets built in code are sorted when encoded.
	 */
	private boolean keepOrder;

	public ASN1SetOf(ASN1PrototypeSelector selector) {
		super(ASN1Constants.SET_TAG, true);
		License.checkSDKJava();

		this.objects = new Vector();
		this.selector = selector;
	}

	protected ASN1Object get_Object(int index) {
		return (ASN1Object) this.objects.elementAt(index);
	}

	protected void remove_Object(int position) {
		this.objects.removeElementAt(position);
	}

	protected void remove_Object(ASN1Object object) {
		this.objects.removeElement(object);
	}

	protected void add_Object(ASN1Object object) {
		this.objects.addElement(object);
	}

	protected int indexOf_Object(ASN1Object object) {
		return this.objects.indexOf(object);
	}

	public int size() {
		return this.objects.size();
	}

	protected int get_NumObjects() {
		return this.objects.size();
	}

	protected void clear_Objects() {
		this.objects.clear();
	}

	/**
	 * Each element is locked while it recalculates; content size is the sum of element total
	 * sizes.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int totalSize = 0;

		int nObjects = get_NumObjects();
		for (int i = 0; i < nObjects; ++i) {
			ASN1Object value = this.get_Object(i);

			synchronized (value) {
				value._recalculateSize(encoder);
				totalSize += value.get_Size();
			}
		}

		this.set_ContentSize(totalSize);

	}

	protected void encodeContent(Encoder encoder) throws EncodingException {

		int nObjects = this.get_NumObjects();

		ByteSource[] sources = new ByteSource[nObjects];

		for (int i = 0; i < nObjects; ++i) {
			ASN1Object value = this.get_Object(i);

			// A separate target per element keeps each encoding whole, so the comparator can
			// compare complete encodings.
			ListEncodingTarget target = new ListEncodingTarget();
			value._encode(new Encoder(target));

			sources[i] = new ListByteSource(target.getList());
		}

		if (!keepOrder) {
			// Orders the per-element encodings with the comparator before output.
			Arrays.sort(sources, ByteSourceComparator.getInstance());
		}

		// Pass all ByteSources to the parent encoder
		for (int i = 0; i < sources.length; ++i) {
			encoder.addByteSource(sources[i]);
		}

	}

	protected void decodeContent(Decoder decoder, int contentLength)
			throws DecodingException {

		Tag tag = null;

		// Only meaningful for a positive length. A zero length reads nothing, and a negative
		// length reads until end-of-content.
		int limit = decoder.getPosition() + contentLength;

		this.clear_Objects();

		while (((contentLength > 0) && (decoder.getPosition() < limit))
				|| (contentLength < 0)) {
			tag = decoder.peekTag();

			if ((contentLength < 0)
					&& tag.equals(ASN1Constants.END_OF_CONTENT_TAG)) {
				break;
			}

			// The selector maps the tag to a prototype, and copying leaves that prototype
			// unchanged.
			ASN1Object prototype = selector.select(tag);

			prototype = prototype.copy();

			// Decodes with no explicit flag or extra tag, so each element carries its own tag.
			prototype._decode(decoder);

			this.add_Object(prototype);
		}

		objects.trimToSize();

		// Once decoded, the order of the elements is kept when encoding:
		keepOrder = true;

	}

	public void toString(String pad, StringBuffer str) {
		// Prints the selector's description, then each element indented on its own line.
		str.append(StringTable.get(6093) + selector.getDescription()
				+ StringTable.get(6102));

		for (int i = 0; i < get_NumObjects(); ++i) {
			str.append(pad + StringTable.get(5110));
			get_Object(i).toString(pad + StringTable.get(6105), str);
			str.append('\n');
		}
		str.append(pad + StringTable.get(2270));

	}

}
