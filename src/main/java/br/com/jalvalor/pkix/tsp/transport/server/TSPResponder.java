/*
 * Answers a time-stamp request by building token info from the server's policy, the request's
 * message imprint, a fresh serial number and a time reading from the server's time generator. It
 * then signs that info with the certificate and key held in the server's container info. The
 * signed token is encoded and returned inside a response with a granted status. Any failure along
 * the way is reported as a RequestHandlerException.
 */
package br.com.jalvalor.pkix.tsp.transport.server;

import br.com.jalvalor.pkix.tsp.TSPPolicy;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TSPStatus;
import br.com.jalvalor.pkix.tsp.TSPStatusInfo;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.TSPTokenInfo;
import br.com.jalvalor.pkix.tsp.transport.RequestHandler;
import br.com.jalvalor.pkix.tsp.transport.RequestHandlerException;
import br.com.jalvalor.pkix.tsp.transport.server.time.CurrentTime;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;

/**
 * This class provides an implementation for <code>RequestHandler</code> which
 * encodes the response time with the accuracy and ordering given by the
 * server's current time generator.
 * 
 * @see RequestHandler
 */
public class TSPResponder implements RequestHandler {

    private TSPServerInfo serverInfo;

    public TSPResponder(TSPServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    @Override
    public TSPResponse query(TSPRequest request) throws RequestHandlerException {
        try {
            // One time sample feeds the token time, its accuracy and its ordering flag, so all
            // three describe the same reading.
            CurrentTime currentTime = serverInfo.getCurrentTimeGenerator().generateTime();
            TSPTokenInfo tTSTokenInfo = new TSPTokenInfo(new TSPPolicy(serverInfo.getTspPolicy()),
                                                         request.getMessageImprint(),
                                                         serverInfo.getSerialNumberGenerator()
                                                                   .nextSerialNumber(),
                                                         currentTime.getTime());
            // The nonce is copied only when the request carries one, so a request without a nonce
            // gets a token without one.
            if (request.getNonce() != null) {
                tTSTokenInfo.setNonce(request.getNonce());
            }
            
            tTSTokenInfo.setProvider(serverInfo.getContainerInfo().getProvider());
            
            X509CertificateImpl certImpl = new X509CertificateImpl(serverInfo.getContainerInfo().getCertificate());
            // The TSA name is the subject of the signing certificate, so the token names the same
            // party whose key signs it.
            tTSTokenInfo.setTsa(new X509DirectoryName(certImpl.getSubject()));
            
            tTSTokenInfo.setAccuracy(currentTime.getTspAccuracy());
            tTSTokenInfo.setOrdering(currentTime.isOrdering());
            TSPToken tTSToken = new TSPToken(tTSTokenInfo,
                                               serverInfo.getContainerInfo().getCertificate(),
                                               serverInfo.getContainerInfo().getKey());
            // The signing certificate is added to the token's certificate set only when the
            // request asks for it. Otherwise a validator must be given the certificate through its
            // parameters.
            if (request.getCertReq()) {
                tTSToken.getCertificateSet().addCertificate(serverInfo.getContainerInfo().getCertificate());
            }

            
            // The token is encoded with the container's CMS provider configuration. The response
            // token is then rebuilt from those encoded bytes.
            byte[] encoded = tTSToken.getEncoded(serverInfo.getContainerInfo().getCMSProviderConfiguration());
            
            TSPStatusInfo statusInfo = new TSPStatusInfo(TSPStatus.GRANTED);
            
            return new TSPResponse(statusInfo, new TSPToken(encoded));
        } catch (Exception e) {
            // Every exception, checked or unchecked, is wrapped with its message, so callers deal
            // with a single failure type.
            throw new RequestHandlerException(e.getMessage(), e);
        }
    }
}
