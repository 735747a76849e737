package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * ASN1 GeneralSubtree.
 */
public class GeneralSubtree extends ASN1Sequence {
    /**
     * A minimum equal to this value is left out of the encoding, unless explicitMinimum says to
     * write it.
     */
    public static final BaseDistance MINIMUM_DEFAULT = new BaseDistance(0L);
    public static final Tag MINIMUM_TAG = new Tag(2, 0);
    public static final Tag MAXIMUM_TAG = new Tag(2, 1);

    private GeneralName base;
    /**
     * Each instance gets its own clone, so a new subtree starts with minimum 0 and never shares
     * the default object.
     */
    private BaseDistance minimum = (BaseDistance) MINIMUM_DEFAULT.clone();
    /**
     * When this is set and equal to the default, a minimum of 0 is still encoded; nothing shown
     * here assigns it.
     */
    private BaseDistance explicitMinimum;
    private BaseDistance maximum;


    @Override
    protected void recalculateContentSize(Encoder _encoder) 
    {
        int _size = 0;

        if (base == null) {
            throw new RuntimeException(StringTable.get(9560));
        }

        // Locks each member while its size is computed and read, so the size stays consistent with
        // its own recalculation.
        synchronized (base) {
            base._recalculateSize(_encoder);
            _size += base.get_Size();
        }

        // The rule for when minimum is sized must match encodeContent exactly, or the length
        // written will differ from the bytes written.
        if (minimum == null) {
            throw new RuntimeException(StringTable.get(9589));
        } else if (!minimum.equals(MINIMUM_DEFAULT) ||
            explicitMinimum != null && explicitMinimum.equals(MINIMUM_DEFAULT)) {
	    synchronized (minimum) {
		minimum.recalculateSize(_encoder, false, MINIMUM_TAG);
		_size += minimum.get_Size();
	    }
        }

        if (maximum != null) {
	    synchronized (maximum) {
		maximum.recalculateSize(_encoder, false, MAXIMUM_TAG);
		_size += maximum.get_Size();
	    }
        }

        // Content size is base plus any minimum and maximum written. For example, a base of 10
        // bytes plus a minimum of 3 bytes gives 13.
        set_ContentSize(_size);
    }

    @Override
    protected void encodeContent(Encoder _encoder) throws EncodingException {
        if (base == null) {
            throw new EncodingException(StringTable.get(9560));
        }

        base._encode(_encoder);

        if (minimum == null) {
            // A null minimum is an error at encode time and is never silently skipped.
            throw new EncodingException(StringTable.get(9589));
        } else if (!minimum.equals(MINIMUM_DEFAULT) ||
            explicitMinimum != null && explicitMinimum.equals(MINIMUM_DEFAULT)) {
            minimum.encode(_encoder, false, MINIMUM_TAG);
        }

        if (maximum != null) {
            maximum.encode(_encoder, false, MAXIMUM_TAG);
        }
    }

    @Override
    protected void decodeContent(Decoder _decoder, int _length) throws DecodingException {
        // The name is misleading: this is the end offset of the content. For an indefinite length,
        // where _length is negative, only END_OF_CONTENT stops the reading.
        int _initialPos = _decoder.getPosition() + _length;

        if (base == null) {
            base = new GeneralName();
        }
        base._decode(_decoder);

        // If the content ends right after base, the optional members take their absent values:
        // minimum is the default and maximum is null.
        if ((_length >= 0 && _decoder.getPosition() >= _initialPos) || _decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            // This assigns the shared default object itself rather than a clone, so changing this
            // minimum in place would change MINIMUM_DEFAULT.
            minimum = MINIMUM_DEFAULT;
            maximum = null;
            return;
        }

        if (_decoder.peekTag().equals(MINIMUM_TAG)) {
            // A null minimum or the shared default assigned by an earlier decode is replaced by a
            // new object first, so decode never writes into MINIMUM_DEFAULT.
            if ((minimum == null) || (minimum == MINIMUM_DEFAULT)) {
                minimum = new BaseDistance();
            }

            minimum.decode(_decoder, false, MINIMUM_TAG);
        } else {
            minimum = MINIMUM_DEFAULT;
        }

        if ((_length >= 0 && _decoder.getPosition() >= _initialPos) || _decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            maximum = null;
            return;
        }

        if (_decoder.peekTag().equals(MAXIMUM_TAG)) {
            if (maximum == null) {
                maximum = new BaseDistance();
            }

            maximum.decode(_decoder, false, MAXIMUM_TAG);
        } else {
            maximum = null;
        }
    }

