package br.com.jalvalor.pkix.x509;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.extns.X509AuthorityKeyIdentifierExtension;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.extns.X509IssuingDistributionPointExtension;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

import java.security.cert.X509CRL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A class responsible for storing a set of CRLs, grouped by issuer DN and key identifier. For CRLs of the same
 * issuer with the same scope, the most recent CRL is kept.
 */
public class CRLSet {

    /**
     * Each map value is a HashSet of X509CRLImpl sharing one issuer DN and key identifier; a DnKid
     * key is never removed once added.
     */
    private Map crlsByKey = new HashMap();
    private int count = 0;

    /**
     * Adds a new CRL in this set. If a CRL of the same CA and scope already exists, the most recent is chosen.
     * 
     * @param crl CRL to be added
     * @return if there was a previous CRL of the same CA, that is removed, it is returned; otherwise, null
     * @throws java.lang.Exception in case of error decoding the <code>crl</code> argument
     */
    public X509CRLImpl addCRL(X509CRL crl) throws Exception {
        X509CRLImpl ret = null;
        // Any other X509CRL is re-decoded from its encoding so the extensions below can be read; a
        // bad encoding throws here.
        X509CRLImpl x509CRL = crl instanceof X509CRLImpl ? (X509CRLImpl) crl : new X509CRLImpl(crl.getEncoded());
        DnKid dnKid = new DnKid(x509CRL);
        if( crlsByKey.containsKey(dnKid) ){
            // there is at least one CRL for this key
            HashSet crls = (HashSet) crlsByKey.get(dnKid);
            Iterator it = crls.iterator();
            X509IssuingDistributionPointExtension ext1 = (X509IssuingDistributionPointExtension) x509CRL.getExtensions().getExtension(X509IssuingDistributionPointExtension.OID);
            X509CRLImpl crl2 = null;
            // Action stays 1 (add alongside) when no stored CRL matches the new one's scope.
            int action = 1; // 0=ignore, 1=add, 2=replace
            while( it.hasNext() ){
                crl2 = (X509CRLImpl) it.next();
                X509IssuingDistributionPointExtension ext2 = (X509IssuingDistributionPointExtension) crl2.getExtensions().getExtension(X509IssuingDistributionPointExtension.OID);
                // A CRL without an issuing distribution point never competes with one that has it,
                // so both are kept.
                if( ext1==null && ext2!=null ){
                    continue;
                }
                boolean exec = false;
                if( ext1==null ){ // both are null 
                    // Without an issuing distribution point the later nextUpdate wins; an equal
                    // nextUpdate keeps the stored CRL.
                    if( crl2.getNextUpdate().before(x509CRL.getNextUpdate()) )
                        action = 2;
                    else
                        action = 0;
                    exec = true;
                }else if( ext2!=null ){ // both are not null
                    X509GeneralNameList name1 = ext1.getFullDistributionPointName();
                    X509GeneralNameList name2 = ext2.getFullDistributionPointName();
                    // Same scope means equal full names (or both absent) and equal
                    // onlyContainsCACerts and onlyContainsUserCerts flags.
                    if( (name1==null && name2==null) || (name1!=null && name2!=null && name1.equals(name2)) ){
                        if( ext1.getOnlyContainsCACerts()==ext2.getOnlyContainsCACerts() && ext1.getOnlyContainsUserCerts()==ext2.getOnlyContainsUserCerts() ){
                            // Within a scope the later thisUpdate wins; an equal thisUpdate keeps
                            // the stored CRL.
                            if( x509CRL.getThisUpdate().after(crl2.getThisUpdate()) )
                                action = 2;
                            else
                                action = 0;
                            exec = true;
                        }
                    }
                }
                // Only the first stored CRL of the same scope is compared, so crl2 at the loop's
                // end is the one to replace.
                if( exec )
                    break;
            }
            
            if( action!=0 ){ // add or replace
                if( action==2 ){ // replace
                    // The replaced CRL is returned; an ignored or added CRL returns null.
                    ret = crl2;
                    crls.remove(crl2);
                    count--;
                }
                crls.add(x509CRL);
                count++;
            }
        }else{ // simply add this crl
            HashSet crls = new HashSet();
            crls.add(x509CRL);
            crlsByKey.put( dnKid, crls );
            count++;
        }
        return ret;
    }

    /**
     * Counts CRLs across all keys, kept in step by addCRL.
     */
    public int size(){
        return count;
    }

    /**
     * Retrieves all the CRLs contained in this set.
     * 
     * @return a set of all CRLs contained in this CRL set.
     */
    public Set getAllCRLs() {
        HashSet set = new HashSet();
        Iterator it = crlsByKey.keySet().iterator();
        while( it.hasNext() ){
            DnKid kid = (DnKid) it.next();
            HashSet crls = (HashSet) crlsByKey.get(kid);
            if( crls!=null && crls.size()>0 ){
                set.addAll(crls);
            }
        }
        return set;
    }

    /**
     * Return CRLs issued by the provided CA.
     *
     * @param caCert CA's certificate
     * @return set of CRLs related to <code>caCert</code>; may be empty
     */
    public Set getCRLsByCA(X509CertificateImpl caCert) {
        HashSet set = new HashSet();
        // The key comes from the CA's subject and subject key identifier, matching CRLs keyed by
        // issuer and authority key identifier; a CA without that extension only matches CRLs
        // without one.
        DnKid dnKid = new DnKid(caCert);
        Set crls = (Set) crlsByKey.get(dnKid);
        if( crls!=null )
            set.addAll(crls);
        return set;
    }

