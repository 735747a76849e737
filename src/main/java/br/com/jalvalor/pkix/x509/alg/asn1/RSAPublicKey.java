/*
 * Holds an RSA public key as an ASN.1 SEQUENCE of two integers, modulus first and then public
 * exponent, and fills in the base sequence's size, encode, decode and print hooks for them.
 * recalculateContentSize must run before encodeContent so the stored content size matches the two
 * children, and encodeContent then writes them in that same order. Decoding fills the fields in
 * place and creates them only when absent. The setters build fresh integer wrappers and return
 * this for chaining.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import strings.StringTable;

/**
   This is a class representing a segment decoded in ASN.1:<p><pre><b>RSAPublicKey ::= SEQUENCE {
  modulus           INTEGER, -- n
  publicExponent    INTEGER  -- e
}</b></pre>
*/

public class RSAPublicKey extends br.com.jalvalor.asn1.ASN1Sequence {
    /**
     * Written and read first; if it is null, size calculation and encoding throw.
     */
    private br.com.jalvalor.asn1.ASN1Integer modulus;
    private br.com.jalvalor.asn1.ASN1Integer publicExponent;


    @Override
    protected void recalculateContentSize(br.com.jalvalor.asn1.Encoder encoder) {
        int contentSize = 0;

        // Sums the two children's sizes after each one recomputes its own; if get_Size reports 260
        // for the modulus and 5 for the exponent, the content size set is 265. A missing field
        // throws here instead of producing a short length.
        if (modulus == null)
            throw new RuntimeException(StringTable.get(249691));
        else {
            // Holding the child's lock keeps its recalculation and the size read together against
            // other code that locks the same object.
            synchronized(modulus) {
                modulus._recalculateSize(encoder);

                contentSize += modulus.get_Size();
            }
        }

        if (publicExponent == null)
            throw new RuntimeException(StringTable.get(249723));
        else {
            synchronized(publicExponent) {
                publicExponent._recalculateSize(encoder);

                contentSize += publicExponent.get_Size();
            }
        }


        set_ContentSize(contentSize);
    }


    @Override
    protected void encodeContent(br.com.jalvalor.asn1.Encoder encoder) throws br.com.jalvalor.asn1.EncodingException {
        // The order must follow the SEQUENCE definition, modulus then publicExponent; swapping
        // them writes elements that decodeContent reads into the wrong fields.
        if (modulus == null)
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(249691));
        else
            modulus._encode(encoder);

        if (publicExponent == null)
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(249723));
        else
            publicExponent._encode(encoder);

    }


    @Override
    protected void decodeContent(br.com.jalvalor.asn1.Decoder decoder, int length) throws br.com.jalvalor.asn1.DecodingException {
    
        // An existing field object is reused and overwritten. Each _decode consumes the next
        // element from the decoder, so the order again follows the SEQUENCE, and the length
        // argument is not consulted.
        if (modulus == null)
            modulus = new br.com.jalvalor.asn1.ASN1Integer();

        modulus._decode(decoder);

    
        if (publicExponent == null)
            publicExponent = new br.com.jalvalor.asn1.ASN1Integer();

        publicExponent._decode(decoder);

    }


    @Override
    public void toString(String indentStr, StringBuffer stringbuff) {
        stringbuff.append(indentStr + StringTable.get(250672));

        // A null field prints a placeholder line instead of throwing, so a partly built key can
        // still be shown.
        if (modulus != null) {
            stringbuff.append(indentStr + StringTable.get(249615));
            // The child's text is indented one step deeper than this sequence's labels.
            modulus.toString(indentStr + StringTable.get(5110), stringbuff);
            stringbuff.append('\n');
        }
        else
            stringbuff.append(indentStr + StringTable.get(249627));

        if (publicExponent != null) {
            stringbuff.append(indentStr + StringTable.get(249646));
            publicExponent.toString(indentStr + StringTable.get(5110), stringbuff);
            stringbuff.append('\n');
        }
        else
            stringbuff.append(indentStr + StringTable.get(249665));

    }

    public RSAPublicKey setModulus(br.com.jalvalor.asn1.ASN1Integer modulus) {
        if (modulus == null)
            throw new IllegalArgumentException(StringTable.get(249556));
        // Only the value goes into a new ASN1Integer, so the caller's object is not shared with
        // this key.
        this.modulus = new br.com.jalvalor.asn1.ASN1Integer(modulus.getValue());
        return this;
    }

    public RSAPublicKey setModulus(java.math.BigInteger modulus) {
        if (modulus == null)
            throw new IllegalArgumentException(StringTable.get(249556));
        this.modulus = new br.com.jalvalor.asn1.ASN1Integer(modulus);
        return this;
    }

    /**
     * A primitive cannot be null, so no check is needed.
     */
    public RSAPublicKey setModulus(long modulus) {
        this.modulus = new br.com.jalvalor.asn1.ASN1Integer(modulus);
        return this;
    }

    public br.com.jalvalor.asn1.ASN1Integer getModulus() {
        return modulus;
    }

    public RSAPublicKey setPublicExponent(br.com.jalvalor.asn1.ASN1Integer publicExponent) {
        if (publicExponent == null)
            throw new IllegalArgumentException(StringTable.get(249516));
        this.publicExponent = new br.com.jalvalor.asn1.ASN1Integer(publicExponent.getValue());
        return this;
    }

    public RSAPublicKey setPublicExponent(java.math.BigInteger publicExponent) {
        if (publicExponent == null)
            throw new IllegalArgumentException(StringTable.get(249516));
        this.publicExponent = new br.com.jalvalor.asn1.ASN1Integer(publicExponent);
        return this;
    }

    public RSAPublicKey setPublicExponent(long publicExponent) {
        this.publicExponent = new br.com.jalvalor.asn1.ASN1Integer(publicExponent);
        return this;
    }

    public br.com.jalvalor.asn1.ASN1Integer getPublicExponent() {
        return publicExponent;
    }

    /**
     * Double dispatch: the call selects the visitor's overload for RSAPublicKey.
     */
    public void accept(PKIX1Algorithms88Visitor vc) throws br.com.jalvalor.asn1.VisitorException {
        vc.visit(this);
    }
}
