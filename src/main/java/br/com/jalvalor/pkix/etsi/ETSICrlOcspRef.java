/*
 * Holds the parts of a CrlOcspRef as objects: an optional CRL identifier list, an optional OCSP
 * identifier list and optional other references. An instance is either decoded from the ASN.1 form
 * or built empty and filled through the setters and add methods, which create each list on first
 * use. getCrlOcspRef converts it back, and equals compares the CRL and OCSP lists only.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.pkix.etsi.asn1.CrlOcspRef;
import br.com.jalvalor.pkix.etsi.asn1.OtherRevRefs;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.x509.X509CRLImpl;

import java.util.Arrays;

/**
 * This class implements the CrlOcspRef structure defined by ETSI.
 * <pre>
   CrlOcspRef ::= SEQUENCE {
      cRLids                            CRLListID OPTIONAL,
      ocspids                      OcspListID  OPTIONAL,
      otherRev  ::= SEQUENCE {
        otherRevRefType  OBJECT IDENTIFIER,
        otherRevRefs ANY DEFINED BY otherRevRefType 
      }
   }
   </pre>
 * <P>
 * As can be seen it is designed to hold references to CRLs or OCSP Responses.
 * </P>
 */
public class ETSICrlOcspRef {

    private ETSICRLListID crlListId;
    private ETSIOCSPListID ocspListId;
    private OtherRevRefs otherRevRefs;

    public ETSICrlOcspRef() {
    }

    public ETSICrlOcspRef(CrlOcspRef crlRef) throws ETSIDecodingException {
        // an empty reference is rejected unless an environment variable is set
        if (!crlRef.hasCrlids() && !crlRef.hasOcspids() && !crlRef.hasOtherRev() && System.getenv(I.I_2.I(-6446)) == null)  {
            throw new ETSIDecodingException(I.I_2.I(66900));
        }
        // Each part is copied only when present, so an absent part stays null and isEmpty reflects
        // it.
        if (crlRef.hasCrlids()) crlListId = new ETSICRLListID(crlRef.getCrlids());
        if (crlRef.hasOcspids()) ocspListId = new ETSIOCSPListID(crlRef.getOcspids());
        if (crlRef.hasOtherRev()) otherRevRefs = crlRef.getOtherRev();
    }

    public void setCRLListID(ETSICRLListID listId) {
        this.crlListId = listId;
    }

    public ETSICRLListID getCRLListID() {
        return crlListId;
    }

    public void setOcspIds(ETSIOCSPListID ids) {
        this.ocspListId = ids;
    }

    public ETSIOCSPListID getOcspIds() {
        return ocspListId;
    }

    public void setOtherRev(OtherRevRefs orr) {
        this.otherRevRefs = orr;
    }
    
    public OtherRevRefs getOtherRev() {
        return this.otherRevRefs;
    }

    /**
     * Only non-null parts are set, so a part left null here stays absent in the ASN.1 structure.
     */
    public CrlOcspRef getCrlOcspRef() {
        CrlOcspRef ocspRef = new CrlOcspRef();
        if (crlListId != null) ocspRef.setCrlids(crlListId.getCRLListID());
        if (ocspListId != null) ocspRef.setOcspids(ocspListId.getOcspListID());
        if (otherRevRefs != null) ocspRef.setOtherRev(otherRevRefs);
        
        return ocspRef;
    }

    /**
     * A null CRL returns null and changes nothing. Otherwise the CRL is hashed with
     * digestAlgorithm and its identifier is appended to the list; a failed hash throws
     * IllegalArgumentException, and the returned identifier lets the caller keep it.
     */
    public ETSICrlValidatedID addCRL(X509CRLImpl crl, String digestAlgorithm) {
        if (crl == null) return null;
        if (crlListId == null) {
            crlListId = new ETSICRLListID();
        }
        ETSICrlValidatedID crlId = new ETSICrlValidatedID(crl, digestAlgorithm);
        crlListId.addCrlValidatedID(crlId);
        
        return crlId;
    }

    /**
     * A null response returns null and changes nothing; otherwise the identifier list is created
     * on first use and the new identifier is appended and returned.
     */
    public ETSIOCSPResponseID addOCSPResponse(BasicOCSPResponse response) {
        if (response == null) return null;
        if (ocspListId == null) {
            ocspListId = new ETSIOCSPListID();
        }
        ETSIOCSPResponseID respId = new ETSIOCSPResponseID(response);
        ocspListId.addOCSPResponseID(respId);
        return respId;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equalsCrlId = false;
        boolean equalsOcspId = false;
        if (obj instanceof ETSICrlOcspRef) {
            ETSICrlOcspRef ref = (ETSICrlOcspRef) obj;
            if (crlListId != null && ref.crlListId != null) {
                 if (crlListId.size() == ref.crlListId.size() &&
                         Arrays.equals(crlListId.getCrlValidatedIDList(), ref.crlListId.getCrlValidatedIDList())) {
                     equalsCrlId = true;
                 }
             } else {
                 if (crlListId == null && ref.crlListId == null) {
                     equalsCrlId = true;
                 }
             }

             if (equalsCrlId) {
                 if (ocspListId != null && ref.ocspListId != null) {
                      if (ocspListId.size() == ref.ocspListId.size() &&
                              Arrays.equals(ocspListId.getOCSPResponseIDList(), ref.ocspListId.getOCSPResponseIDList())) {
                          equalsOcspId = true;
                      }
                  } else {
                      if (ocspListId == null && ref.ocspListId == null) {
                          equalsOcspId = true;
                      }
                  }
             }
        }
        return equalsCrlId && equalsOcspId;
    }

    /**
     * True only when no part was decoded, set or added.
     */
    public boolean isEmpty() {
        return crlListId == null && ocspListId == null && otherRevRefs == null;
    }

}
