/*
 * Holds a SEQUENCE of three optional integers: seconds, millis and micros, always written in that
 * order. The plain seconds integer is sent with its own tag. The other two go under MILLIS_TAG and
 * MICROS_TAG, and decoding tells them apart only by those tags. Sizing, encoding and printing each
 * skip absent fields. Decoding walks the fields in order and sets any missing one to null.
 */
package br.com.jalvalor.pkix.tsp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class Accuracy extends ASN1Sequence {

    private ASN1Integer seconds;

    private ASN1Integer millis;

    private ASN1Integer micros;

    public Accuracy setSeconds(ASN1Integer seconds) {
        // Stores a new ASN1Integer built from the argument's value, not the argument object. A
        // null argument throws NullPointerException; use removeSeconds to clear the field.
        this.seconds = new ASN1Integer(seconds.getValue());
        return this;
    }

    public Accuracy setSeconds(java.math.BigInteger value) {
        this.seconds = new ASN1Integer(value);
        return this;
    }

    public Accuracy setSeconds(long value) {
        this.seconds = new ASN1Integer(value);
        return this;
    }

    public ASN1Integer getSeconds() {
        return this.seconds;
    }

    public boolean hasSeconds() {
        return this.seconds != null;
    }

    public Accuracy removeSeconds() {
        this.seconds = null;
        return this;
    }

    public Accuracy setMillis(ASN1Integer millis) {
        this.millis = new ASN1Integer(millis.getValue());
        return this;
    }

    public Accuracy setMillis(java.math.BigInteger value) {
        this.millis = new ASN1Integer(value);
        return this;
    }

    public Accuracy setMillis(long value) {
        this.millis = new ASN1Integer(value);
        return this;
    }

    public ASN1Integer getMillis() {
        return this.millis;
    }

    public boolean hasMillis() {
        return this.millis != null;
    }

    public Accuracy removeMillis() {
        this.millis = null;
        return this;
    }

    public Accuracy setMicros(ASN1Integer micros) {
        this.micros = new ASN1Integer(micros.getValue());
        return this;
    }

    public Accuracy setMicros(java.math.BigInteger value) {
        this.micros = new ASN1Integer(value);
        return this;
    }

    public Accuracy setMicros(long value) {
        this.micros = new ASN1Integer(value);
        return this;
    }

    public ASN1Integer getMicros() {
        return this.micros;
    }

    public boolean hasMicros() {
        return this.micros != null;
    }

    public Accuracy removeMicros() {
        this.micros = null;
        return this;
    }

    @Override
    protected void recalculateContentSize(Encoder _enc) {
        int _size = 0;
        if (this.seconds != null) {
            // Each present element is recalculated and its size read while holding that element's
            // lock, so another thread working on the same element cannot interleave between the
            // two steps.
            synchronized (this.seconds) {
                this.seconds._recalculateSize(_enc);
                _size += this.seconds.get_Size();
            }
        }
        if (this.millis != null) {
            synchronized (this.millis) {
                // Millis and micros are sized with their tags passed in, the same way
                // encodeContent writes them, so the computed size matches the bytes written.
                this.millis.recalculateSize(_enc, false, MILLIS_TAG);
                _size += this.millis.get_Size();
            }
        }
        if (this.micros != null) {
            synchronized (this.micros) {
                this.micros.recalculateSize(_enc, false, MICROS_TAG);
                _size += this.micros.get_Size();
            }
        }
        set_ContentSize(_size);
    }

    @Override
    protected void encodeContent(Encoder _enc) throws EncodingException {
        // Field order here must match the order decodeContent expects.
        if (this.seconds != null) {
            this.seconds._encode(_enc);
        }
        if (this.millis != null) {
            this.millis.encode(_enc, false, MILLIS_TAG);
        }
        if (this.micros != null) {
            this.micros.encode(_enc, false, MICROS_TAG);
        }
    }

    @Override
    protected void decodeContent(Decoder _dec, int _size) throws DecodingException {
        int _endpos = _dec.getPosition() + _size;
        // Empty content means no optional field was present; values left from an earlier decode
        // are cleared.
        if (_dec.getPosition() >= _endpos) {
            this.seconds = null;
            this.millis = null;
            this.micros = null;
            return;
        }
        // Seconds is matched on the integer tag through the SECONDS_PROTO prototype. On a mismatch
        // nothing is consumed, and the same element goes on to the millis check.
        if (SECONDS_PROTO.hasTag(_dec.peekTag())) {
            if (this.seconds == null) {
                // An existing field object is reused as the decode target; a new one is made only
                // when the field is null.
                this.seconds = new ASN1Integer();
            }
            this.seconds._decode(_dec);
        } else {
            this.seconds = null;
        }
        if (_dec.getPosition() >= _endpos) {
            this.millis = null;
            this.micros = null;
            return;
        }
        // For content holding only a MILLIS_TAG element, seconds was set to null above, this
        // branch decodes millis, and the end check below then sets micros to null.
        if (_dec.peekTag().equals(MILLIS_TAG)) {
            if (this.millis == null) {
                this.millis = new ASN1Integer();
            }
            this.millis.decode(_dec, false, MILLIS_TAG);
        } else {
            this.millis = null;
        }
        if (_dec.getPosition() >= _endpos) {
            this.micros = null;
            return;
        }
        if (_dec.peekTag().equals(MICROS_TAG)) {
            if (this.micros == null) {
                this.micros = new ASN1Integer();
            }
            this.micros.decode(_dec, false, MICROS_TAG);
        } else {
            this.micros = null;
        }
    }

    @Override
    public void toString(String indent, StringBuffer sb) {
        // Prints a header, then each field or its absent marker, with children indented one step
        // further.
        sb.append(indent + StringTable.decode(75966));
        if (this.seconds != null) {
            sb.append(indent + StringTable.decode(75984));
            this.seconds.toString(indent + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.decode(75996));
        }
        if (this.millis != null) {
            sb.append(indent + StringTable.decode(76015));
            this.millis.toString(indent + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.decode(76026));
        }
        if (this.micros != null) {
            sb.append(indent + StringTable.decode(76044));
            this.micros.toString(indent + StringTable.decode(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.decode(76055));
        }
    }

    public void accept(PKIXTSPVisitor v) throws VisitorException {
        // Double dispatch: the visitor's Accuracy overload is chosen at compile time from this
        // call.
        v.visit(this);
    }

    /**
     * SECONDS_PROTO is used only for its tag in hasTag checks. MILLIS_TAG and MICROS_TAG keep
     * apart integers that would otherwise share one tag.
     */
    public static final ASN1Integer SECONDS_PROTO = new ASN1Integer();
    public static final Tag MILLIS_TAG = new Tag(2, 0);
    public static final Tag MICROS_TAG = new Tag(2, 1);
}
