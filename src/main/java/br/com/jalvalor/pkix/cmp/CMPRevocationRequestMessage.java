/*
 * Builds and parses the body of a CMP revocation request message, holding any number of
 * CMPRevocationRequest objects in the order they were added. getBody turns each stored request
 * into a RevDetails through getRevDetails and packs them into a RevReqContent set as the rr body.
 * decodeBody goes the other way, wrapping each received RevDetails in a new CMPRevocationRequest
 * and appending it through addRequest. The list is the only state and is shared by encoding,
 * decoding, getRequests and bodyToString.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.cmp.asn1.RevReqContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: CMPRevocationRequestMessage</p>
 * <p>Description: This class represents a certificate revocation request
 * message (rr).</p>
 */
public class CMPRevocationRequestMessage extends CMPMessage {

    /**
     * Holds only non-null CMPRevocationRequest objects, because addRequest is the only place that
     * adds to it and it rejects null; insertion order becomes the order of entries in the encoded
     * body.
     */
    private List requests = new ArrayList();

    protected PKIBody getBody(CMPProviderConfiguration provider) throws CMPException {
        // This local shadows the field of the same name, which is why the next line reads the
        // field through this.
        RevReqContent requests = new RevReqContent();

        Iterator j = (this.requests).iterator();
        while (j.hasNext()) {
            CMPRevocationRequest req = (CMPRevocationRequest) j.next();
            // A CMPException from any single request aborts the whole body, so no partial rr
            // content is ever returned.
            requests.add(req.getRevDetails());
        }

        PKIBody body = new PKIBody();
        body.setRr(requests);

        return body;
    }

    protected void decodeBody(PKIBody body, CMPProviderConfiguration provider) throws CMPException {

        Debug.checkParam(body != null, StringTable.lookup(178376));

        RevReqContent requests = body.getRr();

        // this may cause an exception!
        for (int i = 0; i < requests.size(); i++) {
            // Appends to whatever is already in the list, so decoding into a message that already
            // holds requests keeps the old ones. If entry 2 of 3 fails to decode, entry 0 stays
            // added and the exception ends the loop.
            addRequest(new CMPRevocationRequest(requests.get(i)));
        }
    }

    /**
     * Adds a new revocation request
     *
     * @param request the request
     */
    public void addRequest(CMPRevocationRequest request) {
        Debug.checkParam(request != null, StringTable.lookup(179823));

        requests.add(request);
    }

    /**
     * Returns all revocation requests
     *
     * @return the revocation requests
     */
    public CMPRevocationRequest[] getRequests() {
        // Copies into a fresh array, so resizing the result does not touch the list, though the
        // request objects themselves are shared.
        CMPRevocationRequest[] result = new CMPRevocationRequest[requests.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (CMPRevocationRequest) requests.get(i);
        }
        return result;
    }

    /**
     * Creates  CMPRevocationRequestMessage
     */
    public CMPRevocationRequestMessage() {
        super(CMPMessage.REVOCATION_REQUEST);
    }

    protected void bodyToString(StringBuffer result, String indentation) {

        Debug.checkParam(result != null, StringTable.lookup(175954));
        Debug.checkParam(indentation != null, StringTable.lookup(175972));

        result.append(StringTable.lookup(177577));
        Iterator j = requests.iterator();
        while (j.hasNext()) {
            // Each request is prefixed with the indentation and printed one level deeper, then
            // ended with a newline.
            result.append(indentation + StringTable.lookup(8593));
            ((CMPRevocationRequest) j.next()).toString(
                    result,
                    indentation + StringTable.lookup(8593));
            result.append('\n');
        }

        result.append(indentation + StringTable.lookup(74910));

    }

}
