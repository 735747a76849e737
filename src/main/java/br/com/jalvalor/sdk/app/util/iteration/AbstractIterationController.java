package br.com.jalvalor.sdk.app.util.iteration;

import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.gui.interfaces.GeneralGUI;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressView;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.entity.OperationResult;
import br.com.jalvalor.sdk.app.util.exception.CancelOptionException;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.PartialEncodedDocumentException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.net.FileTransfer;
import br.com.jalvalor.sdk.app.util.param.ParamConfigType;
import br.com.jalvalor.sdk.app.util.param.ParamConfigURL;
import br.com.jalvalor.sdk.app.util.param.ParamTokenOnly;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

import javax.swing.DefaultBoundedRangeModel;

/**
 * Base for controllers that run a process with a progress window and report its outcome.
 * Subclasses set parameters and call posExecutionOfProcess when the process ends.
 */
public abstract class AbstractIterationController {
	
	/** tela geral para disponibilizar/indisponibilizar */
	protected GeneralGUI generalGui;
	/** configuracao codificada */
	protected String encodedConfiguration;
	/** parametros da aplicacao */
	protected Parameters parameters;
	
	/**
	 * Set to false when loading the repository configuration throws. The configuration screen is
	 * then shown before loading returns.
	 */
	protected boolean correctRepositoryConfiguration;
	
	/** modelo de controle de progresso e de aviso sobre assinatura */
	protected DefaultProcessProgressModel progressModel;
	
	/** visao sobre o progresso/assinatura */
	protected ProcessProgressView progressViewer;
	
	/**
	 * seta os parametros de entrada
	 * @param parameters parametros de entrada
	 * @param fullDevices indica de os dispositivos de armazenamento serão preenchidos
	 * @throws InvalidParameterException
	 */
	public void setParameters(Parameters parameters, boolean fullDevices) throws InvalidParameterException {
		
		this.parameters = parameters;
		
		// The bundle is fetched before the null check, so it is requested even when parameters is
		// null.
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
		// With null parameters nothing is downloaded or loaded, and only the field is cleared.
		if(parameters!=null){
			Integer configType = parameters.getParameter(new ParamConfigType()).getValue();
			if(ParamConfigType.REMOTE.equals(configType)){
				
				// Se for uma configuração remota, baixa a configuração
				URL urlDownload = parameters.getParameter(new ParamConfigURL()).getValue();
				try{
					
					// A remote configuration is downloaded and saved before loadProperties, so the
					// load reads the new configuration.
					byte[] data = new FileTransfer(parameters).download(urlDownload,null);
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					byte[] bConfig = new byte[bais.available()];
					bais.read(bConfig);
					
					// gravando a configuração
					ConfigurationManager.getInstance().saveConfiguration(bConfig);
					
				}catch(IOException e){
					// Any I/O failure during download or save becomes an InvalidParameterException
					// that carries the URL text.
					throw new InvalidParameterException(urlDownload.toString(),bundle.getString("INPUT_OUTPUT_ERROR")+e.getMessage());
				}
			}
			
			// This runs for both local and remote configuration types.
			loadProperties(fullDevices);
		}
	}
	
	/**
	 * Requires parameters to be set first, because the token-only flag is read from it without a
	 * null check.
	 */
	public void loadProperties(boolean fullDevices){
		// carregando configuracoes
		correctRepositoryConfiguration = true;
		
		Boolean tokenOnly = parameters.getParameter(new ParamTokenOnly()).getValue();
		
		try{
			// Unboxing throws NullPointerException if the token-only value is null.
			if(tokenOnly){
				ConfigurationManager.getInstance().saveTokenOnlyProperties();
			}
			ConfigurationManager.getInstance().loadProperties(fullDevices);
		}catch(Exception e){
			correctRepositoryConfiguration = false;
			AppLogger.getInstance().insertLog(e);
		}
		
		if(!correctRepositoryConfiguration){
			// The lock is a fresh local object, so only the configuration screen handed this lock
			// can wake the wait below.
			Object lock = new Object();
			synchronized(lock){
				new GUIServices(parameters).getAppletConfiguration().showGUIConfiguration(lock,parameters);
				try{
					// Blocks the caller until the configuration screen notifies the lock. If
					// interrupted, the interruption is only logged and loading returns.
					lock.wait();
				}catch(InterruptedException e){
					AppLogger.getInstance().insertLog(e);
				}
			}
		}
		
	}
	
