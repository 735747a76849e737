/*
 * Holds one of three tagged alternatives, using a static tag map and the _info array that the
 * ASN1Choice base reads to decide and track which alternative is held. Setters store a value under
 * its index with set_Object, the is-methods compare which() with that index, and the getters cast
 * whatever get_Object returns. Callers should test the kind before reading it.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import I.I_2;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

public class Target extends ASN1Choice {

    public static final Tag TARGET_NAME_TAG = new Tag(2, 0);

    public static final Tag TARGET_GROUP_TAG = new Tag(2, 1);

    public static final Tag TARGET_CERT_TAG = new Tag(2, 2);

    /**
     * These indexes are both slots in the three-entry _info array and the values registered in the
     * tag map, so they must stay 0 to 2.
     */
    public static final int TARGET_NAME_INDEX = 0;

    public static final int TARGET_GROUP_INDEX = 1;

    public static final int TARGET_CERT_INDEX = 2;

    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[3];

    private static TagMap tagMap;

    static {
        tagMap = new TagMap();

        // tagMap must exist before this runs. The two GeneralName alternatives pass true and the
        // TargetCert alternative passes false, and each _info entry repeats the same flag and tag
        // given to fillTagMap.
        new GeneralName().fillTagMap(tagMap, true, TARGET_NAME_TAG,
                TARGET_NAME_INDEX);
        _info[TARGET_NAME_INDEX] = new ASN1ChoiceElementInfo(true,
                TARGET_NAME_TAG);

        new GeneralName().fillTagMap(tagMap, true, TARGET_GROUP_TAG,
                TARGET_GROUP_INDEX);
        _info[TARGET_GROUP_INDEX] = new ASN1ChoiceElementInfo(true,
                TARGET_GROUP_TAG);

        new TargetCert().fillTagMap(tagMap, false, TARGET_CERT_TAG,
                TARGET_CERT_INDEX);
        _info[TARGET_CERT_INDEX] = new ASN1ChoiceElementInfo(false,
                TARGET_CERT_TAG);
    }

    public Target() {
        super(tagMap, _info);
    }

    public Target setTargetName(GeneralName val) {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(23316));
        }

        set_Object(TARGET_NAME_INDEX, val);

        return this;
    }

    /**
     * Name and group both hold a GeneralName, so this cast succeeds for either; only isTargetName
     * tells which one was read.
     */
    public GeneralName getTargetName() {
        return (GeneralName) get_Object();
    }

    public boolean isTargetName() {
        return (which() == TARGET_NAME_INDEX);
    }

    public Target setTargetGroup(GeneralName val) {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(23279));
        }

        set_Object(TARGET_GROUP_INDEX, val);

        return this;
    }

    public GeneralName getTargetGroup() {
        return (GeneralName) get_Object();
    }

    public boolean isTargetGroup() {
        return (which() == TARGET_GROUP_INDEX);
    }

    public Target setTargetCert(TargetCert val) {
        if (val == null) {
            throw new IllegalArgumentException(I_2.I(23243));
        }

        set_Object(TARGET_CERT_INDEX, val);

        return this;
    }

    /**
     * If a GeneralName alternative is held, this cast throws ClassCastException, so check
     * isTargetCert first.
     */
    public TargetCert getTargetCert() {
        return (TargetCert) get_Object();
    }

    public boolean isTargetCert() {
        return (which() == TARGET_CERT_INDEX);
    }

    public void accept(PKIXAttributeCertificate2008Visitor v)
            throws VisitorException {
        v.visit(this);
    }

}
