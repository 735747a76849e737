/*
 * An InputStream fed by add, which appends bytes to a growable buffer and wakes one waiting
 * reader, while the read methods hand those bytes out. A state byte decides behaviour. Before
 * open, reads go straight to the socket's raw stream when sslEnabled, and throw otherwise. After
 * open, reads block on the port's monitor until data arrives, a timeout fires, or fail or
 * closePort changes the state. Each wait starts the Timer; TimeoutObserver then marks a timeout so
 * the blocked read throws InterruptedIOException and the port returns to ready.
 */
package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import br.com.jalvalor.misc.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;


class ReadPort extends InputStream
{
  /**
   * Reads block only in READY; they drain remaining bytes in ERROR and CLOSED, and bypass the
   * buffer entirely in WAITING.
   */
  private final static byte WAITING__VALUE = (byte) 0;
  private final static byte READY__VALUE = (byte) 1;
  private final static byte ERROR__VALUE = (byte) 2;
  private final static byte TIMEOUT__VALUE = (byte) 3;
  private final static byte CLOSED__VALUE = (byte) -1;

  /**
   * Base capacity, reused when add regrows or shrinks the buffer.
   */
  private int bufferSize;
  private byte state;

  private byte[] buffer;
  /**
   * Unread bytes always sit in buffer[readPos] through buffer[readPos + count - 1], and add
   * appends after them.
   */
  private int readPos, count;
  private String errorMessage;

  private Timer timer;

  private SSLSocket socket;

  ReadPort(SSLSocket socket)
  {
    this(socket, 4096);
  }

  ReadPort(SSLSocket socket, int size)
  {
    this.socket = socket;
    this.bufferSize = size;

    this.timer = new Timer();
    this.timer.addActionListener(new TimeoutObserver());

    this.buffer = new byte[size];
    this.readPos = this.count = 0;
    this.state = WAITING__VALUE;
    Log.println(Log.ENT, StringDecoder.decode(112672));
  }

  public int available() throws IOException
  {
    // Reports only buffered unread bytes, not what the raw socket may hold while WAITING.
    return this.count;
  }

  public synchronized int read() throws IOException
  {
    while(true) {
      switch(this.state) {

        case CLOSED__VALUE:
          {
            // Falls out of the switch to return leftover buffered bytes, and -1 once they are
            // gone.
            break;
          }

        case WAITING__VALUE:
          {
            // Before the port is opened, read straight from the socket when it allows it
            if(this.socket.sslEnabled) {
              Log.println(Log.ENT, StringDecoder.decode(107600));
              return this.socket.getRawInputStream().read();
            }
            Log.println(Log.ENT, StringDecoder.decode(107629));
            throw new IOException(StringDecoder.decode(107664));
          }

        case READY__VALUE:
          {
            if(this.count > 0) {
              this.count--;
              int retvalue = ((int) this.buffer[this.readPos]) & 0xFF;
              this.readPos++;
              Log.println(Log.ENT, StringDecoder.decode(107857) + count);
              return retvalue;
            }
            else {
              Log.println(Log.ENT, StringDecoder.decode(107715));
              // Blocks until add, fail, closePort or the timer calls notifyReaders.
              this.waiting();

              switch(this.state) {
                case TIMEOUT__VALUE: {
                    // The state is reset so the next read waits again instead of seeing a stale
                    // timeout; no byte has been consumed.
                    this.state = READY__VALUE;
                    Log.println(Log.ENT, StringDecoder.decode(107761));
                    InterruptedIOException ioEx = 
                           new InterruptedIOException(StringDecoder.decode(107778));
                    ioEx.bytesTransferred = 0;
                    throw ioEx;
                }
                default: {
                  Log.println(Log.ENT, StringDecoder.decode(107880));
                }
              }
              // Re-enters the switch: READY rechecks count, while ERROR or CLOSED drain or end the
              // stream.
              continue;
            }
          }

        case ERROR__VALUE:
          {
            // The error is raised only once buffered data is used up, so bytes added before fail
            // can still be read.
            if(this.count == 0) {
              Log.println(Log.ENT, StringDecoder.decode(107501));
              throw new IOException(this.errorMessage);
            }
            else
            {
              break;
            }
          }

        default:
          {
            continue;
          }
      }
      if(this.count == 0) {
        // Rewinds the empty buffer so later add calls write from index 0.
        this.count = this.readPos = 0;
        Log.println(Log.ENT, StringDecoder.decode(107536));
        return -1;
      }

      int retvalue = ((int) this.buffer[this.readPos]) & 0xFF;
      this.readPos++;
      this.count--;
      return retvalue;
    }
  }

  public synchronized int read(byte[] b) throws IOException
  {
    if(b == null) {
      throw new IOException(StringDecoder.decode(107829));
    }
    return this.read(b, 0, b.length);
  }