    @Override
    public void toString(String _indent, StringBuffer _toBuffer) {
        _toBuffer.append(_indent + StringTable.get(9449));

        if (base != null) {
            _toBuffer.append(_indent + StringTable.get(9473));
            base.toString(_indent + StringTable.get(5110), _toBuffer);
            _toBuffer.append('\n');
        } else {
            _toBuffer.append(_indent + StringTable.get(9482));
        }

        if (minimum != null) {
            _toBuffer.append(_indent + StringTable.get(9498));
            minimum.toString(_indent + StringTable.get(5110), _toBuffer);
            _toBuffer.append('\n');
        } else {
            _toBuffer.append(_indent + StringTable.get(9510));
        }

        if (maximum != null) {
            _toBuffer.append(_indent + StringTable.get(9529));
            maximum.toString(_indent + StringTable.get(5110), _toBuffer);
            _toBuffer.append('\n');
        } else {
            _toBuffer.append(_indent + StringTable.get(9541));
        }
    }

    /** Set the base member
       * @param _base the base member
       * @return self
     */
    public GeneralSubtree setBase(GeneralName _base) {
        // base is required, since encoding and size calculation throw when it is null.
        if (_base == null) {
            throw new IllegalArgumentException(StringTable.get(9419));
        }

        this.base = _base;
        return this;
    }

    /** Get the base member
       * @return the base member
     */
    public GeneralName getBase() {
        return this.base;
    }

        /** 
         * Sets the minimum member.
         * @param _value value to be set
         * @return self for concatenation
         */
        public GeneralSubtree setMinimum(ASN1Integer _value) {
			if (_value == null) {
				throw new IllegalArgumentException(StringTable.get(9386));
			}

			this.minimum = new BaseDistance(_value.getValue());
			return this;
		}

        /** 
         * Sets the minimum member.
         * @param _value value to be set
         * @return self for concatenation
         */
        public GeneralSubtree setMinimum(BigInteger _value) {
			if (_value == null) {
				throw new IllegalArgumentException(StringTable.get(9386));
			}

			this.minimum = new BaseDistance(_value);
			return this;
		}

        /** 
         * Sets the minimum member.
         * @param _value value to be set
         * @return self for concatenation
         */
        public GeneralSubtree setMinimum(long _value) {
			// A minimum equal to 0 set here is treated the same as an absent minimum when
			// encoding.
			this.minimum = new BaseDistance(_value);
			return this;
		}

		/**
		 * Returns the value stored in minimum.
		 * @return the value stored in minimum.
		 */
		public BaseDistance getMinimum() {
			return this.minimum;
		}

        /** 
         * Sets the maximum member.
         * @param _value value to be set
         * @return self for concatenation
         */
        public GeneralSubtree setMaximum(ASN1Integer _value) {
            // Unlike setMinimum, this has no null check, so a null argument causes a
            // NullPointerException.
            this.maximum = new BaseDistance(_value.getValue());
            return this;
        }

        /** 
         * Sets the maximum member.
         * @param _value value to be set
         * @return self for concatenation
         */
        public GeneralSubtree setMaximum(BigInteger _value) {
            this.maximum = new BaseDistance(_value);
            return this;
        }

        /** 
         * Sets the maximum member.
         * @param _value value to be set
         * @return self for concatenation
         */
        public GeneralSubtree setMaximum(long _value) {
            this.maximum = new BaseDistance(_value);
            return this;
        }

        /**
         * Returns the value stored in maximum.
         * @return the value stored in maximum.
         */
        public BaseDistance getMaximum() {
            return this.maximum;
        }

    /** 
     * Returns whether this structure has a value on the maximum member.
     * @return true if this member is not null
     */
    public boolean hasMaximum() {
        return this.maximum != null;
    }

    /** 
     * Removes the value of the maximum member.
     * @return self for concatenation
     */
    public GeneralSubtree removeMaximum() {
        // Afterwards no maximum field is encoded.
        this.maximum = null;
        return this;
    }

    public void accept(PKIX1Implicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
