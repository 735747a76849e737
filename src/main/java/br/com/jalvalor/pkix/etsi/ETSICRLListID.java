/*
 * Wraps an ASN.1 CRLListID as a growable list of ETSICrlValidatedID entries; decoding and
 * getCRLListID keep entry order in both directions.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.pkix.etsi.asn1.CRLListID;
import br.com.jalvalor.pkix.etsi.asn1.Crls;

import java.util.ArrayList;

public class ETSICRLListID {

    /**
     * Raw list that must hold only ETSICrlValidatedID objects, since both getters cast to that
     * type.
     */
    private ArrayList crlValidatedIDList;

    public ETSICRLListID() {
        crlValidatedIDList = new ArrayList();
    }

    public ETSICRLListID(CRLListID crlListID) throws ETSIDecodingException {
        crlValidatedIDList = new ArrayList();

        Crls crls = crlListID.getCrls();

        for (int i = 0; i < crls.size(); i++) {
            // Any entry that fails to convert throws ETSIDecodingException, so no partly filled
            // object is returned.
            crlValidatedIDList.add(new ETSICrlValidatedID(crls.get(i)));
        }
    }

    public void addCrlValidatedID(ETSICrlValidatedID crlValidatedID) {
        crlValidatedIDList.add(crlValidatedID);
    }

    public ETSICrlValidatedID[] getCrlValidatedIDList() {
        // Returns a new array, and an empty list gives a zero-length array.
        return (ETSICrlValidatedID[]) crlValidatedIDList.toArray(new ETSICrlValidatedID[] {});
    }

    public CRLListID getCRLListID() {
        // Rebuilt on each call from the current entries.
        Crls crls = new Crls();

        for (int i = 0; i < crlValidatedIDList.size(); i++) {
            ETSICrlValidatedID crlValidatedID = (ETSICrlValidatedID) crlValidatedIDList.get(i);

            crls.add(crlValidatedID.getCrlValidatedID());
        }

        CRLListID crlListID = new CRLListID();

        crlListID.setCrls(crls);

        return crlListID;
    }

    public int size() {
        return crlValidatedIDList.size();
    }
}
