package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.ErrorMsgContent;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

/**
 * 
 * This class corresponds to the ErrorMsgContent. This message 
 * is used to send any errors occurred during the
 * process. Check the description of 
 * properties to know that fields of this object are optional.
 * <br>
 * <p>
 * <i><br>
 * ErrorMsgContent ::= SEQUENCE {<br>&nbsp;&nbsp;&nbsp;
 * pKIStatusInfo              PKIStatusInfo,<br>&nbsp;&nbsp;&nbsp;
 * errorCode                  INTEGER           OPTIONAL,<br>&nbsp;&nbsp;&nbsp;
 * -- implementation-specific error codes<br>&nbsp;&nbsp;&nbsp;<br>&nbsp;&nbsp;&nbsp;
 * errorDetails               PKIFreeText       OPTIONAL } <br>&nbsp;&nbsp;&nbsp;
 * -- implementation-specific error details<br>&nbsp;&nbsp;&nbsp;<br>
 * </i><br>
 * </p>
 *
 */
public class CMPErrorMessage extends CMPMessage{

	private CMPStatusInfo statusInfo;
	
	/** 
	 * OPTIONAL.<br>
	 */
	private CMPFreeText errorDetails;

	/** 
	 * OPTIONAL.<br>
	 */
	private Integer errorCode;

	/**
	 * Creates a new CMPErrorMessage with a default status info
	 */
	public CMPErrorMessage(){
		super(CMPMessage.ERROR_MESSAGE);
		statusInfo = new CMPStatusInfo();
	}
	
	/**
	 * Constructor based on a CMPStatusInfo.
	 * @param statusInfo	The status info to add to the message
	 */
	public CMPErrorMessage(CMPStatusInfo statusInfo){
		super(CMPMessage.ERROR_MESSAGE);
		Debug.checkParam(statusInfo != null, StringTable.lookup(-12892));
		this.statusInfo = statusInfo;
	}

	/**
	 * Returns the status info.
	 * @return  status information
	 */
	public CMPStatusInfo getStatusInfo() {
		return statusInfo;
	}

	/**
	 * Returns the error details.
	 * @return  error details
	 */
	public CMPFreeText getErrorDetails() {
		return errorDetails;
	}
	/**
	 * Sets the error details.
	 * @param errorDetails	The error details
	 */
	public void setErrorDetails(CMPFreeText errorDetails) {
		Debug.checkParam(errorDetails !=null, StringTable.lookup(178440));
		this.errorDetails = errorDetails;
	}

	/**
	 * Returns the error code.
	 * @return  error code
	 */
	public Integer getErrorCode() {
		return errorCode;
	}

	/**
	 * Sets the error code.
	 * @param errorCode	The error code
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = new Integer(errorCode);
	}

	/**
	 * statusInfo is mandatory in ErrorMsgContent; errorCode and errorDetails are added only when
	 * set.
	 */
	@Override
	protected PKIBody getBody(CMPProviderConfiguration conf){
		Debug.checkParam(statusInfo != null, StringTable.lookup(178463));
		ErrorMsgContent errorContent = new ErrorMsgContent();
		errorContent.setPKIStatusInfo(statusInfo.getStatusInfo());
		if(errorCode != null){
			errorContent.setErrorCode(errorCode.intValue());
		}
		if(errorDetails != null){
			errorContent.setErrorDetails(errorDetails.getPKIFreeText());
		}
		PKIBody body = new PKIBody();
		body.setError(errorContent);
		return body;
 	}	
	
	/**
	 * Expects a body holding an error; the status info is always replaced, while the optional
	 * fields are set only when present and otherwise keep their previous values.
	 */
	@Override
	protected void decodeBody(PKIBody body, CMPProviderConfiguration conf){
		Debug.checkParam(body != null,StringTable.lookup(178376));
		ErrorMsgContent error = body.getError();
		statusInfo = new CMPStatusInfo(error.getPKIStatusInfo());
		if(error.hasErrorCode()) {
			errorCode = new Integer(error.getErrorCode().getValue().intValue());
		}
		if(error.hasErrorDetails()) { 
			errorDetails = new CMPFreeText(error.getErrorDetails());	
		}
	}	
	
	@Override
	protected void bodyToString(StringBuffer buffer, String spaces){
		buffer.append(StringTable.lookup(177577));
		buffer.append(spaces + StringTable.lookup(178396));
		statusInfo.toString(buffer, spaces +StringTable.lookup(8593));
		buffer.append(StringTable.lookup(2032));
		if (errorCode != null)		
			buffer.append(spaces + StringTable.lookup(178411) + errorCode + StringTable.lookup(2032));	
		if (errorDetails != null) {	
			buffer.append(spaces + StringTable.lookup(178424));	
			errorDetails.toString(buffer, spaces);	
			buffer.append('\n');	
		}		
		buffer.append(spaces + StringTable.lookup(74910));
	}	
	
}
