/*
 * Blocking FIFO queue built as a chain of two-slot arrays, where slot 0 holds the item and slot 1
 * the next node; enqueue wakes threads blocked in dequeue.
 */
package br.com.jalvalor.misc;

public class Queue {
    private Object[]       head, tail;
    private int            count;
    
    public synchronized void enqueue(Object obj){
        Object[] node = new Object[2]; node[0] = obj;
        if (count < 1) head = tail = node;
        else { tail[1] = node; tail = node; }
        count++;
        notifyAll();
    }
    public synchronized Object dequeue() {
        while(count < 1)
            try { wait(); } catch(InterruptedException ignore) { /* nop */ }
        Object obj = head[0];
        head = (Object[]) head[1];
        count--;
        if (count < 1) tail = null;
        return obj;
    }
    public synchronized void purge() { head = tail = null; count = 0; }
    
    public Object first() {
        Object[] cur = head;
        // An empty queue gives null, and so does a queued null.
        if (cur == null) return null;
        return cur[0];
    }
    public int available() { return count; }
}
