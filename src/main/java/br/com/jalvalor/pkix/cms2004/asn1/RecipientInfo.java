package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 *   RecipientInfo ::= CHOICE {
 *       ktri KeyTransRecipientInfo,
 *       kari [1] KeyAgreeRecipientInfo,
 *       kekri [2] KEKRecipientInfo,
 *       pwri [3] PasswordRecipientInfo,
 *       ori [4] OtherRecipientInfo }
 * </pre>
 */
public class RecipientInfo extends ASN1Choice
{
    /**
     * Tags [1] through [4] are context-specific (class 2); ktri is untagged and is found by the
     * universal tag of KeyTransRecipientInfo.
     */
    public static final Tag KARI_TAG = new Tag(2, 1);
    public static final Tag KEKRI_TAG = new Tag(2, 2);
    public static final Tag PWRI_TAG = new Tag(2, 3);
    public static final Tag ORI_TAG = new Tag(2, 4);

    /**
     * These indices must match the slots filled in the static block and the values returned by
     * which().
     */
    public static final int KTRI_INDEX= 0;
    public static final int KARI_INDEX= 1;
    public static final int KEKRI_INDEX= 2;
    public static final int PWRI_INDEX= 3;
    public static final int ORI_INDEX= 4;

    public static final ASN1ChoiceElementInfo[] _info =
        new ASN1ChoiceElementInfo[ORI_INDEX + 1];
    private static TagMap tagMap = new TagMap();

    static {
        // ktri is registered through _fillTagMap with its own tags; the other four use fillTagMap
        // with an explicit context tag, and each must be registered before use.
        ASN1ChoiceElementInfo info;
        // ktri
        new KeyTransRecipientInfo()
            ._fillTagMap(tagMap, KTRI_INDEX);
        info = new ASN1ChoiceElementInfo();
            _info[KTRI_INDEX] = info;
        // kari
        new KeyAgreeRecipientInfo()
            .fillTagMap(tagMap, false, KARI_TAG,
                KARI_INDEX);
        info = new ASN1ChoiceElementInfo(false, KARI_TAG);
        _info[KARI_INDEX] = info;
        // kekri
        new KEKRecipientInfo()
            .fillTagMap(tagMap, false, KEKRI_TAG,
                KEKRI_INDEX);
        info = new ASN1ChoiceElementInfo(false, KEKRI_TAG);
        _info[KEKRI_INDEX] = info;
        // pwri
        new PasswordRecipientInfo()
            .fillTagMap(tagMap, false, PWRI_TAG,
                PWRI_INDEX);
        info = new ASN1ChoiceElementInfo(false, PWRI_TAG);
        _info[PWRI_INDEX] = info;
        // ori
        new OtherRecipientInfo()
            .fillTagMap(tagMap, false, ORI_TAG,
                ORI_INDEX);
        info = new ASN1ChoiceElementInfo(false, ORI_TAG);
        _info[ORI_INDEX] = info;
    }

    /**
     * Creates an empty ASN1Choice.
     */
    public RecipientInfo()
    {
        super(tagMap, _info);
    }

//--------------------------------------------------------
// Accessors
//--------------------------------------------------------

    /**
     * Sets the <tt>ktri KeyTransRecipientInfo</tt> field.
     *
     * @param ktri A <tt>KeyTransRecipientInfo</tt> value.
     * @exception IllegalArgumentException If \p ktri is <tt>null</tt>.
     */
    public RecipientInfo setKtri(KeyTransRecipientInfo ktri)
    {
        if (ktri == null) {
            throw new IllegalArgumentException(StringTable.getString(87782));
        }
        set_Object(KTRI_INDEX, ktri);
        return this;
    }

    /**
     * Returns the <tt>ktri KeyTransRecipientInfo</tt> field.
     *
     * @return A <tt>KeyTransRecipientInfo</tt> value.
     */
    public KeyTransRecipientInfo getKtri()
    {
        // Each getter casts the stored object without checking it; call it only after the matching
        // isX() returns true, or a ClassCastException follows.
        return (KeyTransRecipientInfo)get_Object();
    }

    /**
     * Returns true if this object represents the <tt>ktri KeyTransRecipientInfo</tt> form.
     *
     * @return <tt>true</tt> if this object represents the <tt>ktri KeyTransRecipientInfo</tt> form.
     */
    public boolean isKtri()
    {
        return (which() == KTRI_INDEX);
    }

