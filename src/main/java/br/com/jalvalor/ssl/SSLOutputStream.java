package br.com.jalvalor.ssl;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Specific OutputStream used in this SSL implementation
 */
class SSLOutputStream extends OutputStream
{
    /**
     * The stream's state: -1 initial (writes go straight to the raw stream),
     * 0 resumed, 1 paused, 2 aborted.
     */
    private byte state;

    /**
     * The buffer size in bytes.
     */
    private int bufferSize;

    /**
     * The buffer array
     */
    private byte [] buffer;

    /**
     * The number of bytes written to the buffer.
     */
    private int count;

    /**
     * The socket provides the raw stream, the sslEnabled flag and the handshake object that
     * application data is passed to.
     */
    private SSLSocket socket;

    /**
     * Create a new instance of SSLOutputStream
     *
     * @param socket  SSLSocket to which this stream is part of
     */
    SSLOutputStream(SSLSocket socket)
    {
        this.socket = socket;
        // Until resume, pause or abort is called, writes go straight to the raw stream, and only
        // when SSL is enabled.
        this.state = -1;
        Log.println(Log.ENT, I.I_2.I(203918));
    }

    /**
     * Writes the specified byte to this output stream.
     */
    @Override
    public synchronized void write(int b) throws IOException
    {
        Messages input = null;

        if (state == 2)
        {
            Log.println(Log.ENT, I.I_2.I(198982));
            throw new IOException(I.I_2.I(199020));
        }

        if (state == -1)
        {
            if (!socket.sslEnabled)
            {
                Log.println(Log.ENT, I.I_2.I(199263));
                throw new IOException(I.I_2.I(199102));
            }
            else
            {
               Log.println(Log.ENT, I.I_2.I(199040));
               socket.getRawOutputStream().write(b);
            }
         }
         else
         {
            while (state == 1)
            {
               try
               {
                   Log.println(Log.ENT, I.I_2.I(199153));
                   // A paused writer blocks here until resume or abort; it waits again while
                   // still paused, and fails below when the stream was aborted.
                   this.wait();
               }
               catch(InterruptedException e)
               {
                    throw new IOException(e.getMessage());
               }
            }
            if (state == 2)
            {
                Log.println(Log.ENT, I.I_2.I(198982));
                throw new IOException(I.I_2.I(199020));
            }
            // A buffer size of 0 means unbuffered, so each byte is sent at once as its own
            // application data record of content type 23.
            if (bufferSize > 0)
            {
               this.buffer[this.count] = (byte)b;
               this.count++;
               if (this.count == bufferSize)
               {
                  // A full buffer is flushed at once, so count never reaches bufferSize between
                  // calls.
                  flush();
               }
            }
            else
            {
               input = new Messages();
               byte[] arr = new byte[1];
               arr[0] = (byte)b;
               input.add(arr);
               input.contentType = 23;
               Log.println(Log.APL, I.I_2.I(199295)
               + new String(input.toByteArray()));
               socket.getHandshakeImpl().sendMessages(input);
             }
          }
      }

    /**
     * Writes all bytes from the specified byte array to this output stream.
     */    
    @Override
    public synchronized void write(byte b[]) throws IOException
    {
        if(b == null)
        {
            throw new IOException(I.I_2.I(199234));
        }
        this.write(b, 0, b.length);
    }

