package br.com.jalvalor.queue.cmp;

import br.com.jalvalor.pkix.cmp.CMPInfo;

/**
 * Handles one info of a general message, as routed by {@link CMPGeneralMessageRouter}.
 */
public interface CMPGeneralMessageHandler {

    /**
     * @param index position of the info in the message's general info
     */
    public void process(CMPQueueMessage message, int index, CMPInfo info) throws CMPMessageHandlerException;
}
