package br.com.jalvalor.ades.cades.signingpolicy;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.CMSAttrs;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.CertInfoReq;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.CertRefReq;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.MandatedUnsignedAttr;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignerAndVerifierRules;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignerRules;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.VerifierRules;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents the signer and verifier rules of a signature policy.
 * 
 */
public class ETSISignerAndVerifierRules {
    /**
     * Constants mirror the ASN.1 enumeration values so the int fields can be passed straight to
     * SignerRules.
     */
    public static final int CERT_REF_REQ_SIGNER_ONLY = CertRefReq.SIGNER_ONLY.getValue().intValue();
    public static final int CERT_REF_REQ_FULL_PATH = CertRefReq.FULL_PATH.getValue().intValue();
    public static final int CERT_INFO_REQ_NONE = CertInfoReq.NONE.getValue().intValue();
    public static final int CERT_INFO_REQ_SIGNER_ONLY = CertInfoReq.SIGNER_ONLY.getValue().intValue();
    public static final int CERT_INFO_REQ_FULL_PATH = CertInfoReq.FULL_PATH.getValue().intValue();

    private Boolean externalSignedData;
    private List signerMandatedSignedAttr;
    private List signerMandatedUnsignedAttr;
    private int mandatedCertificateRef;
    private int mandatedCertificateInfo;
    private ETSISignPolExtensions signerExtns;
    private List verifierMandatedUnsignedAttr;
    private ETSISignPolExtensions verifierExtns;
    
    private SignerAndVerifierRules signerAndVerifierRules;
    

    
    /**
     * Defaults: only the signer certificate referenced, no certificate info required, all
     * attribute lists empty.
     */
    public ETSISignerAndVerifierRules() {
        this.mandatedCertificateRef = CERT_REF_REQ_SIGNER_ONLY;
        this.mandatedCertificateInfo = CERT_INFO_REQ_NONE;
        this.signerMandatedSignedAttr = new ArrayList();
        this.signerMandatedUnsignedAttr = new ArrayList();
        this.verifierMandatedUnsignedAttr = new ArrayList();

    }

    /**
     * Keeps the decoded ASN.1 object as the cached build result, so buildSignerAndVerifierRules
     * returns it unchanged until a setter invalidates it.
     */
    ETSISignerAndVerifierRules(SignerAndVerifierRules signerAndVerifierRules) throws ETSISignaturePolicyException {
        // init signer rules
        if (signerAndVerifierRules.getSignerRules().hasExternalSignedData()) {
            this.externalSignedData = new Boolean(
                                                  signerAndVerifierRules.getSignerRules().getExternalSignedData().getValue());
        }
        this.signerMandatedSignedAttr = new ArrayList();
        this.copyAttrs(this.signerMandatedSignedAttr, signerAndVerifierRules.getSignerRules()
                        .getMandatedSignedAttr());
        this.signerMandatedUnsignedAttr = new ArrayList();
        this.copyAttrs(this.signerMandatedUnsignedAttr, signerAndVerifierRules.getSignerRules()
                        .getMandatedUnsignedAttr());
        this.mandatedCertificateRef = signerAndVerifierRules.getSignerRules()
                        .getMandatedCertificateRef().getValue().intValue();
        this.mandatedCertificateInfo = signerAndVerifierRules.getSignerRules()
                        .getMandatedCertificateInfo().getValue().intValue();
        if (signerAndVerifierRules.getSignerRules().hasSignPolExtensions()) {
            this.signerExtns = new ETSISignPolExtensions(signerAndVerifierRules.getSignerRules()
                            .getSignPolExtensions());
        }
        this.verifierMandatedUnsignedAttr = new ArrayList();
        this.copyAttrs(this.verifierMandatedUnsignedAttr, signerAndVerifierRules
                        .getVerifierRules().getMandatedUnsignedAttr());
        if (signerAndVerifierRules.getVerifierRules().hasSignPolExtensions()) {
            this.verifierExtns = new ETSISignPolExtensions(signerAndVerifierRules.getVerifierRules()
                            .getSignPolExtensions());
        }
        
        this.signerAndVerifierRules = signerAndVerifierRules;
    }

    private void copyAttrs(List dest, CMSAttrs source) {
        for (int i=0, len=source.size(); i<len; i++) {
            // Attributes are held as OID strings so they compare equal to strings passed to the
            // remove methods.
            dest.add(source.get(i).toString());
        }
    }