    /**
     * Write specified length of bytes from the specified byte array
     * starting with the specified offset to this output stream.
     */
    @Override
    public synchronized void write(byte b[], int off, int len) throws IOException
    {
        int lengthToCopy = 0;
        Messages input = null;

        // Null or negative arguments are ignored without an exception, unlike write(byte[]), which
        // rejects null.
        if ((b == null) || (off < 0) || (len < 0))
        {
            return;
        }

        if (state == 2)
        {
            Log.println(Log.ENT, I.I_2.I(198982));
            throw new IOException(I.I_2.I(199020));
        }

        if (state == -1)
        {
            if (!socket.sslEnabled)
            {
                Log.println(Log.ENT, I.I_2.I(199070));
                throw new IOException(I.I_2.I(199102));
            }
            else
            {
               Log.println(Log.ENT, I.I_2.I(199040));
               socket.getRawOutputStream().write(b, off, len);
            }
         }
         else
         {
              while (state == 1)
              {
                 try
                 {
                      Log.println(Log.ENT, I.I_2.I(199153));
                      this.wait();
                 }
                 catch(InterruptedException e)
                 {
                      throw new IOException(e.getMessage());
                 }
              }
              if (state == 2)
              {
                  Log.println(Log.ENT, I.I_2.I(198982));
                  throw new IOException(I.I_2.I(199020));
              }

              // len is capped at what remains after off, so an oversized len writes the tail
              // instead of throwing.
              if ((b.length-off) < len)
              {
                   lengthToCopy = b.length-off;
              }
              else
              {
                   lengthToCopy = len;
              }

              if (bufferSize > 0)
              {

                 // When data overflows the buffer, the buffer is filled to the end, flushed, and
                 // whole chunks of bufferSize are then sent through the same buffer.
                 if (this.count + lengthToCopy >= bufferSize)
                 {

                    if (this.count + lengthToCopy == bufferSize)
                    {
                       System.arraycopy(b,off,this.buffer,this.count,lengthToCopy);
                       this.count = bufferSize;
                       flush();
                    }
                    else
                    {
                                // store what we can and flush
                       System.arraycopy(b,off,this.buffer,this.count,this.buffer.length - this.count);
                       // This runs after count has grown by nothing, so buffer.length - count is
                       // still the number of bytes just copied; with size 10, count 4 and 15 new
                       // bytes, 6 are copied, 9 remain and off moves by 6.
                       lengthToCopy -= this.buffer.length - this.count;
                       off += this.buffer.length - this.count;

                       this.count = bufferSize;
                       flush();

                       // An exact final chunk is flushed too, so the buffer is never left full;
                       // with size 10 and 20 bytes left, both chunks are sent and none wait.
                       while (lengthToCopy >= bufferSize)
                       {
                          System.arraycopy(b,off,this.buffer,0,bufferSize);
                          off += bufferSize;
                          lengthToCopy -= bufferSize;
                          this.count = bufferSize;
                          flush();
                       }

                       if (lengthToCopy > 0)
                       {
                          System.arraycopy(b,off,this.buffer,0,lengthToCopy);
                          this.count = lengthToCopy;
                       }
                       else
                       {
                          this.count = 0;
                       }
                    }
                 }
                 else
                 {
                      System.arraycopy(b, off, this.buffer, this.count, lengthToCopy);
                      this.count += lengthToCopy;
                 }
              }
              else
              {
                   input = new Messages();
                   byte[] arr = new byte[lengthToCopy];

                   // The caller's array is passed as is only when the whole array is being
                   // written; otherwise the slice is copied.
                   if(lengthToCopy != b.length)
                   {
                      System.arraycopy(b,off,arr,0,lengthToCopy);
                      input.add(arr);
                   }
                   else
                   {
                     input.add(b);
                   }

                   input.contentType = 23;

                   Log.println(Log.APL, I.I_2.I(199214)
                                                  + new String(input.toByteArray()));
             
                   socket.getHandshakeImpl().sendMessages(input);
            }

         }
    }

    /**
     * Resume the write process
     */
    synchronized void resume()
    {
        // State 0 lets writes go to the buffer or handshake path, and notifyAll wakes every
        // writer waiting in pause.
        this.state = 0;
        Log.println(Log.ENT, I.I_2.I(196099));
        this.notifyAll();
    }

    /**
     * Pause the write process; writers wait until resumed or aborted
     */
    synchronized void pause()
    {
        this.state = 1;
    }

    /**
     * Abort the write process; further writes fail
     */
    synchronized void abort()
    {
        this.state = 2;
        Log.println(Log.ENT,  I.I_2.I(197600));
        // Every waiting writer wakes and fails.
        this.notifyAll();
    }

    /**
     * Closes this output stream and releases any system
     * resources associated with the stream.
     */
    @Override
    public void close() throws IOException
    {
        // Buffered data is flushed before the close record so that no application data comes after
        // it.
        this.flush();
        Messages closeIn = new Messages();
        // Content type -1 and the two bytes 5 and 42 build the close record passed to the
        // manager's dispatchMessage.
        closeIn.contentType = -1;
        closeIn.add((byte) 5);
        closeIn.add((byte) 42);
        closeIn.add(I.I_2.I(195967).getBytes());
        socket.getHandshakeImpl().dispatchMessage(closeIn);
        super.close();
    }

    /**
     * Sets the size of the internal buffer
     *
     * @param size  size of the internal buffer
     */
    synchronized void setBufferSize(int size)
    {
        // Pending data is flushed with the old size before the buffer is replaced; a flush failure
        // is only logged and those bytes are lost.
        if (this.count > 0)
        {
            try
            {
                this.flush();
            }catch(IOException e)
            {
                Log.println(Log.ERROR,I.I_2.I(199316) + e.getMessage());
            }
        }

        this.bufferSize = size;
        this.buffer = new byte[this.bufferSize];
        this.count  = 0;
    }

    /**
     * Returns the buffer size
     */    
    int getBufferSize()
    {
         return this.bufferSize;
    }

    /**
     * Flushes this output stream and forces any buffered output bytes to be written out
     */
    @Override
    public synchronized void flush() throws IOException
    {
        Messages input = null;
        byte [] arr = null;
        if (count > 0)
        {
            input = new Messages();

            // A full buffer is handed over without copying; the next write reuses the same array.
            if (this.count == this.bufferSize)
            {
                arr = this.buffer;
            }
            else
            {
                arr = new byte[this.count];
                System.arraycopy(this.buffer,0,arr,0,this.count);
            }

            input.add(arr);
            input.contentType = 23;

            Log.println(Log.APL, I.I_2.I(195753) + new String(input.toByteArray()));

            socket.getHandshakeImpl().sendMessages(input);
            this.count = 0;
        }
    }

}
