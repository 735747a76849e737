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
            }
            this.count += data.length;
            // The chunk is queued even when it is also current, so the queue's head duplicates
            // current until dequeued.
            this.queue.enqueue(data);
        }
    }

    public synchronized int read(){
        if (this.count == 0){
            // Interrupts are swallowed and the wait resumes until count becomes non-zero.
            do{ try{ wait(); }catch(InterruptedException e){ /* do nothing */ } }while(this.count == 0);
            // after waiting, move on to the next chunk if the current one is used up
            if (this.position == this.current.length){
                this.current = (byte[])queue.dequeue();
                this.position = 0;
            }
        }

      byte buf=0;
      try {
	// After a non-blocking call finishes a chunk, position can equal current.length. That index
	// fails, which leads to System.exit.
	buf= this.current[this.position];
      } catch (Throwable e) {

	int B=0;
	while (queue.available() >0) {
	  B = B+((byte[])queue.dequeue()).length;	  
	}

	// Terminates the whole JVM.
	System.exit(1);
      }

      this.position++;
      this.count--;
        return buf;

    }
    
    public int available(){
        return this.count;
    }
 
}
