package br.com.jalvalor.queue;

import strings.StringTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This singleton is used for queue time checking.
 * 
 */
public class Check {
    /**
     * Created eagerly, so every queue shares one timing map.
     */
    private static Check instance = new Check();
    private Map queueTimes = new HashMap();
    private Check() {}
    
    public static Check getInstance() {
        return instance;
    }
    
    /**
     * Called when the message with the given id is queued.
     * 
     * @param id the message's identification.
     */
    public synchronized void queuePut(QueueMessageIdentification id) {
        // Puts arrive from several queues' write ends under different locks, so map access is
        // synchronized on this instance.
        queueTimes.put(id, new Long(System.currentTimeMillis()));
    }
    
    /**
     * This method is called when the message with the given id is done being
     * processed.
     * 
     * @param id the message identification.
     */
    public synchronized void queueStore(QueueMessageIdentification id) {
        final Long l = (Long)queueTimes.get(id);
        if (l == null)
            return;
        else {
            // Elapsed milliseconds cast to int; about 24.8 days or more overflows.
            final int time = (int)(System.currentTimeMillis() - l.longValue());
            // The value changes from Long to Integer, which dump uses to tell pending messages
            // from finished ones.
            queueTimes.put(id, new Integer(time));
        }
    }
        
    /**
     * Prints the elapsed queue times to the standard output.
     */
    public synchronized void dump() {
        System.out.println(StringTable.get(189049));
        double timeTotal = 0;
        int msgCount = 0;
        final Iterator it = queueTimes.keySet().iterator();
        while (it.hasNext()) {
            final QueueMessageIdentification id = (QueueMessageIdentification)it.next();
            final Object o = queueTimes.get(id);
            System.out.print(StringTable.get(8593) + id + StringTable.get(-30587));
            // A Long means the message was queued but never stored, so it is left out of the
            // average.
            if (o instanceof Long) {
                System.out.println(StringTable.get(189061));
            } else {
                System.out.println(StringTable.get(189072) + o + StringTable.get(91671));
                timeTotal += ((Integer)o).intValue();
                msgCount++;
            }
        }
        
        // With no finished messages the average stays 0 instead of dividing by zero.
        if (msgCount > 0) {
            timeTotal /= msgCount;
        }
        
        System.out.println(StringTable.get(189083) + timeTotal + StringTable.get(91671));
    }
}
