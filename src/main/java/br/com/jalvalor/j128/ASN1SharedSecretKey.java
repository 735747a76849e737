/*
 * An ASN.1 SEQUENCE of two INTEGERs, x then y, built on the ASN1Sequence hooks.
 * recalculateContentSize sizes both children and stores their sum. encodeContent writes them in
 * that order, and decodeContent reads them back in the same order into fresh ASN1Integer objects.
 * Callers set values from BigInteger through setX and setY before sizing or encoding.
 */
package br.com.jalvalor.j128;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;

import java.math.BigInteger;

public class ASN1SharedSecretKey extends ASN1Sequence {
    private ASN1Integer x;

    private ASN1Integer y;

    /**
     * Both x and y must be set before printing, sizing or encoding, since each is used directly.
     */
    public void toString(String tab, StringBuffer bf) {
        bf.append("\n" + tab + "[SharedSecretKey\n");
        bf.append(tab + "\tx:");
        x.toString(tab + "\t\t", bf);
        bf.append("\n" + tab + "\ty:");
        y.toString(tab + "\t\t", bf);
        bf.append("\n" + tab + "]");
    }

    public void recalculateContentSize(Encoder encoder) {
        x._recalculateSize(encoder);
        y._recalculateSize(encoder);

        // The content size is the sum of the two children's sizes as just recalculated, which is
        // why each child is resized first.
        set_ContentSize(x.get_Size() + y.get_Size());

    }

    public void encodeContent(Encoder encoder) throws EncodingException {
        x._encode(encoder);        
        y._encode(encoder);
    }

    public void decodeContent(Decoder decoder, int length)
        throws DecodingException {
        // Reads exactly two integers, in the order encodeContent wrote them, replacing any values
        // set earlier.
        x = new ASN1Integer();
        x._decode(decoder);
        y = new ASN1Integer();
        y._decode(decoder);

    }


    public void setX(BigInteger x) {
        this.x = new ASN1Integer(x);
    }

    public void setY(BigInteger y) {
        this.y = new ASN1Integer(y);
    }

    public ASN1Integer getX() {
        return x;
    }
    public ASN1Integer getY() {
        return y;
    }
}
