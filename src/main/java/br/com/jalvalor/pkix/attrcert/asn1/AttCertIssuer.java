package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

/**
 *
 * <code>
 * AttCertIssuer ::= CHOICE {
 *      v1Form   GeneralNames,
 *      v2Form   [0] V2Form
 * }
 * </code>
 *
 * <p><b>Tree view:</b></p>
 * <pre>
 * - - - CHOICE
 *    0    v1Form: GeneralNames
 *   CT0
 *    1    v2Form: V2Form
 * </pre>
 */
public class AttCertIssuer extends ASN1Choice {

    /**
     * The context tag for v2Form field.
     */
    public static final Tag V2FORM_TAG = new Tag(2, 0);

    /**
     * The index of the v1Form field in the choice.
     */
    public static final int V1FORM_INDEX = 0;

    /**
     * The index of the v2Form field in the choice.
     */
    public static final int V2FORM_INDEX = 1;

    /**
     * Indexed by V1FORM_INDEX and V2FORM_INDEX. Each slot must match its alternative in tagMap9.
     */
    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

    static {
        _info[V1FORM_INDEX] = new ASN1ChoiceElementInfo();
        // v2Form is written with an IMPLICIT context tag [0], since false is passed as the
        // explicit flag, which makes it distinguishable from the untagged GeneralNames.
        _info[V2FORM_INDEX] = new ASN1ChoiceElementInfo(false, V2FORM_TAG);
    }

    /**
     * Maps each possible leading tag to the index of its choice alternative. It is shared by all
     * instances and filled once when the class loads.
     */
    private static TagMap tagMap9 = new TagMap();

    static {
        // fill tagMap9.
        (new GeneralNames())._fillTagMap(tagMap9, V1FORM_INDEX);
        (new V2Form()).fillTagMap(tagMap9, false, V2FORM_TAG, V2FORM_INDEX);
    }

    /**
     * Constructor.
     */
    public AttCertIssuer() {
        super(tagMap9, _info);
    }

    /**
     * Sets v1Form.
     *
     * @param v GeneralNames
     * @return <code>this</code> object. Allows call chains.
     */
    public AttCertIssuer setV1Form(GeneralNames v) {
        if (v == null)
            throw new IllegalArgumentException(StringTable.get(29948));

        set_Object(V1FORM_INDEX, v);
        return this;
    }

    /**
     * Gets v1Form.
     *
     * @return v1Form.
     */
    public GeneralNames getV1Form() {
        // The cast is unchecked. Calling this when v2Form is the chosen alternative throws
        // ClassCastException, so check isV1Form() first.
        return (GeneralNames) get_Object();
    }

    /**
     * Checks if v1Form is set.
     *
     * @return <code>true</code> if v1Form is set.
     */
    public boolean isV1Form() {
        return which() == V1FORM_INDEX;
    }

    /**
     * Sets v2Form.
     *
     * @param v V2Form
     * @return <code>this</code> object. Allows call chains.
     */
    public AttCertIssuer setV2Form(V2Form v) {
        if (v == null)
            throw new IllegalArgumentException(StringTable.get(29916));

        set_Object(V2FORM_INDEX, v);
        return this;
    }

    /**
     * Gets v2Form.
     *
     * @return v2Form.
     */
    public V2Form getV2Form() {
        // The cast throws ClassCastException when v1Form is chosen, so check isV2Form() first.
        return (V2Form) get_Object();
    }

    /**
     * Checks if v2Form is set.
     *
     * @return <code>true</code> if v2Form is set.
     */
    public boolean isV2Form() {
        return which() == V2FORM_INDEX;
    }

    public void accept(PKIXAttributeCertificateVisitor v) throws VisitorException {
        v.visit(this);
    }

}
