/*
 * Models the ACClearAttrs sequence, whose three fields (issuer name, serial INTEGER, attribute
 * list) are all required. Size calculation and encoding walk the fields in schema order and throw
 * when any of them is null, so all three must be set, by setters or by a decode, before encoding.
 * Decoding reads the three fields back to back with no tag checks, so the input must hold them in
 * exactly that order.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

import java.math.BigInteger;

/**
 *
 * <code>
 * ACClearAttrs         ::=  SEQUENCE {
 *       acIssuer             GeneralName,
 *       acSerial             INTEGER,
 *       attrs                SEQUENCE OF Attribute
 * }
 * </code>
 *
 */
public class ACClearAttrs extends ASN1Sequence {

    // instance variables

    private GeneralName acIssuer;
    /**
     * The ASN1Integer setter stores a new object with a copy of the value, not the caller's
     * object.
     */
    private ASN1Integer acSerial;
    /**
     * Unlike acSerial, setAttrs keeps the caller's object itself, so later changes to it appear in
     * the encoding.
     */
    private Attrs attrs;

    /**
     * Adds the full encoded sizes of the three children; a missing field throws RuntimeException
     * here, before any bytes are written.
     */
    @Override
    protected void recalculateContentSize(Encoder e) {
        int size = 0;

        if (acIssuer != null)
        {
            synchronized (acIssuer) // GeneralName
            {
                acIssuer._recalculateSize(e);
                size += acIssuer.get_Size();
            }
        } else
            throw new RuntimeException(
                    StringTable.get(89056));

        if (acSerial != null)
        {
            synchronized (acSerial) // ASN1Integer
            {
                acSerial._recalculateSize(e);
                size += acSerial.get_Size();
            }
        } else
            throw new RuntimeException(
                    StringTable.get(89089));

        if (attrs != null)
        {
            synchronized (attrs) // Attrs
            {
                attrs._recalculateSize(e);
                size += attrs.get_Size();
            }
        } else
            throw new RuntimeException(
                    StringTable.get(89122));

        set_ContentSize(size);
    }

    /**
     * Must write the same children, in the same order, that recalculateContentSize measured; a
     * null field throws EncodingException.
     */
    @Override
    protected void encodeContent(Encoder e) throws EncodingException {
        if (acIssuer != null)
            acIssuer._encode(e);
        else
            throw new EncodingException(
                    StringTable.get(89056));

        if (acSerial != null)
            acSerial._encode(e);
        else
            throw new EncodingException(
                    StringTable.get(89089));

        if (attrs != null)
            attrs._encode(e);
        else
            throw new EncodingException(
                    StringTable.get(89122));
    }

    /**
     * contentSize is not used: exactly three elements are decoded in order, existing child objects
     * are reused, and a wrong or missing element is reported only by the child decoders.
     */
    @Override
    protected void decodeContent(Decoder d, int contentSize) throws DecodingException {
        if (acIssuer == null)
            acIssuer = new GeneralName();
        acIssuer._decode(d);

        if (acSerial == null)
            acSerial = new ASN1Integer();
        acSerial._decode(d);

        if (attrs == null)
            attrs = new Attrs();
        attrs._decode(d);
    }

    /**
     * Appends a readable form of this sequence to the buffer.
     */
    @Override
    public void toString(String indent, StringBuffer s) {
        // Prints a header, then one labelled line per field or a placeholder line when it is null;
        // nested values are indented by a fixed suffix.
        s.append(indent + StringTable.get(88941));

        if (acIssuer != null)
        {
            s.append(indent + StringTable.get(88963));
            acIssuer.toString(indent + StringTable.get(5110), s);
            s.append('\n');
        } else
            s.append(indent + StringTable.get(88976));

        if (acSerial != null)
        {
            s.append(indent + StringTable.get(88996));
            acSerial.toString(indent + StringTable.get(5110), s);
            s.append('\n');
        } else
            s.append(indent + StringTable.get(89009));

        if (attrs != null)
        {
            s.append(indent + StringTable.get(89029));
            attrs.toString(indent + StringTable.get(5110), s);
            s.append('\n');
        } else
            s.append(indent + StringTable.get(89039));
    }

    /**
     * Sets acIssuer.
     *
     * @param acIssuer GeneralName
     * @return <code>this</code> object. Allows call chains.
     */
    public ACClearAttrs setAcIssuer(GeneralName acIssuer) {
        // Null is rejected; the argument is stored by reference.
        if (acIssuer == null)
            throw new IllegalArgumentException(
                StringTable.get(88907));

        this.acIssuer = acIssuer;
        return this;
    }

    /**
     * Gets acIssuer.
     *
     * @return acIssuer.
     */
    public GeneralName getAcIssuer() {
        return acIssuer;
    }

    /**
     * Sets acSerial.
     *
     * @param  acSerial ASN1Integer
     * @return <code>this</code> object. Allows call chains.
     */
    public ACClearAttrs setAcSerial(ASN1Integer acSerial) {
        if (acSerial == null)
            throw new IllegalArgumentException(
                StringTable.get(88873));

        // Copies the value into a new ASN1Integer, so the caller's object is not shared.
        this.acSerial = new ASN1Integer(acSerial.getValue());
        return this;
    }

    /**
     * Sets acSerial.
     *
     * @param  acSerial acSerial
     * @return <code>this</code> object. Allows call chains.
     */
    public ACClearAttrs setAcSerial(java.math.BigInteger acSerial){
        // Null is rejected, like the ASN1Integer overload.
        if(acSerial != null)
            this.acSerial = new ASN1Integer(acSerial);
        else
            throw new IllegalArgumentException(
                StringTable.get(88873));

        return this;
    }

    /**
     * Sets acSerial.
     *
     * @param  acSerial acSerial
     * @return <code>this</code> object. Allows call chains.
     */
    public ACClearAttrs setAcSerial(long acSerial) {
        // A primitive cannot be null, so this overload needs no check.
        this.acSerial = new ASN1Integer(acSerial);
        return this;
    }

    /**
     * Gets acSerial.
     *
     * @return acSerial.
     */
    public ASN1Integer getAcSerial() {
        return acSerial;
    }

    /**
     * Sets attrs.
     *
     * @param  attrs attributes
     * @return <code>this</code> object. Allows call chains.
     */
    public ACClearAttrs setAttrs(Attrs attrs) {
        if (attrs != null)
            this.attrs = attrs;
        else
            throw new IllegalArgumentException(
                StringTable.get(88842));

        return this;
    }

    /**
     * Gets attrs.
     *
     * @return attrs.
     */
    public Attrs getAttrs() {
        return attrs;
    }

    public void accept(PKIXAttributeCertificateVisitor v) throws VisitorException {
        // Double dispatch to the visitor's overload for ACClearAttrs.
        v.visit(this);
    }
}
