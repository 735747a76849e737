/*
 * Declares algorithm and curve object identifiers as shared static constants. Most are built by
 * appending a suffix string from StringTable to a parent identifier declared above, and the rest
 * come from one complete string. The result is a tree: PRIME192V3 extends PRIMECURVE, which
 * extends ELLIPTICCURVE, which extends ANSI_X9_62, so PRIME192V3 carries three suffixes beyond
 * that base. Java runs static initializers top to bottom and rejects a simple-name forward
 * reference in them, so every parent must stay above the constants that use it. An exception while
 * building any value here makes the whole class fail to initialize, and then none of the constants
 * can be used.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

/**
 * Defines the object identifier constants of PKIX1Algorithms88.
 */
public class PKIX1Algorithms88Constants {
    /**
     * Direct parent of ID_ECSIGTYPE, ID_FIELDTYPE, ELLIPTICCURVE and ID_PUBLICKEYTYPE, so it must
     * stay first.
     */
    public final static ASN1ObjectIdentifier ANSI_X9_62 = new ASN1ObjectIdentifier(StringTable.get(185981));
    public final static ASN1ObjectIdentifier ID_ECSIGTYPE = new ASN1ObjectIdentifier(ANSI_X9_62, StringTable.get(5566));
    public final static ASN1ObjectIdentifier ECDSA_WITH_SHA1 = new ASN1ObjectIdentifier(ID_ECSIGTYPE, StringTable.get(5510));
    public final static ASN1ObjectIdentifier ID_FIELDTYPE = new ASN1ObjectIdentifier(ANSI_X9_62, StringTable.get(5510));
    /**
     * Uses the same suffix key as ID_FIELDTYPE but a different parent, so the two are distinct:
     * PRIME_FIELD is ID_FIELDTYPE with one more suffix. ECDSA_WITH_SHA1 and PRIMECURVE also pass
     * that key, under other parents, and so also yield distinct identifiers.
     */
    public final static ASN1ObjectIdentifier PRIME_FIELD = new ASN1ObjectIdentifier(ID_FIELDTYPE, StringTable.get(5510));
    public final static ASN1ObjectIdentifier ELLIPTICCURVE = new ASN1ObjectIdentifier(ANSI_X9_62, StringTable.get(5525));
    /**
     * Parent of every PRIME curve constant below. Those constants differ only in the suffix key
     * they append to PRIMECURVE.
     */
    public final static ASN1ObjectIdentifier PRIMECURVE = new ASN1ObjectIdentifier(ELLIPTICCURVE, StringTable.get(5510));
    public final static ASN1ObjectIdentifier PRIME192V3 = new ASN1ObjectIdentifier(PRIMECURVE, StringTable.get(5525));
    public final static ASN1ObjectIdentifier ID_PUBLICKEYTYPE = new ASN1ObjectIdentifier(ANSI_X9_62, StringTable.get(5512));
    public final static ASN1ObjectIdentifier PRIME239V1 = new ASN1ObjectIdentifier(PRIMECURVE, StringTable.get(5566));
    /**
     * Built from a complete string rather than from a parent, so it does not depend on any
     * constant declared above it.
     */
    public final static ASN1ObjectIdentifier ID_DSA_WITH_SHA1 = new ASN1ObjectIdentifier(StringTable.get(28520));
    /**
     * Every constant whose name starts with C2 extends this identifier, so C_TWOCURVE must stay
     * above all of them.
     */
    public final static ASN1ObjectIdentifier C_TWOCURVE = new ASN1ObjectIdentifier(ELLIPTICCURVE, StringTable.get(8466));
    public final static ASN1ObjectIdentifier C2PNB176W1 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5566));
    public final static ASN1ObjectIdentifier MD2 = new ASN1ObjectIdentifier(StringTable.get(27015));
    public final static ASN1ObjectIdentifier CHARACTERISTIC_TWO_FIELD = new ASN1ObjectIdentifier(ID_FIELDTYPE, StringTable.get(5512));
    /**
     * Sits two suffixes below ID_FIELDTYPE, by way of CHARACTERISTIC_TWO_FIELD. TPBASIS, PPBASIS
     * and GNBASIS each extend it with one more suffix, and all three are declared after this line.
     */
    public final static ASN1ObjectIdentifier ID_CHARACTERISTIC_TWO_BASIS = new ASN1ObjectIdentifier(CHARACTERISTIC_TWO_FIELD, StringTable.get(5525));
    public final static ASN1ObjectIdentifier TPBASIS = new ASN1ObjectIdentifier(ID_CHARACTERISTIC_TWO_BASIS, StringTable.get(5512));
    public final static ASN1ObjectIdentifier PRIME239V2 = new ASN1ObjectIdentifier(PRIMECURVE, StringTable.get(5489));
    public final static ASN1ObjectIdentifier C2ONB239V4 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(8480));
    public final static ASN1ObjectIdentifier PRIME192V2 = new ASN1ObjectIdentifier(PRIMECURVE, StringTable.get(5512));
    /**
     * Parent of RSAENCRYPTION, SHA1WITHRSAENCRYPTION, MD5WITHRSAENCRYPTION and
     * MD2WITHRSAENCRYPTION. Those four are spread further down but must all remain below this
     * line.
     */
    public final static ASN1ObjectIdentifier PKCS_1 = new ASN1ObjectIdentifier(StringTable.get(185995));
    public final static ASN1ObjectIdentifier C2TNB191V1 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5489));
    public final static ASN1ObjectIdentifier ID_HMAC_SHA1 = new ASN1ObjectIdentifier(StringTable.get(186014));
    public final static ASN1ObjectIdentifier C2PNB208W1 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5536));
    public final static ASN1ObjectIdentifier C2ONB191V5 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(8428));
    public final static ASN1ObjectIdentifier C2PNB304W1 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(8448));
    public final static ASN1ObjectIdentifier C2TNB359V1 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(8474));
    public final static ASN1ObjectIdentifier C2ONB191V4 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5573));
    public final static ASN1ObjectIdentifier RSAENCRYPTION = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5510));
    public final static ASN1ObjectIdentifier ID_DSA = new ASN1ObjectIdentifier(StringTable.get(25574));
    public final static ASN1ObjectIdentifier MD5 = new ASN1ObjectIdentifier(StringTable.get(27057));
    public final static ASN1ObjectIdentifier C2PNB163V2 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5512));
    public final static ASN1ObjectIdentifier PRIME192V1 = new ASN1ObjectIdentifier(PRIMECURVE, StringTable.get(5510));
    public final static ASN1ObjectIdentifier ID_3DES = new ASN1ObjectIdentifier(StringTable.get(25873));
    /**
     * Extends ID_PUBLICKEYTYPE, declared near the top, and is that identifier's only child here.
     */
    public final static ASN1ObjectIdentifier ID_ECPUBLICKEY = new ASN1ObjectIdentifier(ID_PUBLICKEYTYPE, StringTable.get(5510));
    public final static ASN1ObjectIdentifier C2PNB368W1 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(8471));
    public final static ASN1ObjectIdentifier ID_KEYEXCHANGEALGORITHM = new ASN1ObjectIdentifier(StringTable.get(26130));
    public final static ASN1ObjectIdentifier C2TNB239V2 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5514));
    public final static ASN1ObjectIdentifier C2PNB272W1 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(8436));
    public final static ASN1ObjectIdentifier PRIME239V3 = new ASN1ObjectIdentifier(PRIMECURVE, StringTable.get(5523));
    public final static ASN1ObjectIdentifier C2TNB239V1 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5520));
    public final static ASN1ObjectIdentifier SHA1WITHRSAENCRYPTION = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5489));
    public final static ASN1ObjectIdentifier C2TNB191V3 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5568));
    public final static ASN1ObjectIdentifier PPBASIS = new ASN1ObjectIdentifier(ID_CHARACTERISTIC_TWO_BASIS, StringTable.get(5525));
    public final static ASN1ObjectIdentifier C2PNB163V3 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5525));
    public final static ASN1ObjectIdentifier PRIME256V1 = new ASN1ObjectIdentifier(PRIMECURVE, StringTable.get(5568));
    public final static ASN1ObjectIdentifier MD5WITHRSAENCRYPTION = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5566));
    public final static ASN1ObjectIdentifier C2PNB163V1 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5510));
    public final static ASN1ObjectIdentifier ID_SHA1 = new ASN1ObjectIdentifier(StringTable.get(152038));
    public final static ASN1ObjectIdentifier DHPUBLICNUMBER = new ASN1ObjectIdentifier(StringTable.get(26157));
    public final static ASN1ObjectIdentifier C2TNB431R1 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(8442));
    public final static ASN1ObjectIdentifier GNBASIS = new ASN1ObjectIdentifier(ID_CHARACTERISTIC_TWO_BASIS, StringTable.get(5510));
    public final static ASN1ObjectIdentifier C2TNB239V3 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(-29544));
    public final static ASN1ObjectIdentifier MD2WITHRSAENCRYPTION = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5512));
    public final static ASN1ObjectIdentifier C2TNB191V2 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(5523));
    public final static ASN1ObjectIdentifier C2ONB239V5 = new ASN1ObjectIdentifier(C_TWOCURVE, StringTable.get(8460));

}