  public synchronized int read(byte[] b, int off, int len) throws IOException
  {
    int lengthReaded = 0;
    // len is clamped to the room left in b after off; e.g. b.length 10, off 6, len 8 gives 4.
    len = b.length - off >= len? len: b.length - off;

    while(true) {
      switch(this.state) {

        case CLOSED__VALUE:
          {
           break;
          }

        case WAITING__VALUE:
          {
            if(this.socket.sslEnabled) {
              Log.println(Log.ENT, StringDecoder.decode(107600));
              return this.socket.getRawInputStream().read(b, off, len);
            }
            Log.println(Log.ENT, StringDecoder.decode(107629));
            throw new IOException(StringDecoder.decode(107664));
          }

        case READY__VALUE:
          {
            // Loops while ready and empty, because a wake-up does not guarantee that data arrived.
            while(this.state == READY__VALUE && this.count == 0) {
              Log.println(Log.ENT, StringDecoder.decode(107715));
              this.waiting();

              switch(this.state) {
                case TIMEOUT__VALUE: {
                    this.state = READY__VALUE;
                    Log.println(Log.ENT, StringDecoder.decode(107761));
                    InterruptedIOException ioEx = 
                           new InterruptedIOException(StringDecoder.decode(107778));
                    // lengthReaded is still 0 here, since nothing is copied before waiting.
                    ioEx.bytesTransferred = lengthReaded;
                    throw ioEx;
                }
                default: {
                  Log.println(Log.ENT, StringDecoder.decode(107804));
                }
              }
            }

            if(this.state == READY__VALUE) {
              // Returns at most what is buffered, so possibly fewer bytes than asked; e.g. count 3
              // and len 10 return 3.
              int temp = len > this.count?this.count: len;
              System.arraycopy(this.buffer, this.readPos, b, off, temp);
              lengthReaded = temp;
              this.readPos+=lengthReaded;
              this.count-=lengthReaded;
              Log.println(Log.ENT, StringDecoder.decode(107581) 
                        + (new String(b, off, temp)));
              return lengthReaded;
            }
            else
            {
              continue;
            }
          }

        case ERROR__VALUE:
          {
            if(this.count == 0) {
              Log.println(Log.ENT, StringDecoder.decode(107501));
              throw new IOException(this.errorMessage);
            }
            else
            {
              break;
            }
          }

        default:
          {
            continue;
          }
      }

      // Reached only from ERROR with data or from CLOSED; copies what is buffered and returns -1
      // when CLOSED and empty.
      if(this.count == 0) {
        Log.println(Log.ENT, StringDecoder.decode(107536));
        return -1;
      }

      len = len > this.count? this.count:len;
      System.arraycopy(this.buffer, this.readPos, b, off, len);
      lengthReaded =len;
      this.readPos+=lengthReaded;
      this.count-=lengthReaded;
      Log.println(Log.ENT, StringDecoder.decode(107581) +
                  (new String(b, off, len)));
      return lengthReaded;
    }
  }


  synchronized void add(byte[] b)
  {
    // Index just past the unread data, where b goes if it fits.
    int lengthBuffer = this.readPos + this.count;

    // When b does not fit after the data, the buffer is either grown, swapped for a fresh
    // base-size array, or compacted in place.
    if(b.length > this.buffer.length - lengthBuffer) {
      lengthBuffer = this.count;
      if(b.length > this.buffer.length - lengthBuffer)
      {
        // Grows so that the unread data, b and bufferSize spare bytes all fit; e.g. count 100, b
        // 5000 and size 4096 give 9196.
        byte[] b2 = new byte[this.count + b.length + this.bufferSize];
        System.arraycopy(this.buffer, this.readPos, b2, 0, this.count);
        this.buffer = b2;
        this.readPos = 0;
      }
      else {
        // If the data and b fit in half the base size, a fresh bufferSize array replaces a buffer
        // grown earlier; otherwise the unread data slides to index 0 in place.
        if(this.count + b.length <= this.bufferSize / 2) {
          byte[] b2 = new byte[this.bufferSize];
          System.arraycopy(this.buffer, this.readPos, b2, 0, this.count);
          this.buffer = b2;
        }
        else {
          System.arraycopy(this.buffer, this.readPos, this.buffer, 0, this.count);
        }
        this.readPos = 0;
      }
    }

    // After any move, lengthBuffer equals count, so b lands right after the unread data.
    System.arraycopy(b, 0, this.buffer, lengthBuffer, b.length);
    this.count+=b.length;
    Log.println(Log.ENT, StringDecoder.decode(107470) + this.count);

    this.notifyReaders();
  }

  synchronized void fail(byte[] message)
  {
    // Once closed, later failures are ignored, so readers see end of stream rather than an error.
    if(this.state == CLOSED__VALUE) {
      return;
    }
    this.state = ERROR__VALUE;
    Log.println(Log.ENT, StringDecoder.decode(106644));
    // Decodes the message bytes with the platform default charset.
    this.errorMessage = new String(message);
    this.notifyReaders();
    this.timer.destroy();
  }

  synchronized void closePort()
  {
    // Unlike fail, this always applies, even over ERROR; reads then return the buffered bytes and
    // then -1.
    this.state = CLOSED__VALUE;
    Log.println(Log.ENT, StringDecoder.decode(106574));
    this.notifyReaders();
    this.timer.destroy();
  }

  synchronized void open()
  {
   // Buffered reads start only after this call; until then the raw socket is read directly.
   this.state = READY__VALUE;
  }

  void setTimeout(int timeout)
  {
    this.timer.setDelay(timeout);
  }


  /**
   * The timer starts before waiting so the wait can end by timeout; an InterruptedException turns
   * into ERROR with its message.
   */
  private synchronized void waiting() throws IOException
  {
    try {
      this.timer.start();
      this.wait();
    }
    catch(InterruptedException iex) {
      this.errorMessage = iex.getMessage();
      this.state = ERROR__VALUE;
    }
  }

  private synchronized void notifyReaders()
  {
    // Stops the timer before waking a single waiting thread.
    this.timer.stop();
    this.notify();
  }


  private class TimeoutObserver implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      // A timeout never overrides CLOSED or ERROR, so the woken reader still sees those states.
      if(state != CLOSED__VALUE && state != ERROR__VALUE) {
        state = TIMEOUT__VALUE;
      }
      notifyReaders();
    }
  }
}
