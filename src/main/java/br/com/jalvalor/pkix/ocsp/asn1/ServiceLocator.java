/*
 * Models a two-field ASN.1 SEQUENCE that pairs an issuer Name with an AuthorityInfoAccessSyntax
 * locator, and can size, encode, decode and print it. Both fields are mandatory: the setters
 * reject null, and sizing or encoding throws while either field is unset. encodeContent writes
 * issuer then locator, and decodeContent reads them back in the same order, so the two orders must
 * stay in step.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.imp.asn1.AuthorityInfoAccessSyntax;

/**
 * <p>Java class for ServiceLocator complex type, as defined in ASN.1
 * <pre>
 *   ServiceLocator ::= SEQUENCE {
 *        issuer Name,
 *        locator AuthorityInfoAccessSyntax
 *   }
 * </pre>
 */
public class ServiceLocator extends ASN1Sequence
{
    /**
     * Required field: the setter rejects null, and sizing or encoding fails while it is unset.
     */
    private Name issuer;
    private AuthorityInfoAccessSyntax locator;

    public ServiceLocator() {
    }

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Content size is the sum of both children's full encoded sizes, each recalculated first
        // and then stored through set_ContentSize.
        int value_size_L = 0;
        if (issuer == null)
            throw new RuntimeException(StringTable.lookup(8298));
        // The child's recalculation and the read of its size both run under the child's monitor,
        // so code synchronized on the same child cannot run between them.
        synchronized (issuer) {
            issuer._recalculateSize(encoder);
            value_size_L += issuer.get_Size();
        }
        if (locator == null)
            throw new RuntimeException(StringTable.lookup(253345));
        synchronized (locator) {
            locator._recalculateSize(encoder);
            value_size_L += locator.get_Size();
        }
        set_ContentSize(value_size_L);
    }

    @Override
    protected void encodeContent(Encoder output) throws EncodingException {
        if (issuer == null)
            throw new EncodingException(StringTable.lookup(8298));
        // The issuer must be written first, because decodeContent reads the issuer before the
        // locator.
        issuer._encode(output);
        if (locator == null)
            throw new EncodingException(StringTable.lookup(253345));
        locator._encode(output);
    }

    @Override
    protected void decodeContent(Decoder decInput, int length) throws DecodingException {
        // An existing child object is reused and decoded into; a new one is made only when the
        // field is null. The length argument goes unused because each child reads its own bytes.
        if (issuer == null)
            issuer = new Name();
        issuer._decode(decInput);
        if (locator == null)
            locator = new AuthorityInfoAccessSyntax();
        locator._decode(decInput);
    }

    @Override
    public void toString(String pfx, StringBuffer out) {
        // Prints a header, then a label per field with its value at one more prefix step, or an
        // absent marker when the field is null.
        out.append(pfx + StringTable.lookup(253290));
        if (issuer != null) {
            out.append(pfx + StringTable.lookup(5099));
            issuer.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(5113));
        if (locator != null) {
            out.append(pfx + StringTable.lookup(253314));
            locator.toString(pfx + StringTable.lookup(5110), out);
            out.append('\n');
        } else
            out.append(pfx + StringTable.lookup(253326));
    }

    /**
     * Sets the issuer component.
     * @return this object for further operations.
     */
    public ServiceLocator setIssuer(Name value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(5045));
        // Keeps a reference to the caller's object rather than a copy.
        issuer = value;
        return this;
    }

    /**
     * Returns the issuer component.
     * @return the issuer component.
     */
    public Name getIssuer() {
        return issuer;
    }

    /**
     * Sets the locator component.
     * @return this object for further operations.
     */
    public ServiceLocator setLocator(AuthorityInfoAccessSyntax value) {
        if (value == null)
            throw new IllegalArgumentException(StringTable.lookup(253257));
        locator = value;
        return this;
    }

    /**
     * Returns the locator component.
     * @return the locator component.
     */
    public AuthorityInfoAccessSyntax getLocator() {
        return locator;
    }

    /**
     * Calls the visitor overload that takes a ServiceLocator.
     */
    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
