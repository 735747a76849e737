package br.com.jalvalor.misc;

/**
 * Thread-safe byte FIFO built from queued chunks. read blocks until data is available.
 */
public class Buffer{
    
    private Queue queue = new Queue();
    private byte[] current;
    private int position = 0;
    private int count = 0;
    
    public synchronized void add(byte[] data){
        if (data == null) return;
        if (data.length > 0){
            // Only an empty buffer switches current to the new chunk and wakes readers. Otherwise
            // the chunk waits in the queue behind current.
            if (this.count == 0){
                this.current = data;
                this.position = 0;
                notifyAll();
            } else {
                // The chunk is queued only when it is not current, so the queue holds just the
                // chunks that follow current.
                this.queue.enqueue(data);
            }
            this.count += data.length;
        }
    }

    public synchronized int read(){
        if (this.count == 0){
            // Interrupts are swallowed and the wait resumes until count becomes non-zero.
            do{ try{ wait(); }catch(InterruptedException e){ /* do nothing */ } }while(this.count == 0);
        }
        // move on to the next chunk if the current one is used up
        if (this.position == this.current.length){
            this.current = (byte[])queue.dequeue();
            this.position = 0;
        }

      byte buf=0;
      try {
	// An index past the end of current fails and is reported to the caller.
	buf= this.current[this.position];
      } catch (Throwable e) {

	int B=0;
	while (queue.available() >0) {
	  B = B+((byte[])queue.dequeue()).length;	  
	}

	// Signals the failure to the caller.
	throw new IllegalStateException(e);
      }

      this.position++;
      this.count--;
        return buf;

    }
    
    public int available(){
        return this.count;
    }
 
}
