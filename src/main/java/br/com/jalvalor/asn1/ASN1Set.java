package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

/**
 * SET with a fixed list of components; values are stored by each component's index, not by its
 * position in the elements array.
 */
public class ASN1Set extends ASN1Object {

	private ASN1SetElement[] elements;
	private ASN1SetElement[] elementsByIndex;
	private ASN1Object[] values;

	public ASN1Set(ASN1SetElement[] elements) {
		super(ASN1Constants.SET_TAG, true);
		License.checkSDKJava();
		this.elements = elements;
		values = new ASN1Object[elements.length];
		elementsByIndex = new ASN1SetElement[elements.length];
		// Indexes must cover 0 to length-1 exactly once, otherwise the lookup array throws or
		// leaves a null slot.
		for (int i = 0; i < elements.length; ++i) {
			values[i] = null;

			int index = elements[i].getIndex();
			elementsByIndex[index] = elements[i];

		}
	}

	protected ASN1Object get_Object(int index) {
		return values[index];
	}

	protected void set_Object(int index, ASN1Object object) {
		this.values[index] = object;
	}

	/**
	 * A value equal to the prototype of a component marked default is omitted from the encoding,
	 * as with a DEFAULT value in DER.
	 */
	private boolean isDefaultAt(int index) {

		return elementsByIndex[index].isDefault()
				&& elementsByIndex[index].getPrototype().equals(values[index]);
	}

	protected void recalculateContentSize(Encoder encoder) {
		int totalSize = 0;
		for (int i = 0; i < elements.length; ++i) {

			int index = elements[i].getIndex();

			boolean isDefault = elements[i].isDefault();

			boolean isExplicit = elements[i].isExplicit();

			Tag extraTag = elements[i].getExtraTag();

			ASN1Object value = values[index];

			// Null and default values contribute no bytes, matching what encodeContent writes.
			if ((value == null) || isDefaultAt(index)) {
				continue;
			}

			synchronized (value) {
				// synchronized because the value could be another
				// structured ASN1 object, so that other threads cannot modify
				// this object
				value.recalculateSize(encoder, isExplicit, extraTag);

				totalSize += value.get_Size();
			}
		}

		this.set_ContentSize(totalSize);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {

		for (int i = 0; i < elements.length; ++i) {
			ASN1SetElement element = elements[i];
			int index = element.getIndex();

			boolean isExplicit = element.isExplicit();
			Tag extraTag = element.getExtraTag();

			ASN1Object value = values[index];

			if ((value != null) && !isDefaultAt(index)) {
				// Encodes the value if it has been set and its value is not
				// default.
				value.encode(encoder, isExplicit, extraTag);
			} else if (value == null && !element.isOptional()) {
				// The value is not set and it's not an optional value. This
				// structure cannot be encoded.

				throw new EncodingException(StringTable.get(7633)
						+ element.getPrototype().toString());
			}
		}
	}

	/**
	 * Components are matched in array order against the tags found; an unmatched optional
	 * component keeps the same peeked tag for the next one.
	 */
	protected void decodeContent(Decoder decoder, int contentLength)
			throws DecodingException {

		Tag tag = null;

		// Initially all elements are set to null, no default value is taken
		// into account
		for (int i = 0; i < values.length; ++i) {
			values[i] = null;
		}

		// With a definite length, components are only read while inside the content (an
		// indefinite one ends at its end-of-content tag, which matches no component); decoding
		// stops after the last component whatever follows.
		long end = decoder.getPosition() + contentLength;
		for (int i = 0; i < elements.length; ++i) {
			boolean optional = elements[i].isOptional();

			int index = elements[i].getIndex();
			boolean isExplicit = elements[i].isExplicit();

			Tag extraTag = elements[i].getExtraTag();

			ASN1Object prototype = elements[i].getPrototype();

			// Gets the current tag (or uses the same that is deemed to be the
			// current tag)
			if (tag == null) {
				if (contentLength >= 0 && decoder.getPosition() >= end) {
					if (!optional) {
						throw new DecodingException(StringTable.get(7599) + prototype.getTag(),
								decoder.getPosition());
					}
					continue;
				}
				tag = decoder.peekTag();
			}

			Tag matchTag;

			if (extraTag != null) {
				matchTag = extraTag;
			} else {
				matchTag = prototype.getTag();
			}

			// An extra tag, when given, replaces the prototype's own tag for matching.
			if (tag.equals(matchTag)) {
				ASN1Object newValue = prototype.copy();

				// Tag has been used; decodes the component and sets tag to null
				// to read it again

				tag = null;
				newValue.decode(decoder, isExplicit, extraTag);

				values[index] = newValue;
				newValue = null;
			}
			// Tag does not match; this can happen for optional components.
			// Tag is not set to null and the next loop iteration tries to read
			// it again
			else if (!optional) {
				// A mandatory component whose tag does not match ends decoding with the tag that
				// was found.
				throw new DecodingException(StringTable.get(7599) + tag,
						decoder.getPosition());
			}
		}
	}

	public void toString(String pad, StringBuffer str) {
		str.append(StringTable.get(7591));
		for (int i = 0; i < values.length; ++i) {
			if (values[i] != null) {
				str.append(pad + StringTable.get(5110));
				values[i].toString(pad + StringTable.get(6105), str);
				str.append('\n');
			}
		}
		str.append(pad + StringTable.get(2270));
	}
}
