/*
 * Holds one of 25 alternatives of an ASN.1 CHOICE, each identified by an index from 0 to 24 and a
 * tag built as Tag(2, n), where n equals that index. A static block builds one shared TagMap and
 * the _info table when the class loads, and every instance passes both to the ASN1Choice
 * constructor. Each alternative has a setter that stores a value together with its index, a getter
 * that casts whatever object is held, and an is-test comparing which() with the index. Several
 * alternatives share a content type, so only the index tells them apart. The getters do not check
 * that index themselves.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs10.asn1.CertificationRequest;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMessages;

public class PKIBody extends ASN1Choice {
	

	// TAGs declaration and initialization
	public static final Tag IR_TAG = new Tag(2, 0);
	/**
	 * Tag numbers run from IR_TAG's 0 to CERT_CONF_TAG's 24 without gaps, each equal to the index
	 * constant of the same name below. The static block pairs each tag with that index.
	 */
	public static final Tag IP_TAG = new Tag(2, 1);
	public static final Tag CR_TAG = new Tag(2, 2);
	public static final Tag CP_TAG = new Tag(2, 3);
	public static final Tag P10CR_TAG = new Tag(2, 4);
	public static final Tag POPDECC_TAG = new Tag(2, 5);
	public static final Tag POPDECR_TAG = new Tag(2, 6);
	public static final Tag KUR_TAG = new Tag(2, 7);
	public static final Tag KUP_TAG = new Tag(2, 8);
	public static final Tag KRR_TAG = new Tag(2, 9);
	public static final Tag KRP_TAG = new Tag(2, 10);
	public static final Tag RR_TAG = new Tag(2, 11);
	public static final Tag RP_TAG = new Tag(2, 12);
	public static final Tag CCR_TAG = new Tag(2, 13);
	public static final Tag CCP_TAG = new Tag(2, 14);
	public static final Tag CKUANN_TAG = new Tag(2, 15);
	public static final Tag CANN_TAG = new Tag(2, 16);
	public static final Tag RANN_TAG = new Tag(2, 17);
	public static final Tag CRLANN_TAG = new Tag(2, 18);
	public static final Tag PKICONF_TAG = new Tag(2, 19);
	public static final Tag NESTED_TAG = new Tag(2, 20);
	public static final Tag GENM_TAG = new Tag(2, 21);
	public static final Tag GENP_TAG = new Tag(2, 22);
	public static final Tag ERROR_TAG = new Tag(2, 23);
	public static final Tag CERT_CONF_TAG = new Tag(2, 24);
	
	// INDEX declaration and initialization
	public static final int IR_INDEX = 0;
	/**
	 * These indexes are the slots of _info and the values compared with which(). Running 0 to 24
	 * keeps every one a valid position in the 25-element array.
	 */
	public static final int IP_INDEX = 1;
	public static final int CR_INDEX = 2;
	public static final int CP_INDEX = 3;
	public static final int P10CR_INDEX = 4;
	public static final int POPDECC_INDEX = 5;
	public static final int POPDECR_INDEX = 6;
	public static final int KUR_INDEX = 7;
	public static final int KUP_INDEX = 8;
	public static final int KRR_INDEX = 9;
	public static final int KRP_INDEX = 10;
	public static final int RR_INDEX = 11;
	public static final int RP_INDEX = 12;
	public static final int CCR_INDEX = 13;
	public static final int CCP_INDEX = 14;
	public static final int CKUANN_INDEX = 15;
	public static final int CANN_INDEX = 16;
	public static final int RANN_INDEX = 17;
	public static final int CRLANN_INDEX = 18;
	public static final int PKICONF_INDEX = 19;
	public static final int NESTED_INDEX = 20;
	public static final int GENM_INDEX = 21;
	public static final int GENP_INDEX = 22;
	public static final int ERROR_INDEX = 23;
	public static final int CERT_CONF_INDEX = 24;
	
	

	/**
	 * One entry per index, holding the flag passed as true and the alternative's tag. Its length
	 * of 25 must grow with any new alternative, or the static block fails with
	 * ArrayIndexOutOfBoundsException when it writes the extra slot.
	 */
	public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[25];
	/**
	 * Shared by every PKIBody instance. It is filled once in the static block and then handed
	 * unchanged to the superclass by each constructor call.
	 */
	private static TagMap tagMap18 = new TagMap();
	

	static {
		// For each alternative, a throwaway instance of its content type registers itself in
		// tagMap18 under that alternative's tag and index, then the matching _info slot is set.
		// CertReqMessages is registered five times (ir, cr, kur, krr, ccr) and CertRepMessage four
		// times (ip, cp, kup, ccp), each time under a different tag. That is why the index, not
		// the Java type, separates these alternatives.
		new CertReqMessages().fillTagMap(tagMap18, true, IR_TAG, IR_INDEX);
		_info[IR_INDEX] = new ASN1ChoiceElementInfo(true, IR_TAG);
		
		new CertRepMessage().fillTagMap(tagMap18, true, IP_TAG, IP_INDEX);
		_info[IP_INDEX] = new ASN1ChoiceElementInfo(true, IP_TAG);
		
		new CertReqMessages().fillTagMap(tagMap18, true, CR_TAG, CR_INDEX);
		_info[CR_INDEX] = new ASN1ChoiceElementInfo(true, CR_TAG);
		
		new CertRepMessage().fillTagMap(tagMap18, true, CP_TAG, CP_INDEX);
		_info[CP_INDEX] = new ASN1ChoiceElementInfo(true, CP_TAG);
		
		// p10cr takes a CertificationRequest from the pkcs10 package but goes through the same
		// fillTagMap call as the other content types.
		new CertificationRequest().fillTagMap(tagMap18, true, P10CR_TAG, P10CR_INDEX);
		_info[P10CR_INDEX] = new ASN1ChoiceElementInfo(true, P10CR_TAG);
		
		new POPODecKeyChallContent().fillTagMap(tagMap18, true, POPDECC_TAG, POPDECC_INDEX);
		_info[POPDECC_INDEX] = new ASN1ChoiceElementInfo(true, POPDECC_TAG);
		
		new POPODecKeyRespContent().fillTagMap(tagMap18, true, POPDECR_TAG, POPDECR_INDEX);
		_info[POPDECR_INDEX] = new ASN1ChoiceElementInfo(true, POPDECR_TAG);
		
		new CertReqMessages().fillTagMap(tagMap18, true, KUR_TAG, KUR_INDEX);
		_info[KUR_INDEX] = new ASN1ChoiceElementInfo(true, KUR_TAG);
		
		new CertRepMessage().fillTagMap(tagMap18, true, KUP_TAG, KUP_INDEX);
		_info[KUP_INDEX] = new ASN1ChoiceElementInfo(true, KUP_TAG);
		
		new CertReqMessages().fillTagMap(tagMap18, true, KRR_TAG, KRR_INDEX);
		_info[KRR_INDEX] = new ASN1ChoiceElementInfo(true, KRR_TAG);
		
		// krp uses KeyRecRepContent, while krr just above reuses CertReqMessages, so the two are
		// registered from different types.
		new KeyRecRepContent().fillTagMap(tagMap18, true, KRP_TAG, KRP_INDEX);
		_info[KRP_INDEX] = new ASN1ChoiceElementInfo(true, KRP_TAG);
		
		new RevReqContent().fillTagMap(tagMap18, true, RR_TAG, RR_INDEX);
		_info[RR_INDEX] = new ASN1ChoiceElementInfo(true, RR_TAG);
		
		new RevRepContent().fillTagMap(tagMap18, true, RP_TAG, RP_INDEX);
		_info[RP_INDEX] = new ASN1ChoiceElementInfo(true, RP_TAG);
		
		new CertReqMessages().fillTagMap(tagMap18, true, CCR_TAG, CCR_INDEX);
		_info[CCR_INDEX] = new ASN1ChoiceElementInfo(true, CCR_TAG);
		
		new CertRepMessage().fillTagMap(tagMap18, true, CCP_TAG, CCP_INDEX);
		_info[CCP_INDEX] = new ASN1ChoiceElementInfo(true, CCP_TAG);
		
		new CAKeyUpdAnnContent().fillTagMap(tagMap18, true, CKUANN_TAG, CKUANN_INDEX);
		_info[CKUANN_INDEX] = new ASN1ChoiceElementInfo(true, CKUANN_TAG);
		
		new CertAnnContent().fillTagMap(tagMap18, true, CANN_TAG, CANN_INDEX);
		_info[CANN_INDEX] = new ASN1ChoiceElementInfo(true, CANN_TAG);
		
		new RevAnnContent().fillTagMap(tagMap18, true, RANN_TAG, RANN_INDEX);
		_info[RANN_INDEX] = new ASN1ChoiceElementInfo(true, RANN_TAG);
		
		new CRLAnnContent().fillTagMap(tagMap18, true, CRLANN_TAG, CRLANN_INDEX);
		_info[CRLANN_INDEX] = new ASN1ChoiceElementInfo(true, CRLANN_TAG);
		
		new PKIConfirmContent().fillTagMap(tagMap18, true, PKICONF_TAG, PKICONF_INDEX);
		_info[PKICONF_INDEX] = new ASN1ChoiceElementInfo(true, PKICONF_TAG);
		
		new NestedMessageContent().fillTagMap(tagMap18, true, NESTED_TAG, NESTED_INDEX);
		_info[NESTED_INDEX] = new ASN1ChoiceElementInfo(true, NESTED_TAG);
		
		new GenMsgContent().fillTagMap(tagMap18, true, GENM_TAG, GENM_INDEX);
		_info[GENM_INDEX] = new ASN1ChoiceElementInfo(true, GENM_TAG);
		
		new GenRepContent().fillTagMap(tagMap18, true, GENP_TAG, GENP_INDEX);
		_info[GENP_INDEX] = new ASN1ChoiceElementInfo(true, GENP_TAG);
		
		new ErrorMsgContent().fillTagMap(tagMap18, true, ERROR_TAG, ERROR_INDEX);
		_info[ERROR_INDEX] = new ASN1ChoiceElementInfo(true, ERROR_TAG);
		
		// This fills slot 24, the last one of _info. A new alternative needs a new tag, a new
		// index, a larger array and a matching entry here, all together.
		new CertConfirmContent().fillTagMap(tagMap18, true, CERT_CONF_TAG, CERT_CONF_INDEX);
		_info[CERT_CONF_INDEX] = new ASN1ChoiceElementInfo(true, CERT_CONF_TAG);

	}

	/**
	 * Every instance passes the same static tagMap18 and _info to ASN1Choice; the alternative
	 * itself is chosen by calling one of the setters below.
	 */
	public PKIBody() {
		super(tagMap18, _info);
	}

	/**
	 * Rejects null, then stores ir with IR_INDEX in place of whatever alternative was held before.
	 * It returns this so calls can be chained. Every other setter below follows this pattern with
	 * its own index and type.
	 */
	public PKIBody setIr(CertReqMessages ir) {
		if (ir == null) {
			throw new IllegalArgumentException(StringTable.get(174279));
		}
		set_Object(IR_INDEX, ir);
		return this;
	}

	/**
	 * Casts the held object without checking which(), so call isIr first. If cr, kur, krr or ccr
	 * is held, this returns that CertReqMessages under the ir name; if any other type is held, the
	 * cast throws ClassCastException.
	 */
	public CertReqMessages getIr() {
		return (CertReqMessages) this.get_Object();
	}

	/**
	 * True only when the value was stored under IR_INDEX. This check is what separates ir from the
	 * other alternatives typed CertReqMessages.
	 */
	public boolean isIr() {
		return this.which() == IR_INDEX;
	}

	public PKIBody setIp(CertRepMessage ip) {
		if (ip == null) {
			throw new IllegalArgumentException(StringTable.get(174251));
		}
		set_Object(IP_INDEX, ip);
		return this;
	}

	/**
	 * Same unchecked cast as getIr. ip, cp, kup and ccp all pass it, since each is a
	 * CertRepMessage, so isIp is the only way to tell which one is held.
	 */
	public CertRepMessage getIp() {
		return (CertRepMessage) this.get_Object();
	}

	public boolean isIp() {
		return this.which() == IP_INDEX;
	}

	public PKIBody setCr(CertReqMessages cr) {
		if (cr == null) {
			throw new IllegalArgumentException(StringTable.get(174223));
		}
		set_Object(CR_INDEX, cr);
		return this;
	}

	public CertReqMessages getCr() {
		return (CertReqMessages) this.get_Object();
	}

	public boolean isCr() {
		return this.which() == CR_INDEX;
	}

	public PKIBody setCp(CertRepMessage cp) {
		if (cp == null) {
			throw new IllegalArgumentException(StringTable.get(174195));
		}
		set_Object(CP_INDEX, cp);
		return this;
	}

	public CertRepMessage getCp() {
		return (CertRepMessage) this.get_Object();
	}

	public boolean isCp() {
		return this.which() == CP_INDEX;
	}

	public PKIBody setP10cr(CertificationRequest p10cr) {
		if (p10cr == null) {
			throw new IllegalArgumentException(StringTable.get(174164));
		}
		set_Object(P10CR_INDEX, p10cr);
		return this;
	}

	/**
	 * The cast fails with ClassCastException whenever the held object is not a
	 * CertificationRequest. Test isP10cr first, as with every getter here.
	 */
	public CertificationRequest getP10cr() {
		return (CertificationRequest) this.get_Object();
	}

	public boolean isP10cr() {
		return this.which() == P10CR_INDEX;
	}
	
	
	public PKIBody setPopdecc(POPODecKeyChallContent popdecc) {
		if (popdecc == null) {
			throw new IllegalArgumentException(StringTable.get(174131));
		}
		set_Object(POPDECC_INDEX, popdecc);
		return this;
	}

	public POPODecKeyChallContent getPopdecc() {
		return (POPODecKeyChallContent) this.get_Object();
	}

	public boolean isPopdecc() {
		return this.which() == POPDECC_INDEX;
	}
	
	
	public PKIBody setPopdecr(POPODecKeyRespContent popdecr) {
		if (popdecr == null) {
			throw new IllegalArgumentException(StringTable.get(174098));
		}
		set_Object(POPDECR_INDEX, popdecr);
		return this;
	}

	public POPODecKeyRespContent getPopdecr() {
		return (POPODecKeyRespContent) this.get_Object();
	}

	public boolean isPopdecr() {
		return this.which() == POPDECR_INDEX;
	}
	

	public PKIBody setKur(CertReqMessages kur) {
		if (kur == null) {
			throw new IllegalArgumentException(StringTable.get(174069));
		}
		set_Object(KUR_INDEX, kur);
		return this;
	}

	/**
	 * kur shares CertReqMessages with ir, cr, krr and ccr. The cast succeeds for any of them, so
	 * check isKur before relying on the result.
	 */
	public CertReqMessages getKur() {
		return (CertReqMessages) this.get_Object();
	}

	public boolean isKur() {
		return this.which() == KUR_INDEX;
	}
	

	public PKIBody setKup(CertRepMessage kup) {
		if (kup == null) {
			throw new IllegalArgumentException(StringTable.get(174040));
		}
		set_Object(KUP_INDEX, kup);
		return this;
	}

	public CertRepMessage getKup() {
		return (CertRepMessage) this.get_Object();
	}

	public boolean isKup() {
		return this.which() == KUP_INDEX;
	}
	
	
	public PKIBody setKrr(CertReqMessages krr) {
		if (krr == null) {
			throw new IllegalArgumentException(StringTable.get(174011));
		}
		set_Object(KRR_INDEX, krr);
		return this;
	}

	/**
	 * Like getKur, this returns any held CertReqMessages alternative; only isKrr confirms the
	 * value was set as krr.
	 */
	public CertReqMessages getKrr() {
		return (CertReqMessages) this.get_Object();
	}

	public boolean isKrr() {
		return this.which() == KRR_INDEX;
	}
	
	
	public PKIBody setKrp(KeyRecRepContent krp) {
		if (krp == null) {
			throw new IllegalArgumentException(StringTable.get(173982));
		}
		set_Object(KRP_INDEX, krp);
		return this;
	}

	/**
	 * Throws ClassCastException unless the held object is a KeyRecRepContent, for example when a
	 * krr request is held instead of a krp response.
	 */
	public KeyRecRepContent getKrp() {
		return (KeyRecRepContent) this.get_Object();
	}

	public boolean isKrp() {
		return this.which() == KRP_INDEX;
	}
	
	
	public PKIBody setRr(RevReqContent rr) {
		if (rr == null) {
			throw new IllegalArgumentException(StringTable.get(173954));
		}
		set_Object(RR_INDEX, rr);
		return this;
	}

	public RevReqContent getRr() {
		return (RevReqContent) this.get_Object();
	}

	public boolean isRr() {
		return this.which() == RR_INDEX;
	}
	
	
	public PKIBody setRp(RevRepContent rp) {
		if (rp == null) {
			throw new IllegalArgumentException(StringTable.get(173926));
		}
		set_Object(RP_INDEX, rp);
		return this;
	}

	public RevRepContent getRp() {
		return (RevRepContent) this.get_Object();
	}

	public boolean isRp() {
		return this.which() == RP_INDEX;
	}
	
	
	public PKIBody setCcr(CertReqMessages ccr) {
		if (ccr == null) {
			throw new IllegalArgumentException(StringTable.get(173897));
		}
		set_Object(CCR_INDEX, ccr);
		return this;
	}

	/**
	 * ccr is the fifth CertReqMessages alternative. The same unchecked cast means isCcr must be
	 * checked before using the result.
	 */
	public CertReqMessages getCcr() {
		return (CertReqMessages) this.get_Object();
	}

	public boolean isCcr() {
		return this.which() == CCR_INDEX;
	}
	
	
	public PKIBody setCcp(CertRepMessage ccp) {
		if (ccp == null) {
			throw new IllegalArgumentException(StringTable.get(173868));
		}
		set_Object(CCP_INDEX, ccp);
		return this;
	}

	/**
	 * ccp is the fourth CertRepMessage alternative, after ip, cp and kup; the cast alone cannot
	 * tell them apart.
	 */
	public CertRepMessage getCcp() {
		return (CertRepMessage) this.get_Object();
	}

	public boolean isCcp() {
		return this.which() == CCP_INDEX;
	}
	
	
	public PKIBody setCkuann(CAKeyUpdAnnContent ckuann) {
		if (ckuann == null) {
			throw new IllegalArgumentException(StringTable.get(173836));
		}
		set_Object(CKUANN_INDEX, ckuann);
		return this;
	}

	public CAKeyUpdAnnContent getCkuann() {
		return (CAKeyUpdAnnContent) this.get_Object();
	}

	public boolean isCkuann() {
		return this.which() == CKUANN_INDEX;
	}
	
	
	public PKIBody setCann(CertAnnContent cann) {
		if (cann == null) {
			throw new IllegalArgumentException(StringTable.get(173806));
		}
		set_Object(CANN_INDEX, cann);
		return this;
	}

	public CertAnnContent getCann() {
		return (CertAnnContent) this.get_Object();
	}

	public boolean isCann() {
		return this.which() == CANN_INDEX;
	}
	
	
	public PKIBody setRann(RevAnnContent rann) {
		if (rann == null) {
			throw new IllegalArgumentException(StringTable.get(173776));
		}
		set_Object(RANN_INDEX, rann);
		return this;
	}

	public RevAnnContent getRann() {
		return (RevAnnContent) this.get_Object();
	}

	public boolean isRann() {
		return this.which() == RANN_INDEX;
	}
	
	
	public PKIBody setCrlann(CRLAnnContent crlann) {
		if (crlann == null) {
			throw new IllegalArgumentException(StringTable.get(173744));
		}
		set_Object(CRLANN_INDEX, crlann);
		return this;
	}

	public CRLAnnContent getCrlann() {
		return (CRLAnnContent) this.get_Object();
	}

	public boolean isCrlann() {
		return this.which() == CRLANN_INDEX;
	}
	
	
	public PKIBody setPkiconf(PKIConfirmContent pkiconf) {
		if (pkiconf == null) {
			throw new IllegalArgumentException(StringTable.get(173711));
		}
		set_Object(PKICONF_INDEX, pkiconf);
		return this;
	}

	public PKIConfirmContent getPkiconf() {
		return (PKIConfirmContent) this.get_Object();
	}

	public boolean isPkiconf() {
		return this.which() == PKICONF_INDEX;
	}
	
	
	public PKIBody setNested(NestedMessageContent nested) {
		if (nested == null) {
			throw new IllegalArgumentException(StringTable.get(173679));
		}
		set_Object(NESTED_INDEX, nested);
		return this;
	}

	public NestedMessageContent getNested() {
		return (NestedMessageContent) this.get_Object();
	}

	public boolean isNested() {
		return this.which() == NESTED_INDEX;
	}
	

	public PKIBody setGenm(GenMsgContent genm) {
		if (genm == null) {
			throw new IllegalArgumentException(StringTable.get(173649));
		}
		set_Object(GENM_INDEX, genm);
		return this;
	}

	public GenMsgContent getGenm() {
		return (GenMsgContent) this.get_Object();
	}

	public boolean isGenm() {
		return this.which() == GENM_INDEX;
	}
	
	
	public PKIBody setGenp(GenRepContent genp) {
		if (genp == null) {
			throw new IllegalArgumentException(StringTable.get(173619));
		}
		set_Object(GENP_INDEX, genp);
		return this;
	}

	public GenRepContent getGenp() {
		return (GenRepContent) this.get_Object();
	}

	public boolean isGenp() {
		return this.which() == GENP_INDEX;
	}
	

	public PKIBody setError(ErrorMsgContent error) {
		if (error == null) {
			throw new IllegalArgumentException(StringTable.get(173588));
		}
		set_Object(ERROR_INDEX, error);
		return this;
	}

	/**
	 * Casts whatever is held, like the other getters. It yields an ErrorMsgContent only when the
	 * held object has that type, which isError tests by index.
	 */
	public ErrorMsgContent getError() {
		return (ErrorMsgContent) this.get_Object();
	}

	public boolean isError() {
		return this.which() == ERROR_INDEX;
	}
	

	public PKIBody setCertConf(CertConfirmContent certConf) {
		if (certConf == null) {
			throw new IllegalArgumentException(StringTable.get(173554));
		}
		set_Object(CERT_CONF_INDEX, certConf);
		return this;
	}

	/**
	 * Last of the 25 alternatives, at index 24. The same unchecked cast applies, so test
	 * isCertConf first.
	 */
	public CertConfirmContent getCertConf() {
		return (CertConfirmContent) this.get_Object();
	}

	public boolean isCertConf() {
		return this.which() == CERT_CONF_INDEX;
	}
	
	
	
	

	/**
	 * Passes this body to visitor.visit, so Java overload resolution picks the visitor's method
	 * for the static type PKIBody. A VisitorException thrown there reaches the caller unchanged.
	 */
	public void accept(PKIXCMPVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