    /**
     * Returns the cached structure when present; otherwise builds it from the current fields and
     * caches it.
     */
    SignerAndVerifierRules buildSignerAndVerifierRules() {
        if(this.signerAndVerifierRules != null) {
            return this.signerAndVerifierRules;
        }
      
        this.signerAndVerifierRules = new SignerAndVerifierRules();
        SignerRules signerRules = new SignerRules();
        if (this.externalSignedData != null) {
            signerRules.setExternalSignedData(this.externalSignedData);
        }
        CMSAttrs mandatedAttrs = new CMSAttrs();
        for (int i = 0; i < this.signerMandatedSignedAttr.size(); i++) {
            // The cast requires every list element to be a String; a list set through
            // setSignerMandatedSignedAttr with other types fails here.
            mandatedAttrs.add((String)this.signerMandatedSignedAttr.get(i));
        }
        signerRules.setMandatedSignedAttr(mandatedAttrs);
        mandatedAttrs = new CMSAttrs();
        for (int i = 0; i < this.signerMandatedUnsignedAttr.size(); i++) {
            mandatedAttrs.add((String)this.signerMandatedUnsignedAttr.get(i));
        }
        signerRules.setMandatedUnsignedAttr(mandatedAttrs);
        signerRules.setMandatedCertificateRef(this.mandatedCertificateRef);
        signerRules.setMandatedCertificateInfo(this.mandatedCertificateInfo);
        if (this.signerExtns != null && this.signerExtns.size() > 0) {
            signerRules.setSignPolExtensions(this.signerExtns.getSignPolExtensions());
        }
        this.signerAndVerifierRules.setSignerRules(signerRules);

        // init verifier rules
        VerifierRules verifierRules = new VerifierRules();
        MandatedUnsignedAttr mandatedUnsignedAttr = new MandatedUnsignedAttr();
        for (int i = 0; i < this.verifierMandatedUnsignedAttr.size(); i++) {
            mandatedUnsignedAttr.add((String)this.verifierMandatedUnsignedAttr.get(i));
        }
        verifierRules.setMandatedUnsignedAttr(mandatedUnsignedAttr);
        if (this.verifierExtns != null && this.verifierExtns.size() > 0) {
            verifierRules.setSignPolExtensions(this.verifierExtns.getSignPolExtensions());
        }
        this.signerAndVerifierRules.setVerifierRules(verifierRules);
        
        return this.signerAndVerifierRules;
    }

    /**
     * Invalida o cache do signerAndVerifierRules
     */
    private void invalidateSignerAndVerifierRules() {
        this.signerAndVerifierRules = null;
    }
    
    /**
     * Indicates whether external digest of the signed message shall be given
     * instead of the message.
     * <p>
     * May be null to indicate verifier preference.
     * 
     * @return whether external digest of the signed message shall be given
     *         instead of the message
     */
    public Boolean getExternalSignedData() {
        return this.externalSignedData;
    }

    /**
     * Defines whether external digest of the signed message shall be given
     * instead of the message.
     * <p>
     * May be set to null to indicate verifier preference.
     * 
     * @param externalSignedData
     *            whether external digest of the signed message shall be given
     *            instead of the message
     */
    public void setExternalSignedData(Boolean externalSignedData) {
        this.externalSignedData = externalSignedData;
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();        
    }

    /**
     * Returns mandated signed attributes object identifiers list.
     * <p>
     * Note: any change on the list are not allowed
     * 
     * @return signed attributes object identifiers list.
     */
    public List getSignerMandatedSignedAttr() {
        // The view reflects the live list; callers must change it only through the add, remove and
        // set methods so the cache is invalidated.
        return Collections.unmodifiableList(this.signerMandatedSignedAttr);
    }

    /**
     * Sets mandated signed attributes object identifiers list.
     * 
     * @param list
     *            list of signed attributes object identifiers given as
     *            {@code String} instances.
     */
    public void setSignerMandatedSignedAttr(List list) {
        this.signerMandatedSignedAttr = list;
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }

    /**
     * Adds new signed attribute object identifier to the list.
     * 
     * @param attrOID
     *            signed attribute object identifier
     */
    public void addSignerMandatedSignedAttr(String attrOID) {
        // Parsing through ASN1ObjectIdentifier normalises the text, so a later remove must pass
        // the same normalised form to match.
        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(attrOID);
        this.signerMandatedSignedAttr.add(oid.toString());
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }

    /**
     * Removes signed attribute object identifier from the list.
     * 
     * @param attr
     *            signed attribute object identifier to be removed
     */
    public void removeSignerMandatedSignedAttr(String attr) {
        this.signerMandatedSignedAttr.remove(attr);
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }

    /**
     * Returns mandated unsigned attributes object identifiers list.
     * <p>
     * Note: any change on the list are not allowed
     * 
     * @return unsigned attributes object identifiers list.
     */
    public List getSignerMandatedUnsignedAttr() {
        return Collections.unmodifiableList(this.signerMandatedUnsignedAttr);
    }