    /**
     * Sets the <tt>kari [1] KeyAgreeRecipientInfo</tt> field.
     *
     * @param kari A <tt>KeyAgreeRecipientInfo</tt> value.
     * @exception IllegalArgumentException If \p kari is <tt>null</tt>.
     */
    public RecipientInfo setKari(KeyAgreeRecipientInfo kari)
    {
        if (kari == null) {
            throw new IllegalArgumentException(StringTable.getString(87752));
        }
        // Storing kari replaces any other alternative, so one RecipientInfo holds exactly one
        // form.
        set_Object(KARI_INDEX, kari);
        return this;
    }

    /**
     * Returns the <tt>kari [1] KeyAgreeRecipientInfo</tt> field.
     *
     * @return A <tt>KeyAgreeRecipientInfo</tt> value.
     */
    public KeyAgreeRecipientInfo getKari()
    {
        return (KeyAgreeRecipientInfo)get_Object();
    }

    /**
     * Returns true if this object represents the <tt>kari [1] KeyAgreeRecipientInfo</tt> form.
     *
     * @return <tt>true</tt> if this object represents the <tt>kari [1] KeyAgreeRecipientInfo</tt> form.
     */
    public boolean isKari()
    {
        return (which() == KARI_INDEX);
    }

    /**
     * Sets the <tt>kekri [2] KEKRecipientInfo</tt> field.
     *
     * @param kekri A <tt>KEKRecipientInfo</tt> value.
     * @exception IllegalArgumentException If \p kekri is <tt>null</tt>.
     */
    public RecipientInfo setKekri(KEKRecipientInfo kekri)
    {
        if (kekri == null) {
            throw new IllegalArgumentException(StringTable.getString(87721));
        }
        set_Object(KEKRI_INDEX, kekri);
        return this;
    }

    /**
     * Returns the <tt>kekri [2] KEKRecipientInfo</tt> field.
     *
     * @return A <tt>KEKRecipientInfo</tt> value.
     */
    public KEKRecipientInfo getKekri()
    {
        return (KEKRecipientInfo)get_Object();
    }

    /**
     * Returns true if this object represents the <tt>kekri [2] KEKRecipientInfo</tt> form.
     *
     * @return <tt>true</tt> if this object represents the <tt>kekri [2] KEKRecipientInfo</tt> form.
     */
    public boolean isKekri()
    {
        return (which() == KEKRI_INDEX);
    }

    /**
     * Sets the <tt>pwri [3] PasswordRecipientInfo</tt> field.
     *
     * @param pwri A <tt>PasswordRecipientInfo</tt> value.
     * @exception IllegalArgumentException If \p pwri is <tt>null</tt>.
     */
    public RecipientInfo setPwri(PasswordRecipientInfo pwri)
    {
        if (pwri == null) {
            throw new IllegalArgumentException(StringTable.getString(87691));
        }
        set_Object(PWRI_INDEX, pwri);
        return this;
    }

    /**
     * Returns the <tt>pwri [3] PasswordRecipientInfo</tt> field.
     *
     * @return A <tt>PasswordRecipientInfo</tt> value.
     */
    public PasswordRecipientInfo getPwri()
    {
        return (PasswordRecipientInfo)get_Object();
    }

    /**
     * Returns true if this object represents the <tt>pwri [3] PasswordRecipientInfo</tt> form.
     *
     * @return <tt>true</tt> if this object represents the <tt>pwri [3] PasswordRecipientInfo</tt> form.
     */
    public boolean isPwri()
    {
        return (which() == PWRI_INDEX);
    }

    /**
     * Sets the <tt>ori [4] OtherRecipientInfo</tt> field.
     *
     * @param ori A <tt>OtherRecipientInfo</tt> value.
     * @exception IllegalArgumentException If \p ori is <tt>null</tt>.
     */
    public RecipientInfo setOri(OtherRecipientInfo ori)
    {
        if (ori == null) {
            throw new IllegalArgumentException(StringTable.getString(87662));
        }
        set_Object(ORI_INDEX, ori);
        return this;
    }

    /**
     * Returns the <tt>ori [4] OtherRecipientInfo</tt> field.
     *
     * @return A <tt>OtherRecipientInfo</tt> value.
     */
    public OtherRecipientInfo getOri()
    {
        return (OtherRecipientInfo)get_Object();
    }

    /**
     * Returns true if this object represents the <tt>ori [4] OtherRecipientInfo</tt> form.
     *
     * @return <tt>true</tt> if this object represents the <tt>ori [4] OtherRecipientInfo</tt> form.
     */
    public boolean isOri()
    {
        return (which() == ORI_INDEX);
    }


    public void accept(CryptographicMessageSyntax2004Visitor v)
        throws VisitorException
    {
        v.visit(this);
    }
}
