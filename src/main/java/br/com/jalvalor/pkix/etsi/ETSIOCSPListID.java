/*
 * Holds OCSP response references as a list of ETSIOCSPResponseID and converts them to and from the
 * ASN.1 OcspListID. The constructor taking an OcspListID wraps each decoded response in turn, and
 * getOcspListID rebuilds a new OcspListID from the list in the same order.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.pkix.etsi.asn1.OcspListID;
import br.com.jalvalor.pkix.etsi.asn1.OcspResponses;

import java.util.ArrayList;

/**
 * List of references to OCSP responses (the ocspids of a CrlOcspRef), the OCSP counterpart of
 * {@link ETSICRLListID}.
 */
public class ETSIOCSPListID {

    /**
     * Raw list that only ever receives ETSIOCSPResponseID objects, which is why the getters can
     * cast its elements back.
     */
    private ArrayList ocspResponseIDList;

    public ETSIOCSPListID() {
        ocspResponseIDList = new ArrayList();
    }

    public ETSIOCSPListID(OcspListID ocspListID) throws ETSIDecodingException {
        ocspResponseIDList = new ArrayList();
        OcspResponses responses = ocspListID.getOcspResponses();
        for (int i = 0; i < responses.size(); i++) {
            ocspResponseIDList.add(new ETSIOCSPResponseID(responses.get(i)));
        }
    }

    public void addOCSPResponseID(ETSIOCSPResponseID responseID) {
        ocspResponseIDList.add(responseID);
    }

    public ETSIOCSPResponseID[] getOCSPResponseIDList() {
        // toArray fills a new array sized to the list, so reordering the returned array leaves
        // this list unchanged.
        return (ETSIOCSPResponseID[]) ocspResponseIDList.toArray(new ETSIOCSPResponseID[] {});
    }

    public OcspListID getOcspListID() {
        // A new OcspListID is built on each call; an empty list yields one with zero responses
        // rather than null.
        OcspResponses responses = new OcspResponses();
        for (int i = 0; i < ocspResponseIDList.size(); i++) {
            ETSIOCSPResponseID responseID = (ETSIOCSPResponseID) ocspResponseIDList.get(i);
            responses.add(responseID.getOcspResponsesID());
        }
        OcspListID ocspListID = new OcspListID();
        ocspListID.setOcspResponses(responses);
        return ocspListID;
    }

    public int size() {
        return ocspResponseIDList.size();
    }
}
