package br.com.jalvalor.sdk.app.util.iteration;

import br.com.jalvalor.sdk.app.util.entity.OperationResult;

/**
 * implementation used to transport information from child to parent
 */
class OperationResultTransport implements OperationResult{

	/** exception ocurred */
	private Exception exception;
	/** caso a senha tenha sido informada incorretamente e deva chamar o configurador */
	private boolean invokeConfigurator;
	/** indicate if the operation was canceled */
	private boolean operationCanceled;

	/**
	 * @param invoke se deve invocar o configurador devido a senha informada incorretamente
	 */
	OperationResultTransport(Exception e, boolean invoke){
		// The canceled flag stays false with this constructor.
		this.exception = e;
		this.invokeConfigurator = invoke;
	}
	
	/**
	 * constructor with operation canceled
	 * @param canceled indica se a operação foi cancelada
	 */
	OperationResultTransport(boolean canceled){
		// The exception stays null here, so posExecutionOfProcess treats a canceled result built
		// this way as success.
		this.operationCanceled = canceled;
	}

	@Override
	public Exception getException() {
		return exception;
	}

	/**
	 * indicates if the operation was canceled
	 * @return indicates if the operation was canceled
	 */
	boolean isOperationCanceled(){
		return operationCanceled;
	}

}