    /**
     * Sets mandated unsigned attributes object identifiers list.
     * 
     * @param list
     *            list of unsigned attributes object identifiers given as
     *            {@code String} instances.
     */
    public void setSignerMandatedUnsignedAttr(List list) {
        this.signerMandatedUnsignedAttr = list;
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }

    /**
     * Adds new unsigned attribute object identifier to the list.
     * 
     * @param attr
     *            {@code String} that represents a OID of a unsigned attribute.
     */
    public void addSignerMandatedUnsignedAttr(String attr) {
        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(attr);
        this.signerMandatedUnsignedAttr.add(oid.toString());
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }

    /**
     * Removes unsigned attribute object identifier from the list.
     * 
     * @param attr
     *            unsigned attribute object identifier to be removed
     */
    public void removeSignerMandatedUnsignedAttr(String attr) {
        this.signerMandatedUnsignedAttr.remove(attr);
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }

    public int getMandatedCertificateRef() {
        return this.mandatedCertificateRef;
    }

    /**
     * Only signer-only or full-path references are accepted; any other value throws
     * IllegalArgumentException.
     */
    public void setMandatedCertificateRef(int mandatedCertRefs) {

        if ( mandatedCertRefs != CERT_REF_REQ_FULL_PATH 
                        && mandatedCertRefs != CERT_REF_REQ_SIGNER_ONLY ) {
            throw new IllegalArgumentException(StringTable.get(-4869));
        }
        
        // Like the attribute setters, this invalidates the cached rules.
        this.mandatedCertificateRef = mandatedCertRefs;
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }

    public int getMandatedCertificateInfo() {
        return this.mandatedCertificateInfo;
    }

    /**
     * Accepts none, signer-only or full path; changing the field invalidates the cached
     * rules.
     */
    public void setMandatedCertificateInfo(int mandatedCertInfo) {
        if ( mandatedCertInfo != CERT_INFO_REQ_FULL_PATH
         && mandatedCertInfo != CERT_INFO_REQ_NONE
         && mandatedCertInfo != CERT_INFO_REQ_SIGNER_ONLY ) {
            throw new IllegalArgumentException(StringTable.get(-4907));
        }
        
        this.mandatedCertificateInfo = mandatedCertInfo;
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }

    public ETSISignPolExtensions getSignerExtns() {
        return this.signerExtns;
    }

    /**
     * The cache is invalidated here, so a new extension set appears in the next build.
     */
    public void setSignerExtns(ETSISignPolExtensions signerExtns) {
        this.signerExtns = signerExtns;
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }


    /**
     * Returns a copy of the list of object identifiers of unsigned attributes
     * to be verified.
     * 
     * @return list of object identifiers of unsigned attributes to be verified.
     */
    public ArrayList getVerifierMandatedUnsignedAttr() {
        // Returns a copy, so changes to it never reach these rules or the cache.
        return new ArrayList(this.verifierMandatedUnsignedAttr);
    }

    /**
     * Sets list of object identifiers of unsigned attributes to be verified.
     * 
     * @param verifierMandatedUnsignedAttr
     *            {@code String} instances that represent the OIDs of
     *            unsigned attributes.
     */
    public void setVerifierMandatedUnsignedAttr(ArrayList verifierMandatedUnsignedAttr) {
        // The cache is invalidated here, like the add and remove methods for this list.
        this.verifierMandatedUnsignedAttr = verifierMandatedUnsignedAttr;
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }

    /**
     * Adds the object identifiers of unsigned attribute to be verified.
     * 
     * @param attrOID
     *            instance of {@code String} that represents the OID of a
     *            unsigned attribute.
     */
    public void addVerifierMandatedUnsignedAttr(String attrOID) {
        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(attrOID);
        this.verifierMandatedUnsignedAttr.add(oid.toString());
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();        
    }

    /**
     * Removes the object identifiers of unsigned attribute to be verified.
     * 
     * @param attr
     *            instance of {@code String} that represents the OID of a
     *            unsigned attribute.
     */
    public void removeVerifierMandatedUnsignedAttr(String attr) {
        this.verifierMandatedUnsignedAttr.remove(attr);
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();        
    }

    public ETSISignPolExtensions getVerifierExtns() {
        return this.verifierExtns;
    }

    public void setVerifierExtns(ETSISignPolExtensions verifierExtns) {
        this.verifierExtns = verifierExtns;
        //Force atualization of the rules
        this.invalidateSignerAndVerifierRules();
    }

    /**
     * Replaces the cached structure directly; buildSignerAndVerifierRules will return it
     * regardless of the current fields.
     */
    public void setSignerAndVerifierRules(SignerAndVerifierRules signerAndVerifierRules) {
       this.signerAndVerifierRules = signerAndVerifierRules;
    }

    
}
