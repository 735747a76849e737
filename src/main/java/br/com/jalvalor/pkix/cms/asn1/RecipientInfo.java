/*
 * Models the three-way RecipientInfo CHOICE: an untagged KeyTransRecipientInfo, a [1]-tagged
 * KeyAgreeRecipientInfo and a [2]-tagged KEKRecipientInfo. A static block fills one shared tag map
 * and info array before any instance exists, and the constructor hands both to ASN1Choice. Each
 * setter rejects null and replaces the alternative held; isKtri, isKari and isKekri compare
 * which() with the matching index.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The RecipientInfo ::= CHOICE {
 *      ktri KeyTransRecipientInfo,
 *      kari [1] KeyAgreeRecipientInfo,
 *      kekri [2] KEKRecipientInfo }
 * 
 */
public class RecipientInfo extends ASN1Choice {
    
    /**
     * Tags of the [1] and [2] alternatives, each used both for tag map registration and for
     * element info, keeping the two in step.
     */
    public final static Tag KARI_TAG = new Tag(2, 1);
    
    public final static Tag KEKRI_TAG = new Tag(2, 2);
    
    public final static int KTRI_INDEX = 0;

    public final static int KARI_INDEX = 1;

    public final static int KEKRI_INDEX = 2;

    /**
     * Indexed by the *_INDEX constants; entry 0 keeps default info because ktri has no tag of its
     * own.
     */
    public final static ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[3];
    private static TagMap tagMap = new TagMap();
    static {
        // The last argument is the index each alternative registers under, and it must equal the
        // matching KTRI_INDEX, KARI_INDEX or KEKRI_INDEX.
        new KeyTransRecipientInfo()._fillTagMap(tagMap, 0);
        _info[0] = new ASN1ChoiceElementInfo();
        new KeyAgreeRecipientInfo().fillTagMap(tagMap, false, KARI_TAG, 1);  
        _info[1] = new ASN1ChoiceElementInfo(false, KARI_TAG);
        new KEKRecipientInfo().fillTagMap(tagMap, false, KEKRI_TAG, 2);
        _info[2] = new ASN1ChoiceElementInfo(false, KEKRI_TAG);
    }

    /**
     * Constructs an RecipientInfo with default values.
     */
    public RecipientInfo() {
        super(tagMap, _info);
    }
    
    public RecipientInfo setKtri(final KeyTransRecipientInfo value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(89462));
        }

        this.set_Object(KTRI_INDEX, value);
        return this;
	}

	/**
	 * Casts without checking which(); call isKtri first, and likewise isKari before getKari and
	 * isKekri before getKekri.
	 */
	public KeyTransRecipientInfo getKtri() {
		return (KeyTransRecipientInfo) get_Object();
	}
	
	public boolean isKtri() {
		return which() == KTRI_INDEX;
	}
    
    public RecipientInfo setKari(final KeyAgreeRecipientInfo value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(89401));
        }

        this.set_Object(KARI_INDEX, value);
        return this;
	}

	public KeyAgreeRecipientInfo getKari() {
		return (KeyAgreeRecipientInfo) get_Object();
	}
	
	public boolean isKari() {
		return which() == KARI_INDEX;
	}
    
    public RecipientInfo setKekri(final KEKRecipientInfo value) {
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder.decode(88661));
        }

        this.set_Object(KEKRI_INDEX, value);
        return this;
	}

	public KEKRecipientInfo getKekri() {
		return (KEKRecipientInfo) get_Object();
	}
	
	public boolean isKekri() {
		return which() == KEKRI_INDEX;
	}
	
	public void accept(final CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
    
}