    /**
     * Return the CRLs that should be checked for a user certificate.
     *
     * @param userCert user certificate
     * @return set of CRLs related to <code>userCert</code>; may be empty
     */
    public Set getCRLsByUserCert(X509CertificateImpl userCert) {
        HashSet set = new HashSet();
        X509Principal issuer = userCert.getIssuer();
        X509Extensions ext = userCert.getExtensions();

        X509AuthorityKeyIdentifierExtension aki = (X509AuthorityKeyIdentifierExtension) ext.getExtension(X509AuthorityKeyIdentifierExtension.OID);
        X509CRLDistributionPointsExtension crldp = (X509CRLDistributionPointsExtension) ext.getExtension(X509CRLDistributionPointsExtension.OID);

        // Without an authority key identifier only CRLs stored with no key identifier match.
        DnKid dnKid = new DnKid(issuer, aki!=null ? aki.getKeyId() : null);
        HashSet crls = (HashSet) crlsByKey.get(dnKid);
        if( crls!=null ){
            // Both filters run only when the certificate names distribution points; otherwise
            // every CRL for the key is returned.
            if( crldp!=null ){
                crls = filterByDistributionPoints(crls, crldp.getDistributionPoints());
                // A basicConstraints value of -1 marks an end-entity certificate.
                crls = filterByCaScope(userCert.getBasicConstraints()==-1, crls);
            }

            set.addAll(crls);
        }
        return set;
    }

    /**
     * Drops CRLs covering only CA certificates when checking an end entity, and CRLs covering only
     * attribute certificates.
     */
    private HashSet filterByCaScope(boolean isEndEntity, HashSet crls) {
        HashSet set = new HashSet();
        Iterator it2 = crls.iterator();
        while( it2.hasNext() ){
            X509CRLImpl crl = (X509CRLImpl) it2.next();
            X509IssuingDistributionPointExtension ext = (X509IssuingDistributionPointExtension) crl.getExtensions().getExtension(X509IssuingDistributionPointExtension.OID);
            if( ext==null ){
                set.add(crl); // CRL not constrained to the CA scope
            }else if( ext.getOnlyContainsCACerts() && isEndEntity ){
                // CRL covers only CA certificates
            }else if( ext.getOnlyContainsAttributeCerts() ){
                // CRL covers only attribute certificates
            }else{
                set.add(crl);
            }
        }
        return set;
    }

    private HashSet filterByDistributionPoints(HashSet crls, X509DistributionPoint distPoints[] ) {
        HashSet set = new HashSet();
        Iterator it2 = crls.iterator();
        while( it2.hasNext() ){
            X509CRLImpl crl = (X509CRLImpl) it2.next();
            X509IssuingDistributionPointExtension ext = (X509IssuingDistributionPointExtension) crl.getExtensions().getExtension(X509IssuingDistributionPointExtension.OID);
            if( ext==null ){
                set.add(crl); // CRL not constrained to a set of distribution points
            }else{
                X509GeneralNameList genList = ext.getFullDistributionPointName();
                if( genList!=null ) {
                    // A CRL is kept when any of the certificate's points shares a name with the
                    // CRL's full name; the point's CRL issuer is used when it has no full name.
                    for (X509DistributionPoint pt : distPoints) {
                        X509GeneralNameList intersection = null;
                        if (pt.getFullName() != null) {
                            intersection = pt.getFullName().intersectionWith(genList);
                        } else {
                            intersection = pt.getCrlIssuer().intersectionWith(genList);
                        }
                        if( intersection.size()>0 )
                            set.add(crl);
                    }
                }else{
                    set.add(crl); // CRL is not constrained to a set of DPs
                }
            }
        }
        return set;
    }

    /**
     * Utility class for retrieving CRLs.
     */
    public class DnKid {

        /**
         * An absent key identifier stays the empty string, so keys with and without one differ.
         */
        String dn = "";
        String keyId = "";

        public DnKid(X509Principal dn, byte[] keyId) {
            setDn(dn);
            setKeyId(keyId);
        }

        public DnKid(X509CRLImpl crl) {
            setDn((X509Principal) crl.getIssuerDN());
            X509AuthorityKeyIdentifierExtension aki = (X509AuthorityKeyIdentifierExtension) crl.getExtensions().getExtension(X509AuthorityKeyIdentifierExtension.OID);
            if( aki!=null )
                setKeyId(aki.getKeyId());
        }
        public DnKid(X509CertificateImpl cert) {
            // Keyed by the subject since this certificate is the issuer of the CRLs looked up.
            setDn(cert.getSubject());
            X509SubjectKeyIdentifierExtension ski = (X509SubjectKeyIdentifierExtension) cert.getExtensions().getExtension(X509SubjectKeyIdentifierExtension.OID);
            if( ski!=null )
                setKeyId(ski.getKeyId());
        }

        private void setKeyId(byte[] keyId) {
            // Key bytes are kept as hex text so equals and hashCode compare contents, not array
            // identity.
            if( keyId!=null )
                this.keyId = Tools.toHexLine(keyId);
        }

        private void setDn(X509Principal dn) {
                this.dn = dn.toString();
        }

        public boolean equals(Object obj) {
            boolean ret = false;
            if( obj!=null && obj instanceof DnKid) {
                DnKid dnKid = (DnKid)obj;
                if( dnKid.dn.equals(dn) && dnKid.keyId.equals(keyId) )
                    ret = true;
            }
            return ret;
        }

        public int hashCode() {
            // Consistent with equals, since both fields feed the hash.
            return dn.hashCode() * keyId.hashCode();
        }

    }

}
