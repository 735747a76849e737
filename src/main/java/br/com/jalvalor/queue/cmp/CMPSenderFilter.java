package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.cmp.CMPMessage;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueWriteEnd;

import java.security.Principal;

import org.apache.log4j.Category;

/**
 * The CMP sender filter
 * 
 */

public class CMPSenderFilter implements QueueWriteEnd {

  /**
   * Logger.
   */
  private static final Category log = Category.getInstance(CMPSenderFilter.class.getName());

  /**
   * The next write end in the pipeline.
   */
  private final QueueWriteEnd next;

  /**
   * The subject's name expected in the messages.
   */
  private final Principal expectedSender;

  /**
   * The invalid message handler
   */
  private CMPInvalidMessageHandler invalidHandler;

  /**
   * Constructs the CMP sender filter.
   * 
   * @param next
   *          the next write end in the pipeline.
   * @param expectedSender
   *          the expectedSender's name.
   */
  public CMPSenderFilter(final QueueWriteEnd next, final Principal expectedSender) {
    // Leaves the handler null, so a sender mismatch is only logged and the message is returned
    // unforwarded.
    this(next, expectedSender, null);
  }

  /**
   * Constructs the CMP sender filter with a specified handler
   * 
   * @param next
   *          the next write end in the pipeline.
   * @param expectedSender
   *          the expectedSender's name.
   * @param invalidHandler
   *          the invalid CMP message handler
   */
  public CMPSenderFilter(final QueueWriteEnd next, final Principal expectedSender,
      final CMPInvalidMessageHandler invalidHandler) {
    this.next = next;
    this.expectedSender = expectedSender;
    this.invalidHandler = invalidHandler;
  }
  /**
   * Sets the CMP Invalid Message Handler
   * @param invalidHandler
   *          the invalid CMP message handler
   */
  public void setHandler(CMPInvalidMessageHandler invalidHandler) {
    this.invalidHandler=invalidHandler;
  }
  /**
   * {@inheritDoc}. If the sender doesn't match, this implementation
   * returns the same object as in the <em>message</em> parameter.
   */
  public QueueMessage putMessage(final QueueMessage message) {
    // getting the message.
    final CMPQueueMessage cmpMessage = (CMPQueueMessage) message;

    // The cast above throws ClassCastException for any message that is not a CMPQueueMessage, so
    // this filter only fits CMP pipelines.
    final CMPMessage decodedMessage = cmpMessage.getDecodedMessage();

    // The cast assumes the header sender is an X509DirectoryName; any other general name kind
    // fails here with ClassCastException.
    final Principal name = ((X509DirectoryName) decodedMessage.getHeader().getSender()).getName();


    // checks the expected sender address is equal the extracted name.
    if (name.equals(expectedSender)) {
      // forwards the message to the next write end.
      return next.putMessage(cmpMessage);
    } else {
      // logs an error message informing what happened.
      log.error(StringTable.get(187798) + name + StringTable.get(187815) + expectedSender);
      // Without a handler the rejected message is only logged, and returning it signals to the
      // caller that it was not forwarded.
      if (invalidHandler != null) {
        invalidHandler.handleInvalidMessage(cmpMessage);
      }
      // Returns the input itself, not the result of the next write end, so callers can compare by
      // identity to detect rejection.
      return message;
    }
  }

  /**
   * Reports the downstream name, so this filter is transparent in names shown by routers and logs.
   */
  public String getName() {
    return next.getName();
  }

}
