package br.com.jalvalor.pkix.tsp.transport;

import br.com.jalvalor.pkix.tsp.RequestMessage;
import br.com.jalvalor.pkix.tsp.ResponseMessage;
import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPResponse;

/**
 * Implementa o contrato para fazer uma requisição 
 * e receber a resposta.
 */
public abstract class RequesterTemplate extends TransactionTemplate
implements Requester {

    protected boolean tryToRepairCertificateSet;

    /**
     * Envia a mensagem de requisição para a TSA e recebe a resposta.
     * @param message
     * @return resposta da TSA
     * @throws RequestHandlerException
     */
    protected final ResponseMessage queryOnce(RequestMessage message) throws RequestHandlerException {

        try {
            // Order matters: the connection is opened, then written, then the status is checked,
            // and only then is the body read.
            prepareWriting();
            writeMessage(message);
            validateReading();
            return (TSPResponse)readMessage();
        } catch (TransportIOException e) {
            throw new RequestHandlerException(e);            
        } catch (TSPEncodingException e) {
            throw new RequestHandlerException(e);
        } catch (TSPDecodingException e) {
            throw new RequestHandlerException(e);
        } catch (TransportValidatorException e) {
            throw new RequestHandlerException(e);
        }

    }
    
    /* (non-Javadoc)
     * @see br.com.jalvalor.pkix.tsp.transport.Requester#setTryToRepairCertificateSet(boolean)
     */
    public void setTryToRepairCertificateSet(boolean tryToRepairCertificateSet) {
        this.tryToRepairCertificateSet=tryToRepairCertificateSet;
    }


    /* (non-Javadoc)
     * @see br.com.jalvalor.pkix.tsp.transport.Requester#isTryToRepairCertificateSet()
     */
    public boolean isTryToRepairCertificateSet() {
        return tryToRepairCertificateSet;
    }
}
