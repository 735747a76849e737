/*
 * Hands each info entry of a general CMP message to a handler chosen by the entry's type string,
 * falling back to the default handler given at construction. Handlers are added and removed by
 * type string at any time, and process looks them up per entry. The handler receives the whole
 * queue message, the entry's index and the entry itself.
 */
package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.cmp.CMPGeneralInfo;
import br.com.jalvalor.pkix.cmp.CMPGeneralMessage;
import br.com.jalvalor.pkix.cmp.CMPInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Manage processing of CMPGeneralMessage, dispatching each info to the handler
 * registered for its type.
 *
 */
public class CMPGeneralMessageRouter
{
	private static final Category logger = Category.getInstance(CMPGeneralMessageRouter.class.getName());

	/**
	 * Keys are the type strings returned by CMPInfo.getType and values are handlers; adding a
	 * handler for a key already present replaces the earlier one.
	 */
	private final Map handlers = Collections.synchronizedMap(new HashMap());
    private final CMPGeneralMessageHandler defaultHandler;

	public CMPGeneralMessageRouter(CMPGeneralMessageHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	public void addHandler(String oid, CMPGeneralMessageHandler handler) {
		logger.info(StringTable.lookup(188503) + handler + StringTable.lookup(188518) + oid);
	    this.handlers.put(oid, handler);
	}

    /**
     * if handler exists, removes given handler
     * if handler doesnt exist doesnt fail
     */
    public void removeHandler(String oid){
        this.handlers.remove(oid);
    }

    public void process(CMPQueueMessage queuemessage) throws CMPMessageHandlerException {
		CMPGeneralMessage message = (CMPGeneralMessage)queuemessage.getDecodedMessage();
	    CMPGeneralInfo generalInfo = message.getGeneralInfo();
	    // Entries are handled in index order, and an exception from any handler leaves process at
	    // once, so later entries are not handled.
	    for (int i = 0; i < generalInfo.size(); i++) {
	        CMPInfo info = generalInfo.getInfo(i);
	        String oid = info.getType();
	        // A lookup miss covers both a type never registered and one removed through
	        // removeHandler; both go to the default handler.
	        CMPGeneralMessageHandler handler = (CMPGeneralMessageHandler)this.handlers.get(oid);
	        if(handler == null)
            {
                logger.info(StringTable.lookup(188462) + oid);
                handler = this.defaultHandler;
            }
            else{
                logger.info(StringTable.lookup(188484) + oid + StringTable.lookup(-30587) + handler);
            }
	        // The index lets the handler tell which entry of the general info it is handling when
	        // one message carries several entries of the same type.
	        handler.process(queuemessage, i, info);
        }
	}
}
