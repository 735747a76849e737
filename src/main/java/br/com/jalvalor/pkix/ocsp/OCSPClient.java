/*
 * Checks a certificate's revocation status with OCSP and keeps the last request, response and
 * responder certificate for the caller. checkOCSPStatus runs fixed steps: wrap the issuer as
 * X509CertificateImpl, verifyIssuer, collect OCSP URLs from the certificate's authority
 * information access or fall back to the default URL, buildRequest, send it through HTTPTransport,
 * then validateResponse and identifyResponder before reading the status of the first single
 * response. Trusted responders, the default URL, the unknown-status policy, the clock tolerance,
 * request signing and the CertID hash algorithm are set through setters before the call. The
 * request, response and responder certificate fields are overwritten on each call, so they
 * describe only the most recent check.
 */
package br.com.jalvalor.pkix.ocsp;

import strings.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.attrcert2.PKIXAttributeCertificate;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.extns.X509AuthorityInfoAccessSyntaxExtension;
import br.com.jalvalor.pkix.x509.extns.X509ExtendedKeyUsageExtension;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509URIName;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OCSPClient
{
    /**
     * When true, an UNKNOWN status is reported as not valid; when false, it raises
     * UnknownCertificateStatusException instead.
     */
    private boolean unknownAsRevoked = true;

    /**
     * Used only when the certificate carries no usable OCSP URL of its own.
     */
    private URL defaultOcspUrl;

    /**
     * Extra certificates accepted as responders; while this set has any entry, identifyResponder
     * no longer considers certificates embedded in the response.
     */
    private Set trustedResponders = new HashSet();

    /**
     * Set by checkOCSPStatus before the request is sent and exposed through getRequest.
     */
    private OCSPRequest request;

    /**
     * Set once a transport returns a response, before that response is checked; exposed through
     * getResponse.
     */
    private OCSPResponse response;

    /**
     * Certificate whose key verified the last response, chosen by identifyResponder.
     */
    private X509Certificate responderCertificate;

    /**
     * Allowed clock difference in milliseconds; null means the one-minute default applied in
     * validateResponse.
     */
    private Integer differenceTime;

    /**
     * Optional; when set, buildRequest signs each request with these definitions.
     */
    private SignatureDefinitions signDefs;

    /**
     * Hash algorithm for the CertID in requests; stays null if the constructor's default name
     * cannot be resolved.
     */
    private AlgorithmIdentifier certIdHashAlgorithm;

    /**
     * @return the signDefs
     */
    public SignatureDefinitions getSignDefs()
    {
        return signDefs;
    }

    /**
     * @param signatureDefinition the signDefs to set
     */
    public void setSignDefs(SignatureDefinitions signatureDefinition)
    {
        this.signDefs = signatureDefinition;
    }

    /**
     * The default hash name comes from the string table; any failure resolving it is swallowed, so
     * construction never fails on it and setCertIdHash can be called afterwards.
     */
    public OCSPClient()
    {
        try
        {
            setCertIdHash(StringTable.get(16165)); 
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Add trusted responder
     * @param cert Trusted responder
     */
    public void addTrustedResponder(X509Certificate cert)
    {
        // Stored as given in a HashSet, so a certificate equal to one already added is kept only
        // once.
        this.trustedResponders.add(cert);
    }

    /**
     * Set default OCSP service URL to be used in absence of embedded
     * authority information.
     * 
     * @param url URL
     * 
     * @throws MalformedURLException
     */
    public void setDefaultOCSPService(String url)
            throws MalformedURLException
    {
        // The string is only parsed as a URL here; no connection is attempted until a check needs
        // it.
        this.defaultOcspUrl = new URL(url);
    }

    public Integer getDifferenceTime()
    {
        return differenceTime;
    }

    /**
     * @param differenceTime Maximum difference time in miliseconds
     */
    public void setDifferenceTime(Integer differenceTime)
    {
        // Negative values are rejected, null restores the default, and zero allows no clock
        // difference at all.
        if ((differenceTime != null) && (differenceTime < 0))
        {
            throw new IllegalArgumentException(
                    StringTable.get(-12655)); 
        }
        this.differenceTime = differenceTime;
    }

    /**
     * Check certificate status against OCSP responder
     * 
     * @param cert Certificate to check
     * @param issuer Certificate issuer
     * @return true if OCSP response indicates certificate is valid.
     *              False if it is revoked.
     *              An exception is raised in case of any error.
     * @throws X509Exception
     * @throws NoSuchAlgorithmException
     * @throws IllegalArgumentException
     * @throws OCSPException
     * @throws OCSPEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchProviderException
     * @throws SignatureException
     */
    public boolean checkOCSPStatus(PKIXCertificate cert,
            X509Certificate issuer)
            throws X509Exception, NoSuchAlgorithmException,
            IllegalArgumentException, OCSPException,
            OCSPEncodingException, InvalidKeyException,
            NoSuchProviderException, SignatureException
    {
        // Both certificates are required; the null check comes before any conversion or signature
        // work.
        if (cert == null || issuer == null)
        {
            throw new IllegalArgumentException(
                    StringTable.get(-19947)); 
        }

        {//accept Sun's certificate implementation
            // Issuer certificates from other providers are wrapped so basic constraints, subject
            // and extensions can be read through the library type.
            if (!(issuer instanceof X509CertificateImpl))
            {
                try
                {
                    issuer = new X509CertificateImpl(issuer);
                }
                catch (X509Exception e)
                {
                    throw new OCSPException(
                            StringTable.get(-19904));
                }
            }
        }
        X509CertificateImpl iissuer = (X509CertificateImpl) issuer;

        //verify if cert was indeed issued by given issuer
        verifyIssuer(cert, iissuer);

        //get OCSP url
        Set urls = getOcspUrls(cert);
        // Fails early when there is nowhere to send the request; this also ensures defaultOcspUrl
        // is non-null in the fallback step below.
        if (urls.size() == 0 && this.defaultOcspUrl == null)
        {
            throw new OCSPException(
                    StringTable.get(-19873)); 
        }

        //build OCSP request
        OCSPRequest oRequest = buildRequest(cert, iissuer);
        OCSPResponse oResponse = null;
        // Stored before sending, so getRequest shows this request even when the exchange later
        // fails.
        this.request = oRequest;

        OCSPEncodingException lastErrorFound = null;
        String lastUrl = null;
        {
            // URLs are tried in HashSet iteration order, which is unspecified, and the first one
            // that returns a response ends the loop. Argument, response-type and I/O errors move
            // on to the next URL, while an encoding error is remembered and the loop continues.
            Iterator ui = urls.iterator();
            while (ui.hasNext())
            {
                try
                {
                    lastUrl = (String) ui.next();
                    oResponse = new HTTPTransport(lastUrl)
                            .sendRequest(oRequest);
                    break;
                }
                catch (IllegalArgumentException | UnknownResponseTypeException | IOException e)
                {
                    //try the next URL
                }
                catch (OCSPEncodingException e)
                {
                    lastErrorFound = e;
                }
            }
        }

        //try to use the default URL
        if (urls.size() == 0)
        {
            // The default URL is used only when the certificate lists no usable URL, not after the
            // listed URLs have all failed.
            try
            {

                lastUrl = this.defaultOcspUrl.toString();
                oResponse = new HTTPTransport(lastUrl)
                        .sendRequest(oRequest);
            }
            catch (IllegalArgumentException | UnknownResponseTypeException | IOException e)
            {
                //handled below as a missing response
            }
            catch (OCSPEncodingException e)
            {
                lastErrorFound = e;
            }
        }

        // A recorded encoding error takes precedence over the missing-response error below.
        if (lastErrorFound != null)
        {
            //throw the last problems found
            throw lastErrorFound;
        }
        // lastUrl names the last URL tried, which is the default URL when it was the only
        // candidate.
        if (oResponse == null)
        {
            throw new OCSPException(
                    StringTable.get(-19845)  
                            + lastUrl + StringTable.get(33));
        }

        // Stored before the status and validation checks, so getResponse exposes even a response
        // that is then rejected.
        this.response = oResponse;

        //the response must be successful
        if (!this.response.getResponseStatus().isSuccessful())
        {
            // Only a successful status carries a body to validate; any other status is reported
            // with the status object attached.
            throw new UnsuccessfullResponseException(
                    this.response.getResponseStatus());
        }

        //validate OCSP response
        validateResponse(oRequest, oResponse, cert, iissuer);

        //responder should be issuer or some trusted responder
        identifyResponder(oResponse, iissuer);

        //get and return status
        CertificateStatusResponse statusr = (CertificateStatusResponse) ((BasicOCSPResponse) this.response
                .getResponse()).getResponses().get(0);

        // Only the first single response is read; validateResponse has already required the
        // response count to equal the request count.
        boolean valid = false;
        // Example: with unknownAsRevoked left at its default of true, UNKNOWN returns false just
        // like REVOKED; a status code outside the three known ones falls to the default branch and
        // also returns false.
        switch (statusr.getCertStatus())
        {
            case CertificateStatusResponse.STATUS_GOOD: //good
                valid = true;
                break;
            case CertificateStatusResponse.STATUS_REVOKED: //revoked
                valid = false;
                break;
            case CertificateStatusResponse.STATUS_UNKNOWN: //unknown
                if (this.unknownAsRevoked)
                {
                    valid = false;
                }
                else
                {
                    throw new UnknownCertificateStatusException();
                }
                break;
            default:
                break;
        }

        return valid;
    }

    /**
     * Validate OCSP response
     * 
     * @param request Sent OCSP request
     * @param response Received OCSP response
     * @param cert Certificate to check
     * @param iissuer Certificate issuer
     */
    private void validateResponse(OCSPRequest request,
            OCSPResponse response, PKIXCertificate cert,
            X509Certificate iissuer) throws InvalidOCSPResponseException
    {
        // The casts assume a basic response; the check for other response types happens later, in
        // identifyResponder.
        List responses = ((BasicOCSPResponse) response.getResponse())
                .getResponses();
        List conts = request.getRequests();

        // Each request entry must have exactly one response, so the counts must be equal.
        if (responses.size() != conts.size())
        {
            throw new InvalidOCSPResponseException(InvalidOCSPResponseException.INVALID_RESPONSE_AMOUNT);
        }
        //check each single response
        Iterator ci = responses.iterator();
        while (ci.hasNext())
        {
            CertificateStatusResponse resp = (CertificateStatusResponse) ci
                    .next();

            //match certificate
            boolean validCert = false;
            // Every response is compared with every request entry, and it passes when it matches
            // at least one of them.
            for (int i = 0; i < conts.size(); i++)
            {
                CertificateIdentifier certId = ((CertificateStatusRequest) conts
                        .get(i)).getCertificateIdentifier();

                //make sure hash algorithm is the same
                if (!certId.getHashAlgorithm().equals(
                        resp.getCertID().getHashAlgorithm()))
                {
                    // When the responder used a different hash algorithm, the CertID is rebuilt
                    // from the certificate and issuer with the responder's algorithm so the two
                    // can be compared; attribute certificates go through the second constructor.
                    // Any failure while rebuilding is reported as a mismatch, with the original
                    // exception as its cause.
                    try
                    {
                        if (cert instanceof X509CertificateImpl)
                        {
                            certId = new CertificateIdentifier(
                                    (X509CertificateImpl) cert, iissuer, resp
                                            .getCertID().getHashAlgorithm());
                        }
                        else
                        {
                            certId = new CertificateIdentifier(
                                    (PKIXAttributeCertificate) cert, iissuer,
                                    resp.getCertID().getHashAlgorithm());
                        }
                    }
                    catch (Exception e)
                    {
                        InvalidOCSPResponseException ex = new InvalidOCSPResponseException(InvalidOCSPResponseException.UNMATCH_RESPONSE);
                        ex.initCause(e);
                        throw ex;
                    }
                }

                if (certId.equals(resp.getCertID()))
                {
                    validCert = true;
                }
                else
                {
                    // The time checks below run only for the request entry whose CertID matched.
                    continue;
                }

                //check time validity of CRL / status
                {
                    Date cuTime = new Date();
                    long respThisTime = resp.getThisUpdate().getTime();
                    long nCuTime = cuTime.getTime();
                    // The tolerance is 1 * 60 * 1000 = 60,000 ms unless differenceTime is set.
                    int diffTime = 1 * 60 * 1000;
                    if (differenceTime != null)
                    {
                        diffTime = differenceTime.intValue();
                    }
                    // Rejects a thisUpdate lying in the future by more than the tolerance. For
                    // example, with the default tolerance, now 1,000,000 and thisUpdate 1,070,000
                    // differ by 70,000, which is more than 60,000, giving UNRELIABLE_RESPONSE;
                    // thisUpdate 1,050,000 passes.
                    if (!(respThisTime <= nCuTime || respThisTime
                            - nCuTime <= diffTime))
                    {
                        throw new InvalidOCSPResponseException(InvalidOCSPResponseException.UNRELIABLE_RESPONSE);
                    }

                    //should be up to date or within the allowed difference
                    if (!(respThisTime >= nCuTime || nCuTime
                            - respThisTime <= diffTime))
                    {
                        // A thisUpdate older than the tolerance is accepted only when nextUpdate
                        // is given. For example, thisUpdate 900,000 at now 1,000,000 is 100,000
                        // old and fails with NOT_RECENT when nextUpdate is absent.
                        if (resp.getNextUpdate() == null)
                        {
                            throw new InvalidOCSPResponseException(InvalidOCSPResponseException.NOT_RECENT);
                        }
                    }

                    // nextUpdate may have passed by at most the tolerance. At now 1,000,000, a
                    // nextUpdate of 930,000 is 70,000 late and fails, while 950,000 is 50,000 late
                    // and passes.
                    if (resp.getNextUpdate() != null)
                    {
                        if (!resp.getNextUpdate().after(cuTime)
                                && nCuTime - resp.getNextUpdate().getTime() > diffTime)
                        {
                            throw new InvalidOCSPResponseException(InvalidOCSPResponseException.NOT_RECENT);
                        }
                    }
                }
            }
            // No request entry matched this response's CertID.
            if (!validCert)
            {
                throw new InvalidOCSPResponseException(InvalidOCSPResponseException.UNMATCH_RESPONSE);
            }
        }

        //check nonce
        OCSPNonceExtension reqNonce = (OCSPNonceExtension) request
                .getExtensions().getExtension(OCSPNonceExtension.OID);

        // The nonce is checked only when the request carried one; a missing response nonce, or one
        // whose bytes differ by Arrays.equals, fails the whole validation.
        if (reqNonce != null)
        {
            boolean validNonce = true;
            OCSPNonceExtension respNonce = (OCSPNonceExtension) ((BasicOCSPResponse) response
                    .getResponse()).getResponseExtensions().getExtension(
                            OCSPNonceExtension.OID);

            //client requested a nonce and none is available
            if (respNonce == null)
            {
                validNonce = false;
            }
            else
            {
                //compare nonce
                if (!Arrays.equals(respNonce.getNonce(), reqNonce
                        .getNonce()))
                {
                    validNonce = false;
                }
            }

            if (!validNonce)
            {
                throw new InvalidOCSPResponseException(2);
            }
        }
    }

    /**
     * Validate and ensure basic responder identification.
     * 
     * @param oResponse OCSP Response
     * @param issuerCert Issuer certificate
     * @throws X509Exception
     * @throws OCSPException
     */
    private void identifyResponder(OCSPResponse oResponse,
            X509Certificate issuerCert) throws X509Exception,
            OCSPException
    {
        // Only basic responses can be identified; other response types raise
        // UnknownResponseTypeException.
        if (!(oResponse.getResponse() instanceof BasicOCSPResponse))
        {
            throw new UnknownResponseTypeException(
                    StringTable.get(-15812)); 
        }

        // Cleared first so a responder chosen in an earlier call is never reused.
        this.responderCertificate = null;
        BasicOCSPResponse basicResponse = (BasicOCSPResponse) (oResponse
                .getResponse());

        // Candidates are tried in a fixed order and the labeled block is left as soon as one is
        // chosen: first the issuer itself, then the configured trusted responders, and only when
        // none are configured the certificates embedded in the response.
        identify: {
            // responder issuer
            if (basicResponse.getResponderID().identifyThisCert(issuerCert))
            {
                this.responderCertificate = issuerCert;
                break identify;
            }

            // User defined responders
            if (this.trustedResponders.size() > 0)
            {
                // When trusted responders exist but none matches, embedded certificates are not
                // tried and the responder stays null.
                Iterator ui = this.trustedResponders.iterator();
                while (ui.hasNext())
                {
                    X509Certificate resp = (X509Certificate) ui.next();

                    if (basicResponse.getResponderID().identifyThisCert(
                            resp))
                    {
                        this.responderCertificate = resp;
                        break identify;
                    }
                }
            }
            else
            {
                //try to identify responder from certificates.
                //Stop as soon as one is found.
            	X509Certificate[] signerCerts = basicResponse.getSignerCerts();
                if (signerCerts != null && signerCerts.length > 0)
                {
                    for(int i=0;i < signerCerts.length;i++)
                    {
	                    // An embedded certificate qualifies only if the responder ID names it, its
	                    // issuer DN equals the issuer's subject DN, its signature verifies with
	                    // the issuer's public key, and its extended key usage lists OCSP signing.
	                    if (basicResponse.getResponderID().identifyThisCert(signerCerts[i]))
	                    {
	                        //must be signed by issuer to be a valid responder
	                        if (signerCerts[i].getIssuerDN().equals(issuerCert.getSubjectDN()))
	                        {
	                            // Any exception while verifying or reading one candidate is
	                            // swallowed and the loop moves on to the next certificate.
	                            try
	                            {
	                                // verify if is properly signed by issuer
	                            	signerCerts[i].verify(issuerCert.getPublicKey());
	
	                                X509CertificateImpl signerImpl;
	                                {//accept Sun's certificate implementation
	                                    if (!(signerCerts[i] instanceof X509CertificateImpl))
	                                    {
	                                        signerImpl = new X509CertificateImpl(signerCerts[i]);
	                                    }
	                                    else
	                                    {
	                                        signerImpl = (X509CertificateImpl) signerCerts[i];
	                                    }
	                                }
	
	                                //must have ocsp signing
	                                X509ExtendedKeyUsageExtension otherTrust = (X509ExtendedKeyUsageExtension) signerImpl
	                                        .getExtensions().getExtension(
	                                                X509ExtendedKeyUsageExtension.OID);
	
	                                if (otherTrust != null
	                                        && otherTrust
	                                                .hasUsage(X509ExtendedKeyUsageExtension.OCSP_SIGNING))
	                                {
	                                    this.responderCertificate = signerCerts[i];
	                                    break identify;
	                                }
	                            }
	                            catch (Exception e)
	                            {
	                                //skip certificates that cannot be verified or read
	                            }
	                        }
	                    }
                    }
                }
            }
        }

        // No candidate met the rules above.
        if (this.responderCertificate == null)
        {
            throw new UnknownResponderException(
                    StringTable.get(-15775)); 
        }

        boolean verified;
        try
        {
            // The response signature is checked with the chosen certificate. An exception and a
            // false result both become OCSPException with the same message, but only the exception
            // case keeps a cause.
            verified = basicResponse.verify(this.responderCertificate);
        }
        catch (Exception e)
        {
            throw new OCSPException(
                    StringTable.get(-15734), e); 
        }
        if (!verified)
        {
            throw new OCSPException(
                    StringTable.get(-15734)); 
        }

        //responder certificate must be valid when the response was produced
        try
        {
            // Validity is tested at the response's producedAt time rather than the current time.
            this.responderCertificate.checkValidity(basicResponse
                    .getProducedAt());
        }
        catch (Exception e)
        {
            throw new OCSPException(
                    StringTable.get(-15700), e); 
        }

        // Runs last, once the responder is chosen, its signature has verified and its validity has
        // been checked.
        checkOcspSigningCert(this.responderCertificate);
    }

    /**
     * Look up the OCSP no-check extension of the responder certificate
     * @param issuerCert
     */
    private void checkOcspSigningCert(X509Certificate issuerCert)
    {
        {//accept Sun's certificate implementation
            // The certificate is wrapped in the library type so its extensions can be read, and
            // the OCSP no-check extension is then looked up. The method declares no exceptions, so
            // a certificate that cannot be wrapped simply ends it early.
            if (!(issuerCert instanceof X509CertificateImpl))
            {
                try
                {
                    issuerCert = new X509CertificateImpl(issuerCert);
                }
                catch (X509Exception e)
                {
                    //cannot read the extensions of this certificate
                    return;
                }
            }
        }

        OCSPNoCheckExtension nc = (OCSPNoCheckExtension) ((X509CertificateImpl) issuerCert)
                .getExtensions().getExtension(OCSPNoCheckExtension.OID);

        if (nc != null)
        {
            return;
        }
    }

    private OCSPRequest buildRequest(PKIXCertificate cert,
            X509CertificateImpl issuerCert)
            throws NoSuchAlgorithmException, IllegalArgumentException,
            OCSPException, InvalidKeyException, NoSuchProviderException,
            SignatureException, OCSPEncodingException
    {
        // The request names one certificate with its issuer, hashed with certIdHashAlgorithm.
        OCSPRequest request = new OCSPRequest();
        request.addCertificateToCheck(cert, issuerCert, certIdHashAlgorithm);

        // Without signature definitions the request is sent unsigned.
        if (this.signDefs != null)
        {
            request.sign(this.signDefs);
        }

        return request;
    }

    private Set getOcspUrls(PKIXCertificate cert)
    {
        // Comes back empty when the certificate has no authority information access extension or
        // no usable OCSP location.
        Set urls = new HashSet();
        X509AuthorityInfoAccessSyntaxExtension aia = (X509AuthorityInfoAccessSyntaxExtension) cert
                .getExtensions().getExtension(
                        X509AuthorityInfoAccessSyntaxExtension.OID);

        if (aia != null)
        {
            X509GeneralName[] urlNames = aia
                    .getLocations(X509AuthorityInfoAccessSyntaxExtension.OCSP_OID);

            if (urlNames != null && urlNames.length > 0)
            {
                for (int i = 0; i < urlNames.length; i++)
                {
                    try
                    {
                        URI uri = toUri(urlNames[i]);
                        //skip locations that are not usable URLs
                        if (uri != null)
                        {
                            // toASCIIString gives the encoded form, so locations that encode
                            // identically end up as one entry in the set.
                            urls.add(uri.toASCIIString());
                        }
                    }
                    catch (URISyntaxException e)
                    {
                        //skip every url that it cannot be parsed
                    }
                }
            }
        }

        return urls;
    }

    private void verifyIssuer(PKIXCertificate cert,
            X509CertificateImpl issuer) throws OCSPException
    {
        // getBasicConstraints returns -1 for a certificate that is not a CA, so such an issuer is
        // rejected before any name or signature check.
        if (issuer.getBasicConstraints() < 0)
        {
            throw new OCSPException(
                    StringTable.get(-12771)); 
        }
        // The certificate's issuer name must equal the given issuer's subject before its signature
        // is tried.
        if (!cert.getIssuer().equals(issuer.getSubject()))
        {
            throw new OCSPException(
                    StringTable.get(-12736)); 
        }

        try
        {
            // Any verification exception, whether a wrong key or a bad signature, is reported as
            // the same OCSPException.
            cert.verify(issuer.getPublicKey());
        }
        catch (Exception e)
        {
            throw new OCSPException(
                    StringTable.get(-12699)); 
        }
    }

    private URI toUri(X509GeneralName location) throws URISyntaxException
    {
        // Names that are not URIs, or whose scheme is missing or is neither of the two schemes
        // taken from the string table, give null instead of an exception; only malformed URI text
        // throws URISyntaxException.
        URI loc = null;
        //6 is the URI general name type
        if (location.getType() == X509GeneralName.URI_NAME)
        {
            URI naloc = new URI(((X509URIName) location).getText());
            String scheme = naloc.getScheme();

            if (scheme != null && (scheme.equalsIgnoreCase(StringTable.get(1587)) || scheme.equalsIgnoreCase(StringTable.get(1331))))  
            {
                loc = naloc;
            }
        }

        return loc;
    }

    public OCSPRequest getRequest()
    {
        return request;
    }

    public OCSPResponse getResponse()
    {
        return response;
    }

    public boolean isUnknownAsRevoked()
    {
        return unknownAsRevoked;
    }

    public void setUnknownAsRevoked(boolean unknownAsRevoked)
    {
        this.unknownAsRevoked = unknownAsRevoked;
    }

    public void setCertIdHash(String algorithmName)
            throws EncodingException, NoSuchAlgorithmException
    {
        AlgorithmIdentifier algId = new AlgorithmIdentifier();

        // AlgorithmMap resolves the name into algId, and the field is replaced only if that call
        // returns normally.
        AlgorithmMap.getInstance().getAlgorithmIdentifier(algorithmName, algId);

        certIdHashAlgorithm = algId;
    }

    public String getCertIdHash()
    {
        // Maps the stored identifier back to an algorithm name.
        return AlgorithmMap.getInstance().getAlgorithm(certIdHashAlgorithm);
    }
}
