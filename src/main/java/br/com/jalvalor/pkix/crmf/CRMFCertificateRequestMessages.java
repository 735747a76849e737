package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMessages;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMsg;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class includes the set of certificate requests to be sent as input to
 * the certificate enrollment process. The certificate issuing message contains
 * one or more certificate requests.
 *
 * <pre>
 *            CertReqMessages ::= SEQUENCE SIZE (1..MAX) OF CertReqMsg
 * </pre>
 */
public class CRMFCertificateRequestMessages {

    /**
     * A dictionary to keep track of the contained request messages, indexed by
     * certificate request identifier.
     */
    private Map indexByCertReqId;

    /**
     * The list of request messages.
     */
    private List messages;

    /**
     * The purpose of this field is to flag when the {@link #indexByCertReqId}
     * dictionary is not updated.
     */
    private boolean indexStale;

    /**
     * Constructs an empty object.
     */
    public CRMFCertificateRequestMessages() {
        License.checkSDKJava();
        indexByCertReqId = new TreeMap ();
        messages = new ArrayList();
        // The index starts out stale, so the first lookup rebuilds it from the list.
        indexStale = true;
    }

    /**
     * Constructs a list based in corresponding representation in ASN.1
     *
     * @param reqMessagesAsn1 an ASN1 object
     * @param cfg the provider configuration
     * @throws CRMFException
     */
    public CRMFCertificateRequestMessages(CertReqMessages reqMessagesAsn1,
            CRMFProviderConfiguration cfg)
    throws CRMFException{
        this ();
        for (int i = 0; i < reqMessagesAsn1.size(); i++) {
            CertReqMsg reqMsg = reqMessagesAsn1.get(i);
            // Each entry goes through addMessage, so a later entry with a repeated certReqId
            // replaces the earlier one. The result can therefore hold fewer messages than the
            // ASN.1 sequence.
            this.addMessage(new CRMFCertificateRequestMessage(reqMsg, cfg));
        }
    }

    /**
     * Converts the current list in a corresponding representation in ASN1.
     *
     * @param cfg the provider configuration
     * @return a corresponding <code>CertReqMessages</code> object
     * @throws CRMFException if a ASN1 problem occurs
     */
    public CertReqMessages getCertReqMessages(CRMFProviderConfiguration cfg) throws CRMFException {
        License.checkSDKJava();
        CertReqMessages result = new CertReqMessages();
        // Messages are encoded in list order. An empty list yields an empty CertReqMessages.
        for (Iterator i = messages.iterator(); i.hasNext();) {
            CRMFCertificateRequestMessage msg =
                    (CRMFCertificateRequestMessage) i.next();
            result.add(msg.getASN1CertReqMsg(cfg));
        }

        return result;
    }

    /**
     * Rebuilds the internal representation of the dictionary of messages indexed
     * by certificate request ids.
     */
    private void rebuildIndex() {
        // The index maps each certReqId to its list position. A removal shifts every later
        // position, so the index is rebuilt from scratch rather than patched.
        if (indexStale) {
            // it shall rebuild the index
            indexByCertReqId.clear();

            int index = 0;
            for (Iterator i = messages.iterator(); i.hasNext(); index++) {
                CRMFCertificateRequestMessage certReqMessage =
                        (CRMFCertificateRequestMessage) i.next();
                // The keys are BigInteger in a TreeMap, so lookups match by numeric value. If two
                // entries shared an id, the later position would win.
                indexByCertReqId.put(certReqMessage.getCertRequest().getCertReqId(),
                        new Integer(index));
            }
            indexStale = false;
        }
    }

    /**
     * Verifies if the current list contains a certificate request message
     * identified by the provided identification.
     *
     * @param certReqId the certificate request identification
     * @return <code>true</code> if there is a request message identified by the
     * provided certificate request identification; <code>false</code> otherwise
     */
    public boolean hasMessage(BigInteger certReqId) {
        rebuildIndex();
        return indexByCertReqId.containsKey(certReqId);
    }

    /**
     * Removes from the current list the certificate request message identified
     * by the provided identification. If there is no such certificate message,
     * then the method does nothing.
     *
     * @param certReqId the certificate request identification
     */
    public void removeMessage(BigInteger certReqId) {
        rebuildIndex();
        Integer index = (Integer) indexByCertReqId.get(certReqId);
        if (index == null) {
            // nothing to do
            return;
        }
        // The primitive int selects List.remove(int). Passing the Integer object would call
        // remove(Object), which searches for an equal element instead of removing by position.
        messages.remove(index.intValue());
        indexByCertReqId.remove(certReqId);
        // Positions after the removed element are now off by one, so the whole index is marked
        // stale.
        indexStale = true;
    }

    /**
     * Includes into the current list the provided request message.
     * <p>If there is already a request message identified by the certificate
     * request identification of the respective request, then the current version
     * is replaced by the provided version.
     *
     * @param certReqMessage a request message
     */
    public void addMessage(CRMFCertificateRequestMessage certReqMessage) {
        BigInteger reqId = certReqMessage.getCertRequest().getCertReqId();
        // A replaced message is removed and appended at the end, so replacing it moves it to the
        // last position. removeMessage leaves the index stale, and the next lookup rebuilds it.
        if (hasMessage(reqId)) {
            // first let's remove.
            removeMessage(reqId);
            // if a message with the same request id exists,
            // replace the old
            messages.add(certReqMessage);
        } else {
            // otherwise adds the new  object into the list and updates
            // the index
            messages.add(certReqMessage);
            // An appended element sits at size() - 1, so the index can be updated in place. If the
            // index is already stale, the next rebuild overwrites this entry with the same value.
            indexByCertReqId.put(reqId, new Integer(messages.size() - 1));
        }
    }

    /**
     * Returns all request messages contained in the current list.
     *
     * @return an array of @{link CRMFCertificateRequestMessage} objects.
     */
    public CRMFCertificateRequestMessage[] getMessages() {
        CRMFCertificateRequestMessage[] result =
                new CRMFCertificateRequestMessage[messages.size()];
        // Each call fills a new array, so changing the array does not change this list. The
        // message objects themselves are shared.
        messages.toArray(result);
        return result;
    }

    /**
     * Appends into a <code>StringBuffer</code> the <code>String</code>
     * representation of this object.
     *
     * @param buffer a <code>StringBuffer</code> object
     * @param indent the indent definition
     */
    public void toString(StringBuffer buffer, String indent) {
        buffer.append(StringTable.decode(186505));
        for (Iterator i = messages.iterator(); i.hasNext();) {
            CRMFCertificateRequestMessage certReqMessage =
                    (CRMFCertificateRequestMessage) i.next();
            certReqMessage.toString(buffer, indent + StringTable.decode(8593));
        }
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }
}
