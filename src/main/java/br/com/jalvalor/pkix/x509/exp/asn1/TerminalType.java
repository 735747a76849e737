/*
 * Holds a terminal type as an ASN1Integer and offers one shared constant per named value, from
 * TELEX as 3 up to VIDEOTEX as 8; accept dispatches to the visitor's TerminalType overload.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * TerminalType ::= INTEGER { telex(3), teletex(4), g3-facsimile(5), g4-facsimile(6),
 * ia5-terminal(7), videotex(8) }.
 */
public class TerminalType extends ASN1Integer {
    /**
     * Each constant is a single shared instance; for example G3_FACSIMILE is new TerminalType(5),
     * matching g3-facsimile(5) in the definition.
     */
    public static final TerminalType TELEX = new TerminalType(3);

    public static final TerminalType TELETEX = new TerminalType(4);

    public static final TerminalType G3_FACSIMILE = new TerminalType(5);

    public static final TerminalType G4_FACSIMILE = new TerminalType(6);

    public static final TerminalType IA5_TERMINAL = new TerminalType(7);

    public static final TerminalType VIDEOTEX = new TerminalType(8);

    public TerminalType() {
        super();
    }

    public TerminalType(long value) {
        super(value);
    }

    public TerminalType(BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
