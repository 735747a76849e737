/*
 * Models a two-way choice between a bare GeneralNames and a V2Form carried under its own tag. A
 * static block fills one shared tag map and one element info table, and every instance passes both
 * to ASN1Choice. Setters record which alternative is held, while the getters cast whatever is
 * held.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

public class AttCertIssuer extends ASN1Choice
{
    public static final Tag V2FORM_TAG = new Tag(2, 0);

    private static TagMap tagMap = new TagMap();

    public static final int V1FORM_INDEX = 0;
    public static final int V2FORM_INDEX = 1;

    public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
    /**
     * The index given to each fillTagMap call must match its _info slot, since which() reports
     * that index.
     */
    static
    {
        (new GeneralNames())._fillTagMap(tagMap, V1FORM_INDEX);
        _info[V1FORM_INDEX] = new ASN1ChoiceElementInfo();

        (new V2Form()).fillTagMap(tagMap, false, V2FORM_TAG, V2FORM_INDEX);
        _info[V2FORM_INDEX] = new ASN1ChoiceElementInfo(false, V2FORM_TAG);
    }

    public AttCertIssuer()
    {
        super(tagMap, _info);
    }

    public AttCertIssuer setV1Form(GeneralNames v1Form)
    {
        if (v1Form == null)
            throw new IllegalArgumentException(StringTable.get(29948));
        set_Object(V1FORM_INDEX, v1Form);
        return this;
    }

    public GeneralNames getV1Form()
    {
        // The cast assumes the V1 alternative is held, so check isV1Form first.
        return (GeneralNames) get_Object();
    }

    public boolean isV1Form()
    {
        return (which() == V1FORM_INDEX);
    }

    public AttCertIssuer setV2Form(V2Form v2Form)
    {
        if (v2Form == null)
            throw new IllegalArgumentException(StringTable.get(29916));
        set_Object(V2FORM_INDEX, v2Form);
        return this;
    }

    public V2Form getV2Form()
    {
        // Likewise assumes the V2 alternative, so check isV2Form first.
        return (V2Form) get_Object();
    }

    public boolean isV2Form()
    {
        return (which() == V2FORM_INDEX);
    }

    public void accept(PKIXAttributeCertificate2008Visitor visitor)
    throws VisitorException
    {
        visitor.visit(this);
    }
}
