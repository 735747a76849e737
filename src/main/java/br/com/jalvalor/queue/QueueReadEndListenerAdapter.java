package br.com.jalvalor.queue;

/**
 * Extend this to handle only the events of interest; each method here ignores its event.
 */
public class QueueReadEndListenerAdapter implements QueueReadEndListener {

    public void messageArrived(QueueReadEnd readEnd, QueueMessage message) {
        return; // default is do nothing
    }

    public void readEndClosed(QueueReadEnd readEnd) {
        return; // default is do nothing
    }

    public void messageReleased(QueueReadEnd readEnd, QueueMessage message) {
        return; // default is do nothing
    }

}