	/**
	 * prepara o controller para executar o processo, exibindo a janela de acompanhamento.
	 * @param enablingGui interface para habilitar/desabilitar os componentes
	 * @param processName nome do processo, utilizado para informação ao usuario
	 * @param title titulo da janela de acompanhamento, não coloque um redundante com o processName
	 * @param message mensagem de acompanhamento
	 */
	protected void prepareToExecuteProcess(GeneralGUI enablingGui, String processName, String title, String message){
				
		this.generalGui = enablingGui;
		// Each call replaces the progress model and viewer, so posExecutionOfProcess reports only
		// to the latest process.
		progressModel = new DefaultProcessProgressModel(processName, message, false, true, ProcessProgressModel.INDETERMINATE_MODE, new DefaultBoundedRangeModel());
		progressViewer = new ProcessProgressView(title, progressModel);
		
		// definindo a janela de acompanhamento como janela corrente
		Util.setCurrentWindow(progressViewer);
		
		// The viewer becomes the current window before it is shown, and it stays current until
		// posExecutionOfProcess clears it.
		progressViewer.setVisible(true);
	}
	
	/**
	 * returns if the process was terminated sucessfully
	 * @param operationResult operation result
	 * @return returns if the process was terminated sucessfully
	 */
	protected boolean posExecutionOfProcess(OperationResult operationResult){
		
		// Returns true only when the result has no exception.
		boolean correct = false;
		
		Exception e = operationResult.getException();
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);

		if(e!=null){
			// nao mostrar nada caso tenha cancelado
			if(!(e instanceof CancelOptionException)){
				// Partial encoding errors show their details list instead of the plain error
				// dialog.
				if(e instanceof PartialEncodedDocumentException){
					PartialEncodedDocumentException pe = (PartialEncodedDocumentException)e;
					new GUIServices(parameters).getMessage().showMessageError(
							bundle.getString("PARTIAL_ENCODED_DOCUMENTS_0"),pe.getMessage(),pe.getDetails());
				}else{
					new GUIServices(parameters).getMessage().showMessageError(bundle.getString("ERROR"),e);
				}
			}
			if(progressModel!=null){
				progressModel.exceptionOcurred(e);
			}
		}else{
			
			if(progressModel!=null){
				progressModel.finishedOK();
			}
			correct = true;
		}

		if(generalGui!=null){
			generalGui.enableAllComponents();
		}

		// This is always cleared, success or failure, and it undoes the current window set in
		// prepareToExecuteProcess.
		Util.setCurrentWindow(null);
		
		return correct;
	}
	
	/**
	 * returns if the process was terminated sucessfully
	 * @param e exception ocurred, or null
	 * @return returns if the process was terminated sucessfully
	 */
	protected boolean posExecutionOfProcess(Exception e){
		
		boolean correct = false;
		
		if(e!=null){
			
			if(progressModel!=null){
				progressModel.exceptionOcurred(e);
			}
		}else{
			
			if(progressModel!=null){
				progressModel.finishedOK();
			}
			correct = true;
		}

		// Unlike the overload above, this overload shows no message and does not check generalGui
		// for null. It requires prepareToExecuteProcess to have been called first.
		generalGui.enableAllComponents();
		
		Util.setCurrentWindow(null);
		
		return correct;
	}
	
	/**
	 * quantidade de registros, não considerando o cabeçalho
	 * @return quantidade de registros, não considerando o cabeçalho
	 */
	public abstract int rowCount();
}
