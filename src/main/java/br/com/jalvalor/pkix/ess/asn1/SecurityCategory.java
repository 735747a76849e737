package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Class representing the <i>SecurityCategory</i> type 
 */
public class SecurityCategory extends ASN1Sequence {
	
	/**
	 * Instance of Tag containing type tag.
	 */
	public static final Tag TYPE_TAG = new Tag(2, 0);
	
	/**
	 * Instance of Tag containing value tag.
	 */
	public static final Tag VALUE_TAG = new Tag(2, 1);
	
	/**
	 * Both fields carry explicit context tags ([0] for type, [1] for value) that must be the same
	 * in size calculation, encoding and decoding.
	 */
	private ASN1ObjectIdentifier type;

	private ASN1Any value;

	/**
	 * The type is sized with implicit tag [0], so its own universal tag is replaced by [0]. The
	 * value is sized with explicit tag [1], which wraps its full encoding and adds an outer tag
	 * and length. Changing either flag here without changing encodeContent and decodeContent the
	 * same way gives a content size that no longer matches the bytes written.
	 */
	protected void recalculateContentSize(Encoder _enc) {
		int accLength = 0;
		if (type != null) {
			synchronized (type) {
				type.recalculateSize(_enc, false, TYPE_TAG);
				accLength += type.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.lookup(6008));
		}
		if (value != null) {
			synchronized (value) {
				value.recalculateSize(_enc, true, VALUE_TAG);
				accLength += value.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.lookup(6037));
		}
		set_ContentSize(accLength);
	}

	/**
	 * The boolean passed with each tag must stay the same as in recalculateContentSize: false for
	 * the implicitly tagged type and true for the explicitly wrapped value.
	 */
	protected void encodeContent(Encoder _enc) throws EncodingException {
		if (type != null) {
			type.encode(_enc, false, TYPE_TAG);
		} else {
			throw new EncodingException(StringTable.lookup(6008));
		}
		if (value != null) {
			value.encode(_enc, true, VALUE_TAG);
		} else {
			throw new EncodingException(StringTable.lookup(6037));
		}
	}

	/**
	 * Decodes using the same tags and flags as encoding; both fields are required, and existing
	 * instances are reused.
	 */
	protected void decodeContent(Decoder _dec, int _max) throws DecodingException {
		if (type == null) {
			type = new ASN1ObjectIdentifier();
		}
		type.decode(_dec, false, TYPE_TAG);
		if (value == null) {
			value = new ASN1Any();
		}
		value.decode(_dec, true, VALUE_TAG);
	}

	public void toString(String indent,StringBuffer buffer) {
		buffer.append(indent).append(StringTable.lookup(23443));
		if (type != null) {
			buffer.append(indent).append(StringTable.lookup(5956));
			type.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent).append(StringTable.lookup(5965));
		}
		if (value != null) {
			buffer.append(indent).append(StringTable.lookup(5981));
			value.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent).append(StringTable.lookup(5991));
		}
	}

	/**
	 * Sets the value for the <code>type</code>
	 * field.
	 *
	 * @param value  The new value of the <code>type</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public SecurityCategory setType(ASN1ObjectIdentifier value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(5895));
		// A new identifier is built from the argument's arcs, so the stored object is never the
		// caller's.
		type = new ASN1ObjectIdentifier(value.getID());	
		return this;
	}

	/**
	 * Sets the value for the <code>type</code>
	 * field.
	 *
	 * @param value  The new value of the <code>type</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public SecurityCategory setType(int[] value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(5895));
		type = new ASN1ObjectIdentifier(value);	
		return this;
	}

	/**
	 * Sets the value for the <code>type</code>
	 * field.
	 *
	 * @param prefix The prefix of the new <code>type</code>
	 *               value. Cannot be <code>null</code>.
	 * @param suffix The suffix of the new <code>type</code>
	 *               value. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>prefix</code> or <code>suffix</code> is <code>null</code>.
	 */
	public SecurityCategory setType(ASN1ObjectIdentifier prefix, int[] suffix) {
		if ((prefix == null) || (suffix == null))
			throw new IllegalArgumentException(StringTable.lookup(5895));
		type = new ASN1ObjectIdentifier(prefix, suffix);
		return this;
	}

	/**
	 * Sets the value for the <code>type</code>
	 * field.
	 *
	 * @param value  The new value of the <code>type</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 * @throws NumberFormatException if the value cannot be parsed.
	 */
	public SecurityCategory setType(String value) throws NumberFormatException {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(5895));
		type = new ASN1ObjectIdentifier(value);
		return this;
	}

	/**
	 * Sets the value for the <code>type</code>
	 * field.
	 *
	 * @param prefix The prefix of the new <code>type</code>
	 *               value. Cannot be <code>null</code>.
	 * @param suffix The suffix of the new <code>type</code>
	 *               value. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>prefix</code> or <code>suffix</code> is <code>null</code>.
	 * @throws NumberFormatException if the value cannot be parsed.
	 */
	public SecurityCategory setType(ASN1ObjectIdentifier prefix, String suffix) throws NumberFormatException {
		if ((prefix == null) || (suffix == null))
			throw new IllegalArgumentException(StringTable.lookup(5895));
		type = new ASN1ObjectIdentifier(prefix, suffix);
		return this;
	}

	/**
	 * Returns the value of the <code>type</code>
	 * field.
	 *
	 * @return The the value of the <code>type</code>
	 * field.
	 */
	public ASN1ObjectIdentifier getType() {
		return type;
	}

	/**
	 * Sets the value for the <code>value</code>
	 * field.
	 *
	 * @param value  The new value of the <code>value</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public SecurityCategory setValue(ASN1Any value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(5825));
		// The argument is wrapped in a new ASN1Any instead of being stored directly.
		this.value = new ASN1Any(value);	
		return this;
	}

	/**
	 * Sets the value for the <code>value</code>
	 * field.
	 *
	 * @param value  The new value of the <code>value</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 * @throws EncodingException if could not encode the data.
	 */
	public SecurityCategory setValue(ASN1Object value) throws EncodingException {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(5825));
		this.value = new ASN1Any(value);	
		return this;
	}

	/**
	 * Returns the value of the <code>value</code>
	 * field.
	 *
	 * @return The the value of the <code>value</code>
	 * field.
	 */
	public ASN1Any getValue() {
		return value;
	}

	/** 
	 * Visitor's entry point.
	 *
	 * @param _visitor ESS Visitor instance
	 * @throws VisitorException if thrown by the visitor
	 */
	public void accept(ExtendedSecurityServicesVisitor  _visitor) throws VisitorException {
		_visitor.visit(this);
	}

}
