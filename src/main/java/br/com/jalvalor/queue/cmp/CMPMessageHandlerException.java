/*
 * Reports a failure in handling a CMP queue message. It carries optional status info, free-text
 * details, a numeric error code and the message that caused it, and builds a CMP error message
 * from them on demand. buildErrorMessage builds that message only once and keeps it.
 * setOriginalMsg therefore has to be called before the first build, or before the first toString,
 * which also builds it, or the reply will not be addressed to the client.
 */
package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.cmp.CMPErrorMessage;
import br.com.jalvalor.pkix.cmp.CMPFreeText;
import br.com.jalvalor.pkix.cmp.CMPStatus;
import br.com.jalvalor.pkix.cmp.CMPStatusInfo;

import java.util.Date;

/**
 * Reports a problem with processing a CMPQueueMessage.
 *
 */
public class CMPMessageHandlerException extends Exception
{

  private CMPStatusInfo statusInfo;

  private CMPFreeText errorDetails;

  /**
   * Held as an Integer so that null can mean no code was given; only the four-argument constructor
   * sets it.
   */
  private Integer errorCode;

  /**
   * Filled by the first buildErrorMessage call; later calls return this same object even if the
   * fields above change afterwards.
   */
  private CMPErrorMessage errorMessage;

  private CMPQueueMessage originalMessage;



  public CMPMessageHandlerException(String description)
  {
    super(description);
  }

  public CMPMessageHandlerException(String description, CMPStatusInfo statusInfo, CMPFreeText errorDetails)
  {
    super(description);
    this.statusInfo = statusInfo;
    this.errorDetails = errorDetails;
  }

  public CMPMessageHandlerException(String description, CMPStatusInfo statusInfo, CMPFreeText errorDetails, int errorCode)
  {
    super(description);
    this.statusInfo = statusInfo;
    this.errorDetails = errorDetails;
    this.errorCode = new Integer(errorCode);
  }



  /**
   * Set the original CMPQueueMessage that resulted in this CMPMessageHandlerException, allowing the
   * correct error message to be sent back to the client.
   */
  public void setOriginalMsg(CMPQueueMessage originalMessage)
  {
    this.originalMessage = originalMessage;
  }

  /**
   * Return the original CMPQueueMessage that resulted in this CMPMessageHandlerException.
   */
  public CMPQueueMessage getOriginalMessage()
  {
    return this.originalMessage;
  }

  public CMPErrorMessage buildErrorMessage()
  {
    if (errorMessage == null)
    {
      // When no status was supplied, a rejection is used, and it is stored in the field as well.
      if (statusInfo == null)
        statusInfo = new CMPStatusInfo(CMPStatus.STATUS_REJECTION);
      errorMessage = new CMPErrorMessage(statusInfo);
      errorMessage.getHeader().setMessageTime(new Date());
      if (errorDetails != null)
        errorMessage.setErrorDetails(errorDetails);
      if (errorCode != null)
        errorMessage.setErrorCode(errorCode);
      // Sender and recipient are swapped so the reply goes back to whoever sent the original. The
      // transaction identifier is copied so the client can match the reply to its request.
      if (originalMessage != null)
      {
        errorMessage.getHeader().setRecipient(originalMessage.getDecodedMessage().getHeader().getSender());
        errorMessage.getHeader().setSender(originalMessage.getDecodedMessage().getHeader().getRecipient());
        errorMessage.getHeader().setTransactionIdentifier(originalMessage.getDecodedMessage().getHeader().getTransactionIdentifier());
      }
    }

    return this.errorMessage;
  }


	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append(StringTable.lookup(188119) + super.toString()
			+ StringTable.lookup(2032));

		sb.append(StringTable.lookup(188134));
		sb.append(StringTable.lookup(8593));
		// Calling buildErrorMessage here creates and fixes the cached error message as a side
		// effect of printing.
		buildErrorMessage().toString(sb, StringTable.lookup(8593));
		sb.append(StringTable.lookup(2032));

		return sb.toString();
	}

}
