/*
 * Gets a time-stamp token for a message hash by asking the pooled TSA servers in list order and
 * returning the first token received. Each query builds a request from the hash and sends it
 * through a requester chosen by host and protocol. It validates the response before taking its
 * token.
 */
package br.com.jalvalor.pkix.tsp;

import strings.StringTable;

import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.tsp.pool.TSAServerPool;
import br.com.jalvalor.pkix.tsp.transport.RequestHandlerException;
import br.com.jalvalor.pkix.tsp.validator.ValidatorException;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.io.ByteArrayInputStream;

public class TimeStampTools {

    /**
     * Only RequestHandlerException moves on to the next server; for example, if server one fails
     * that way and server two answers, server two's token is returned. Any other exception ends
     * the loop. An empty list, or every server failing, ends in the generic exception below.
     */
    public TSPToken getTSP(final byte[] msgToStampHash, final X509CertificateImpl[] preloadedCerts) throws Exception {
        final TSAServer[] servers = TSAServerPool.getInstance().getTsaServerList();

        for (int i = 0; i < servers.length; i++) {
            final int tsaProtocol = servers[i].getTsaProtocol();
            final String tsaHost = servers[i].getTsaHost();
            
            try {
                TSPToken r = queryServer(tsaProtocol, tsaHost, msgToStampHash, preloadedCerts);
                    return r;
            } catch (RequestHandlerException ex) {
            	ex.printStackTrace();
            }
        }
        throw new Exception(StringTable.lookup(152801));
    }

    private TSPToken queryServer(int tsaProtocol, String tsaHost, byte[] messageToStamp,
    		X509CertificateImpl[] certs) throws TSPEnvironmentException, TSPEncodingException, RequestHandlerException, ValidatorException {
        // The TSAServer is built only to get its protocol name, which joins the host in the
        // requester key.
        final TSAServer tsaServer = new TSAServer(tsaHost, tsaProtocol);
        final RequestFactory requestFactory = new RequestFactory();
        final TSPResponse response = RequesterFactory.getRequester(tsaHost + StringTable.lookup(1359) + tsaServer.getTsaProtocolName())
                .query(requestFactory.createRequest(new ByteArrayInputStream(messageToStamp)));
        // A ValidatorException from validation is not retried and propagates out of getTSP.
        response.validate();
        TSPToken timeStampToken = response.getToken();


        return timeStampToken;
    }


}
