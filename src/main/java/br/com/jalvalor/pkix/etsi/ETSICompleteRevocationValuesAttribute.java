/*
 * Holds the revocation values of a signature attribute: CRLs, basic OCSP responses and an
 * other-values structure that is passed through unchanged. Values come in through addCRL and
 * addOCSPResponse, called either by callers or by decodeValues, and both methods also keep a
 * per-issuer and a per-responder index up to date. getRevocationValues rebuilds the ASN.1
 * RevocationValues from the two lists. containsAllReferences uses the indexes to check a
 * CrlOcspRef against the held values and records each match in a RevocationInformations. The
 * static initializer maps the attribute type OID to this class when the class loads.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.ades.cades.RevocationInformations;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.CrlVals;
import br.com.jalvalor.pkix.etsi.asn1.ETSIConstants;
import br.com.jalvalor.pkix.etsi.asn1.OcspVals;
import br.com.jalvalor.pkix.etsi.asn1.OtherRevVals;
import br.com.jalvalor.pkix.etsi.asn1.RevocationValues;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.ocsp.OCSPEncodingException;
import br.com.jalvalor.pkix.ocsp.Response;
import br.com.jalvalor.pkix.ocsp.asn1.OCSPConstants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.ArrayList;
import java.util.HashMap;

public class ETSICompleteRevocationValuesAttribute extends X509Attribute {

    /**
     * String form of the same identifier that getAttributeType returns.
     */
    public static final String OID = ETSIConstants.ID_AA_ETS_REVOCATIONVALUES.toString();

    /**
     * Created in the constructor and never reset, so getCrlVals returns an empty array rather than
     * null when no CRL was added.
     */
    private ArrayList crls;
    /**
     * Maps each CRL's getIssuerDN() to a list of that issuer's CRLs in insertion order; lookups in
     * containsAllReferences work only when the reference's issuer object equals and hashes like
     * this key.
     */
    private HashMap crlsByIssuer = new HashMap();
    private HashMap ocspByResponder = new HashMap();
    /**
     * Created lazily; while null there are no OCSP values, getOcspVals returns null and
     * getRevocationValues writes no ocspVals.
     */
    private ArrayList ocspResponses;
    private OtherRevVals otherRevVals;

    static {
        register();
    }

    /**
     * Set before the registration call, so later calls of register return at once.
     */
    private static volatile boolean registered;

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        registerAttributeType(ETSIConstants.ID_AA_ETS_REVOCATIONVALUES,
                ETSICompleteRevocationValuesAttribute.class);
    }

    public ETSICompleteRevocationValuesAttribute() {
        crls = new ArrayList();
    }

    /**
     * The duplicate check uses equals on the list, and only a new CRL is indexed, so the list and
     * the issuer index stay consistent: adding the same CRL twice leaves one entry in each.
     */
    public void addCRL(X509CRLImpl crl) {
        if (!crls.contains(crl)) {
            crls.add(crl);
            if (!crlsByIssuer.containsKey(crl.getIssuerDN()))
                crlsByIssuer.put(crl.getIssuerDN(), new ArrayList());
            ((ArrayList) crlsByIssuer.get(crl.getIssuerDN())).add(crl);
        }
    }

    /**
     * Same rule as addCRL: the first call creates the list, and only a response not already held
     * is listed and indexed under its responder ID.
     */
    public void addOCSPResponse(BasicOCSPResponse response) {
        if (ocspResponses == null) {
            ocspResponses = new ArrayList();
        }
        if (!ocspResponses.contains(response)) {
            ocspResponses.add(response);
            if (!ocspByResponder.containsKey(response.getResponderID()))
                ocspByResponder.put(response.getResponderID(), new ArrayList());
            ((ArrayList) ocspByResponder.get(response.getResponderID())).add(response);
        }
    }

    public X509CRLImpl[] getCrlVals() {
        X509CRLImpl[] _crls = null;
        if (crls != null) {
            _crls = (X509CRLImpl[]) crls.toArray(new X509CRLImpl[crls.size()]);
        }
        return _crls;
    }

    public BasicOCSPResponse[] getOcspVals() {
        if (ocspResponses == null) {
            return null;
        }
        BasicOCSPResponse[] resps = (BasicOCSPResponse[]) ocspResponses.toArray(new BasicOCSPResponse[ocspResponses.size()]);
        return resps;
    }

    @Override
    protected void decodeValues(Values input) throws DecodingException {
        RevocationValues elements = new RevocationValues();
        input.get(0).copyContent(elements);
        if (elements.hasCrlVals()) {
            CrlVals crlVals = elements.getCrlVals();
            for (int i = 0;i < crlVals.size();i++) {
                try {
                    addCRL(new X509CRLImpl(crlVals.get(i)));
                } catch (X509Exception e) {
                    throw new DecodingException(I.I_2.I(84848), -1, e);
                }
            }
        }
        if (elements.hasOcspVals()) {
            ocspResponses = new ArrayList();
            OcspVals ocspVals = elements.getOcspVals();
            for (int i = 0;i < ocspVals.size();i++) {    
                // Each element gets a fresh basic-response object from the type factory and is
                // filled by decodeBasicResponse before it is indexed.
                BasicOCSPResponse resp = (BasicOCSPResponse)Response.createReponseByType(OCSPConstants.ID_PKIX_OCSP_BASIC.toString());
                try {
                    resp.decodeBasicResponse(ocspVals.get(i));
                } catch (OCSPEncodingException e) {
                    throw new DecodingException(I.I_2.I(84892), -1, e);
                }
                addOCSPResponse(resp);
            }
        }
        if (elements.hasOtherRevVals())
             otherRevVals = elements.getOtherRevVals(); 
        
    }

    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return ETSIConstants.ID_AA_ETS_REVOCATIONVALUES;
    }
    
    /**
     * CRLs are written only when at least one is held, and a CRL whose getCertificateList throws
     * is left out; OCSP values are written whenever the list exists, even when it is empty.
     */
    public RevocationValues getRevocationValues() {
        RevocationValues revVals = new RevocationValues();
        if (crls.size() > 0) {
            CrlVals crlVals = new CrlVals();
            for (int i = 0;i < crls.size();i++) {
                try {
                    crlVals.add(((X509CRLImpl) crls.get(i)).getCertificateList());
                } catch (X509Exception e) {
                }
            }
            revVals.setCrlVals(crlVals);
        }
        if (ocspResponses != null) {
            OcspVals ocspVals = new OcspVals();
            for (int i = 0;i < ocspResponses.size();i++) {
                ocspVals.add(((BasicOCSPResponse)ocspResponses.get(i)).getASN1BasicResponse());
            }
            revVals.setOcspVals(ocspVals);
        }
        if (otherRevVals != null) {
            revVals.setOtherRevVals(otherRevVals);
        }    
        return revVals;
    }

    @Override
    protected ASN1Object[] getAttributeValues() throws EncodingException {
        return new ASN1Object[] {
            getRevocationValues()
        };
    }

    @Override
    protected void toStringValue(StringBuffer buffer, String indent) {
        buffer.append(I.I_2.I(2032) + indent + I.I_2.I(84473));
    }

    /**
     * Returns true only when every CRL and OCSP identifier in ref matched a held value; an absent
     * list in ref counts as matched, and other revocation refs are not checked. A miss does not
     * stop the search, so info still collects the matches that were found: with two OCSP IDs where
     * the second responder is unknown, info gets the first response and the result is false.
     */
    public boolean containsAllReferences(ETSICrlOcspRef ref, RevocationInformations info) {
        boolean ok = true;
        ETSICRLListID crlListId = ref.getCRLListID();
        if (crlListId != null) {
            boolean found = true;
            ETSICrlValidatedID[] crlIds = crlListId.getCrlValidatedIDList();
            for (int i = 0;i < crlIds.length;i++) {
                found = false;
                // Without an issuer, every held CRL is tried in order; with one, only that
                // issuer's CRLs are tried.
                if (crlIds[i].getCrlissuer() == null) { // without issuer search all CRLS
                    for (int j = 0;j < crls.size();j++) {
                        X509CRLImpl crl = (X509CRLImpl)crls.get(j);
                        if (crlIds[i].identify(crl)) {
                            info.addCrl(crl);
                            found = true;
                            break;
             
                        }
                    }
                } else {
                    // An issuer with no CRLs held leaves found false.
                    ArrayList potentialCrls = (ArrayList)crlsByIssuer.get(crlIds[i].getCrlissuer());
                    if (potentialCrls != null) {
                        for (int j = 0;j < potentialCrls.size();j++) {
                            X509CRLImpl crl = (X509CRLImpl)potentialCrls.get(j);
                            if (crlIds[i].identify(crl)) {
                                info.addCrl(crl);
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (!found) {
                    ok = false;
                }
            }
        }
                
        ETSIOCSPListID ocspIds = ref.getOcspIds();
        if (ocspIds != null) {
            boolean found = true;
            ETSIOCSPResponseID[] respIds = ocspIds.getOCSPResponseIDList();
            for (int i = 0;i < respIds.length;i++) {
                // A responder with no held responses fails the reference at once; otherwise only
                // that responder's responses are tried.
                ArrayList possibleResponses = (ArrayList)ocspByResponder.get(respIds[i].getOCSPResponderID());
                if (possibleResponses != null) {
                    found = false;
                    for (int j = 0;j < possibleResponses.size();j++) {
                        BasicOCSPResponse response = (BasicOCSPResponse)possibleResponses.get(j);
                        if (respIds[i].identify(response)) {
                            info.addOcsp(response);
                            found = true;
                            break;
                        }
                    }
                    if (!found) ok = false;
                } else {
                    ok = false;
                }

            }
        }
                

        return ok;
    }

}
