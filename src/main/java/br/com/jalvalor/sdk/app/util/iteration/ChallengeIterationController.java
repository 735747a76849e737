/*
 * Builds a signed response to a challenge read from the parameters and reports the outcome through
 * the base class. generateResponse reads the challenge, optionally prefixes its decoded bytes with
 * the machine's MAC list, passes it to the ChallengeRespondent in buildResponse, and hands the
 * result to posExecutionOfProcess. The response is kept in a field for getResponse, and
 * getCertificate exposes the respondent's certificate.
 */
package br.com.jalvalor.sdk.app.util.iteration;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.net.MacAddress;
import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.util.exception.CancelOptionException;
import br.com.jalvalor.sdk.app.util.exception.KeyContainerException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.ParamChallenge;
import br.com.jalvalor.sdk.app.util.param.ParamChallengeWithMac;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.app.util.security.ChallengeRespondent;

import java.security.cert.CertificateEncodingException;

public class ChallengeIterationController extends AbstractIterationController{
	
	/** resposta */
	protected String response;
	
	/** responssável por responder o desafio */
	protected ChallengeRespondent respondent;
	
	/**
	 * Parameters are stored directly rather than through setParameters, so no remote configuration
	 * is downloaded and no properties are loaded here.
	 */
	public ChallengeIterationController(ChallengeRespondent respondent, Parameters parameters) {
		this.parameters = parameters;
		this.respondent = respondent;
	}
	
	/**
	 * gera uma resposta para um challenge fonte no parametro challenge
	 * @throws Exception se der algum erro oque já possui uma interface de usuário para notificação
	 */
	public void generateResponse() throws Exception{
		
		OperationResultTransport operationResult = null;
		
		// obtendo o desafio informado nos parametros
		String challenge = parameters.getParameter(new ParamChallenge()).getValue(); 
		
		// A null or blank challenge ends the process before the respondent is called: the wrapped
		// IllegalArgumentException makes posExecutionOfProcess show an error, and response keeps
		// its previous value.
		if(challenge==null || challenge.trim().isEmpty()){
			operationResult = new OperationResultTransport(new IllegalArgumentException("parameter challenger not informed"),false);
			super.posExecutionOfProcess(operationResult);
			return;
		}
		
		Boolean challengeWithMac = parameters.getParameter(new ParamChallengeWithMac()).getValue(); 
		
		// The Base64 challenge is decoded, prefixed with the ASCII text "MAC=<hex list>;" and
		// re-encoded, so the respondent signs the MAC list together with the original bytes; if no
		// address is found the prefix reads "MAC=null;".
		if(challengeWithMac){
			byte[] macAddressBytes = ("MAC="+this.getMacAddressList()+";").getBytes();
			byte[] challengeBytes = Base64.base64Decode(challenge);
			byte[] totalBytes = new byte[macAddressBytes.length+challengeBytes.length];
			System.arraycopy(macAddressBytes, 0, totalBytes, 0, macAddressBytes.length);
			System.arraycopy(challengeBytes, 0, totalBytes, macAddressBytes.length, challengeBytes.length);
			challenge = new String(Base64.base64Encode(totalBytes));
		}
				
		// Errors other than a cancel are shown and thrown inside buildResponse, so only success or
		// cancel reaches posExecutionOfProcess below.
		operationResult = this.buildResponse(challenge);
					
		super.posExecutionOfProcess(operationResult);
		
		return;
	}
	
	protected OperationResultTransport buildResponse(String challenge) throws Exception{
		
		OperationResultTransport operationResult;

		String errorMsg = null;
		Exception exception = null;
		
		AppResourceBundle bundle = AppResourceBundle.getInstance();

		try{
			
			this.response = this.respondent.respondChallenge(challenge);

		}catch(KeyContainerException e){
			AppLogger.getInstance().insertLog(e);
			errorMsg = e.getMessage();
			exception = e;
		}catch(CancelOptionException e){
			AppLogger.getInstance().insertLog(e);
			errorMsg = "Cancelado";
			exception = e;
		}catch(Throwable e){
			AppLogger.getInstance().insertLog(e);
			if(challenge==null || "".equals(challenge)){
				errorMsg = bundle.getString("CHALLENGE_NOT_FOUND");
			}else{
				errorMsg = bundle.getString("UNEXPECTED_EXCEPTION");
			}
			errorMsg += "\n" + e.getMessage();
			exception = new KeyContainerException(errorMsg);
		}

		boolean showMessageError = true;

		// A cancel shows no dialog and is not thrown; it falls through and is returned inside the
		// result, so posExecutionOfProcess marks the process as failed without a message.
		if(errorMsg!=null){
			if((exception!=null) && (exception instanceof CancelOptionException)){
				showMessageError = false;
			}
			if(showMessageError){
				new GUIServices(parameters).getMessage().showMessageError(bundle.getString("ERROR"),exception);
			}

			if(showMessageError){
				throw exception;
			}
		}

		// On success exception is still null here, so the result counts as success; the
		// configurator flag is always false.
		operationResult =  new OperationResultTransport(exception, false);
		
		return operationResult;
	}

	/**
	 * resposta do desafio
	 * @return resposta do desafio
	 */
	public String getResponse() {
		return response;
	}
	
	/**
	 * certificado do responsável por responder ao desafio
	 * @return certificado do responsável por responder ao desafio
	 */
	public String getCertificate(){
		// Returns the Base64 of the certificate's encoded bytes, with no header lines, or null
		// when there is no respondent or certificate, or when encoding fails.
		String certPEM = null;
		try{
			if(this.respondent!=null && this.respondent.getUserCert()!=null){
				byte[] encoded = this.respondent.getUserCert().getEncoded();
				certPEM = new String(Base64.base64Encode(encoded));
			}
		}catch (CertificateEncodingException e) {
			AppLogger.getInstance().insertLog(e);
		}
		
		return certPEM;
	}
	
	@Override
	public int rowCount() {
		// This controller has no records, so the count is always zero.
		return 0;
	}
	
	/**
	 * returns the macAddress list of the machine in hex format
	 * @return the macAddress list of the machine in hex format
	 */
	public String getMacAddressList(){
		// Each address is followed by ";" and the joined text's bytes are turned into hex; two
		// addresses A and B give the hex of "A;B;". Null is returned when no address is found or
		// loading fails.
		try{
			MacAddress[] macList = MacAddress.loadMacAddress();
			String resp = "";
			for(int i=0;i<macList.length;i++){
				resp += macList[i].getMacAddress() + ";";
			}
			
			if(resp.length()==0){
				return null;
			}
			
			resp = BaseConvertion.toHex(resp.getBytes());
			
			return resp;

		}catch(Throwable  e){
			AppLogger.getInstance().insertLog(e);
			return null;
		}
	}
}
