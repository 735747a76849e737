/*
 * Holds validation parameters as an ASN.1 SEQUENCE of a bit-string seed followed by an integer
 * pgenCounter, using the base sequence's size, encode, decode and print hooks.
 * recalculateContentSize sums both children and must come before encodeContent, which writes seed
 * before pgenCounter; decodeContent reads them in the same order. Both fields are required for
 * sizing and encoding, but either may be null while the object is being built or printed.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import strings.StringTable;

/**
   This is a class representing a segment decoded in ASN.1:<p><pre><b>ValidationParms ::= SEQUENCE {
  seed            BIT STRING,
  pgenCounter     INTEGER }</b></pre>
*/

public class ValidationParms extends br.com.jalvalor.asn1.ASN1Sequence {
    /**
     * Unlike pgenCounter, this field keeps the very object passed to setSeed rather than a copy.
     */
    private br.com.jalvalor.asn1.CommomBitString seed;
    private br.com.jalvalor.asn1.ASN1Integer pgenCounter;


    @Override
    protected void recalculateContentSize(br.com.jalvalor.asn1.Encoder encoder) {
        int contentSize = 0;

        // Throws if either field is missing; otherwise the content size is the seed size plus the
        // counter size, so 23 and 3 give 26.
        if (seed == null)
            throw new RuntimeException(StringTable.get(250607));
        else {
            // Locking the child keeps its size recalculation and the get_Size read together
            // against other code that locks the same object.
            synchronized(seed) {
                seed._recalculateSize(encoder);

                contentSize += seed.get_Size();
            }
        }

        if (pgenCounter == null)
            throw new RuntimeException(StringTable.get(250636));
        else {
            synchronized(pgenCounter) {
                pgenCounter._recalculateSize(encoder);

                contentSize += pgenCounter.get_Size();
            }
        }


        set_ContentSize(contentSize);
    }


    @Override
    protected void encodeContent(br.com.jalvalor.asn1.Encoder encoder) throws br.com.jalvalor.asn1.EncodingException {
        // seed must be written before pgenCounter to match the SEQUENCE order that decodeContent
        // expects.
        if (seed == null)
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(250607));
        else
            seed._encode(encoder);

        if (pgenCounter == null)
            throw new br.com.jalvalor.asn1.EncodingException(StringTable.get(250636));
        else
            pgenCounter._encode(encoder);

    }


    @Override
    protected void decodeContent(br.com.jalvalor.asn1.Decoder decoder, int length) throws br.com.jalvalor.asn1.DecodingException {
    
        // Fields are created only when absent and are otherwise decoded into in place; each
        // _decode takes the next element, so this order must mirror encodeContent.
        if (seed == null)
            seed = new br.com.jalvalor.asn1.CommomBitString();

        seed._decode(decoder);

    
        if (pgenCounter == null)
            pgenCounter = new br.com.jalvalor.asn1.ASN1Integer();

        pgenCounter._decode(decoder);

    }


    @Override
    public void toString(String indentStr, StringBuffer stringbuff) {
        stringbuff.append(indentStr + StringTable.get(250518));

        // A null field prints a placeholder line, so an incomplete object can still be printed.
        if (seed != null) {
            stringbuff.append(indentStr + StringTable.get(250543));
            seed.toString(indentStr + StringTable.get(5110), stringbuff);
            stringbuff.append('\n');
        }
        else
            stringbuff.append(indentStr + StringTable.get(250552));

        if (pgenCounter != null) {
            stringbuff.append(indentStr + StringTable.get(250568));
            pgenCounter.toString(indentStr + StringTable.get(5110), stringbuff);
            stringbuff.append('\n');
        }
        else
            stringbuff.append(indentStr + StringTable.get(250584));

    }

    public ValidationParms setSeed(br.com.jalvalor.asn1.CommomBitString seed) {
        if (seed == null)
            throw new IllegalArgumentException(StringTable.get(250488));
        // Stores the caller's object by reference, so later changes the caller makes to it also
        // change this structure's seed.
        this.seed = seed;
        return this;
    }

    public br.com.jalvalor.asn1.CommomBitString getSeed() {
        return seed;
    }

    public ValidationParms setPgenCounter(br.com.jalvalor.asn1.ASN1Integer pgenCounter) {
        if (pgenCounter == null)
            throw new IllegalArgumentException(StringTable.get(250451));
        // The counter, in contrast, is rewrapped from its value in a new ASN1Integer.
        this.pgenCounter = new br.com.jalvalor.asn1.ASN1Integer(pgenCounter.getValue());
        return this;
    }

    public ValidationParms setPgenCounter(java.math.BigInteger pgenCounter) {
        if (pgenCounter == null)
            throw new IllegalArgumentException(StringTable.get(250451));
        this.pgenCounter = new br.com.jalvalor.asn1.ASN1Integer(pgenCounter);
        return this;
    }

    /**
     * No null check is needed because a long always has a value.
     */
    public ValidationParms setPgenCounter(long pgenCounter) {
        this.pgenCounter = new br.com.jalvalor.asn1.ASN1Integer(pgenCounter);
        return this;
    }

    public br.com.jalvalor.asn1.ASN1Integer getPgenCounter() {
        return pgenCounter;
    }

    /**
     * Calls the visitor's overload for ValidationParms.
     */
    public void accept(PKIX1Algorithms88Visitor vc) throws br.com.jalvalor.asn1.VisitorException {
        vc.visit(this);
    }
}
