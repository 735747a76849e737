package br.com.jalvalor.pkix.tsp.transport;

import strings.StringTable;

import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Adaptador do RequestHandler para compatibilizar o padrão Observer
 * com o Observable.
 * <br>
 * Desta forma, permite a execução assíncrona de um método querier do
 * RequestHandler.
 */
public class RequestHandlerObservableAdapter {
	
	private static Logger logger = Logger.getLogger(RequestHandlerObservableAdapter.class);
	
	/**
	 * LinkedList is unsynchronized; adding or removing listeners while a query runs can make the
	 * notifying iteration fail.
	 */
	private Collection listeners;
	
	private RequestHandler requestHandler;
	
	private TSPRequest request;
	
	/**
	 * Cria o adaptador.
	 * @param rh é o handler onde a requisição será processada.
	 */
	public RequestHandlerObservableAdapter(RequestHandler rh) {
		listeners=new LinkedList();
		requestHandler=rh;
	}
	
	/**
	 * Adiciona uma escuta. Assim que a operação terminar -- sucesso
	 * ou não --, o handler será notificado.
	 * @param handler
	 */
	public void addResponseListener(ResponseListener handler) {
		listeners.add(handler);
	}
	
	/**
	 * Remove uma escuta.
	 * @param handler
	 */
	public void removeResponseListener(ResponseListener handler) {
		listeners.remove(handler);
	}
	
	/**
	 * Retorna tofas as escutas.
	 */
	public ResponseListener[] getResponseListeners() {
		return (ResponseListener[]) listeners.toArray(new ResponseListener[]{});
	}
	
	/**
	 * Notifica a chegada do resultado.
	 * @param e achados pela execução
	 */
	public void fireResponseArrived(ResponseEvent e) {
		ResponseListener handler;
		for (Iterator i=listeners.iterator(); i.hasNext();) {
			handler=(ResponseListener)i.next();
			// Listeners run on the query thread, in registration order; an exception from one
			// stops the rest from being notified.
			handler.responseArrived(e);
		}		
	}
	
	/**
	 * Execução assíncrona pelo uso de thread 'anônima'.
	 * @param request
	 */
	public synchronized void performQuery(final TSPRequest request) {
		// Kept in the field; the worker thread receives this call's request directly.
		this.request=request;		
		Runnable queryRunnable=new Runnable() {
			public void run() {
				runQuery(request);
			}
		};
		// One new thread per call with no pool or limit.
		new Thread(queryRunnable).start();		
	}

	/**
	 * função que executa a 'assincronicidade' do RequestHandler
	 */
	private void runQuery(TSPRequest request) {
		ResponseEvent arrivedEvent=null;
		TSPResponse response=null;

		try {
			response=requestHandler.query(request);
			arrivedEvent=new ResponseEvent(this, response);
		} catch (RequestHandlerException e) {			
			logger.error(StringTable.get(241757)+e.getMessage(),e);
			arrivedEvent=new ResponseEvent(this, e);
		}
		// notifica a chegada do resultado
		fireResponseArrived(arrivedEvent);
	}
}
